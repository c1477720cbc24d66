/*
 * Robolectric tests of the launch flow. The welcome screen hands off after one second, to the
 * guide on the first launch and to the main page afterwards. Its image follows the stored
 * language. Refused permissions lead to a dialog offering to close or to open settings. The guide
 * has a pager with an indicator row. The static launch helper grants permissions and returns the
 * started intent, and other test classes reuse it to reach the main screen.
 */
package io.dochat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * These are the three permissions the welcome screen requests, in the order the refusal test
     * expects in the request. launch grants them all so that no permission prompt holds up the
     * timed hand-off.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Starts the launcher with the given intent and returns the page it opens 1 s later. */
    static Intent launch(Intent intent) {
        // Permissions are granted before the activity is built, so the welcome screen goes
        // straight to its timed hand-off without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // Idling 900 ms and then 100 ms pins the delay: nothing may start before 0.9 s, and the
        // next page must be started by 1 s.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideOnceThenTheMainPage() {
        // A null intent is a plain launch, and with nothing stored yet the first launch leads to
        // the guide.
        Intent toGuide = launch(null);
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        // The start button opens the main page, and the next launch skips the guide, so finishing
        // the guide is remembered for the rest of the test.
        guide.findViewById(R.id.start_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void welcomeImageFollowsTheLanguage() {
        // With no userLang stored, the English image is shown. Writing "cn" under userLang in
        // app_config switches a newly built welcome screen to the Chinese image.
        assertEquals(R.mipmap.welcome_en, shadowOf(welcomeImage()).getCreatedFromResId());
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", 0).edit().putString("userLang", "cn").commit();
        assertEquals(R.mipmap.welcome_zh, shadowOf(welcomeImage()).getCreatedFromResId());
    }

    /**
     * Builds a fresh welcome screen on each call, so it reads whatever language is stored at that
     * moment.
     */
    private static android.graphics.drawable.Drawable welcomeImage() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get().imageView.getDrawable();
    }

    @Test
    public void refusedPermissionOffersCloseAndSettings() {
        // There is one denial for each requested permission, matching PERMISSIONS in length.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        WelcomeActivity closing = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Without granted permissions, the welcome screen asks for all three as soon as it is set
        // up.
        assertArrayEquals(PERMISSIONS, shadowOf(closing).getLastRequestedPermission().requestedPermissions);
        closing.onRequestPermissionsResult(0, PERMISSIONS, denied);
        // The neutral button of the refusal dialog closes the welcome screen.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(closing.isFinishing());

        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        welcome.onRequestPermissionsResult(0, PERMISSIONS, denied);
        // The positive button instead opens this app's system details screen, addressed by its
        // package.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:io.dochat", settings.getDataString());
        // Granting in settings and returning, by pausing and then resuming, lets the welcome
        // screen go on to the guide within one second.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(GuideActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posted to the main looper before the caller checks its effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void guideShowsOnePagePerEntryAndTheStartButtonOnTheLast() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        RelativeLayout points = guide.findViewById(R.id.points);
        View start = guide.findViewById(R.id.start_btn);
        // There are three guide pages but four children in the indicator row, and the test treats
        // the child at index 3 as the highlight that moves.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(4, points.getChildCount());
        assertEquals(View.GONE, start.getVisibility());

        // onPageScrolled is not public on ViewPager, so reflection drives a scroll halfway between
        // pages 1 and 2 without any touch events.
        Method scrolled = ViewPager.class.getDeclaredMethod("onPageScrolled", int.class, float.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(pager, 1, 0.5f, 0);
        View selected = points.getChildAt(3);
        // Position 1 with offset 0.5 places the highlight at a left margin of 45 pixels.
        assertEquals(45, ((RelativeLayout.LayoutParams) selected.getLayoutParams()).leftMargin);

        // On the last page the start button appears and the indicator row is hidden.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, points.getVisibility());
    }
}
