/*
 * Tests the place search reached from the car form. Each test logs into the car form with its own
 * phone number and, in most tests, picks a region with Widgets.pickRegion before opening the
 * search. Typed keywords fill a result list, which is waited on until it holds an expected count.
 * Confirming either hands latitude and longitude back to the form or is refused with a toast.
 * Cases cover a typed but unpicked address, an unknown or cleared one, no network, and opening the
 * search before any region.
 */
package com.zx.yiqianyiwlpt.widgets;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.city.SelectDetailAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The detailed address (place search near the chosen region) as the car form opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailAddressTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** The car form with a region chosen, and the place search it opens. */
    private static Activity placeSearch(Activity form) {
        // The search needs a region first; without one the screen finishes at once, as the last
        // test shows.
        Widgets.pickRegion(form, "广东省", "深圳市", "南山区");
        form.findViewById(R.id.detailAddressTV).performClick();
        Activity place = Host.follow();
        // Checks that the click reached the search screen and not some other activity.
        assertEquals(SelectDetailAddressActivity.class, place.getClass());
        return place;
    }

    private static ListView results(Activity place, int count) {
        ListView found = place.findViewById(R.id.listView);
        // Results arrive asynchronously, so this waits on Host.waitFor until the adapter holds
        // exactly count rows instead of reading it at once.
        Host.waitFor(() -> found.getAdapter().getCount() == count);
        return found;
    }

    @Test
    public void typedAddressConfirmedWithoutPickIsGeocoded() throws Exception {
        Activity form = Host.carForm("13917000201");
        Activity place = placeSearch(form);
        EditText field = place.findViewById(R.id.detailAddressET);
        // Places near Nanshan, nearest first.
        field.setText("站");
        ListView found = results(place, 2);
        // Row 0 is the nearest place; it is rendered through the adapter's own getView to read its
        // name.
        assertEquals("深圳北站", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.nameTV)).getText().toString());
        // Typed in full but not picked from the list: confirming geocodes the text.
        field.setText("深圳北站");
        place.findViewById(R.id.rightTV).performClick();
        // Geocoding the typed text is asynchronous, so the test waits until the screen is
        // finishing before it reads the result intent.
        Host.waitFor(place::isFinishing);
        Intent result = Shadows.shadowOf(place).getResultIntent();
        assertEquals("22.6094", result.getStringExtra("latitude"));
        assertEquals("114.029", result.getStringExtra("longitude"));
        // Hands the search's result to the form so the form's field can be checked.
        Host.returnResult(form, place);
        assertEquals("深圳北站", ((TextView) form.findViewById(R.id.detailAddressTV)).getText().toString());
    }

    @Test
    public void clearedOrUnknownAddressIsNotConfirmed() throws Exception {
        Activity place = placeSearch(Host.carForm("13917000202"));
        EditText field = place.findViewById(R.id.detailAddressET);
        // A text naming no place: nothing found, and confirming it is refused.
        field.setText("火星基地");
        // Lets the keyword search complete before the empty view is checked.
        Host.settle();
        assertTrue(place.findViewById(R.id.emptyTV).isShown());
        place.findViewById(R.id.rightTV).performClick();
        Host.settle();
        assertEquals(place.getString(R.string.analysis_address_error), ShadowToast.getTextOfLatestToast());
        assertFalse(place.isFinishing());
        // The latest dialog must be closed again once the refusal is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cleared after a pick: a blank keyword searches nothing and the pick's point is dropped.
        ShadowToast.reset();
        field.setText("深圳湾");
        ListView found = results(place, 1);
        // Selecting the single result records its point; the next line then clears the text.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        field.setText("");
        Host.settle();
        place.findViewById(R.id.rightTV).performClick();
        Host.settle();
        assertEquals(place.getString(R.string.analysis_address_error), ShadowToast.getTextOfLatestToast());
        assertFalse(place.isFinishing());
    }

    @Test
    public void placeSearchWithoutNetworkSaysSo() throws Exception {
        Activity place = placeSearch(Host.carForm("13917000204"));
        // The phone loses its network; the app's service hears of it.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) place.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Robolectric reports no active network, and the connectivity broadcast lets the app's
        // receivers react to it.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        place.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
        ((EditText) place.findViewById(R.id.detailAddressET)).setText("深圳北站");
        Host.settle();
        assertEquals(place.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // No search ran, so the list stays empty.
        assertEquals(0, ((ListView) place.findViewById(R.id.listView)).getAdapter().getCount());
        // Confirming cannot geocode either: the same hint, and no dialog left waiting.
        ShadowToast.reset();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        place.findViewById(R.id.rightTV).performClick();
        assertEquals(place.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // An identity comparison: the confirm click created no new dialog.
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertFalse(place.isFinishing());
    }

    @Test
    public void detailAddressBeforeRegionAsksForTheRegion() throws Exception {
        Activity form = Host.carForm("13917000203");
        form.findViewById(R.id.detailAddressTV).performClick();
        Activity place = Host.follow();
        // Opened straight from the form without a region, the search is refused with a toast and
        // finishes with RESULT_CANCELED.
        assertEquals(place.getString(R.string.select_province_city_and_county), ShadowToast.getTextOfLatestToast());
        assertTrue(place.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(place).getResultCode());
    }
}
