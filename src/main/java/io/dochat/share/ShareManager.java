/*
 * Shows a share board with four targets and routes the tapped one. The in-app link goes out as a
 * "loadUrl" broadcast, Telegram and WhatsApp get a plain-text send intent, Twitter opens a tweet
 * composer, and any other platform uses a UMeng ShareAction. openShare stores the entity the click
 * handler reads. The host activity forwards onActivityResult and calls onDestroy.
 */
package io.dochat.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoard;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import io.dochat.common.Constant;

/**
 * @describe 分享功能控制类
 */
public class ShareManager {

    Activity mActivity;

    ShareEntity entity;

    public ShareManager(Activity activity){
        mActivity = activity;
    }

    public void openShare(final ShareEntity entity){
        // The click listener is a field shared by all calls, so it reads this stored entity, and a
        // later openShare replaces it.
        this.entity = entity;
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        List<SnsPlatform> list = new ArrayList<>();
        // The "DoChat" and "Telegram" strings here must match the keywords compared in the click
        // handler, because that comparison is what routes a tap.
        list.add(SHARE_MEDIA.createSnsPlatform("DoChat", "DoChat", "dochat_bg", "dochat_bg", 0));
        list.add(SHARE_MEDIA.TWITTER.toSnsPlatform());
        list.add(SHARE_MEDIA.WHATSAPP.toSnsPlatform());
        list.add(SHARE_MEDIA.createSnsPlatform("Telegram", "Telegram", "telegram", "telegram", 0));
        ShareBoard board = new ShareBoard(mActivity, list, config);
        board.setFocusable(true);
        board.setBackgroundDrawable(new BitmapDrawable());
        board.setShareBoardlistener(shareboardclickCallback);
        board.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    ShareBoardlistener shareboardclickCallback = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Taps are routed by platform keyword, and a platform with no keyword is ignored.
            String keyword = snsPlatform.mKeyword;
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            if ("DoChat".equals(keyword)) {
                Intent intent1 = new Intent();
                intent1.setAction("loadUrl");
                // The target is the local start page with the entity's path as its fragment; for
                // example, dochaturl "chat/1" yields the start page address followed by "#chat/1".
                intent1.putExtra("url", Constant.WEB_INDEX_PAGE + "#" + entity.dochaturl);
                mActivity.sendBroadcast(intent1);
            } else if ("Telegram".equals(keyword)) {
                try {
                    Intent forward = new Intent(Intent.ACTION_SEND);
                    forward.setPackage("org.telegram.messenger");
                    forward.setType("text/plain");
                    // The title arrives URL-encoded and is decoded before being joined to the link
                    // with a comma, so "Hi%20there" becomes "Hi there,<url>". If Telegram is not
                    // installed, startActivity throws and the catch ends the tap silently.
                    forward.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(entity.title, "UTF-8") + "," + entity.url);
                    mActivity.startActivity(forward);
                }catch (Exception e){

                }
            }else if("twitter".equals(keyword)){
                try {

                    String text = URLDecoder.decode(entity.title, "UTF-8");
                    TweetComposer.Builder builder = new TweetComposer.Builder(mActivity)
                            .text(text)
                            .url(new URL(entity.url));
                    builder.show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else if ("whatsapp".equals(keyword)) {
                try {
                    Intent whatsapp = new Intent(Intent.ACTION_SEND);
                    // Uses the same text format as Telegram but targets only the WhatsApp package.
                    whatsapp.setPackage("com.whatsapp");
                    whatsapp.setType("text/plain");
                    whatsapp.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(entity.title, "UTF-8") + "," + entity.url);
                    mActivity.startActivity(whatsapp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                // Other platforms share only the URL as text and report to the empty listener
                // below.
                new ShareAction(mActivity).setPlatform(share_media).withText(entity.url).setCallback(listener).share();
            }
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Must be called from the activity's own onActivityResult so the SDK receives the results
        // of share screens it launched.
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy(){
        // Call from the activity's onDestroy so the SDK instance tied to this activity is
        // released.
        UMShareAPI.get(mActivity).release();

    }


    /**
     * Every callback is empty, so fallback shares give no result feedback through this class.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };



}
