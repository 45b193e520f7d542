package app.events;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.UUID;
import java.util.concurrent.Semaphore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BleGattServerSession extends BaseSession {
    private SessionState sessionState;
    private BluetoothGattServer gattServer;
    private ServerGattCallback gattServerCallback;
    private UUID serviceUuid;
    private UUID characteristicUuid;
    private final Logger logger;
    private ConnectedDevice connectedDevice;

    public BleGattServerSession(
            ExecutorHandle executor,
            Context context,
            SessionSettings store,
            ServiceConfig config) {
        super(executor, context, store, config);
        Intrinsics.checkParameterIsNotNull(executor, StringDecoder.decodeMasked("", '\u00b0', '\u000e', '\0'));
        Intrinsics.checkParameterIsNotNull(context, StringDecoder.decodeMasked("", 'Q', '\u00ff', '\u0001'));
        Intrinsics.checkParameterIsNotNull(store, StringDecoder.decodeMasked("", 'B', '\u00eb', '\u0001'));
        Intrinsics.checkParameterIsNotNull(config, StringDecoder.decodeMasked("", '(', '\u00a1', '\u0003'));
        Logger newLogger = LoggerFactory.getLogger(BleGattServerSession.class);
        if (newLogger == null) Intrinsics.throwNpe();
        this.logger = newLogger;
        this.sessionState = SessionState.CLOSED;
    }

    public static final ConnectedDevice getConnectedDevice(BleGattServerSession session) {
        return session.connectedDevice;
    }

    private void setSessionState(SessionState newState) {
        this.sessionState = newState;
        this.getStore().notifyStateChanged(newState);
    }

    private void updateConnectedDevice(ConnectedDevice device, BluetoothDevice bleDevice) {
        this.connectedDevice = ConnectedDevice.copyWithDefaults(device, null, bleDevice, null, 5, null);
    }

    private ConnectedDevice requireConnection(String tag, BluetoothDevice device, Function0<Unit> failureHandler) {
        ConnectedDevice deviceObj = getConnectedDevice(this);
        if ((Object) deviceObj instanceof Boolean) {
            boolean isData = (Boolean) (Object) deviceObj;
            if (!isData) {
                getLogger(this);
                new StringBuilder().append(tag).append(StringDecoder.decode("", 'S', '\0'));
                failureHandler.invoke();
                throw null;
            }
            deviceObj = (ConnectedDevice) (Object) Boolean.valueOf(isData);
        } else if (!(deviceObj instanceof ConnectedDevice)) {
            getLogger(this);
            new StringBuilder().append(tag).append(StringDecoder.decodeMasked("", '#', '\u00ce', '\u0003'));
            failureHandler.invoke();
            throw null;
        }

        if (!Intrinsics.areEqual(device.getAddress(), deviceObj.getDevice().getAddress())) {
            getLogger(this);
            new StringBuilder(StringDecoder.decode("", '\u001a', '\u0003'))
                    .append(device.getAddress())
                    .append(StringDecoder.decode("", 'J', '\u0003'))
                    .append(deviceObj.getDevice().getAddress());
            failureHandler.invoke();
            throw null;
        }

        return deviceObj;
    }

    public static final Logger getLogger(BleGattServerSession session) {
        return session.logger;
    }

    private void sendPendingData(DataTransfer transfer, String address) {
        if (!transfer.hasPendingData()) {
            this.setSessionState(SessionState.RECEIVE);
            return;
        }

        this.setSessionState(SessionState.TRANSMIT);
        byte[] pendingBytes = transfer.getPendingData();
        Intrinsics.checkExpressionValueIsNotNull(pendingBytes, StringDecoder.decode("", '1', '\u0002'));
        this.notifyCharacteristic(address, pendingBytes);
    }

    public static final void setConnectedDevice(BleGattServerSession session, ConnectedDevice device) {
        session.connectedDevice = device;
    }

    public final void connect(BluetoothDevice bleDevice) {
        Intrinsics.checkParameterIsNotNull(bleDevice, StringDecoder.decode("", '\u00ee', '\u0003'));
        BluetoothGattServer server = this.gattServer;
        if (server != null) {
            ConnectedDevice current = this.connectedDevice;
            String currentAddress = (current != null && current.getDevice() != null) ? current.getDevice().getAddress() : null;

            if (Intrinsics.areEqual(currentAddress, bleDevice.getAddress())) {
                return;
            }

            server.connect(bleDevice, false);
            Function1<String, Unit> failureHandler = new ConnectResultHandler(this, server, bleDevice);
            ConnectedDevice active = this.connectedDevice;

            if (active != null) {
                StringBuilder builder = new StringBuilder(StringDecoder.decode("", '\u000b', '\u0002'));
                builder.append(active.getDevice().getAddress()).append(StringDecoder.decode("", '\u009a', '\u0001'));
                builder.append(bleDevice.getAddress());
                failureHandler.invoke(builder.toString());
            } else {
                new StringBuilder(StringDecoder.decode("", 't', '\u0005'))
                        .append(bleDevice.getAddress());
                DeviceInfo newInfo = new DeviceInfo(bleDevice.getAddress(), bleDevice.getName());
                DataTransfer transfer = this.getStore().findTransfer(newInfo);

                if (transfer != null && transfer.accepts(newInfo)) {
                    this.connectedDevice = new ConnectedDevice(newInfo, bleDevice, transfer);
                    this.setSessionState(SessionState.CONNECTED);
                } else {
                    failureHandler.invoke(new StringBuilder(StringDecoder.decode("", '\u008c', '\u0002'))
                            .append(newInfo.address())
                            .toString());
                }
            }
        }
    }

    @Override
    public final void disconnect(boolean shouldNotify) {
        BluetoothGattServer server = this.gattServer;
        if (server != null) {
            ConnectedDevice active = this.connectedDevice;

            if (active != null) {
                new StringBuilder(StringDecoder.decode("", '\u008f', '\u0001'))
                        .append(active.getDevice().getAddress());
                server.cancelConnection(active.getDevice());
                this.setSessionState(SessionState.TIMEOUT);
                this.terminateSession(active.getDevice());
                this.connectedDevice = null;
            }
        }

        if (shouldNotify) {
            this.notifyDisconnected();
        }
    }

    public final void transmit(BluetoothDevice bleDevice) {
        Intrinsics.checkParameterIsNotNull(bleDevice, StringDecoder.decodeMasked("", '*', '^', '\u0002'));
        bleDevice.getAddress();
        String errorPrefix = StringDecoder.decode("", '\u00b5', '\u0001');
        ConnectedDevice device = getConnectedDevice(this);

        if ((Object) device instanceof Boolean) {
            boolean isData = (Boolean) (Object) device;
            if (!isData) {
                getLogger(this);
                new StringBuilder().append(errorPrefix).append(StringDecoder.decode("", 'v', '\u0005'));
                return;
            }
            device = (ConnectedDevice) (Object) Boolean.valueOf(isData);
        } else if (!(device instanceof ConnectedDevice)) {
            getLogger(this);
            new StringBuilder().append(errorPrefix).append(StringDecoder.decode("", 'n', '\u0004'));
            return;
        }

        if (!Intrinsics.areEqual(bleDevice.getAddress(), device.getDevice().getAddress())) {
            getLogger(this);
            new StringBuilder(StringDecoder.decodeMasked("", ')', '1', '\u0003')).append(bleDevice.getAddress())
                    .append(StringDecoder.decode("", '\u00ea', '\0')).append(device.getDevice().getAddress());
            return;
        }

        this.updateConnectedDevice(device, bleDevice);
        DataTransfer transfer = device.getTransfer();
        String addr = bleDevice.getAddress();
        Intrinsics.checkExpressionValueIsNotNull(addr, StringDecoder.decodeMasked("", 'E', '\u0095', '\u0003'));
        this.sendPendingData(transfer, addr);
    }

    public final void subscribe(BluetoothDevice bleDevice, BluetoothGattDescriptor gattDescriptor) {
        Intrinsics.checkParameterIsNotNull(bleDevice, StringDecoder.decodeMasked("", '*', '\u00f1', '\u0001'));
        Intrinsics.checkParameterIsNotNull(gattDescriptor, StringDecoder.decode("", 's', '\u0005'));

        String errorHeader = StringDecoder.decode("", ',', '\u0002');
        ConnectedDevice targetDevice = getConnectedDevice(this);

        if ((Object) targetDevice instanceof Boolean) {
            boolean isData = (Boolean) (Object) targetDevice;
            if (!isData) {
                getLogger(this);
                new StringBuilder().append(errorHeader).append(StringDecoder.decode("", '\u00f6', '\u0003'));
                return;
            }
            targetDevice = (ConnectedDevice) (Object) Boolean.valueOf(isData);
        } else if (!(targetDevice instanceof ConnectedDevice)) {
            getLogger(this);
            new StringBuilder().append(errorHeader).append(StringDecoder.decode("", '\u00c6', '\u0005'));
            return;
        }

        if (!Intrinsics.areEqual(bleDevice.getAddress(), targetDevice.getDevice().getAddress())) {
            getLogger(this);
            new StringBuilder(StringDecoder.decode("", '\u00f2', '\0')).append(bleDevice.getAddress())
                    .append(StringDecoder.decodeMasked("", 'w', 'f', '\u0003')).append(targetDevice.getDevice().getAddress());
            return;
        }

        targetDevice.getDeviceData().setSubscribed(true);
        BluetoothGattCharacteristic chr = gattDescriptor.getCharacteristic();
        Intrinsics.checkExpressionValueIsNotNull(chr, StringDecoder.decode("", '\u00f3', '\u0002'));
        this.characteristicUuid = chr.getUuid();

        BluetoothGattCharacteristic chrRef = gattDescriptor.getCharacteristic();
        Intrinsics.checkExpressionValueIsNotNull(chrRef, StringDecoder.decodeMasked("", 'l', '\u00c6', '\u0001'));
        BluetoothGattService service = chrRef.getService();
        Intrinsics.checkExpressionValueIsNotNull(service, StringDecoder.decode("", '\u00af', '\u0001'));
        this.serviceUuid = service.getUuid();

        this.setSessionState(SessionState.SUBSCRIBED);
        this.updateConnectedDevice(targetDevice, bleDevice);
    }

    public final void setMtu(BluetoothDevice bleDevice, int mtuValue) {
        Intrinsics.checkParameterIsNotNull(bleDevice, StringDecoder.decodeMasked("", 'f', '\u00fa', '\0'));

        String prefix = StringDecoder.decodeMasked("", 'Q', '\u009b', '\u0003');
        ConnectedDevice device = getConnectedDevice(this);

        if ((Object) device instanceof Boolean) {
            boolean isData = (Boolean) (Object) device;
            if (!isData) {
                getLogger(this);
                new StringBuilder().append(prefix).append(StringDecoder.decodeMasked("", '\u0096', '\u00f8', '\u0002'));
                return;
            }
            device = (ConnectedDevice) (Object) Boolean.valueOf(isData);
        } else if (!(device instanceof ConnectedDevice)) {
            getLogger(this);
            new StringBuilder().append(prefix).append(StringDecoder.decode("", '\u00c5', '\0'));
            return;
        }

        if (Intrinsics.areEqual(bleDevice.getAddress(), device.getDevice().getAddress())) {
            this.updateConnectedDevice(device, bleDevice);
            device.getTransfer().setMtu(mtuValue);
        } else {
            getLogger(this);
            new StringBuilder(StringDecoder.decode("", '\u00e0', '\u0003')).append(bleDevice.getAddress())
                    .append(StringDecoder.decode("", ')', '\u0004')).append(device.getDevice().getAddress());
        }
    }

    @Override
    public final boolean closeServer() {
        BluetoothGattServer server = this.gattServer;
        if (server != null) {
            new StringBuilder(StringDecoder.decodeMasked("", '\u0086', 'r', '\u0001'))
                    .append(IdFormatter.format(server.hashCode()));
            server.close();
            this.gattServer = null;
            this.gattServerCallback = null;
            this.serviceUuid = null;
            this.characteristicUuid = null;
            this.getStore().onServerClosed();
        }
        return true;
    }

    public final void unsubscribe(BluetoothDevice bleDevice) {
        Intrinsics.checkParameterIsNotNull(bleDevice, StringDecoder.decodeMasked("", '\u00aa', '\u00d3', '\u0002'));

        String errorMsg = StringDecoder.decode("", 'N', '\u0003');
        ConnectedDevice deviceRecord = getConnectedDevice(this);

        if ((Object) deviceRecord instanceof Boolean) {
            boolean isData = (Boolean) (Object) deviceRecord;
            if (!isData) {
                getLogger(this);
                new StringBuilder().append(errorMsg).append(StringDecoder.decode("", '\u00b6', '\u0001'));
                return;
            }
            deviceRecord = (ConnectedDevice) (Object) Boolean.valueOf(isData);
        } else if (!(deviceRecord instanceof ConnectedDevice)) {
            getLogger(this);
            new StringBuilder().append(errorMsg).append(StringDecoder.decode("", '\u00fd', '\0'));
            return;
        }

        if (!Intrinsics.areEqual(bleDevice.getAddress(), deviceRecord.getDevice().getAddress())) {
            getLogger(this);
            new StringBuilder(StringDecoder.decodeMasked("", '\u00f3', '\u001c', '\u0001')).append(bleDevice.getAddress())
                    .append(StringDecoder.decode("", '\u00e5', '\0')).append(deviceRecord.getDevice().getAddress());
            return;
        }

        deviceRecord.getDeviceData().setSubscribed(false);
        this.updateConnectedDevice(deviceRecord, bleDevice);
        this.setSessionState(SessionState.UNSUBSCRIBED);
    }

    public final void sendData(BluetoothDevice bleDevice, byte[] payload) {
        Intrinsics.checkParameterIsNotNull(bleDevice, StringDecoder.decode("", '\u00fb', '\u0002'));
        Intrinsics.checkParameterIsNotNull(payload, StringDecoder.decodeMasked("", '0', '\u00fa', '\u0003'));

        String logHeader = StringDecoder.decode("", '/', '\u0001');
        ConnectedDevice targetDev = getConnectedDevice(this);

        if ((Object) targetDev instanceof Boolean) {
            boolean isData = (Boolean) (Object) targetDev;
            if (!isData) {
                getLogger(this);
                new StringBuilder().append(logHeader).append(StringDecoder.decode("", '\u0005', '\u0001'));
                return;
            }
            targetDev = (ConnectedDevice) (Object) Boolean.valueOf(isData);
        } else if (!(targetDev instanceof ConnectedDevice)) {
            getLogger(this);
            new StringBuilder().append(logHeader).append(StringDecoder.decode("", 'f', '\0'));
            return;
        }

        if (!Intrinsics.areEqual(bleDevice.getAddress(), targetDev.getDevice().getAddress())) {
            getLogger(this);
            new StringBuilder(StringDecoder.decodeMasked("", '\u001d', '\u0096', '\u0001')).append(bleDevice.getAddress())
                    .append(StringDecoder.decodeMasked("", '\u0089', '\u0018', '\0')).append(targetDev.getDevice().getAddress());
            return;
        }

        targetDev.getTransfer().reset();
        this.updateConnectedDevice(targetDev, bleDevice);
        new StringBuilder(StringDecoder.decode("", '\u0083', '\u0002'))
                .append(HexUtils.toHex(payload))
                .append(StringDecoder.decodeMasked("", 'e', '\u0012', '\u0001'))
                .append(bleDevice.getAddress());

        targetDev.getTransfer().setData(payload);
        DataTransfer tx = targetDev.getTransfer();
        String deviceAddr = bleDevice.getAddress();
        Intrinsics.checkExpressionValueIsNotNull(deviceAddr, StringDecoder.decode("", '\u00b1', '\u0005'));

        this.sendPendingData(tx, deviceAddr);
    }

    @Override
    public final boolean notifyCharacteristic(String deviceAddress, byte[] payload) {
        Intrinsics.checkParameterIsNotNull(deviceAddress, StringDecoder.decode("", '>', '\0'));
        Intrinsics.checkParameterIsNotNull(payload, StringDecoder.decodeMasked("", '2', '\u001a', '\u0001'));

        BluetoothGattServer server = this.gattServer;
        if (server != null) {
            ConnectedDevice connectedDevice = this.connectedDevice;
            if (connectedDevice != null) {
                boolean addressMatch = Intrinsics.areEqual(connectedDevice.getDeviceData().address(), deviceAddress);
                boolean subscribed = addressMatch && connectedDevice.getDeviceData().isSubscribed();

                if (addressMatch && subscribed) {
                    BluetoothGattCharacteristic characteristic = server.getService(this.serviceUuid)
                            .getCharacteristic(this.characteristicUuid);
                    Intrinsics.checkExpressionValueIsNotNull(characteristic, StringDecoder.decode("", '\u0005', '\u0001'));

                    characteristic.setValue(payload);
                    return server.notifyCharacteristicChanged(connectedDevice.getDevice(), characteristic, false);
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public final void terminateSession(BluetoothDevice bleDevice) {
        Intrinsics.checkParameterIsNotNull(bleDevice, StringDecoder.decode("", '=', '\0'));

        String logDetails = StringDecoder.decodeMasked("", '\u00f7', '\u009c', '\0');
        ConnectedDevice matchedDevice = getConnectedDevice(this);

        if ((Object) matchedDevice instanceof Boolean) {
            boolean readFlag = (Boolean) (Object) matchedDevice;
            if (!readFlag) {
                getLogger(this);
                new StringBuilder().append(logDetails).append(StringDecoder.decodeMasked("", 'm', '\u00a4', '\u0001'));
                return;
            }
            matchedDevice = (ConnectedDevice) (Object) Boolean.valueOf(readFlag);
        } else if (!(matchedDevice instanceof ConnectedDevice)) {
            getLogger(this);
            new StringBuilder().append(logDetails).append(StringDecoder.decodeMasked("", '\u00a8', '\u00d4', '\u0002'));
            return;
        }

        if (!Intrinsics.areEqual(bleDevice.getAddress(), matchedDevice.getDevice().getAddress())) {
            getLogger(this);
            new StringBuilder(StringDecoder.decode("", '\u0086', '\u0003')).append(bleDevice.getAddress())
                    .append(StringDecoder.decode("", 'U', '\u0001')).append(matchedDevice.getDevice().getAddress());
            return;
        }

        this.getStore().updateTransfer(matchedDevice.getDeviceData(), this.sessionState);
        matchedDevice.getTransfer().clear();
        this.setSessionState(SessionState.DISCONNECTED);
        this.connectedDevice = null;
    }

    @Override
    public final boolean startServer() {
        try {
            ServiceConfig cfg = this.getConfig();
            Semaphore semaphore = new Semaphore(0);
            ExecutorHandle execHandle = this.getExecutor();
            Intrinsics.checkExpressionValueIsNotNull(execHandle, StringDecoder.decode("", '\u0015', '\u0003'));
            Function2<Integer, BluetoothGattService, Unit> svcListener = new ServiceAddedListener(semaphore);
            ServerGattCallback gattCb = new ServerGattCallback(execHandle, this, svcListener);
            this.gattServerCallback = gattCb;

            BluetoothGattServer server = this.getBluetoothManager().openGattServer(this.getContext(), gattCb);
            if (server != null) {
                this.gattServer = server;
                new StringBuilder(StringDecoder.decode("", '[', '\0')).append(IdFormatter.format(server.hashCode()));

                for (int serviceId : cfg.getServiceIds()) {
                    UUID svcUuid = UuidFactory.serviceUuid(cfg.getServiceBase(), serviceId);
                    UUID charUuid = UuidFactory.characteristicUuid(cfg.getCharacteristicBase(), serviceId);
                    UUID descUuid = UUID.fromString(cfg.getDescriptorUuid());

                    new StringBuilder(StringDecoder.decode("", 'k', '\u0004')).append(svcUuid)
                            .append(StringDecoder.decode("", '\u0006', '\u0003'))
                            .append(charUuid)
                            .append(StringDecoder.decode("", '\u00e3', '\u0001'))
                            .append(descUuid);
                    gattCb.attachServer(server);

                    BluetoothGattDescriptor gattDesc = new BluetoothGattDescriptor(
                            descUuid,
                            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE
                    );
                    gattDesc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                    BluetoothGattCharacteristic gattChar = new BluetoothGattCharacteristic(
                            charUuid,
                            BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                            BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ
                    );
                    gattChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    gattChar.addDescriptor(gattDesc);

                    BluetoothGattService gattService = new BluetoothGattService(svcUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    gattService.addCharacteristic(gattChar);
                    server.addService(gattService);

                    // Wait until the callback reports that the service was added.
                    semaphore.acquire();
                }

                this.getStore().onServerStarted();
                return true;
            }
            return false;
        } catch (Throwable thr) {
            throw sneakyThrow(thr);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class ConnectedDevice {
        private final DeviceInfo deviceInfo;
        private final BluetoothDevice device;
        private final DataTransfer transfer;

        public ConnectedDevice(DeviceInfo deviceInfo, BluetoothDevice device, DataTransfer transfer) {
            Intrinsics.checkParameterIsNotNull(deviceInfo, StringDecoder.decode("", '\u00f3', '\u0005'));
            Intrinsics.checkParameterIsNotNull(device, StringDecoder.decode("", '\u00c0', '\u0001'));
            Intrinsics.checkParameterIsNotNull(transfer, StringDecoder.decodeMasked("", '*', '3', '\u0002'));

            this.deviceInfo = deviceInfo;
            this.device = device;
            this.transfer = transfer;
        }

        public static ConnectedDevice copyWithDefaults(ConnectedDevice source, DeviceInfo deviceInfo, BluetoothDevice device, DataTransfer transfer, int mask, Object marker) {
            DeviceInfo mappedDev = (mask & 1) != 0 ? source.deviceInfo : deviceInfo;
            BluetoothDevice mappedBt = (mask & 2) != 0 ? source.device : device;
            DataTransfer mappedTransfer = (mask & 4) != 0 ? source.transfer : transfer;
            return source.copy(mappedDev, mappedBt, mappedTransfer);
        }

        public final BluetoothDevice getDevice() {
            return this.device;
        }

        public final BluetoothDevice getBluetoothDevice() {
            return this.device;
        }

        public final DataTransfer getTransfer() {
            return this.transfer;
        }

        public final ConnectedDevice copy(DeviceInfo deviceInfo, BluetoothDevice device, DataTransfer transfer) {
            Intrinsics.checkParameterIsNotNull(deviceInfo, StringDecoder.decodeMasked("", '|', 'G', '\u0001'));
            Intrinsics.checkParameterIsNotNull(device, StringDecoder.decode("", '\u00a0', '\0'));
            Intrinsics.checkParameterIsNotNull(transfer, StringDecoder.decode("", '7', '\u0005'));

            return new ConnectedDevice(deviceInfo, device, transfer);
        }

        public final DeviceInfo getDeviceInfo() {
            return this.deviceInfo;
        }

        public final DataTransfer component3() {
            return this.transfer;
        }

        public final DeviceInfo getDeviceData() {
            return this.deviceInfo;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ConnectedDevice)) return false;

            ConnectedDevice inst = (ConnectedDevice) other;
            return Intrinsics.areEqual(this.deviceInfo, inst.deviceInfo) &&
                    Intrinsics.areEqual(this.device, inst.device) &&
                    Intrinsics.areEqual(this.transfer, inst.transfer);
        }

        @Override
        public final int hashCode() {
            int hash = (this.deviceInfo != null ? this.deviceInfo.hashCode() : 0) * 31;
            hash = (hash + (this.device != null ? this.device.hashCode() : 0)) * 31;
            hash += (this.transfer != null ? this.transfer.hashCode() : 0);

            return hash;
        }

        @Override
        public final String toString() {
            return new StringBuilder(StringDecoder.decodeMasked("", 'L', '\u00cc', '\u0001'))
                    .append(this.deviceInfo)
                    .append(StringDecoder.decodeMasked("", '\u00d4', 'g', '\u0003'))
                    .append(this.device)
                    .append(StringDecoder.decodeMasked("", '\u00dc', '\u00d7', '\u0002'))
                    .append(this.transfer)
                    .append(StringDecoder.decodeMasked("", 'H', '6', '\0')).toString();
        }
    }
}
