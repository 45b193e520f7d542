package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * The class binds data and sets "plain text" notification builder options for Notification
 */
public class PayloadNotificationBuilder extends NotificationCompat.Builder {

    private final NotificationTextMapper formatter = new NotificationTextMapper();
    private NotificationType payload;
    Context context;

    /**
     * Constructor
     *
     * @param context        - context of the application
     * @param channelId - notification channel ID
     */
    public PayloadNotificationBuilder(Context context, String channelId) {
        super(context, channelId);
        // Kept for the colour, string and locale lookups done in build().
        this.context = context;
    }

    /**
     * Adds additional data.
     *
     * @param payload notification payload.
     * @return Builder
     */
    public PayloadNotificationBuilder setPayload(NotificationType payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Creates notification
     *
     * @return Notification
     */
    @Override
    public Notification build() {
        // Call setPayload before build(). The payload and the current locale are read only here, at
        // build time. The same generic text is used for both the short text and the big text style.
        setContentText(formatter.getGenericText(payload, AppUtils.getLocalizedResources(context)));
        String text = formatter.getGenericText(payload, AppUtils.getLocalizedResources(context));
        setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        setAutoCancel(true);
        // Default priority; the titled builder uses high.
        setPriority(NotificationCompat.PRIORITY_DEFAULT);
        setLights(ContextCompat.getColor(context, R.color.colorPrimary), 500, 500);
        setSmallIcon(R.drawable.asterix_android_notification_status_bar_icon);
        setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The app name goes through both setContentTitle and setTicker.
        setContentTitle(context.getString(R.string.appName));
        setTicker(context.getString(R.string.appName));
        setColor(ContextCompat.getColor(context, R.color.notification_icon_color));
        return super.build();
    }
}
