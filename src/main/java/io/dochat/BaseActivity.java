/*
 * Wraps every activity's context so its resources load in the app's chosen language, and reports
 * resume and pause to the MobclickAgent analytics agent. The language comes from
 * LangUtils.getCurrentLang: "CN" in any letter case selects simplified Chinese, and every other
 * value selects English. openPage gives subclasses a one-way hand-off: it starts the target
 * activity with the current intent's data URI and then finishes the caller.
 */
package io.dochat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.Nullable;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import io.dochat.common.LangUtils;

import java.util.Locale;

public class BaseActivity extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        //设置语言
        String lang=LangUtils.getCurrentLang(newBase);
        Context context = newBase;
        Configuration configuration = newBase.getResources().getConfiguration();

        //    设置默认为英语
        Locale locale =Locale.ENGLISH;

        Log.d("ccccccccccc", "attachBaseContext:lang: "+lang);
        // The comparison ignores case, so "cn" also selects Chinese, while "en" or any unknown
        // code keeps English.
        if(lang.toUpperCase().equals("CN")){
            locale=Locale.SIMPLIFIED_CHINESE;
            //设置为简体中文
        }
        // On API 24 and above the process-wide default LocaleList is also replaced, so locale-list
        // lookups see only the chosen locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            // createConfigurationContext returns a new context, and only this one is passed to
            // super, which is what makes the activity's resources use the locale.
            context = newBase.createConfigurationContext(configuration);

        } else {
            configuration.setLocale(locale);
            context = newBase.createConfigurationContext(configuration);

        }
        super.attachBaseContext(context);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Forwarding the data URI keeps a deep link such as an appUrl query alive across splash or
     * guide screens, and finish removes the caller from the back stack.
     */
    protected void openPage(Class mClass) {
        Intent intent = new Intent(this, mClass);
        if (getIntent() != null) {
            intent.setData(getIntent().getData());
        }
        startActivity(intent);
        finish();
    }



}
