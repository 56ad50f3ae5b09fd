/*
 * Tests the contact-service call dialog and the home ad banner. The call test waits until the
 * service phone is in the local config database. It then clicks through cancel, a call without the
 * CALL_PHONE permission, and a call when a rationale is due, checking the permission request,
 * toasts and started intents. The banner test swipes the ViewPager with synthesized touch events
 * and checks the current page and the orange indicator dot. The swipeLeft and highlightedDot
 * helpers serve only the banner test.
 */
package com.zx.yiqianyiwlpt.widgets;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shared call dialog (mine → contact service) and the home ad banner. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    @Test
    public void callDialogAsksForThePhonePermissionAndAfterDenialOpensSettings() throws Exception {
        Activity index = Host.login("13917000401", "abc123");
        // Starts Phone's service; the next line waits until the config table holds the service
        // number.
        Phone.startService();
        Host.waitFor(() -> "4008001234".equals(SystemConfigDbUtil.getInstance(index).getCfgValueByName("APP_CUSTOM_SERVICE_PHONE")));
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        ShadowActivity shadow = Shadows.shadowOf(index);
        // Cancel closes it.
        index.findViewById(R.id.contactTV).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.cancel).performClick();
        assertFalse(call.isShowing());
        // Call without the phone permission: it is asked for, and the dialog stays.
        index.findViewById(R.id.contactTV).performClick();
        call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Request code 10 is what the app passes when it asks for CALL_PHONE.
        assertEquals(10, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        assertTrue(call.isShowing());
        // No call is started, only the system's permission prompt.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Denied before: a hint, and the app's settings page to grant it there.
        Shadows.shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        // With a rationale due, the same OK click takes the other branch: a toast and the settings
        // page.
        call.findViewById(R.id.ok).performClick();
        assertEquals("请授权！", ShadowToast.getTextOfLatestToast());
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package URI.
        assertEquals("package:" + index.getPackageName(), settings.getDataString());
    }

    private static void swipeLeft(ViewPager pager) {
        // A horizontal drag at mid-height from 80% to 10% of the width, e.g. from 800 to 100 on a
        // 1000-pixel pager.
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.8f;
        float to = pager.getWidth() * 0.1f;
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five equal steps 20 ms apart; with from at 800 and to at 100, each step moves 140 pixels
        // and the last lands on 100.
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from - (from - to) * i / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
        // Lets the page settle after the release.
        Host.settle();
    }

    private static int highlightedDot(ViewPager pager) {
        // The dots sit in a sibling layout of the pager, so they are found through the pager's
        // parent.
        LinearLayout dots = ((android.view.View) pager.getParent()).findViewById(R.id.adIndicatorLL);
        int found = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The highlighted dot is the one whose background was created from ad_dot_oranger. The
            // result is -1 if none matches, and the last match wins if several do.
            if (Shadows.shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.ad_dot_oranger) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void homeBannerSwipesRoundItsImages() throws Exception {
        Activity index = Host.login("13917000402", "abc123");
        Host.settle();
        ViewPager pager = ((LinearLayout) index.findViewById(R.id.viewPageParentLL)).findViewById(R.id.adVP);
        // The adapter holds 4 pages. The banner starts on page 1, whose dot is 0, so the page
        // index and the dot differ by one.
        assertEquals(4, pager.getAdapter().getCount());
        // The pages are laid out with a height (Picasso's fit() loads an image only into a sized view).
        Host.waitFor(() -> pager.getChildAt(0).getHeight() > 0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, highlightedDot(pager));
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, highlightedDot(pager));
        // Past the last image the banner starts again at the first.
        swipeLeft(pager);
        // From page 2, the next swipe lands on page 1 and dot 0 again, not on page 3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, highlightedDot(pager));
    }
}
