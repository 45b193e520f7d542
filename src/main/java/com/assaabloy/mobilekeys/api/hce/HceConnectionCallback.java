/*
 * Turns generic events delivered through EventCallback, filtered by the HceConnectionEvent class,
 * into calls on an HceConnectionListener. The handler casts each event's data to
 * HceConnectionEvent and maps OPENED, INFO and CLOSED to the listener's session opened, info and
 * closed methods. Any other event type is ignored.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import core.EventCallback;

public class HceConnectionCallback extends EventCallback<HceConnectionListener> {

    public HceConnectionCallback(Context context) {
        super(context, HceConnectionEvent.class, new EventCallback.EventHandler<HceConnectionListener>() {

            @Override
            public void eventReceived(HceConnectionListener receiver, Object data) {
                // A ClassCastException is thrown here if the data is not an HceConnectionEvent.
                HceConnectionEvent hceEvent = (HceConnectionEvent) data;
                switch (hceEvent.getEventType()) {
                    case OPENED:
                        receiver.onHceSessionOpened();
                        break;
                    case INFO:
                        receiver.onHceSessionInfo(hceEvent.getInfo());
                        break;
                    case CLOSED:
                        receiver.onHceSessionClosed(hceEvent.getStatus());
                        break;
                    default:
                        /* do nothing */
                }
            }
        });
    }

    /**
     * These overrides only delegate to EventCallback and add no behavior.
     */
    @Override
    public void onEvent(Object data) {
        super.onEvent(data);
    }

    @Override
    public void registerReceiver(HceConnectionListener receiver) {
        super.registerReceiver(receiver);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }
}
