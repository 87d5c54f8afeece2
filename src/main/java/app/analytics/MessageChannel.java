/*
 * Holds a name and a single MessageListener. deliver passes each message to whichever listener is
 * set, reading it under the object's lock.
 */
package app.analytics;

public class MessageChannel {
	private MessageListener listener;
	private  String name;

	private synchronized MessageListener getListener() {
		return this.listener;
	}

	public String getName() {
		return name;
	}

	// Sends the provided message.
	public void deliver(String message) {
		getListener().onMessage(message);
	}

	synchronized void setListener(MessageListener listener) {
		this.listener = listener;
	}

	// Clears the listener.
	void clearListener() {
		listener = null;
	}
}
