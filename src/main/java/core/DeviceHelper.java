/*
 * Three NFC capability checks behind one interface, implemented by AndroidDeviceHelper.
 */
package core;

public interface DeviceHelper {

    boolean isNfcSupported();

    boolean isHceSupported();

    boolean isNfcEnabled();
}
