package app.analytics;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ListenerHolder {

  private final AtomicReference<Listener> listener;

  public ListenerHolder() {
    listener = new AtomicReference<Listener>();
  }

  /** Notifies the {@link #listener} that an event has occurred. */
  public void dispatch() {
    // Read once into a local, so a concurrent change cannot null it between the check and the
    // call.
    Listener listener = this.listener.get();
    if (listener != null) {
      listener.onEvent();
    }
  }

  public void setListener(Listener listener) {
    this.listener.set(listener);
  }

  /** Told of each event. */
  public interface Listener {
    void onEvent();
  }
}
