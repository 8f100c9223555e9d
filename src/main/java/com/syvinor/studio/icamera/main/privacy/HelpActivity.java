/*
 * Shows a bundled HTML page in a WebView, chosen by the int extra switch_webview_select: 205 gives
 * the privacy page and 206 the terms page, each with its title. The WebViewClient shows a spinner
 * while a page loads and hides it when loading ends or fails. On the first error it retries the
 * failing URL from cache. onResume and onPause report to the analytics library, back finishes with
 * a custom exit animation, and onDestroy detaches and destroys the WebView.
 */
package com.syvinor.studio.icamera.main.privacy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends AppCompatActivity {

    WebView webView = null;

    /**
     * Created on the first page start and reused for later loads.
     */
    private ProgressDialog progressDialog = null;

    private WebViewClient webViewClient = new WebViewClient() {
        public final void onPageFinished(WebView webview, String str) {
            if (HelpActivity.this.progressDialog != null && HelpActivity.this.progressDialog.isShowing()) {
                HelpActivity.this.progressDialog.dismiss();
            }
        }

        public final void onPageStarted(WebView webview, String str, Bitmap bitmap) {
            // Only default cache mode shows the spinner, so the cache retry started by
            // onReceivedError loads without one.
            if (webview.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                if (HelpActivity.this.progressDialog == null) {
                    HelpActivity.this.progressDialog = new ProgressDialog(HelpActivity.this);
                    HelpActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    HelpActivity.this.progressDialog.setMessage("loading…");
                    HelpActivity.this.progressDialog.setCancelable(true);
                }
                try {
                    // A failure to show the spinner is ignored and loading goes on.
                    HelpActivity.this.progressDialog.show();
                } catch (Exception exception) {
                }
            }
        }

        @Override
        public final void onReceivedError(WebView view, int actionId, String webviewTag, String curCategory) {
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // Switching the mode makes this retry run once per WebView: a later error finds
                // the new mode and only hides the spinner. curCategory holds the failing URL in
                // this callback's signature.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(curCategory);
            }
            if (HelpActivity.this.progressDialog != null && HelpActivity.this.progressDialog.isShowing()) {
                HelpActivity.this.progressDialog.dismiss();
            }
        }
    };


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {

            setContentView(R.layout.help_view);

            webView = findViewById(R.id.webview);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(webViewClient);


            Intent intent = getIntent();
            // A missing extra gives 201, which, like any value other than 205 or 206, takes the
            // default branch.
            switch (intent.getIntExtra("switch_webview_select", 201)) {
                case 205:
                    setTitle(R.string.privacy_policy_text);
                    webView.loadUrl("file:///android_asset/x_privacy.html");
                    break;
                case 206:
                    setTitle(R.string.teams_service_text);
                    webView.loadUrl("file:///android_asset/x_terms.html");
                    break;
                default:
                    webView.loadUrl(null);
                    break;
            }

            getWindow().setBackgroundDrawable(null);

        } catch (Exception e) {

            // Any exception while building the screen closes the activity.
            finish();
            return;
        }
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // The screen closes with the activity_out exit animation instead of
        // the default one.
        if (i == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        } else
            return super.onKeyDown(i, keyevent);
    }

    public void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is removed from its parent before destroy(); any exception, such as from
            // a null parent, skips the rest and is ignored.
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception exception) {
        }
    }

}
