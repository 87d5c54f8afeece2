package app.analytics;

/**
 * Receives the messages a MessageChannel delivers.
 */
public interface MessageListener {
	void onMessage(String message);
}
