/*
 * Tests sharing started from the page. The bridge's share method parses JSON and shows a popup
 * board with four targets. The first target routes the main page, the second composes a tweet, and
 * the last two send plain text to a given app package. The tests also check that tweet composer
 * result broadcasts become toasts, and that the share SDK receives activity results until the main
 * screen is destroyed and releases it. The share helper clicks one target and returns its label
 * for the caller to check.
 */
package io.dochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import io.dochat.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * This is page data as the bridge receives it. The title is percent-encoded, and dochaturl is
     * the in-app route the first target opens.
     */
    static final String JSON = "{\"url\":\"https://dochat.io/p/1\",\"title\":\"Hello%20World\","
            + "\"subTitle\":\"sub\",\"dochaturl\":\"post/1\"}";

    /** Opens the share board from the page and clicks its target at the given place. */
    static String share(MainActivity main, int target) {
        MainActivityTest.bridge(main).share(JSON);
        // The board is read back as the latest popup window recorded by the application's shadow.
        ViewGroup board = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(4, board.getChildCount());
        TextView item = (TextView) board.getChildAt(target);
        item.performClick();
        ShadowLooper.idleMainLooper();
        return item.getText().toString();
    }

    @Test
    public void shareBoardSendsThePageToEachTarget() {
        MainActivity main = MainActivityTest.start(null).get();
        MainActivityTest.bridge(main).share("not json");
        // Input that does not parse shows no board at all.
        assertNull(shadowOf(app).getLatestPopupWindow());

        assertEquals("DoChat", share(main, 0));
        // The first target loads dochaturl as a # route in the main page.
        assertEquals(MainActivityTest.PAGE + "#post/1", MainActivityTest.web(main).getLastLoadedUrl());
        assertEquals("Twitter", share(main, 1));
        Intent tweet = shadowOf(main).getNextStartedActivity();
        // The tweet text uses the decoded title and joins title and url with a space, while the
        // send targets below join them with a comma.
        assertEquals("Hello World https://dochat.io/p/1", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("WhatsApp", share(main, 2));
        assertSent(shadowOf(main).getNextStartedActivity(), "com.whatsapp");
        assertEquals("Telegram", share(main, 3));
        assertSent(shadowOf(main).getNextStartedActivity(), "org.telegram.messenger");

        // With activity checking on, starting an intent that no installed app handles fails. The
        // click then raises nothing and starts nothing.
        shadowOf(app).checkActivities(true);
        share(main, 2);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void assertSent(Intent intent, String app) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(app, intent.getPackage());
        assertEquals("text/plain", intent.getType());
        assertEquals("Hello World,https://dochat.io/p/1", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tweetResultsShowTheirToast() {
        String prefix = "com.twitter.sdk.android.tweetcomposer.";
        // Tweet composer results arrive as broadcasts under the composer's package prefix, and
        // success, failure and cancel each show their own toast.
        MainActivityTest.broadcast(new Intent(prefix + "UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", 1L));
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        MainActivityTest.broadcast(new Intent(prefix + "UPLOAD_FAILURE").putExtra("EXTRA_RETRY_INTENT", new Intent()));
        assertEquals(app.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        MainActivityTest.broadcast(new Intent(prefix + "TWEET_COMPOSE_CANCEL"));
        assertEquals(app.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityResultsReachTheShareSdkUntilDestroyed() {
        UMShareAPI api = mock(UMShareAPI.class);
        // Mocking the static UMShareAPI.get for this block makes the main screen's calls reach the
        // mock. The mock is undone when the try block is left.
        try (MockedStatic<UMShareAPI> sdk = mockStatic(UMShareAPI.class)) {
            sdk.when(() -> UMShareAPI.get(any())).thenReturn(api);
            ActivityController<MainActivity> controller = MainActivityTest.start(null);
            Intent platform = new Intent("platform.AUTHORIZE"), data = new Intent();
            // A platform screen that the share SDK starts for its result from the main screen.
            controller.get().startActivityForResult(platform, 7);
            // The result for request code 7 is forwarded unchanged to the SDK, and destroying the
            // main screen releases the SDK.
            shadowOf(controller.get()).receiveResult(platform, Activity.RESULT_OK, data);
            verify(api).onActivityResult(7, Activity.RESULT_OK, data);
            controller.destroy();
            verify(api).release();
        }
        // The WXEntryActivity screen is not finishing after setup.
        assertEquals(false, Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
