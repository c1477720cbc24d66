package io.dochat.common;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    private static final String TAG = "WebViewUtils";

    public static void setWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);

        // 关闭缓存
        webSettings.setAppCacheEnabled(false);
        // 关闭DB
        webSettings.setDatabaseEnabled(false);

        webSettings.setSupportZoom(false);

        webSettings.setDefaultTextEncodingName("UTF-8");

        String userAgentString = webSettings.getUserAgentString();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUserAgentString(userAgentString + ";Android DoChat");
    }
}
