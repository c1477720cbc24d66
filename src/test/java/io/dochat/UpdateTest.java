/*
 * Tests the update check the page starts through the bridge's checkUpdate with JSON holding
 * version, message and apk_url. A dialog appears only for a version other than the installed one.
 * Its positive button either downloads the apk over Wi-Fi or, in a build whose metadata sets Env
 * to google, opens the store. A finished download opens the installer only when the download id,
 * package name and signer all match. Each test builds its own main screen in a field, so the
 * download id the bridge keeps starts afresh.
 */
package io.dochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    final ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    /**
     * JUnit creates a new instance for each test method, so every test gets a new main screen.
     */
    final MainActivity main = MainActivityTest.start(null).get();

    static String response(String version, String apkUrl) {
        // The message is percent-encoded, and the dialog shows it decoded.
        return "{\"version\":\"" + version + "\",\"message\":\"Faster%20chats%21\",\"apk_url\":\"" + apkUrl + "\"}";
    }

    AlertDialog checkUpdate(String response) {
        // Returns the latest dialog, which is null when none has been shown in this test.
        MainActivityTest.bridge(main).checkUpdate(response);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    void clickUpdate(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anotherVersionShowsTheDialogOnceAndDownloadsOverWifi() throws IOException {
        // Bad JSON and the installed version 1.0 show no dialog, while both a lower and a higher
        // version do.
        assertNull(checkUpdate("not json"));
        assertNull(checkUpdate(response("1.0", "https://dochat.io/app.apk")));
        AlertDialog dialog = checkUpdate(response("0.9", "https://dochat.io/app.apk"));
        assertEquals("Faster chats!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A leftover apk at the download target must be deleted when the update starts.
        File old = new File(Environment.getExternalStorageDirectory(), "dochat/dochat.apk");
        old.getParentFile().mkdirs();
        old.createNewFile();
        clickUpdate(dialog);
        assertFalse(old.exists());
        // A second check while the first dialog is open leaves that first dialog no longer
        // showing.
        checkUpdate(response("2.0", "https://dochat.io/app.apk"));
        assertFalse(dialog.isShowing());

        // Exactly one request was made. It is found by the id the bridge keeps, fetches apk_url
        // into dochat/dochat.apk on external storage, and is limited to Wi-Fi.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(MainActivityTest.bridge(main).getDownloadId()));
        assertEquals(Uri.parse("https://dochat.io/app.apk"), request.getUri());
        assertEquals(Uri.fromFile(Environment.getExternalStorageDirectory()) + "/dochat/dochat.apk", request.getDestination().toString());
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());

        // An empty apk_url starts no download, even from a fresh main screen.
        MainActivityTest.bridge(MainActivityTest.start(null).get()).checkUpdate(response("2.0", ""));
        clickUpdate((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void googleBuildOpensTheStoreAppElseItsWebPage() {
        // Setting Env to google in the app's metadata sends the update to the store instead of
        // downloading.
        packages.getInternalMutablePackageInfo("io.dochat").applicationInfo.metaData.putString("Env", "google");
        AlertDialog dialog = checkUpdate(response("2.0", "https://dochat.io/app.apk"));
        clickUpdate(dialog);
        // With neither a browser nor the store app able to handle it, the click starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=io.dochat"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "Browser";
        // Once a browser resolves the store's web page, that page opens. Once the store app with a
        // launcher entry exists, a market details Uri addressed to its package is used instead.
        packages.addResolveInfoForIntent(web, browser);
        clickUpdate(dialog);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());

        ComponentName store = new ComponentName("com.android.vending", "Store");
        packages.addActivityIfNotPresent(store);
        packages.addIntentFilterForActivity(store, launcherFilter());
        clickUpdate(dialog);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=io.dochat", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        // This build makes no download requests at all.
        assertEquals(0, downloads.getRequestCount());
    }

    static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    @Test
    public void finishedDownloadInstallsOnlyAMatchingApk() {
        // The host numbers downloads from 0, a device's download provider from 1; 0 is the app's "none".
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse("https://dochat.io/")));
        clickUpdate(checkUpdate(response("2.0", "https://dochat.io/app.apk")));
        long id = MainActivityTest.bridge(main).getDownloadId();
        String apk = Environment.getExternalStorageDirectory() + "/dochat/dochat.apk";
        // The installed app is given one signature, and the archive reported for the downloaded
        // path then varies in package name and signer.
        Signature ours = new Signature("0a0b"), theirs = new Signature("0c0d");
        packages.getInternalMutablePackageInfo("io.dochat").signatures = new Signature[]{ours};

        // Only the kept download id, together with the app's own package name and the same signer,
        // opens the installer. A wrong signer, package or id starts nothing.
        assertNull(finished(id, apk, "io.dochat", theirs));
        assertNull(finished(id, apk, "io.other", ours));
        assertNull(finished(id + 1, apk, "io.dochat", ours));
        Intent install = finished(id, apk, "io.dochat", ours);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a file Uri of the apk with the package-archive MIME type.
        assertEquals(Uri.parse("file://" + apk), install.getData());
    }

    /**
     * Makes the package manager report the given archive for the apk path, then broadcasts
     * completion of the download id. Returns what the main screen started, or null if it started
     * nothing.
     */
    Intent finished(long id, String apk, String packageName, Signature signer) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{signer};
        packages.setPackageArchiveInfo(apk, archive);
        MainActivityTest.broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return shadowOf(main).getNextStartedActivity();
    }
}
