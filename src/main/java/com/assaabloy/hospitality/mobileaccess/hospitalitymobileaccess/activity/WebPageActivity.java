/*
 * Shows a web page in a WebView under a toolbar whose title is a string resource; createIntent
 * passes both the title and the URL in the intent. The WebViewClient shows the progress bar while
 * a page loads. It records main-frame load errors as either a no-internet or a server message
 * resource, and when loading finishes it shows either the page or the error views. onCreate marks
 * LegalConsentStorage as being in the web page activity, and onPause clears that mark.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding.WebPageViewBinding;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.SettingsEventListener;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ToolbarHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.ToolBar;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

public class WebPageActivity extends ApplicationSyncActivity implements SettingsEventListener {

    /**
     * The extra keys shared by createIntent and onCreate.
     */
    private static final String KEY_ACTIVITY_TITLE = "key_activity_title";
    private static final String KEY_RESOURCE_URL = "key_resource_url";

    private WebPageViewBinding viewBinding;
    private Resources resources;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Set by a load error of the page and read by onPageFinished, which resets it so the next load
     * starts clean.
     */
    private boolean hasError;
    private String title = "";
    /**
     * -1 means no error has been recorded yet; updateViewVisibility then leaves the error text as
     * it is.
     */
    private int errorMessageRes = -1;
    private LegalConsentStorage legalConsentStorage;
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // Any error reported through this callback is treated as a failed page load.
            showError(description);
        }

        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            // The newer callback routes through the older overload, so both paths choose the
            // message the same way. Only the page itself failing counts, not one of its resources.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                showError(error.getDescription().toString());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar is shown at each page start and hidden again in onPageFinished.
            setProgressVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This also runs after an error; updateViewVisibility below then hides the WebView
            // again.
            showWebContent();
            setProgressVisibility(View.GONE);

            // Example: a load that reported net::ERR_INTERNET_DISCONNECTED hides the page and
            // shows the no-internet text. Clearing the flag lets the next successful load show the
            // page.
            if (hasError) {
                hasError = false;
                updateViewVisibility(View.INVISIBLE, View.VISIBLE);
            } else {
                updateViewVisibility(View.VISIBLE, View.INVISIBLE);
            }
        }
    };

    private void showError(final String error) {
        hasError = true;
        // Only this exact description maps to the no-internet message. Every other description,
        // including a null one, becomes the generic server error.
        if ("net::ERR_INTERNET_DISCONNECTED".equals(error)){
            errorMessageRes = R.string.error_no_internet_connection;
        } else {
            errorMessageRes = R.string.error_server;
        }
    }

    private void updateViewVisibility(final int webViewVisibility, final int msgViewsVisibility) {
        final Resources resources = AppUtils.getLocalizedResources(this);
        webView.setVisibility(webViewVisibility);
        viewBinding.errorView.setVisibility(msgViewsVisibility);
        viewBinding.errorText.setVisibility(msgViewsVisibility);

        // After a successful load the last message resource stays set, but the error views are
        // hidden by then.
        if (errorMessageRes != -1)
            viewBinding.errorText.setText(resources.getString(errorMessageRes));
    }

    /**
     * titleRes must be a string resource id, because onCreate resolves it with getString.
     */
    public static Intent createIntent(final int titleRes, final String resourceUrl, final Context context) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra(KEY_ACTIVITY_TITLE, titleRes);
        intent.putExtra(KEY_RESOURCE_URL, resourceUrl);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewBinding = WebPageViewBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());

        progressBar = viewBinding.progressBar;
        webView = viewBinding.webView;

        resources = AppUtils.getLocalizedResources(this);
        webView.setWebViewClient(webViewClient);

        legalConsentStorage = new LegalConsentStorage(this);
        legalConsentStorage.setWebPageActivity(true);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing title extra falls back to R.string.empty.
            title = resources.getString(intent.getIntExtra(KEY_ACTIVITY_TITLE, R.string.empty));
        }

        final ToolBar toolBar = viewBinding.toolbar;
        toolBar.setTitle(title);
        ToolbarHelper.setupToolbar(this, toolBar, true);

        // Without the URL extra, nothing is loaded.
        if (intent != null && intent.hasExtra(KEY_RESOURCE_URL)) {
            loadUrl(intent.getStringExtra(KEY_RESOURCE_URL));
        }
    }


    void loadUrl(final String resourceUrl) {
        // A null URL is ignored rather than passed to the WebView.
        if (resourceUrl != null) {
            webView.loadUrl(resourceUrl);
        }
    }

    private void showWebContent() {
        webView.setVisibility(View.VISIBLE);
        // Animates alpha up to 1 over the platform's medium animation duration.
        webView.animate().alpha(1.0f).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).start();
    }

    private void setProgressVisibility(final int visibility) {
        // progressBar is null only until onCreate has bound the views.
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public String getScreenName() {
        // The analytics screen name is the toolbar title followed by " View".
        return title != null ? title + " View" : "Settings Web Page View";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the mark set in onCreate. Nothing in this class sets it again when the activity
        // resumes.
        legalConsentStorage.setWebPageActivity(false);
    }
}
