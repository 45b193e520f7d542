package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.app.Notification;
import android.content.Context;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * The class binds data and sets "title" requiring notification builder options for Notification
 */
public class TitledNotificationBuilder extends NotificationCompat.Builder {

    private final NotificationTextMapper formatter = new NotificationTextMapper();
    private NotificationType payload;
    private String title;
    Context context;

    /**
     * Constructor
     *
     * @param context        - context of the application
     * @param channelId - notification channel ID
     */
    public TitledNotificationBuilder(Context context, String channelId) {
        super(context, channelId);
        this.context = context;

    }

    /**
     * Adds additional data.
     *
     * @param payload notification payload.
     * @return Builder
     */
    public TitledNotificationBuilder setPayload(NotificationType payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Adds additional data.
     *
     * @param title title used in the expanded notification text
     * @return Builder
     */
    public TitledNotificationBuilder setTitle(String title) {
        // The title is stored as given, null included, and passed unchanged to getText.
        this.title = title;
        return this;
    }

    /**
     * Creates notification
     *
     * @return Notification
     */
    @Override
    public Notification build() {
        // Call setPayload and setTitle before build(); both are read only here, with the locale
        // current at build time. The first text is the payload's generic text, while the big text style
        // gets getText with the title, so the two texts can differ.
        setContentText(formatter.getGenericText(payload, AppUtils.getLocalizedResources(context)));
        String text = formatter.getText(payload, title, AppUtils.getLocalizedResources(context));
        setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        setAutoCancel(true);
        // High priority, where the plain payload builder keeps the default.
        setPriority(NotificationCompat.PRIORITY_HIGH);
        setLights(ContextCompat.getColor(context, R.color.colorPrimary), 500, 500);
        setSmallIcon(R.drawable.asterix_android_notification_status_bar_icon);
        setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        setContentTitle(context.getString(R.string.appName));
        setTicker(context.getString(R.string.appName));
        setColor(ContextCompat.getColor(context, R.color.notification_icon_color));
        return super.build();
    }
}
