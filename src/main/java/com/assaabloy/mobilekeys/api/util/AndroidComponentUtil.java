/*
 * Decides whether a component of this app is enabled, preferring a run-time enabled setting and
 * falling back to the manifest's declaration.
 */
package com.assaabloy.mobilekeys.api.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class AndroidComponentUtil {

    private AndroidComponentUtil() {
    }

    /**
     * True when the service is enabled: set so at run time, or declared enabled in the manifest.
     */
    public static boolean isComponentEnabled(Context context, Class<?> serviceClass) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName component = new ComponentName(context, serviceClass);
        int state = packageManager.getComponentEnabledSetting(component);
        // DEFAULT means nothing overrode the component at run time, so the manifest's enabled flag
        // decides; a component the package manager cannot find counts as disabled.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            try {
                return packageManager.getServiceInfo(component, 0).enabled;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        // Any other explicit state, such as DISABLED, gives false.
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
