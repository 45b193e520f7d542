/*
 * Decides, for each BLE scan of a reader, whether a proximity (tap) opening may go ahead, and
 * leaves the decision to the range-based base class unless NFC tap or enhanced tap should handle
 * that reader instead. onCreate checks NFC and HCE support once and, on HCE-capable devices,
 * registers a receiver that keeps nfcEnabled current as the adapter is switched on and off.
 * onDestroy removes that receiver. onScanReceived reads these flags and the scanner's Bluetooth
 * mode on every scan. The flags start false, so NFC suppression only takes effect after onCreate
 * has run.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import core.DeviceHelper;
import core.NfcTapSupport;
import core.AndroidDeviceHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens readers that are in proximity range.
 * <p/>
 * A reader is not opened if it is {@link Reader#isNfcTapPreferred() NFC tap preferred} while
 * the device is HCE capable and NFC is enabled.
 * <p/>
 * If the reader supports enhanced tap and the scanner runs in Bluetooth peripheral mode, the
 * opening trigger is not triggered either.
 */
public class TapOpeningTrigger extends RangeBasedOpeningTrigger {

    private static final int TIMEOUT = 2000;

    private static final Logger LOGGER = LoggerFactory.getLogger(TapOpeningTrigger.class);

    private final Context context;

    /**
     * Created lazily by getDeviceHelper on first use. Because the getter is protected, a subclass
     * can supply a different helper.
     */
    private DeviceHelper deviceHelper;

    private BroadcastReceiver receiver;

    /**
     * Lets onDestroy unregister only after onCreate really registered the receiver. Android throws
     * IllegalArgumentException when asked to unregister a receiver that is not registered.
     */
    private boolean nfcReceiverRegistered;

    /**
     * Set in onCreate, then updated by NfcReceiver whenever the adapter state changes, and read on
     * each scan.
     */
    private boolean nfcEnabled;

    private boolean hceCapable;

    public TapOpeningTrigger(Context context) {
        super(TIMEOUT, OpeningType.PROXIMITY, true);
        this.context = context;
    }

    /**
     * All four conditions must hold. For example, an HCE-capable device with NFC switched off
     * gives false, so the BLE opening goes ahead.
     */
    private boolean isNfcPreferredAndEnabled(Reader reader) {
        return hceCapable && nfcEnabled && reader.isNfcTapPreferred() && NfcTapSupport.isTapEnabled(context);
    }

    protected DeviceHelper getDeviceHelper() {
        if (deviceHelper == null) {
            deviceHelper = new AndroidDeviceHelper(context);
        }
        return deviceHelper;
    }

    @Override
    protected boolean isInRange(Reader reader) {
        return reader.isInProximityRange();
    }

    @Override
    public void onCreate() {
        // Queried once per onCreate, so later changes to NFC or HCE support are not picked up,
        // apart from NFC on/off through the receiver.
        DeviceHelper deviceHelper = getDeviceHelper();
        hceCapable = deviceHelper.isNfcSupported() && deviceHelper.isHceSupported();
        // NFC being on only counts when the device is also HCE capable, so non-HCE devices never
        // suppress BLE openings.
        nfcEnabled = hceCapable && deviceHelper.isNfcEnabled();
        if(hceCapable) {
            receiver = new NfcReceiver();
            // Registered only on HCE-capable devices, because isNfcPreferredAndEnabled already
            // fails on the hceCapable check everywhere else.
            context.registerReceiver(receiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
            nfcReceiverRegistered = true;
        }
        Boolean.valueOf(hceCapable);
        Boolean.valueOf(nfcEnabled);
    }

    @Override
    public void onDestroy() {
        if (nfcReceiverRegistered) {
            context.unregisterReceiver(receiver);
            nfcReceiverRegistered = false;
        }
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        if (isNfcPreferredAndEnabled(reader)) {
            return OpeningTriggerAction.noOpening();
        }
        // Readers that support enhanced tap are also skipped while the scanner runs in Bluetooth
        // peripheral mode.
        if(reader.isEnhancedTapSupported() && getBleScanner().getScanConfiguration().bluetoothMode().peripheral) {
            return OpeningTriggerAction.noOpening();
        }
        // Otherwise the base class decides, using isInRange, that is, proximity range.
        return super.onScanReceived(reader);
    }

    private class NfcReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra counts as off. The transitional turning-on and turning-off
                // states match neither branch and leave the flag unchanged.
                int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                if (state == NfcAdapter.STATE_OFF) {
                    nfcEnabled = false;
                } else if (state == NfcAdapter.STATE_ON) {
                    nfcEnabled = true;
                }
            }
        }

    }

}
