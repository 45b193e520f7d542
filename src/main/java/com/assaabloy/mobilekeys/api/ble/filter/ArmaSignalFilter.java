package com.assaabloy.mobilekeys.api.ble.filter;

/**
 * A filter using an exponential moving average filter of first order, where the speed
 * decides how strongly the latest raw measurement affects the filtered value.
 */
public class ArmaSignalFilter implements SignalFilter {

    // Clamped between 0 (no updates at all) and 1 (follows the raw measurement directly)
    private final double armaSpeed;
    private double armaMeasurement;
    private boolean isInitialized = false;

    private static double DEFAULT_ARMA_SPEED = 0.25;

    /**
     * Default constructor, when no arma speed is specified.
     */
    public ArmaSignalFilter() {
        this(DEFAULT_ARMA_SPEED);
    }

    /**
     * Constructs an ArmaSignalFilter with speed attached
     * @param armaSpeed the weight of the latest raw measurement
     */
    public ArmaSignalFilter(double armaSpeed) {
        this.armaSpeed = Math.max(0, Math.min(1, armaSpeed));
    }

    /**
     * Filters the signal with the armaSpeed weight; the filtered state keeps its fraction, the
     * result is truncated to a whole number
     * @param measurement raw measurement
     */
    @Override
    public double filter(double measurement)  {
        if (!isInitialized) {
            set(measurement);
        }
        return (int) (this.armaMeasurement = this.armaMeasurement - this.armaSpeed * (this.armaMeasurement - measurement));
    }

    /**
     * Sets the initial armaMeasurement
     * @param rssi initial value
     */
    public void set(double rssi) {
        isInitialized = true;
        this.armaMeasurement = rssi;
    }
}
