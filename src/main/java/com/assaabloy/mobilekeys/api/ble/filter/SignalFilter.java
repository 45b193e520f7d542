/*
 * Contract for a filter that maps each raw measurement to a filtered value.
 */
package com.assaabloy.mobilekeys.api.ble.filter;

public interface SignalFilter {

    double filter(double measurement);
}
