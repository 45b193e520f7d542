/*
 * Maps an exception's error code to a string resource and resolves it through
 * AppUtils.getLocalizedResources, not through the context's own resources. Network failures share
 * one text and server failures share another. Any code without a case of its own, or a null code,
 * falls back to the caller's default; format passes the unknown-error text as that default.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess;

import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Turns an error into the localized text shown to the user.
 */
public class ErrorMessageFormatter {

    private final Context context;

    public ErrorMessageFormatter(Context context) {
        this.context = context;
    }

    public String format(HMAException exception) {
        int stringRes = getErrorStringRes(exception.getErrorCode(), R.string.error_text_unknown);
        return AppUtils.getLocalizedResources(context).getString(stringRes);
    }

    /**
     * The text of the given code, or defaultStringRes for a code without a text of its own (or null).
     */
    public int getErrorStringRes(ErrorCode errorCode, int defaultStringRes) {
        // Checked first, because a switch on a null enum throws a NullPointerException.
        if (errorCode == null) {
            return defaultStringRes;
        }
        switch (errorCode) {
            // A timeout reads the same to the user as a lost network.
            case NETWORK:
            case TIMEOUT:
                return R.string.error_text_network;
            // Both an unreachable server and a failed exchange with it show the same message.
            case SERVER_UNAVAILABLE:
            case SERVER_COMMUNICATION_FAILED:
                return R.string.error_text_server_unavailable;
            case UNAUTHORIZED:
                return R.string.error_text_unauthorized;
            case INSTANCE_NOT_FOUND:
                return R.string.error_text_instance_not_found;
            case GUEST_NOT_FOUND:
                return R.string.error_text_guest_not_found;
            case REGISTRATION_LIMIT_REACHED:
                return R.string.error_text_registration_limit_reached;
            case GUEST_RESTRICTED:
                return R.string.error_text_guest_restricted;
            case DEVICE_NOT_ELIGIBLE:
                return R.string.error_text_device_not_eligible;
            case DEVICE_SETUP_FAILED:
                return R.string.error_text_device_setup_failed;
            // Any code not listed here gets the default text instead of failing.
            default:
                return defaultStringRes;
        }
    }
}
