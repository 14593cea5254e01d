/*
 * Contract for an object that is started, takes listeners, and whose notifyWorld can throw
 * InterruptedException.
 */
package br.com.r4j.commons.activeobject;

public interface ActiveObject {

	public void start();
	public void addActiveObjectListener(ActiveObjectListener aList);
	public void removeActiveObjectListener(ActiveObjectListener aList);
	public void notifyWorld() throws InterruptedException;
}
