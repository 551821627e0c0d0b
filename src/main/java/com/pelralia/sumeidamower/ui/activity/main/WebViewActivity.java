/*
 * Shows a web page in a WebView inside the app's base activity. onCreate reads the URL and title
 * from the launching intent's extras, using the static WEB_URL and TITLE values as keys, and then
 * initWebViewSettings configures the view. That method attaches a chrome client for progress and
 * MyWebViewClient for page events, and it loads the URL last. MyWebViewClient keeps link
 * navigation inside this WebView, asks the user before continuing past a certificate error, and
 * resizes images after each page load.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;

public class WebViewActivity extends BaseGpsErrorActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Static, so the URL from the last launch stays readable after the activity ends; onCreate
     * overwrites it on each launch.
     */
    public static String mUrl = "";
    public static String WEB_URL;
    public static String TITLE = "";
    private String mTitle;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is read without a null check, so the launching intent must carry extras.
        mUrl = getIntent().getExtras().getString(WEB_URL);
        mTitle = getIntent().getExtras().getString(TITLE);
        // A missing title becomes an empty string instead of null.
        setTitle(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        mWebView = (WebView) findViewById(R.id.my_wv);
        initWebViewSettings();
    }


    /**
     * Several settings below are set twice. The later call wins: cache mode ends as LOAD_NO_CACHE
     * and app cache ends enabled, even though the first calls set them otherwise.
     */
    private void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView reports progress from 0 to 100, while Activity.setProgress takes 0 to
                // 10000, so the value is scaled by 100; for example, 45 percent becomes 4500.
                WebViewActivity.this.setProgress(100 * newProgress);
            }
        });
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These calls need API 21: third-party cookies are accepted for this view, HTTP
            // content on HTTPS pages is blocked, and the whole document is kept drawable rather
            // than only the visible part.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            WebView.enableSlowWholeDocumentDraw();
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Loading happens only after every setting and both clients are in place, so the first
        // request already uses them.
        mWebView.loadUrl(mUrl);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The handler is held until the user picks a button: Continue calls proceed and loads
            // the page despite the certificate error, and Cancel calls cancel and stops the load.
            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(R.string.do_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.do_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page finishes, a JavaScript URL sets every img element to full column
            // width with automatic height, so images scale to fit the single-column layout.
            view.loadUrl("Javascript:var imgs = document.getElementsByTagName('img');"
                    + "for(var i = 0; i<imgs.length; i++){"
                    + "imgs[i].style.width = '100%';"
                    + "imgs[i].style.height = 'auto';" + "}");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //本地加载
            view.loadUrl(url);
            // Returning true after loading the URL in this same view keeps every link inside the
            // activity instead of handing it to another app.
            return true;
        }
    }

}
