/*
 * Loads the terms page into a WebView and shows or hides a spinner from the page-load callbacks;
 * the client is set before loadUrl, so the first load reports its start and finish.
 */
package com.brarerio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.brarerio.GLOBAL._I_API_urls;
import com.brarerio.R;

/**
 * Shows the hosted terms and conditions page in a WebView, with a spinner while it loads.
 */
public class TermsandconditionsActivity extends AppCompatActivity {


    WebView webView;
    SpinKitView progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms);

        webView=findViewById(R.id.terms_webview);

        progress = findViewById(R.id.spin_kit);


        // With a WebViewClient set, links tapped in the page open in this same WebView, and each
        // of those loads shows and then hides the spinner again.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });

        webView.loadUrl(_I_API_urls.TERMS);
    }
}
