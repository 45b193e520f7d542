package app.events;

// A central device connected to the GATT server; notifications reach it once it has subscribed.
public final class DeviceInfo {
    private final String address;
    private final String name;
    private boolean subscribed;

    public DeviceInfo(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public final String address() {
        return this.address;
    }

    public final void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public final boolean isSubscribed() {
        return this.subscribed;
    }
}
