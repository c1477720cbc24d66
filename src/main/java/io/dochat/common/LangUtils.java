/*
 * Resolves and stores the app's language code. A saved user choice in the "app_config" preferences
 * wins over the system locale. Switching to a different language saves it and sends a broadcast
 * with the action "reload".
 */
package io.dochat.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class LangUtils {

    private static final String TAG = LangUtils.class.getSimpleName();

    /**
     * 获取系统语言
     * @param context
     * @return
     */
    private static String getSystemLang(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 获取保存的用户语言
     * @param context
     * @return
     */
    private static String getUserLang(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        return preferences.getString("userLang", "");
    }

    /**
     * 保存用户语言
     * @param context
     * @param lang
     * @return
     */
    private static boolean saveUserLang(Context context, String lang) {
        Log.d(TAG, "saveUserLang lang:" + lang);
        if (TextUtils.isEmpty(lang)){
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("userLang", lang);
        // commit() writes synchronously and returns whether the write succeeded, so the value is
        // stored by the time switchLang sends its broadcast.
        return edit.commit();
    }

    /**
     * 获取当前语言
     * @param context
     * @return
     */
    public static String getCurrentLang(Context context) {
        if (context == null) {
            return "";
        }

        String lang = getUserLang(context);
        // An empty stored value means no choice was saved, so the system language applies.
        if (TextUtils.isEmpty(lang)) {
            lang = getSystemLang(context);
        }

        // Chinese is reported as "cn" rather than "zh". For example, a zh_TW locale gives "zh"
        // from getLanguage, which becomes "cn", while any other code such as "en" passes through
        // unchanged.
        if ("zh".equals(lang.toLowerCase())) {
            return "cn";
        }

        return lang;
    }

    /**
     * 切换语言
     *
     * @param context
     * @param lang
     */
    public static void switchLang(Context context, String lang) {
        if (TextUtils.isEmpty(lang) || context == null) {
            return;
        }

        String currentLang = getCurrentLang(context);

        // The comparison is against the mapped code, so passing "cn" while Chinese is active
        // returns early without saving or broadcasting.
        if (lang.equals(currentLang)) {
            return;
        }

        saveUserLang(context, lang);

        Intent intent = new Intent();
        intent.setAction("reload");
        context.sendBroadcast(intent);
    }

}
