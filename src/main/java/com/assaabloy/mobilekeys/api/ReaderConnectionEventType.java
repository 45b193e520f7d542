/*
 * Kinds of reader connection event: opened, info, closed.
 */
package com.assaabloy.mobilekeys.api;

public enum ReaderConnectionEventType {
    OPENED,
    INFO,
    CLOSED
}
