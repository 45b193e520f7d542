/*
 * Resolves display strings for push notification types from Android resources. A fixed table,
 * built once per instance, pairs each known type with two strings: a title pattern formatted with
 * a caller-supplied value, and a generic text used as is. A type missing from the table falls back
 * to one shared new-notification string in both lookups. Callers pass the Resources to use, so the
 * table holds only resource ids and no context.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.content.res.Resources;

import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping between notification types and text strings.
 */
public class NotificationTextMapper {

    /**
     * Filled once in the constructor and never modified afterwards, so lookups only read it.
     */
    private final Map<NotificationType, TextResourceIds> textsByType;

    public NotificationTextMapper() {
        textsByType = buildTexts();
    }

    public String getGenericText(NotificationType notificationType, Resources resources) {
        return lookupGenericText(notificationType, resources);
    }

    public String getText(NotificationType notificationType, String value, Resources resources) {
        return formatText(notificationType, value, resources);
    }

    /**
     * The title string serves as a String.format pattern with the value as its single argument.
     * For example, a pattern "%s updated" with value "Hotel A" gives "Hotel A updated", and a null
     * value is formatted as the text "null". The fallback string is returned without formatting,
     * so the value is dropped for unmapped types.
     */
    private String formatText(NotificationType notificationType, String value, Resources resources) {
        TextResourceIds texts = textsByType.get(notificationType);
        if (texts != null) {
            return String.format(resources.getString(texts.titleResId), value);
        } else {
            return resources.getString(R.string.gcm_new_notification);
        }
    }

    /**
     * No formatting is done here. Unmapped types, including UNKNOWN and CHECK_IN_UPDATED, get the
     * fallback string.
     */
    private String lookupGenericText(NotificationType notificationType, Resources resources) {
        TextResourceIds texts = textsByType.get(notificationType);
        if (texts != null) {
            return resources.getString(texts.genericResId);
        } else {
            return resources.getString(R.string.gcm_new_notification);
        }
    }

    /**
     * Several types reuse strings. CREDENTIAL_UPDATED shares the reservation-updated pair.
     * DEVICE_BLOCKED, ASSIGNMENT_CREATED, MESSAGE_ADDED and CONVERSATION_STARTED use the same id
     * for both title and generic text, so their title pattern is also shown where generic text is
     * requested.
     */
    private static Map<NotificationType, TextResourceIds> buildTexts() {
        Map<NotificationType, TextResourceIds> texts = new HashMap<>();
        texts.put(NotificationType.RESERVATION_CREATED, new TextResourceIds(R.string.gcm_new_reservation, R.string.gcm_new_reservation_generic));
        texts.put(NotificationType.RESERVATION_UPDATED, new TextResourceIds(R.string.gcm_updated_reservation, R.string.gcm_updated_reservation_generic));
        texts.put(NotificationType.RESERVATION_DELETED, new TextResourceIds(R.string.gcm_deleted_reservation, R.string.gcm_deleted_reservation_generic));
        texts.put(NotificationType.RESERVATION_CHECK_IN_READY, new TextResourceIds(R.string.gcm_reservation_check_in_ready, R.string.gcm_reservation_check_in_ready_generic));
        texts.put(NotificationType.DEVICE_BLOCKED, new TextResourceIds(R.string.gcm_device_blocked, R.string.gcm_device_blocked));
        texts.put(NotificationType.CREDENTIAL_READY, new TextResourceIds(R.string.gcm_credential_ready, R.string.gcm_credential_ready_generic));
        texts.put(NotificationType.CREDENTIAL_UPDATED, new TextResourceIds(R.string.gcm_updated_reservation, R.string.gcm_updated_reservation_generic));
        texts.put(NotificationType.ADDITIONAL_DEVICE_REMOVED, new TextResourceIds(R.string.gcm_additional_device_removed, R.string.gcm_additional_device_removed_long));

        texts.put(NotificationType.ASSIGNMENT_CREATED, new TextResourceIds(R.string.gcm_assignment_created, R.string.gcm_assignment_created));
        texts.put(NotificationType.ASSIGNMENT_DELETED, new TextResourceIds(R.string.gcm_assignment_deleted, R.string.gcm_deleted_assignment_generic));
        texts.put(NotificationType.ASSIGNMENT_UPDATED, new TextResourceIds(R.string.gcm_assignment_updated, R.string.gcm_updated_assignment_generic));

        texts.put(NotificationType.MESSAGE_ADDED, new TextResourceIds(R.string.gcm_message_added, R.string.gcm_message_added));
        texts.put(NotificationType.CONVERSATION_STARTED, new TextResourceIds(R.string.gcm_conversation_started, R.string.gcm_conversation_started));

        return texts;
    }

    /**
     * titleResId is read by getText as a format pattern; genericResId is read by getGenericText as
     * plain text.
     */
    private static class TextResourceIds {
        final int titleResId;
        final int genericResId;

        public TextResourceIds(int titleResId, int genericResId) {
            this.titleResId = titleResId;
            this.genericResId = genericResId;
        }
    }
}
