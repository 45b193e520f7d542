/*
 * Kinds of connection info; only command received exists.
 */
package com.assaabloy.mobilekeys.api;

public enum ReaderConnectionInfoType {
    COMMAND_RECEIVED
}
