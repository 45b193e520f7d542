package core;

import android.content.Context;

import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

public final class NfcTapSupport {

    private NfcTapSupport() {
    }

    /**
     * Tapping works when the app answers NFC readers through its HCE service and NFC is on.
     */
    public static boolean isTapEnabled(Context context) {
        return NfcSupportHelper.isNfcHceEnabled(context);
    }
}
