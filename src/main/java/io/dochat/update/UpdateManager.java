/*
 * Parses a JSON update response and, when its version differs from the installed version name,
 * shows a dialog offering the update, at most once per instance. Accepting it opens the Play Store
 * listing when the "Env" meta-data is "google", and otherwise enqueues a Wi-Fi-only
 * DownloadManager download of the APK to a fixed file under external storage. The id of that
 * download is kept in downLoadId, and install() needs it to be nonzero. install() then opens the
 * package installer on that file only if its package name and signature set match the running app.
 */
package io.dochat.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import io.dochat.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	private static final String TAG = UpdateManager.class.getSimpleName();

	public static UpdateManager um;

	private Context context;

	private Dialog updateDialog;

	/**
	 * File name of the downloaded APK; downLoadApk and install both build the path from savePath
	 * and this name, so both refer to the same file.
	 */
	private String saveName = "dochat.apk";

	private String savePath;

	/**
	 * Id returned by DownloadManager.enqueue; 0 means no download has started since the last
	 * accept click, and install() does nothing then.
	 */
	long downLoadId;

	/**
	 * Set once the dialog has been shown, so later checkUpdate calls on this instance do not show
	 * it again, even after it was cancelled.
	 */
	boolean isShowed = false;


	public UpdateManager(Context context) {
		this.context = context;
		savePath = Environment.getExternalStorageDirectory() + "/dochat";
		File file = new File(savePath);
		// A plain file at the folder path would stop mkdirs in downLoadApk from creating the
		// folder, so it is removed here.
		if (file.exists() && !file.isDirectory()) {
			file.delete();
		}
		Log.d(TAG, "savePath:" + savePath);
	}

	public void checkUpdate(String response) {
		try {
			UpdateInfo entity = new UpdateInfo();
			JSONObject obj = new JSONObject(response);
			entity.version = obj.optString("version", "");
			entity.message = obj.optString("message", "");
			entity.downloadUrl = obj.optString("apk_url", "");
			// The check is string equality: with "1.2" installed, a response of "1.3" shows the
			// dialog and "1.2" does not.
			if (checkVersion(entity.version))
				return;// 不升级
			showUpdateDialog(entity);
		} catch (JSONException e) {
			Log.d(TAG, "JSONException: " + e.getMessage());
		}

	}


	/** Returns true when the given version equals the installed version name. */
	public boolean checkVersion(String version) {
		// An empty or missing version never matches, so the caller goes on to show the dialog.
		if (TextUtils.isEmpty(version))
			return false;
		boolean flag = false;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String mversion = info.versionName;
			if (version.equals(mversion))
				flag = true;
			else
				flag = false;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// If the package lookup throws, flag stays false and the version counts as different.
		return flag;
	}

	private void showUpdateDialog(final UpdateInfo entity) {
		// The dialog is built only from the first entity passed; later calls reuse it with the
		// first message and download URL.
		if (updateDialog == null) {
			initDialog(entity);
		}
		if (!updateDialog.isShowing() && !isShowed) {
			updateDialog.show();
			isShowed = true;
		}
	}

	private void initDialog(final UpdateInfo entity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.update_title);
		try {
			// The message arrives URL-encoded, so "%20" or "+" become spaces; if decoding throws,
			// the dialog has no message.
			builder.setMessage(URLDecoder.decode(entity.message, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		builder.setNegativeButton(R.string.cancel_update, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				PackageManager manager = context.getPackageManager();
				try {
					ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
					// The update channel comes from the "Env" entry in the application's manifest
					// meta-data.
					String env = info.metaData.getString("Env");
					Log.d(TAG, "env: " + env);
					if ("google".equals(env)) {
						openGooglePlay();
					} else {
						// Reset first so install() stays a no-op if downLoadApk returns early on
						// an empty URL.
						downLoadId = 0;
						downLoadApk(entity.downloadUrl);
					}

				} catch (PackageManager.NameNotFoundException e) {
					Log.d(TAG, e.getMessage());
				}

			}
		});

		updateDialog = builder.create();
		// Touches outside the dialog do not dismiss it.
		updateDialog.setCanceledOnTouchOutside(false);
	}

	private void openGooglePlay() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
			intent.setPackage("com.android.vending");
			// The Play Store app is used only when it has a launch intent; otherwise the web
			// listing is opened if some activity can handle it, and nothing happens when none can.
			if (context.getPackageManager().getLaunchIntentForPackage("com.android.vending") != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Intent i2 = new Intent(Intent.ACTION_VIEW);
				i2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
				if (i2.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(i2);
				}
			}
		} catch (ActivityNotFoundException anfe) {
			Log.e(TAG, "GoogleMarket Intent not found");
		}
	}

	public void downLoadApk(String url) {
		if (TextUtils.isEmpty(url))
			return;
		Log.d(TAG, "downLoadApk url:" + url);
		Uri uri = Uri.parse(url);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE );  
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The download does not run over mobile data.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI );
		File apk = new File(savePath, saveName);
		// Creates savePath when missing; this works because the constructor removed any plain file
		// at that path.
		apk.getParentFile().mkdirs();
		// An old dochat.apk would make the download take another name, and install() open the old one.
		apk.delete();
		request.setDestinationUri(Uri.fromFile(apk));
		request.setVisibleInDownloadsUi(true);
		request.allowScanningByMediaScanner();
		String msg = context.getString(R.string.update_msg);
		request.setTitle(msg);
		request.setDescription(msg);
		// install() checks the returned id and getDownloadId exposes it.
		downLoadId = manager.enqueue(request);
	}

	public void install() {
		if (downLoadId == 0)
			return;
		Intent i = new Intent(Intent.ACTION_VIEW);
		String filepath = savePath + File.separator + saveName;
		Log.d(TAG, "install filepath: " + filepath);
		File file = new File(filepath);
		Log.d(TAG, "install filepath: " + file.exists());
		// A missing or unparsable file fails this check because getPackageArchiveInfo then returns
		// null; so does any file whose package name or signatures differ from the running app.
		if (!matchesInstalledPackage(file)) {
			Log.d(TAG, "install package does not match installed app");
			return;
		}
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public long getDownloadId() {
		return downLoadId;
	}

	private boolean matchesInstalledPackage(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0)
				return false;
			// Comparing as sets ignores the order and repeats of signatures, so both must hold
			// exactly the same certificates.
			Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
			Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
			return archiveSigs.equals(installedSigs);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
