/*
 * One shared instance wraps a single-thread executor, so posted tasks run in the order posted and
 * a long task delays all later ones.
 */
package app.browser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs posted work off the main thread, one task at a time. */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public final void post(Runnable task) {
        executor.execute(task);
    }
}
