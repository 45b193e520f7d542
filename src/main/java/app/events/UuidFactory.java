package app.events;

import java.util.UUID;

// Makes a service's or characteristic's UUID by putting its id into the short-UUID bits of a base UUID.
public final class UuidFactory {

    private UuidFactory() {
    }

    public static UUID serviceUuid(String base, int id) {
        return withId(base, id);
    }

    public static UUID characteristicUuid(String base, int id) {
        return withId(base, id);
    }

    private static UUID withId(String base, int id) {
        UUID baseUuid = UUID.fromString(base);
        return new UUID(baseUuid.getMostSignificantBits() | ((id & 0xFFFFFFFFL) << 32), baseUuid.getLeastSignificantBits());
    }
}
