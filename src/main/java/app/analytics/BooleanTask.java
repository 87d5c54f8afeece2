package app.analytics;

/**
 * A Runnable that carries one boolean fixed at construction. run is final, so subclasses only
 * implement execute.
 */
public abstract class BooleanTask implements Runnable {
    /**
     * Flag handed to {@link #execute(boolean)} when the task runs.
     */
    private final boolean value;

    public BooleanTask(boolean value) {
        this.value = value;
    }

    @Override
    public final void run() {
        execute(value);
    }

    public abstract void execute(boolean value);
}
