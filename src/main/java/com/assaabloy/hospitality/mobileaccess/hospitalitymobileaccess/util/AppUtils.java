package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LanguageStorage;

import java.util.Locale;

/**
 * The app's language, kept in LanguageStorage, and resources in that language.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Takes the device's language as the app's language.
     */
    public static void initializeLanguage(Context context) {
        new LanguageStorage(context).setLanguage(Locale.getDefault().getLanguage());
    }

    /**
     * The app's language code; the device's language while none is saved.
     */
    public static String getLanguageCode(Context context) {
        String language = new LanguageStorage(context).getLanguage();
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    /**
     * The language's name in that language, for example "English" for "en".
     */
    public static String getLanguageDisplayName(String languageCode) {
        Locale locale = new Locale(languageCode);
        return locale.getDisplayLanguage(locale);
    }

    /**
     * The context's resources in the app's language.
     */
    public static Resources getLocalizedResources(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(getLanguageCode(context)));
        return context.createConfigurationContext(configuration).getResources();
    }
}
