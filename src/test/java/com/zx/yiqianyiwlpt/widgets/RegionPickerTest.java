/*
 * Walks the region picker the car form opens, step by step. Confirm is tried after each choice and
 * must be refused with the matching toast until a province, a city and a county are all chosen.
 * The final confirm is checked for its joined text and for the ids in the returned bean.
 */
package com.zx.yiqianyiwlpt.widgets;

import android.app.Activity;
import android.content.Intent;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.db.CityAddressCommonBean;
import com.zx.yiqianyiwlpt.ui.city.AddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The region picker (province → city → county) as the car form opens it. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /**
     * Clicks confirm and expects the given toast with the picker still open.
     */
    private static void confirmRefused(Activity region, int toast) {
        region.findViewById(R.id.rightTV).performClick();
        assertEquals(region.getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(region.isFinishing());
    }

    @Test
    public void carFormRegionNeedsCityAndCountyAndReturnsTheirIds() throws Exception {
        Activity form = Host.carForm("13917000101");
        form.findViewById(R.id.selectAddressTV).performClick();
        Activity region = Host.follow();
        assertEquals(AddressActivity.class, region.getClass());
        // Nothing chosen yet; the first cell is the whole nation, which the car form cannot take.
        confirmRefused(region, R.string.select_address);
        assertEquals("全国", Widgets.cells(Widgets.regionGrid(region)).get(0));
        // Choosing the nation still leaves the province and city to choose, as the next refusal
        // shows.
        Host.tapCell(Widgets.regionGrid(region), "全国");
        confirmRefused(region, R.string.select_province_and_city);
        // A province opens its cities, "all" first; "all" cities is no city.
        Host.tapCell(Widgets.regionGrid(region), "广东省");
        assertEquals(Arrays.asList("全部", "广州市", "东莞市", "深圳市"), Widgets.cells(Widgets.regionGrid(region)));
        confirmRefused(region, R.string.select_province_and_city);
        Host.tapCell(Widgets.regionGrid(region), "全部");
        // Tapping 全部 leaves only that cell in the grid.
        assertEquals(Arrays.asList("全部"), Widgets.cells(Widgets.regionGrid(region)));
        confirmRefused(region, R.string.select_province_and_city);
        // Back to the city tab: a city opens its counties; "all" counties is no county.
        region.findViewById(R.id.rl_guid3).performClick();
        Host.settle();
        Host.tapCell(Widgets.regionGrid(region), "深圳市");
        confirmRefused(region, R.string.select_province_city_and_county);
        Host.tapCell(Widgets.regionGrid(region), "全部");
        confirmRefused(region, R.string.select_province_city_and_county);
        Host.tapCell(Widgets.regionGrid(region), "南山区");
        region.findViewById(R.id.rightTV).performClick();
        assertTrue(region.isFinishing());
        Intent result = Shadows.shadowOf(region).getResultIntent();
        // The text joins the three names with single spaces.
        assertEquals("广东省 深圳市 南山区", result.getStringExtra("resultAddressText"));
        CityAddressCommonBean bean = (CityAddressCommonBean) result.getSerializableExtra("resultAddressBean");
        // Province, city and county ids are joined with dashes so one assertion checks all three.
        assertEquals("19-198-1823", bean.getProvinceId() + "-" + bean.getCityId() + "-" + bean.getCountyId());
    }
}
