package app.analytics;

/**
 * A Runnable that carries one boolean fixed at construction. run is final, so subclasses only
 * implement onComplete.
 */
public abstract class BooleanTask implements Runnable {
    /**
     * Flag handed to {@link #onComplete(boolean)} when the task runs.
     */
    private final boolean value;

    public BooleanTask(boolean value) {
        this.value = value;
    }

    @Override
    public final void run() {
        onComplete(value);
    }

    public abstract void onComplete(boolean value);
}
