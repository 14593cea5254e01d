package br.com.r4j.commons.file;

/**
 * Adds a callback for scan cycles that found no change.
 */
public interface DirectoryMonitorListener2 extends DirectoryMonitorListener
{
	/**
	 * E disparado quando nao e detectada nenhuma mudanca no ultimo ciclo de varredura.
	 */
    void noChangesDetected(DirectoryMonitorEvent dirEvent);
}
