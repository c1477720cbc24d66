package io.dochat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import io.dochat.common.LangUtils;
import io.dochat.share.ShareEntity;
import io.dochat.share.ShareManager;
import io.dochat.update.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JsInterface {
    private static final String TAG = JsInterface.class.getSimpleName();
    Context context;
    private ShareManager shareManager;
    UpdateManager um;
    public JsInterface(Context context) {
        this.context = context;
        this.shareManager=new ShareManager((Activity) context);
        this.um = new UpdateManager(context);
    }

    @JavascriptInterface
    public void share(String info) {
        Log.d(TAG, "info:" + info);
        try {
            ShareEntity entity=new ShareEntity();
            JSONObject jsonObject = new JSONObject(info);
            entity.url=jsonObject.optString("url","");
            entity.title=jsonObject.optString("title","");
            entity.subTitle=jsonObject.optString("subTitle","");
            entity.dochaturl=jsonObject.optString("dochaturl", "");

            shareManager.openShare(entity);

        } catch (JSONException e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
    }
    @JavascriptInterface
    public void setLang(String lang){
        Log.d(TAG, "setLang:" + lang);
        if(TextUtils.isEmpty(lang)){return;}
        LangUtils.switchLang(context,lang);
    }


    @JavascriptInterface
    public void closeApp(){
        Log.d(TAG, "closeApp");
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void onnetwork(){
        Log.d(TAG, "onnetwork" );
        ((MainActivity)context).showNetErrorPage();
    }

    @JavascriptInterface
    public void checkUpdate(String info){
        Log.d(TAG, "checkUpdate: "+info);
        um.checkUpdate(info);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareManager.onActivityResult(requestCode,resultCode,data);
    }

    public void onDestroy() {
        shareManager.onDestroy();
    }

    public long getDownloadId() {
        return um.getDownloadId();
    }


    public void installApk() {
        um.install();
    }
}
