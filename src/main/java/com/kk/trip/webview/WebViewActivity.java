package com.kk.trip.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;

/**
 * Shows the web page of the "101" extra under a title bar titled with the "102" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected ServiceCallback getServiceCallback() {
        return new SimpleCallback(this, getRequestId());
    }

    @Override
    protected void onServiceBinded() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitle(getIntent().getStringExtra("102"));
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("101"));
    }
}
