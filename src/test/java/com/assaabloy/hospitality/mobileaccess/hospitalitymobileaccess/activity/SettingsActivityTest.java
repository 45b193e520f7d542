/*
 * Tests the settings screen under Robolectric against a guest API stub whose address is published
 * in a system property for the whole class. Before each test the account is marked registered with
 * a stored reference, which the screen shows and unregistering must clear. Each flow taps a view,
 * takes the next started intent from the activity shadow, checks which class it targets and builds
 * that activity with it to continue. The main looper is idled wherever dialogs, fragments or
 * delayed UI work must run before checking.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ApplicationSettings;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.UninstallEndpointService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer.DeveloperSettingsActivity;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kotlin.Pair;
import stubs.guestapi.GuestApiStub;

/**
 * The settings screen against the guest API stub: the crash-report switch, the language list, the
 * web pages, the taps to developer settings and unregistering.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Stored as the session reference; the registered email text must contain it and unregistering
     * must remove it.
     */
    private static final String EMAIL = "ada@example.com";
    /**
     * One stub is started for the class and shared by all its tests.
     */
    private static GuestApiStub stub;
    private Application application;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = new GuestApiStub();
        // The stub's base address goes into ServerAddressInterceptor.SETTING before any screen is
        // built.
        System.setProperty(ServerAddressInterceptor.SETTING, stub.start(0));
    }

    @AfterClass
    public static void stopStub() {
        System.clearProperty(ServerAddressInterceptor.SETTING);
        stub.stop();
    }

    /**
     * Every test starts as a registered account with EMAIL as its reference.
     */
    @Before
    public void registered() {
        application = RuntimeEnvironment.getApplication();
        new AccountStatus(application).setRegistrationState(AccountStatus.RegistrationState.REGISTERED);
        new SessionStorage(application).setReference(EMAIL);
    }

    /**
     * Builds the settings screen with no intent and takes it through create, start and resume.
     */
    private ActivityController<SettingsActivity> settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next intent the activity started and asserts its target class, returning it so the
     * caller can build that screen.
     */
    private static Intent next(SettingsActivity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Turns the crash-report switch off and checks the stored setting, then picks the second
     * language and checks that the settings texts change after a restart.
     */
    @Test
    public void switchStoresSettingAndLanguagePickChangesTexts() {
        ActivityController<SettingsActivity> controller = settings();
        SettingsActivity activity = controller.get();
        SwitchCompat crashSwitch = activity.findViewById(R.id.crashlyticsSwitch);
        // The switch starts checked, and one click must store crash reports as disabled in
        // ApplicationSettings.
        assertTrue(crashSwitch.isChecked());
        crashSwitch.performClick();
        assertFalse(new ApplicationSettings(application).isCrashlyticsEnabled());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.registeredEmailText).contains(EMAIL));

        assertEquals("Crash reports", text(activity.getWindow().getDecorView(), R.id.crashlyticsTitle));
        // The language row opens LanguageListActivity, which is built with that very intent.
        activity.findViewById(R.id.languageLayout).performClick();
        LanguageListActivity languages = Robolectric
                .buildActivity(LanguageListActivity.class, next(activity, LanguageListActivity.class)).setup().get();
        ListView list = languages.findViewById(R.id.languageList);
        // The second child is clicked with position 1 and id 1; choosing a language must finish
        // the list screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(languages.isFinishing());

        // restart() runs onRestart and onStart
        controller.pause().stop().restart().resume();
        // The same settings instance shows the Swedish title and language name once it has been
        // restarted and resumed.
        assertEquals("Kraschrapporter", text(activity.getWindow().getDecorView(), R.id.crashlyticsTitle));
        assertEquals("svenska", text(activity.getWindow().getDecorView(), R.id.currentLanguageText));
    }

    /**
     * The open-source page loads a bundled asset and must stay shown when only a sub-resource
     * fails; the license page loads a remote file and must show the server error when its host
     * lookup fails.
     */
    @Test
    public void pagesOpenInWebPageScreen() throws Exception {
        SettingsActivity activity = settings().get();

        activity.findViewById(R.id.openSourceButton).performClick();
        WebPageActivity page = Robolectric
                .buildActivity(WebPageActivity.class, next(activity, WebPageActivity.class)).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        String assetUrl = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/licenses/open_source_license.html", assetUrl);
        // Opening and closing the asset checks that the file the page loads is really bundled.
        page.getAssets().open("licenses/open_source_license.html").close();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, assetUrl, null);
        // The error concerns a request that is not for the main frame, so the page itself counts
        // as loaded.
        client.onReceivedError(webView, missingImage(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_FILE_NOT_FOUND";
            }
        });
        client.onPageFinished(webView, assetUrl);
        // One second of main-looper time lets work the page posts with a delay run before
        // visibility and alpha are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(1f, webView.getAlpha(), 0f);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.errorText).getVisibility());

        // The privacy policy intent is only checked for its target class; no screen is built from
        // it.
        activity.findViewById(R.id.privacyPolicyButton).performClick();
        next(activity, WebPageActivity.class);
        activity.findViewById(R.id.licenseAgreementButton).performClick();
        page = Robolectric.buildActivity(WebPageActivity.class, next(activity, WebPageActivity.class)).setup().get();
        webView = page.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The license agreement page is loaded from a remote URL ending in the EULA path rather
        // than from the assets.
        assertTrue(url.endsWith("/confirm/license/eula.html"));
        // The host does not resolve: the web view reports it as a load error.
        client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(webView, url);
        // A main-page load error leaves the web view hidden and shows error_server in the error
        // text.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.errorText).getVisibility());
        assertEquals(page.getString(R.string.error_server), text(page.getWindow().getDecorView(), R.id.errorText));
    }

    /** An image of the page that is not there. */
    private static WebResourceRequest missingImage() {
        // Describes a GET for an image in the licenses asset folder, not for the main frame, not a
        // redirect, with no gesture and no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("file:///android_asset/licenses/logo.png");
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Four taps on the version row must start nothing and the fifth opens developer settings,
     * whose grid and email report carry device details.
     */
    @Test
    public void fiveTapsOpenDeveloperSettingsWithDeviceInfo() {
        SettingsActivity activity = settings().get();
        View version = activity.findViewById(R.id.versionLayout);
        // After four taps no activity may have been started yet.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        version.performClick();

        DeveloperSettingsActivity developer = Robolectric
                .buildActivity(DeveloperSettingsActivity.class, next(activity, DeveloperSettingsActivity.class))
                .setup().get();
        GridView grid = developer.findViewById(R.id.gridView);
        // The grid holds six items, and item 1 pairs the label Manufacturer with
        // Build.MANUFACTURER.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(new Pair<>("Manufacturer", Build.MANUFACTURER), grid.getAdapter().getItem(1));

        // The email button starts a chooser that wraps the mail intent in EXTRA_INTENT, and the
        // mail text must name the device model.
        developer.findViewById(R.id.sendEmailBtn).performClick();
        Intent chooser = shadowOf(developer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: " + Build.MODEL));
    }

    /**
     * Confirms unregistering in its dialog, runs the uninstall service by hand and expects the
     * registration screen with the account state and reference cleared.
     */
    @Test
    public void unregisteringEndsOnRegistrationScreenWithAccountCleared() throws Exception {
        SettingsActivity activity = settings().get();
        // The screen's own bind of ForceUpdateService is not what this waits for.
        shadowOf(application).clearStartedServices();
        // The unregister button shows a dialog fragment, so the looper is idled before it is found
        // by tag and its positive button is tapped.
        activity.findViewById(R.id.unregisterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tag_unregister_dialog");
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The screen also binds the force-update service; the uninstall service comes after it.
        Intent service = shadowOf(application).getNextStartedService();
        // Started services are taken from the queue in order and skipped until the uninstall
        // service's intent is reached.
        while (!UninstallEndpointService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(application).getNextStartedService();
        }
        // Robolectric does not run started services on its own, so the uninstall service is
        // created and given one start command here.
        Robolectric.buildService(UninstallEndpointService.class, service).create().startCommand(0, 1);
        Intent started = null;
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper until the
        // settings screen starts an activity.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        // The started screen must be RegisterActivity, settings must be finishing, and the account
        // must read UNREGISTERED with no stored reference.
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(AccountStatus.RegistrationState.UNREGISTERED,
                new AccountStatus(application).getRegistrationState());
        assertNull(new SessionStorage(application).getReference());
    }
}
