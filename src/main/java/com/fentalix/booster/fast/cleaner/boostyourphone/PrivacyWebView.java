/*
 * Displays the privacy policy page in an embedded WebView with JavaScript enabled. It keeps the
 * links that page follows inside the same view and hides the progress bar once a page finishes
 * loading.
 */
package com.fentalix.booster.fast.cleaner.boostyourphone;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyWebView extends AppCompatActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web_view);
        WebView webview = findViewById(R.id.webView);
        progressBar = findViewById(R.id.webProg);
        webview.setWebViewClient(new PageClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webview.loadUrl("https://privacy-policy.example/");
    }

    /**
     * Hides the bar after the first page finishes and never shows it again, so later navigations
     * load without it.
     */
    private class PageClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL into this same view keeps navigation here
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

}
