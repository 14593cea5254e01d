package br.com.r4j.commons.activeobject;

import java.awt.event.ActionEvent;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Executa um Runnable em um thread interno que pode ser parado, suspenso e
 * restaurado por entidades externas, notificando os listeners por eventos.
 * Objetos que requeiram permissao para executar uma tarefa usam o
 * notifyWorld() para obter atencao do Controller.
 */
public class InnerActiveObject implements ActiveObject {

	/**
	 * Objeto de log para a classe.
	 */
	static private Log log = LogFactory.getLog(InnerActiveObject.class.getName());

	private Runnable runnee = null;

	protected EventListenerList listenerList = null;
	protected Thread thrdInternalThread = null;

	private Runnable rnnbl = new Runnable() {
		public void run() {
			try {
				InnerActiveObject.this.fireActiveObjectStarted(new ActionEvent(this,
					1, ""));
				try {
					InnerActiveObject.this.runWork();
				} catch (InterruptedException exp) {
					// An interrupt is expected only after stopRequest() set the flag first; any
					// other interrupt is logged as an error, and the thread ends either way.
					if (!InnerActiveObject.this.stopRequested)
						log.error("InterrupedException thrown without stop being requested", exp);
					// Returning here still runs the finally block, so listeners get
					// activeObjectStopped on every exit path, normal or interrupted.
					return;
				} catch (RuntimeInterruptedException exp) {
					if (!InnerActiveObject.this.stopRequested)
						log.error("RuntimeInterruptedException thrown without stop being requested", exp.getInterruptedException());
					return;
				} finally {
					InnerActiveObject.this.fireActiveObjectStopped(new ActionEvent(this,
						1, ""));
				}
			} catch (Exception exp) {
				// Catches exceptions from runWork, the started event or listener callbacks, so a
				// failing task only logs and never propagates out of the internal thread.
				log.error("Exceção lançada durante execução do ActiveObject", exp);
			}
		}
	};
	/**
	 * Volatile because it is written by the controlling thread and read by the internal thread in
	 * executeFlowControlRequestedActions.
	 */
	protected volatile boolean stopRequested = false;
	private BooleanLock suspendRequested = new BooleanLock(false);
	private BooleanLock internalThreadSuspended = new BooleanLock(false);

	public InnerActiveObject(Runnable runnee) {
		this.listenerList = new EventListenerList();
		this.runnee = runnee;
	}

	/**
	 * Starts the controlled execution in a new internal thread.
	 */
	public void start() {
		// Calling start() twice creates a second thread and overwrites this field, so stop() would
		// interrupt only the newest thread.
		this.thrdInternalThread = new Thread(this.rnnbl);
		this.thrdInternalThread.start();
	}

	/**
	 * Agrega capturador de evento.
	 */
	public void addActiveObjectListener(ActiveObjectListener aList) {
		this.listenerList.add(ActiveObjectListener.class, aList);
	}

	/**
	 * Remove um capturador de evento.
	 */
	public void removeActiveObjectListener(ActiveObjectListener aList) {
		this.listenerList.remove(ActiveObjectListener.class, aList);
	}

	/**
	 * Chamado periodicamente pelo thread do runnee.
	 */
	protected void fireActiveObjectRunning(ActionEvent e) {
		Object[] listeners = this.listenerList.getListenerList();
		// EventListenerList stores pairs (class, listener), so i steps by 2 and listeners[i+1] is
		// the listener; iterating from the end notifies the most recently added listener first.
		for (int i = listeners.length - 2; i >=0; i-=2) {
			if (listeners[i] == ActiveObjectListener.class) {
				((ActiveObjectListener)listeners[i+1]).activeObjectRunning(e);
			}
		}
	}

