/*
 * An immutable holder of the service ids and the three UUID strings used to build a session's GATT
 * services. The id list is stored as given, so changes to the caller's list show through here.
 */
package app.events;

import java.util.List;

// The GATT services a session offers: one service and characteristic per id, both made from their base UUIDs.
public final class ServiceConfig {
    private final List<Integer> serviceIds;
    /**
     * Bases are UUID text. UuidFactory ORs an id into the first 32 bits, so base
     * 00000000-0000-1000-8000-00805f9b34fb with id 0x180d gives
     * 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private final String serviceBase;
    private final String characteristicBase;
    private final String descriptorUuid;

    public ServiceConfig(List<Integer> serviceIds, String serviceBase, String characteristicBase, String descriptorUuid) {
        this.serviceIds = serviceIds;
        this.serviceBase = serviceBase;
        this.characteristicBase = characteristicBase;
        this.descriptorUuid = descriptorUuid;
    }

    public final List<Integer> getServiceIds() {
        return this.serviceIds;
    }

    public final String getServiceBase() {
        return this.serviceBase;
    }

    public final String getCharacteristicBase() {
        return this.characteristicBase;
    }

    public final String getDescriptorUuid() {
        return this.descriptorUuid;
    }
}
