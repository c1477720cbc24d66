package io.dochat;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.dochat.common.Constant;
import io.dochat.common.DialogUtils;
import io.dochat.common.LangUtils;
import io.dochat.common.NetworkUtils;
import io.dochat.common.WebViewUtils;

import java.io.File;
import java.io.IOException;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
        private View errorView;
    private WebView mWebView;
    private boolean firstLoad = true;
    private String failUrl;
    private JsInterface jsInterface;

    public static final String ACTION_FINISH = "finish";
    public static final String ACTION_RELOAD = "reload";
    public static final String ACTION_LOAD_URL = "loadUrl";
    private static final int REQUEST_OPEN_CAMERA = 291;
    private static final int REQUEST_OPEN_PHOTO = 292;
    MainPageReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=this;
        findView();
        initWebView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        filter.addAction(ACTION_RELOAD);
        filter.addAction(ACTION_LOAD_URL);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new MainPageReceiver();
        registerReceiver(receiver, filter);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refresh) {
            reloadFailURL();
        } else if (id == R.id.set_wifi) {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

        }
    }

    private void reloadFailURL() {
        int type = NetworkUtils.getConnectedType(context);

        // -1 means no network connection
        if (type == -1) return;
        mWebView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        Log.d(TAG, "reloadFailURL failUrl:" + failUrl);

        mWebView.reload();
    }

    private Context context;

    private void findView() {
        mWebView = findViewById(R.id.main_webview);
        errorView = findViewById(R.id.net_error_layout);
    }

    private void initWebView() {
        WebViewUtils.setWebView(mWebView);
        mWebView.setWebViewClient(new MyWebviewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        jsInterface = new JsInterface(this);
        mWebView.addJavascriptInterface(jsInterface, "JsInterface");

        String url = Constant.WEB_INDEX_PAGE + "?lang=" + LangUtils.getCurrentLang(this);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String appUrl = uri.getQueryParameter("appUrl");
            if (!TextUtils.isEmpty(appUrl)) {
                url = Constant.WEB_INDEX_PAGE + "#" + appUrl;
            }
        }
        mWebView.loadUrl(url);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri == null) return;
        String appurl = uri.getQueryParameter("appUrl");
        if (TextUtils.isEmpty(appurl)) return;
        mWebView.loadUrl(Constant.WEB_INDEX_PAGE + "#" + appurl);
        Log.e("cc", "appurl="+appurl);
    }
    public void showNetErrorPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }


    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;

    class MyWebChromeClient extends WebChromeClient {


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            dialog = DialogUtils.showImageChooseDialog(context, callback);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                }
            });
            return true;
        }


        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return false;
        }

        //The undocumented magic method override
        //Eclipse will swear at you if you try to put @Override here

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d(TAG, "openFileChooser3333");
            uploadMessage = uploadMsg;
            dialog = DialogUtils.showImageChooseDialog(context, callback);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }
            });
        }


    }

    DialogUtils.Callback callback= new DialogUtils.Callback() {
        @Override
        public void openCamera() {
            if (uri == null) {
                initUri();
            }
            if (uri == null) return;
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, REQUEST_OPEN_CAMERA);
        }

        @Override
        public void selectPhoto() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(
                    i,
                    REQUEST_OPEN_PHOTO);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_OPEN_CAMERA) {
            if (uri != null) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                    uploadMessageAboveL = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
                uri = null;
            }
        } else if (requestCode == REQUEST_OPEN_PHOTO) {

            Uri result = data.getData();
            if (result != null) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                    uploadMessageAboveL = null;
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        } else {
            jsInterface.onActivityResult(requestCode, resultCode, data);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    class MyWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (firstLoad) {
                firstLoad = false;
                failUrl = url;
            }
            Log.d(TAG, "onPageFinished url:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d(TAG, "onReceivedError failingUrl:" + failingUrl);
            failUrl = failingUrl;
            super.onReceivedError(view, errorCode, description, failingUrl);
            int type = NetworkUtils.getConnectedType(context);
            if (errorCode == ERROR_HOST_LOOKUP || type == -1) {
                showNetErrorPage();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }
    }

    private void initUri() {
        String DCIM_CAMERA_PATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM +
                File.separator + "Camera";
        File cacheDir = new File(DCIM_CAMERA_PATH);
        if (!cacheDir.exists()) {
            if(!cacheDir.mkdirs())return;
        }
        File file = new File(DCIM_CAMERA_PATH + File.separator + System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                dialog.cancel();
                return;
            }
        }
        uri= Uri.fromFile(file);
    }

    Dialog dialog;
    private Uri uri;

    @Override
    public void onBackPressed() {
        if (errorView.getVisibility() == View.GONE) {
            mWebView.loadUrl("javascript:onback()");
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        jsInterface.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    class MainPageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context1, Intent intent) {
            Log.d(TAG, "MainPageReceiver!!");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.d(TAG, "MainPageReceiver action:" +
                    action);
            if (TextUtils.isEmpty(action)) return;
            if (ACTION_FINISH.equals(action)) {

                finish();
            } else if (ACTION_RELOAD.equals(action)) {
                reload();
            } else if (ACTION_LOAD_URL.equals(action)) {
                String url = intent.getStringExtra("url");
                // Only the app's own page is loaded; the action is open to other apps.
                if (TextUtils.isEmpty(url) || !url.startsWith(Constant.WEB_INDEX_PAGE + "#")) return;
                loadUrl(url);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                int type = NetworkUtils.getConnectedType(context1);
                Log.d(TAG, "CONNECTIVITY_ACTION type:" + type);
                if (type != -1 && errorView.getVisibility() == View.VISIBLE) {
                    reloadFailURL();
                }
            } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.d(TAG, "DownloadManager.ACTION_DOWNLOAD_COMPLETE id:" + id + ",jsInterface.getDownloadId()=" + jsInterface.getDownloadId());
                if (id == jsInterface.getDownloadId()) {
                    jsInterface.installApk();
                }
            }
        }



        private void loadUrl(String url) {
            mWebView.loadUrl(url);
        }

        private void finish() {
            MainActivity.this.finish();
        }

        private void reload() {
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
