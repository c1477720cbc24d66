package io.dochat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import io.dochat.common.LangUtils;
import io.dochat.common.PermissionUtils;

public class WelcomeActivity extends BaseActivity {
    ImageView imageView;
    String [] mPermissions={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageView = (ImageView) View.inflate(this, R.layout.activity_welcome, null);
        setContentView(imageView);
        int  id = "en".equals(LangUtils.getCurrentLang(this)) ? R.mipmap.welcome_en : R.mipmap.welcome_zh;
        imageView.setImageResource(id);
    }

    boolean isChecked = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!isChecked && PermissionUtils.checkPermissions(this, mPermissions, 0)) {
                preOpenPage();
            }
            isChecked = true;
        }else {
            preOpenPage();
        }

    }


    private void preOpenPage() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                int version = getSharedPreferences("app_config", MODE_PRIVATE).getInt("version", 0);
                PackageManager pm = getPackageManager();
                int versionCode = -1;
                try {
                    versionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                boolean toGuide = version != versionCode;
                openPage(toGuide ? GuideActivity.class : MainActivity.class);
            }

        }, 1000);
    }

    AlertDialog dialog;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ContextCompat.checkSelfPermission(this, mPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            preOpenPage();
        } else {
            showNoPermissionDialog();
        }
    }

    private void showNoPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
        builder.setMessage(R.string.no_read_storage_permission);
        builder.setTitle(null);
        builder.setNeutralButton(R.string.closeapp,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WelcomeActivity.this.finish();
                    }
                });
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.jumpPermissionPage(WelcomeActivity.this);
                        isChecked = false;
                    }
                });
        dialog =builder.create();
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.setCancelable(false);
        dialog.show();
    }
}
