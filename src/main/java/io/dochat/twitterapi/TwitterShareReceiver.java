package io.dochat.twitterapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import io.dochat.R;

public class TwitterShareReceiver extends BroadcastReceiver {
    private static final String TAG = "UMTwitterReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "--->>> actionactionactionactionactionaction .");
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            Toast.makeText(context, R.string.share_success,
                    Toast.LENGTH_LONG).show();


        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            Intent retryIntent = intent.getExtras().getParcelable(
                    "EXTRA_RETRY_INTENT");
            Toast.makeText(context, R.string.share_fail,
                    Toast.LENGTH_LONG).show();
        } else if("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())){
            Toast.makeText(context, R.string.share_cancel,
                    Toast.LENGTH_LONG).show();
        }
    }
}