	/**
	 * Chamado apos requisicao da restauracao do thread suspenso.
	 */
	protected void fireActiveObjectResumeRequested(ActionEvent e) {
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = listeners.length - 2; i >=0; i-=2) {
			if (listeners[i] == ActiveObjectListener.class) {
				((ActiveObjectListener)listeners[i+1]).activeObjectResumeRequested(e);
			}
		}
	}

	/**
	 * Chamado apos requisicao de suspensao do thread ativo.
	 */
	protected void fireActiveObjectPauseRequested(ActionEvent e) {
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = listeners.length - 2; i >=0; i-=2) {
			if (listeners[i] == ActiveObjectListener.class) {
				((ActiveObjectListener)listeners[i+1]).activeObjectPauseRequested(e);
			}
		}
	}

	/**
	 * Chamado logo apos o termino da execucao do thread do ActiveObject.
	 */
	protected void fireActiveObjectStopped(ActionEvent e) {
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = listeners.length - 2; i >=0; i-=2) {
			if (listeners[i] == ActiveObjectListener.class) {
				((ActiveObjectListener)listeners[i+1]).activeObjectStopped(e);
			}
		}
	}

	/**
	 * Chamado imediatamente apos iniciar o thread do ActiveObject e antes de chamar o runWork().
	 */
	protected void fireActiveObjectStarted(ActionEvent e) {
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = listeners.length - 2; i >=0; i-=2) {
			if (listeners[i] == ActiveObjectListener.class) {
				((ActiveObjectListener)listeners[i+1]).activeObjectStarted(e);
			}
		}
	}

	/**
	 * Chamado logo apos requisicao de parada do thread ativo.
	 */
	protected void fireActiveObjectStopRequested(ActionEvent e) {
		Object[] listeners = this.listenerList.getListenerList();
		for (int i = listeners.length - 2; i >=0; i-=2) {
			if (listeners[i] == ActiveObjectListener.class) {
				((ActiveObjectListener)listeners[i+1]).activeObjectStopRequested(e);
			}
		}
	}

	/**
	 * Requests the controlled execution to stop and interrupts the internal thread.
	 */
	public void stop() {
		this.stopRequest();
	}

	/**
	 * Requests to this instances's internal Thread that it halt it's execution (asynchronously).
	 */
	public void pause() {
		this.suspendRequest();
	}

	/**
	 * Requests to continue execution of this instance's internal Thread.
	 */
	public void resume() {
		this.resumeRequest();
	}

	/**
	 * Método que cada especialização deve sobrepor para definir 'o que fazer'.
	 */
	protected void runWork() throws InterruptedException {
		// Runs the runnee on the internal thread; the runnee sees stop and pause only if it calls
		// notifyWorld() itself.
		this.runnee.run();
	}

	/**
	 * Chamado comumente por objetos que requeiram permissao para executar uma tarefa.
	 * Este metodo ira se certificar se algum controllador ja requisitou a parada desse thread, lancando InterruptedException,
	 * e se o thread foi suspenso, usando o mecanismo de BooleanLock.
	 */
	public void notifyWorld() throws InterruptedException {
		// The running event fires on the internal thread at every checkpoint, before any stop or
		// pause is honoured.
		this.fireActiveObjectRunning(new ActionEvent(this, 1, ""));
		this.executeFlowControlRequestedActions();
	}

	/**
	 * Implementacao do pedido de interrupcao do thread criando flag setada a true.
	 */
	protected void stopRequest() {
		// The flag must be set before interrupt(), so the run loop sees stopRequested as true when
		// the InterruptedException arrives and does not log it as unexpected.
		this.stopRequested = true;
		this.fireActiveObjectStopRequested(new ActionEvent(this, 1, ""));
		// Throws NullPointerException if start() has not been called yet, because
		// thrdInternalThread is still null.
		this.thrdInternalThread.interrupt();
	}

	/**
	 * Requisita a suspensao da execucao do thread atravis do set de valor na flag "suspendRequested".
	 */
	protected void suspendRequest() {
		// Listeners are told before the flag is set, so the thread may still pass one more
		// checkpoint before it actually pauses.
		this.fireActiveObjectPauseRequested(new ActionEvent(this, 1, ""));
		this.suspendRequested.setValue(true);
	}
	/**
	 * Requisita a restauracao da execucao do thread atravis do set de valor na flag "suspendRequested".
	 */
	protected void resumeRequest() {
		this.fireActiveObjectResumeRequested(new ActionEvent(this, 1, ""));
		this.suspendRequested.setValue(false);
	}
	/**
	 * Checa se alguem requisitou a parada do thread.
	 * Cada tarefa deve invocar esse metodo "de vez em quando" em seu procedimento interno.
	 */
	protected void executeFlowControlRequestedActions() throws InterruptedException {
		// A stop is checked before a pause, so a thread that is not yet suspended never blocks
		// once a stop has been requested.
		if (this.stopRequested) throw new InterruptedException();
		synchronized (this.suspendRequested) {
			if (this.suspendRequested.isTrue()) {
				try {
					this.internalThreadSuspended.setValue(true);
					// Blocks with a timeout of 0 until resumeRequest clears the flag; a stop
					// during the wait relies on interrupt() to break out.
					this.suspendRequested.waitUntilFalse(0);
				} finally {
					// Resets in finally so the suspended flag is cleared whether the wait ends by
					// resume or by interruption.
					this.internalThreadSuspended.setValue(false);
				}
			}
		}
	}
}
