package com.assaabloy.mobilekeys.api.hce;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import core.PermissionChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NfcSupportHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(NfcSupportHelper.class);

    private NfcSupportHelper() {

    }

    /**
     * Checks if Nfc permission is granted
     *
     * @param context the application context
     * @return true if Nfc permission is granted, false otherwise
     */
    public static boolean hasNfcPermission(Context context) {
        return PermissionChecker.hasPermission(context, Manifest.permission.NFC);
    }

    /**
     * Checks if NFC feature is enabled on the device.
     *
     * @param context the application context
     * @return true if NFC is set enabled on the device, false if NFC is not supported or set
     * disabled on the device
     */
    public static boolean isNfcEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    /**
     * Checks if NFC HCE is enabled on the device.
     *
     * @param context the application context
     * @return true if NFC HCE is usable on the device (i.e. the device has HCE&Nfc support, the
     * app is using HCE for NFC communications and NFC feature is enabled on the device),
     * false otherwise
     */
    public static boolean isNfcHceEnabled(Context context) {
        return supportsHce(context)
                && usesHce(context)
                && isNfcEnabled(context);
    }

    public static boolean supportsHce(Context context) {
        return context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    static private boolean usesHce(Context context) {
        return AndroidComponentUtil.isComponentEnabled(context, HceService.class);
    }

}
