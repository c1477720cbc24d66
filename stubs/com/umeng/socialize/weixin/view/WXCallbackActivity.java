// Stand-in for the social share SDK's WeChat callback screen, which no registry serves: a plain
// Activity, as no WeChat SDK is behind it.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
