/*
 * Builds a single-choice list of language names from the language_codes array and checks the row
 * of the current language. A tap stores that row's code through LanguageStorage and closes the
 * screen. Names and codes share indexes: row i shows the name of languageCodes[i], so the tapped
 * position picks the code to store. The title comes from the localized resources, while the codes
 * come from the ordinary resources.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.SettingsEventListener;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LanguageStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ToolbarHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.ToolBar;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import java.util.Arrays;

/**
 * Lists the app's languages. A picked language is stored and the screen closes, so the settings
 * screen shows its texts in it on return.
 */
public class LanguageListActivity extends AppCompatActivity implements SettingsEventListener {

    /**
     * Kept after onCreate, so the click handler can map a row position back to its code.
     */
    private String[] languageCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_list);

        Resources resources = AppUtils.getLocalizedResources(this);
        ToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.setTitle(resources.getString(R.string.select_language));
        ToolbarHelper.setupToolbar(this, toolBar, true);

        // The order of the array sets the order of the rows.
        languageCodes = getResources().getStringArray(R.array.language_codes);
        String[] names = new String[languageCodes.length];
        for (int i = 0; i < languageCodes.length; i++) {
            names[i] = AppUtils.getLanguageDisplayName(languageCodes[i]);
        }
        ListView list = findViewById(R.id.languageList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // The checked row is the current code's index in the array; indexOf gives -1 if the code
        // is absent.
        list.setItemChecked(Arrays.asList(languageCodes).indexOf(AppUtils.getLanguageCode(this)), true);
        list.setOnItemClickListener(this::onLanguagePicked);
    }

    private void onLanguagePicked(AdapterView<?> parent, View view, int position, long id) {
        // Only the code is stored here; the screen then closes at once.
        new LanguageStorage(this).setLanguage(languageCodes[position]);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back, and the call still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        // Fixed screen name that SettingsEventListener requires.
        return "Language List View";
    }
}
