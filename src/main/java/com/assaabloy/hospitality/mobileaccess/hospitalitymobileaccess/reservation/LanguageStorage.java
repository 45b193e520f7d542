package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;

/**
 * Storage to save application language and also check if it's first time application launch or not.
 */

public class LanguageStorage extends BaseStorage {

    public LanguageStorage(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "language_storage";
    }

    /**
     * Sets first time application launch flag.
     *
     * @param enable first time launch flag
     */
    public void setFirstTimeLaunch(boolean enable) {
        putBoolean("app_first_time_launch", enable);
    }

    /**
     * returns true if application launched for first time.
     *
     * @return first time launch flag
     */
    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until false is saved.
        return getBoolean("app_first_time_launch", true);
    }

    public void setLanguage(String lang) {
        putString("app_language", lang);
    }

    /**
     * Returns language.
     *
     * @return language
     */
    public String getLanguage() {
        // No default is given here, unlike the first-launch flag.
        return getString("app_language");
    }


}
