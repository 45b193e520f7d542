/*
 * Answers DeviceHelper's checks for the running device: NFC hardware comes from the package
 * manager's feature list, while HCE support and whether NFC is switched on are delegated to
 * NfcSupportHelper with the context held since construction.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;

public class AndroidDeviceHelper implements DeviceHelper {

    private final Context context;

    public AndroidDeviceHelper(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNfcSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    @Override
    public boolean isHceSupported() {
        return NfcSupportHelper.supportsHce(context);
    }

    @Override
    public boolean isNfcEnabled() {
        return NfcSupportHelper.isNfcEnabled(context);
    }
}
