package br.com.r4j.commons.activeobject;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Listener to active object's events interface.
 */
public interface ActiveObjectListener extends EventListener {

	/**
	 * Called when the ActiveObject is started.
	 */
	public void activeObjectStarted(ActionEvent e);

	/**
	 * Called right before thread of the ActiveObject was stopped.
	 */
	public void activeObjectStopped(ActionEvent e);

	/**
	 * Repeatedly called while the InnerActiveObject is running, ie, inside runWork().
	 */
	public void activeObjectRunning(ActionEvent e);

	/**
	 * Called when an external entity requests to reactivate a suspended thread.
	 */
	public void activeObjectResumeRequested(ActionEvent e);

	/**
	 * Called when an external entity requests the suspension of the internal thread.
	 */
	public void activeObjectPauseRequested(ActionEvent e);

	/**
	 * Called when an external entity requests the interruption of the internal thread execution.
	 */
	public void activeObjectStopRequested(ActionEvent e);

}
