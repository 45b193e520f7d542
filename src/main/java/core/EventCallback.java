/*
 * Each instance listens on a single EventBus that all instances share and that only post feeds. It
 * drops events that are not of its eventClass and hands the rest to its EventHandler on the main
 * looper, together with the receiver registered at that moment. registerReceiver must come first
 * for anything to arrive; unregisterReceiver clears the receiver and leaves the bus.
 */
package core;

import android.content.Context;
import android.os.Handler;

import de.greenrobot.event.EventBus;

/**
 * Delivers the library's events of one class to one registered receiver, on the main thread.
 * Events are posted on the library's own bus with {@link #post(Object)}.
 */
public class EventCallback<T> {

    /**
     * Static, so one post reaches every registered EventCallback, whatever its event class.
     */
    private static final EventBus LIBRARY_BUS = new EventBus();

    public interface EventHandler<T> {
        void eventReceived(T receiver, Object data);
    }

    private final Handler mainHandler;
    private final Class<?> eventClass;
    private final EventHandler<T> eventHandler;
    private T receiver;

    public EventCallback(Context context, Class<?> eventClass, EventHandler<T> eventHandler) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.eventClass = eventClass;
        this.eventHandler = eventHandler;
    }

    static void post(Object event) {
        LIBRARY_BUS.post(event);
    }

    public void onEvent(final Object data) {
        if (!eventClass.isInstance(data)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The receiver is read when the runnable runs, not when the event arrived, so an
                // event queued before unregisterReceiver is dropped instead of delivered.
                T current = receiver;
                if (current != null) {
                    eventHandler.eventReceived(current, data);
                }
            }
        });
    }

    public void registerReceiver(T receiver) {
        this.receiver = receiver;
        // A second registerReceiver only swaps the receiver and keeps the single bus registration.
        if (!LIBRARY_BUS.isRegistered(this)) {
            LIBRARY_BUS.register(this);
        }
    }

    public void unregisterReceiver() {
        this.receiver = null;
        LIBRARY_BUS.unregister(this);
    }
}
