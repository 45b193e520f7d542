package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * The class binds data and sets "plain text" notification builder options for Notification
 */
public class PayloadNotificationBuilder extends androidx.core.app.j.e {

    private final NotificationTextMapper formatter = new NotificationTextMapper();
    private NotificationPayload payload;
    Context context;

    /**
     * Constructor
     *
     * @param context        - context of the application
     * @param CHANNEL_ID - notification channel ID
     */
    public PayloadNotificationBuilder(Context context, String CHANNEL_ID) {
        super(context, CHANNEL_ID);
        // Kept for the colour, string and locale lookups done in b().
        this.context = context;
    }

    /**
     * Adds additional data.
     *
     * @param payload notification payload.
     * @return Builder
     */
    public PayloadNotificationBuilder setPayload(NotificationPayload payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Creates notification
     *
     * @return Notification
     */
    @Override
    public Notification b() {
        // Call setPayload before b(). The payload and the current locale are read only here, at
        // build time. The same generic text is used for both the short text and the c_2 style.
        b(formatter.getGenericText(payload, AppUtils.getCurrentLocaleCode(context)));
        String text = formatter.getGenericText(payload, AppUtils.getCurrentLocaleCode(context));
        a(new androidx.core.app.j.c_2().a(text));
        b(true);
        // This builder passes 0 here; the titled builder passes 1.
        d(0);
        a(androidx.core.a.a_2.c(context, R.color.colorPrimary), 500, 500);
        a(R.drawable.asterix_android_notification_status_bar_icon);
        a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The app name goes through both a(CharSequence) and c(String). The cast picks the
        // CharSequence overload of a.
        a((CharSequence) context.getString(R.string.appName));
        c(context.getString(R.string.appName));
        e(androidx.core.a.a_2.c(context, R.color.notification_icon_color));
        return super.b();
    }
}
