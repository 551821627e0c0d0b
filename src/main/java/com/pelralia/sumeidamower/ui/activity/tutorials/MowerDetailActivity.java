/*
 * Shows the web detail page of one mower model in a WebView, addressed by the deviceType of the
 * Automower passed in the "auto_mower" extra. onCreate shows a LoadingDialog before initWebView
 * starts loading, and the WebChromeClient dismisses it once progress reaches 100. setCache enables
 * JavaScript, DOM storage, a database and an app cache in a directory built from the files dir
 * path. onDestroy removes those databases and directories again through clearWebViewCache and the
 * recursive deleteFile.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.domain.Automower;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;

import java.io.File;

public class MowerDetailActivity extends BaseGpsErrorActivity {

    private static final String TAG = "MowerDetailActivity";
    private WebView mWebView;
    /**
     * Kept as a field so the progress callback can dismiss the same dialog that onCreate showed.
     */
    private LoadingDialog mDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Automower automower = getIntent().getParcelableExtra("auto_mower");
        String title = automower.name;
        setTitle(title);
        mWebView = (WebView) findViewById(R.id.mower_detail_wb);
        mDialog = new LoadingDialog(this, getResources().getString(R.string.logining_now));
        mDialog.show();
        initWebView(automower);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Automower automower) {
        // Settings are applied before loadUrl so the first page already loads with JavaScript and
        // the cache configuration in place.
        setCache();
        String url = "https://mower-portal.example//device/select/" + automower.deviceType;
        mWebView.loadUrl(url);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 means the page has finished loading; the dialog stays up until
                // then.
                if (newProgress == 100) {
                    mDialog.dismiss();
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void setCache() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("gb2312");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 缓存设置
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // clearWebViewCache builds this same string, so both must change together or the directory
        // will no longer be deleted.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "caches";
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
    }

    /**
     * 清除 WebView 数据库及缓存目录。
     */
    public void clearWebViewCache() {
        try{
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        }catch (Exception e){
            e.printStackTrace();
        }

        //此出使我们的存放缓存的目录
        File file = new File(getFilesDir().getAbsolutePath() + "caches");

        //webView会自己存一份
        File cacheFile = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        if (cacheFile.exists()) {
            deleteFile(cacheFile);
        }
        if (file.exists()) {
            deleteFile(file);
        }
    }
    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     * @param file 将要删除的文件目录
     */
    public void deleteFile(File file) {
        // Children are deleted depth first, before their folder, because File.delete fails on a
        // directory that still has entries.
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    deleteFile(files[i]);// 把每个文件用这个方法进行迭代
                }
            }
            file.delete();// 删除文件夹
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here means the databases and cache directories set up in setCache do not
        // outlive this screen.
        clearWebViewCache();
    }
}
