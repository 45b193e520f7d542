package app.events;

import java.util.concurrent.Executor;

// Where a session runs the work that its Bluetooth callbacks hand over.
public final class ExecutorHandle {
    private final Executor executor;

    public ExecutorHandle(Executor executor) {
        this.executor = executor;
    }

    public final void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
