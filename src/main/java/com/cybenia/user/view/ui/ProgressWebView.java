/*
 * WebView that lays a horizontal ProgressBar along its top edge and keeps it updated by wrapping
 * every WebChromeClient set on it. The constructor installs a default client, so the wrapper is in
 * place even if callers never set one. While the bar is enabled, the wrapper shows it during
 * loading and hides it at 100. setProgressBarVisible turns that switching off entirely.
 */
package com.cybenia.user.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top, fed by the page load progress.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    /**
     * When false, onProgressChanged still updates the bar's value but no longer changes its
     * visibility.
     */
    private boolean progressBarVisible = true;

    public ProgressWebView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The height is 3 dp converted to pixels. Density 2.0 gives 6 px, and the cast drops
        // fractions, so 3 × 1.5 = 4.5 becomes 4.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // AbsoluteLayout params at x 0, y 0 pin the bar to the top-left corner. WebView accepts
        // child views because it subclasses AbsoluteLayout.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        // Goes through the override below, so even this default client is wrapped.
        setWebChromeClient(new WebChromeClient());
    }

    public void setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The given client is wrapped so the bar still gets the progress. Only the callbacks below
     * are passed on; others keep WebChromeClient's defaults.
     */
    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Each call replaces the previous wrapper. The given client must be non-null, because
        // every callback forwards to it.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once the page has loaded.
                if (progressBarVisible) {
                    // Example: progress 40 shows the bar and 100 hides it. A new load that reports
                    // a lower value shows it again.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                client.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The returned boolean tells WebView whether the client took the file request.
                return client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                client.openFileChooser(uploadFile, acceptType, capture);
            }
        });
    }
}
