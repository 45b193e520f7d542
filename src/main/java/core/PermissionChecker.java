/*
 * Reports whether the calling process, or this app itself, holds the named permission, by
 * comparing against PERMISSION_GRANTED.
 */
package core;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
