/*
 * Tracks one device's outgoing bytes. setData starts a buffer at offset 0, getPendingData walks
 * through it piece by piece while hasPendingData holds, and reset or clear drop the buffer.
 */
package app.events;

import java.util.Arrays;

// Data that a session sends to one device, cut into pieces that fit the connection's MTU.
public class DataTransfer {
    private static final int DEFAULT_MTU = 23;
    private static final int ATT_HEADER_SIZE = 3;

    private final String address;
    private int mtu = DEFAULT_MTU;
    private byte[] data;
    private int offset;

    public DataTransfer(String address) {
        this.address = address;
    }

    /**
     * A transfer matches a device only by an exact, case-sensitive comparison of the address
     * strings.
     */
    public boolean accepts(DeviceInfo deviceInfo) {
        return this.address.equals(deviceInfo.address());
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setData(byte[] data) {
        this.data = data;
        this.offset = 0;
    }

    public boolean hasPendingData() {
        // False before any setData, after reset, and once every byte has been handed out.
        return this.data != null && this.offset < this.data.length;
    }

    /**
     * Call this only while hasPendingData is true; with no data set, reading data.length throws a
     * NullPointerException.
     */
    public byte[] getPendingData() {
        // Each piece leaves room for the 3-byte ATT header. With the default MTU of 23 and 50
        // bytes of data, the pieces are 20, 20 and 10 bytes.
        int end = Math.min(this.data.length, this.offset + this.mtu - ATT_HEADER_SIZE);
        byte[] piece = Arrays.copyOfRange(this.data, this.offset, end);
        this.offset = end;
        return piece;
    }

    public void reset() {
        this.data = null;
        this.offset = 0;
    }

    public void clear() {
        reset();
        // Unlike reset, this also restores the default MTU, ready for a new connection.
        this.mtu = DEFAULT_MTU;
    }
}
