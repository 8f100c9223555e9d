/*
 * Shows the bundled privacy policy page in a WebView, the same way HelpActivity shows a page but
 * with no extra to choose it. The WebViewClient shows a spinner during default-mode loads and
 * hides it when loading ends or fails. On the first error it reloads the failing URL from cache.
 * onResume and onPause report to the analytics library, back finishes with a custom exit
 * animation, and onDestroy detaches and destroys the WebView.
 */
package com.syvinor.studio.icamera.main.privacy;

import android.app.ProgressDialog;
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

public class PrivacyDetailActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * Created lazily on the first page start and reused afterwards.
     */
    private ProgressDialog progressDialog;


    private WebViewClient webViewClient = new WebViewClient() {
        public final void onPageFinished(WebView webview, String str) {
            if (PrivacyDetailActivity.this.progressDialog != null && PrivacyDetailActivity.this.progressDialog.isShowing()) {
                PrivacyDetailActivity.this.progressDialog.dismiss();
            }
        }

        public final void onPageStarted(WebView webview, String str, Bitmap bitmap) {
            // Loads after the cache switch in onReceivedError show no spinner.
            if (webview.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                if (PrivacyDetailActivity.this.progressDialog == null) {
                    PrivacyDetailActivity.this.progressDialog = new ProgressDialog(PrivacyDetailActivity.this);
                    PrivacyDetailActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    PrivacyDetailActivity.this.progressDialog.setMessage("loading…");
                    PrivacyDetailActivity.this.progressDialog.setCancelable(true);
                }
                try {
                    // A failure to show the spinner is ignored.
                    PrivacyDetailActivity.this.progressDialog.show();
                } catch (Exception exception) {
                }
            }
        }

        @Override
        public final void onReceivedError(WebView view, int actionId, String webviewTag, String curCategory) {
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                // Changing the mode limits this reload to one per WebView; a later error only
                // hides the spinner. curCategory holds the failing URL.
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(curCategory);
            }
            if (PrivacyDetailActivity.this.progressDialog != null && PrivacyDetailActivity.this.progressDialog.isShowing()) {
                PrivacyDetailActivity.this.progressDialog.dismiss();
            }
        }
    };


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {

            setContentView(R.layout.activity_privacy_detail);

            webView = findViewById(R.id.webview);
            // Software rendering is forced on API 19 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(webViewClient);
            // The page comes from the app's assets.
            webView.loadUrl("file:///android_asset/x_privacy.html");

            getWindow().setBackgroundDrawable(null);

        } catch (Exception e) {

            // Any exception while setting up the screen closes it.
            finish();
            return;
        }
    }


    public void onResume() {
        // Analytics session tracking, paired with onPause.
        super.onResume();
        MobclickAgent.onResume(this);

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    public boolean onKeyDown(int i, KeyEvent keyevent) {
        // The screen closes with the activity_out exit animation.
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
            // The WebView is removed from its parent before destroy(); an exception, such as from
            // a null parent, skips the remaining steps and is ignored.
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
