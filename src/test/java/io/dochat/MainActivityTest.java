/*
 * Robolectric tests of the main screen, which hosts the bundled page in a WebView with the
 * JsInterface bridge. They cover the language query and the appUrl link routes, the network error
 * view and its reloads, and back handling. They also cover the file chooser's camera, picture and
 * cancel paths, language restarts, and the loadUrl and finish broadcasts. The static helpers
 * start, web, bridge and broadcast are shared with the share and update tests, which drive the
 * same main screen through them.
 */
package io.dochat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the bundled page every main screen loads, and the tests append either a lang query
     * or a # route to it.
     */
    static final String PAGE = "file:///android_asset/js/index.html";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the activity through create, start and resume with the given intent, where null means
     * a plain start.
     */
    static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static ShadowWebView web(Activity main) {
        return shadowOf((WebView) main.findViewById(R.id.main_webview));
    }

    /**
     * Fetches the object the main screen registered under the JavaScript name JsInterface, so
     * tests can call the page's bridge methods directly from Java.
     */
    static JsInterface bridge(Activity main) {
        return (JsInterface) web(main).getJavascriptInterface("JsInterface");
    }

    /**
     * Sends the broadcast through the application and idles the main looper, so registered
     * receivers have run before the caller asserts.
     */
    static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainPageLoadsTheLocalPageInTheCurrentLanguageWithTheBridge() {
        MainActivity main = start(null).get();
        // English is the default when no language is stored.
        assertEquals(PAGE + "?lang=en", web(main).getLastLoadedUrl());
        assertTrue(bridge(main) != null);
        // The page is a file URL, and universal access from file URLs must stay off.
        assertFalse(((WebView) main.findViewById(R.id.main_webview)).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void appUrlOfALinkIsLoadedAtLaunchAndWhileOpen() {
        app.getSharedPreferences("app_config", 0).edit().putInt("version", 1).commit();
        // The link goes through the welcome screen first, and the intent that screen starts
        // carries the link on to the main screen.
        Intent link = LaunchTest.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("io.dochat://open?appUrl=chat/7")));
        ActivityController<MainActivity> controller = start(link);
        // The appUrl query parameter becomes the page's # route, so appUrl=chat/7 loads
        // PAGE#chat/7.
        assertEquals(PAGE + "#chat/7", web(controller.get()).getLastLoadedUrl());

        // A new link without appUrl leaves the loaded page alone, while one with appUrl=news
        // replaces the route.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("io.dochat://open?other=1")));
        assertEquals(PAGE + "#chat/7", web(controller.get()).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("io.dochat://open?appUrl=news")));
        assertEquals(PAGE + "#news", web(controller.get()).getLastLoadedUrl());
        // A link with no query at all falls back to the plain language URL.
        assertEquals(PAGE + "?lang=en", web(start(new Intent(Intent.ACTION_VIEW, Uri.parse("io.dochat://open")))
                .get()).getLastLoadedUrl());
    }

    @Test
    public void networkErrorPageShowsAndReloadsOnlyWhenConnected() {
        MainActivity main = start(null).get();
        View error = main.findViewById(R.id.net_error_layout);
        WebView webView = main.findViewById(R.id.main_webview);
        assertEquals(View.GONE, error.getVisibility());
        // A connectivity broadcast while no error is shown does not reload the page.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(0, web(main).getReloadInvocations());
        // A load error passed to the WebView client swaps the WebView for the error view.
        web(main).getWebViewClient().onReceivedError(webView, -2, "", PAGE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network, refresh keeps the error view and does not reload. Once the saved
        // connected network is restored, refresh hides the error view and reloads once.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(0, web(main).getReloadInvocations());
        shadowOf(cm).setActiveNetworkInfo(connected);
        main.findViewById(R.id.refresh).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, web(main).getReloadInvocations());

        // The page can raise the error view itself through onnetwork. A later connectivity
        // broadcast then shows the WebView again and makes the second reload of this test.
        bridge(main).onnetwork();
        assertEquals(View.VISIBLE, error.getVisibility());
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(2, web(main).getReloadInvocations());

        // The set_wifi button opens the system wireless settings.
        main.findViewById(R.id.set_wifi).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void backCallsThePageOrClosesTheErrorView() {
        MainActivity main = start(null).get();
        // Back is first handed to the page as javascript:onback() without finishing. Once the
        // error view is up, back finishes the activity.
        main.onBackPressed();
        assertEquals("javascript:onback()", web(main).getLastLoadedUrl());
        assertTrue(!main.isFinishing());
        bridge(main).onnetwork();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fileChooserHandsBackTheShotThePickedPictureOrNull() {
        MainActivity main = start(null).get();
        // A one-slot array lets the anonymous callback keep the latest value for the asserts. Each
        // chooser round overwrites it, including with null.
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        };
        WebView webView = main.findViewById(R.id.main_webview);

        // The device's media provider, which the host lacks: the platform hands it the camera's
        // output file (for apps that target SDK 23) and gives the camera its content Uri.
        final Uri scanned = Uri.parse("content://media/external/images/media/1");
        ContentProvider media = new ContentProvider() {
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                // The provider answers with the content Uri only when the given path is an
                // existing file, and with null otherwise.
                out.putParcelable(Intent.EXTRA_STREAM, new File(path).isFile() ? scanned : null);
                return out;
            }
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Attaching and registering under MediaStore's authority makes content resolver calls to
        // that authority reach this provider.
        media.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Opening the chooser shows a dialog with camera, photo and cancel choices, and the params
        // argument here is null.
        web(main).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to the Uri the provider returned, so the output file already
        // existed when the provider was called.
        assertEquals(scanned, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result is RESULT_OK with no data. The page still receives a file Uri of the
        // shot, which must be a real file inside a DCIM/Camera folder.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        File shot = new File(chosen[0][0].getPath());
        assertTrue(shot.isFile() && shot.getParent().endsWith("/DCIM/Camera"));

        web(main).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        // The photo choice asks for any image through ACTION_GET_CONTENT. The picked content Uri
        // comes back unchanged as a one-element array.
        assertEquals(Intent.ACTION_GET_CONTENT, photo.getAction());
        assertEquals("image/*", photo.getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(main).receiveResult(photo, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);

        web(main).getWebChromeClient().onShowFileChooser(webView, callback, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Cancel answers the callback with null once the main looper has run, so the callback does
        // not stay unanswered.
        ShadowLooper.idleMainLooper();
        assertNull(chosen[0]);
    }

    @Test
    public void setLangRestartsTheMainPageInThatLanguage() {
        MainActivity main = start(null).get();
        // An empty code and the current language en both do nothing. Only a change to cn starts a
        // new main screen.
        bridge(main).setLang("");
        bridge(main).setLang("en");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());

        bridge(main).setLang("cn");
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted screen shows Chinese strings and loads the page with lang=cn.
        MainActivity chinese = start(restart).get();
        assertEquals("更新", chinese.getString(R.string.update));
        assertEquals(PAGE + "?lang=cn", web(chinese).getLastLoadedUrl());
    }

    @Test
    public void pageAndBroadcastsCloseOrLoadTheMainPage() {
        MainActivity main = start(null).get();
        // An empty url reloads the plain language URL, and the bundled page with a route loads as
        // given. A url on another site is ignored and the last page stays.
        broadcast(new Intent("loadUrl").putExtra("url", ""));
        assertEquals(PAGE + "?lang=en", web(main).getLastLoadedUrl());
        broadcast(new Intent("loadUrl").putExtra("url", PAGE + "#me"));
        assertEquals(PAGE + "#me", web(main).getLastLoadedUrl());
        broadcast(new Intent("loadUrl").putExtra("url", "https://dochat.io/"));
        assertEquals(PAGE + "#me", web(main).getLastLoadedUrl());
        // A finish broadcast closes the activity, and the page's closeApp does the same on a fresh
        // main screen.
        broadcast(new Intent("finish"));
        assertTrue(main.isFinishing());

        MainActivity other = start(null).get();
        bridge(other).closeApp();
        assertTrue(other.isFinishing());
    }
}
