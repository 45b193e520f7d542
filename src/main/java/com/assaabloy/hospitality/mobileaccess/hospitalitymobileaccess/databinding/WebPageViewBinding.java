/*
 * Inflates the web page layout and keeps its toolbar, web view, progress bar and error views in
 * fields found once by id; getRoot returns the tree for the caller to show.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.ToolBar;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * View binding of layout/web_page_view.
 */
public final class WebPageViewBinding {

    private final View rootView;
    public final ToolBar toolbar;
    public final WebView webView;
    public final ProgressBar progressBar;
    public final View errorView;
    public final TextView errorText;

    /**
     * Fields are filled by id lookups right after inflation; an id missing from the layout leaves
     * its field null.
     */
    private WebPageViewBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        webView = rootView.findViewById(R.id.webView);
        progressBar = rootView.findViewById(R.id.progressBar);
        errorView = rootView.findViewById(R.id.errorView);
        errorText = rootView.findViewById(R.id.errorText);
    }

    public static WebPageViewBinding inflate(LayoutInflater inflater) {
        // No parent and no attaching: the caller places the returned root itself.
        return new WebPageViewBinding(inflater.inflate(R.layout.web_page_view, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
