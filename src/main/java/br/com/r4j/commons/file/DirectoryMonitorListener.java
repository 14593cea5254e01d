package br.com.r4j.commons.file;

import java.util.EventListener;

/**
 * Listeners receive the event only when something changed.
 */
public interface DirectoryMonitorListener extends EventListener
{
	/**
	 * E disparado quando novos arquivos aparecem, mudam seu estado ou desaparecem.
	 */
    void stateChanged(DirectoryMonitorEvent dirEvent);
}
