/*
 * Tests the "my cars" screens: the list, deleting a car, adding an existing car by plate, the
 * detail page, fixing a rejected car and certifying a new one through the full form, plus the
 * checks that stop uncertified drivers, unknown plates and owner details that do not match. myCars
 * brings a logged-in driver to MyCarsActivity after running the system data service, sending a
 * connectivity broadcast, waiting for ServerConfig.debugEnabled and passing the driver's audit on
 * the server. row forces a layout of the list so its rows exist and finds one by the plate at the
 * start of its title; vehicle reads a car's record back from the server. Each driver starts with
 * 粤A12345 (V1001, certified) and 粤B66789 (V1002, rejected), and a car added later gets an id such
 * as V1003.
 */
package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.cars.AddCarsActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.CarsDetailActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.ModifyCarsActivity;
import com.zx.yiqianyiwlpt.ui.mine.cars.MyCarsActivity;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {
    @Before
    public void server() throws Exception {
        Host.server();
        Phone.installCamera();
    }

    /** A certified driver (the platform passed the real-name check) on the "my cars" screen. */
    static Activity myCars(String phone) throws Exception {
        Activity index = Host.login(phone, "abc123");
        // The phone's part: the background service the app started at launch runs and hears
        // that the network is up.
        org.robolectric.Robolectric.buildService(com.zx.yiqianyiwlpt.service.SysStaticDataService.class).create().startCommand(0, 1);
        // The connectivity broadcast comes after the service has started, so its receivers exist
        // when it arrives.
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls the static ServerConfig.debugEnabled flag until it is true, and only then goes on.
        Host.waitFor(() -> com.zx.yiqianyiwlpt.config.ServerConfig.debugEnabled);
        Host.settle();
        JsonObject user = Host.server().account.userByPhone(phone);
        // The audit is passed before the cars screen opens, so the screen loads the driver as
        // certified; the test at the end of the file passes it later instead.
        Host.server().cars.auditDriver(user, true, "");
        MineTabTest.mineTab(index);
        index.findViewById(R.id.myCarTV).performClick();
        Activity cars = Host.follow();
        assertEquals(MyCarsActivity.class, cars.getClass());
        return cars;
    }

    /** The list row showing this plate. */
    static View row(Activity cars, String plate) {
        RecyclerView list = cars.findViewById(R.id.recyclerView);
        // Robolectric lays nothing out by itself; measuring and laying out at an exact 480 by 1600
        // pixels makes the recycler bind the rows that fit in that height, and rows below it are
        // not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // startsWith because the title adds the car's state after the plate, for example
            // "粤A12345（已认证）".
            if (((TextView) row.findViewById(R.id.myCarNumAndStateTV)).getText().toString().startsWith(plate)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + plate);
    }

    static JsonObject vehicle(String phone, String vehicleId) throws Exception {
        StandInServer server = Host.server();
        // Returns null once the car is gone, as the delete test checks.
        return server.cars.vehicle(server.account.userByPhone(phone), vehicleId);
    }

    @Test
    public void myCarsListsTheDriversCars() throws Exception {
        Activity cars = myCars("13913000201");
        Host.settle();
        assertEquals("粤A12345（已认证）", ((TextView) row(cars, "粤A12345").findViewById(R.id.myCarNumAndStateTV)).getText().toString());
        assertEquals("粤B66789（未通过）", ((TextView) row(cars, "粤B66789").findViewById(R.id.myCarNumAndStateTV)).getText().toString());
    }

    @Test
    public void swipeUnbindDeletesCar() throws Exception {
        Activity cars = myCars("13913000202");
        // The delete button is clicked straight away, without a swipe gesture to reveal it.
        row(cars, "粤B66789").findViewById(R.id.deleteTV).performClick();
        Host.waitFor(() -> cars.getString(R.string.delete_car_success).equals(ShadowToast.getTextOfLatestToast()));
        Host.settle();
        assertNull(vehicle("13913000202", "V1002"));
        RecyclerView list = cars.findViewById(R.id.recyclerView);
        // Two cars minus the deleted one leaves one item in the adapter.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void addExistingCarByPlate() throws Exception {
        Activity cars = myCars("13913000203");
        cars.findViewById(R.id.addCarsTV).performClick();
        Host.settle();
        Activity add = Host.follow();
        assertEquals(AddCarsActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.carsNumET)).setText("粤A88990");
        Host.settle();
        // Typing a known plate looks the car up, and its registered address is shown on the form.
        assertTrue(Host.visibleTexts(add).contains("广州市白云区太和镇物流园3号"));
        ((EditText) add.findViewById(R.id.carOwnerNameET)).setText("李强");
        ((EditText) add.findViewById(R.id.carOwnerPhoneET)).setText("13700000002");
        ((EditText) add.findViewById(R.id.drivingLicenseNumET)).setText("440111100024680");
        Host.settle();
        add.findViewById(R.id.submitTV).performClick();
        Host.waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.add_cars_success), ShadowToast.getTextOfLatestToast());
        // The added car gets the next id after the two seeded cars, V1003.
        assertEquals("V1003", vehicle("13913000203", "V1003").get("vehicleId").getAsString());
    }

    @Test
    public void carDetailShowsAllFields() throws Exception {
        Activity cars = myCars("13913000204");
        row(cars, "粤A12345").findViewById(R.id.content).performClick();
        Activity detail = Host.follow();
        assertEquals(CarsDetailActivity.class, detail.getClass());
        Host.settle();
        List<String> texts = Host.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("张建国"));
        assertTrue(texts.toString(), texts.contains("440106100012345"));
        assertTrue(texts.toString(), texts.contains("9.60×2.40×2.60米"));
    }

    /** Takes a photo for one slot of the car form (slot layout id) with the camera. */
    private static void takeSlotPhoto(Activity form, int slot) throws Exception {
        // Clicks the slot's layout, picks capture in the picture dialog, then lets Phone.takePhoto
        // supply the picture; unlike the certification form it does not wait for the upload toast.
        form.findViewById(slot).performClick();
        ((LayoutDialog) ShadowDialog.getLatestDialog()).getContentView().findViewById(R.id.capturePicTV).performClick();
        Phone.takePhoto(form);
    }

    @Test
    public void fixRejectedCarWithNewPhotos() throws Exception {
        Activity cars = myCars("13913000205");
        row(cars, "粤B66789").findViewById(R.id.content).performClick();
        Activity form = Host.follow();
        assertEquals(ModifyCarsActivity.class, form.getClass());
        Host.settle();
        // The platform's rejection reason is shown on the form.
        assertTrue(Host.visibleTexts(form).contains("行驶证照片不清晰，请重新上传"));
        takeSlotPhoto(form, R.id.drivingLicenseRL);
        takeSlotPhoto(form, R.id.carHeadstockPhotoRL);
        takeSlotPhoto(form, R.id.carSpacePhotoRL);
        ((android.widget.CheckBox) form.findViewById(R.id.protocolCB)).setChecked(true);
        // Submitted while the photos are still uploading: the save uploads them in turn, then saves.
        form.findViewById(R.id.submitTV).performClick();
        Host.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.modify_cars_success), ShadowToast.getTextOfLatestToast());
        JsonObject v = vehicle("13913000205", "V1002");
        // A resubmitted car goes back to authState "0" with both new photo addresses stored.
        assertEquals("0", v.get("authState").getAsString());
        assertFalse(v.get("idImgPicFullUrl").getAsString().isEmpty());
        assertFalse(v.get("vehicleTailImgPicFullUrl").getAsString().isEmpty());
        // What the driver did not change is saved as loaded.
        assertEquals("1", v.get("isSideDoor").getAsString());
        assertEquals("22.5405", v.get("latitude").getAsString());
    }

    @Test
    public void certifyNewCarThroughTheForm() throws Exception {
        Activity cars = myCars("13913000206");
        // This button opens the same form used for a rejected car, but empty, for a new car.
        cars.findViewById(R.id.modifyCarsTV).performClick();
        Host.settle();
        Activity form = Host.follow();
        assertEquals(ModifyCarsActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.carsNumET)).setText("粤A55555");
        // type and length from the wheel picker
        form.findViewById(R.id.selectCarsTypeTV).performClick();
        Host.settle();
        // Confirms the wheel picker without turning it, so the type and length come from the
        // wheel's starting values.
        ShadowDialog.getLatestDialog().findViewById(R.id.carTypeConfirmTV).performClick();
        assertFalse(((TextView) form.findViewById(R.id.selectCarsTypeTV)).getText().toString().isEmpty());
        // region through the city picker
        form.findViewById(R.id.selectAddressTV).performClick();
        Activity region = Host.follow();
        // Province, city and district are tapped in that order, each one opening the next level in
        // the grid.
        for (String name : new String[]{"广东省", "广州市", "天河区"}) {
            Host.tapCell(region.findViewById(R.id.fragmentContent).findViewById(R.id.gridView), name);
        }
        region.findViewById(R.id.rightTV).performClick();
        Host.returnResult(form, region);
        assertEquals("广东省广州市天河区", ((TextView) form.findViewById(R.id.selectAddressTV)).getText().toString());
        // detailed address from the place search
        form.findViewById(R.id.detailAddressTV).performClick();
        Activity place = Host.follow();
        ((EditText) place.findViewById(R.id.detailAddressET)).setText("广州塔");
        android.widget.ListView found = place.findViewById(R.id.listView);
        // Waits for the place search to return at least one result, then picks the first.
        Host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        place.findViewById(R.id.rightTV).performClick();
        Host.returnResult(form, place);
        // use range from the grid dialog
        form.findViewById(R.id.selectCarsUseRangeTV).performClick();
        Dialog uses = ShadowDialog.getLatestDialog();
        android.widget.GridView useGrid = uses.findViewById(R.id.gridView);
        Host.tapCell(useGrid, "城市配送");
        Host.tapCell(useGrid, "城际干线");
        // Tapping 城际干线 a second time clears it, so only 城市配送 remains; the server stores that
        // choice as useRange "1".
        Host.tapCell(useGrid, "城际干线");
        uses.findViewById(R.id.ok).performClick();
        assertEquals("城市配送", ((TextView) form.findViewById(R.id.selectCarsUseRangeTV)).getText().toString());
        // The load weight is shown as whole tonnes, so the field takes no point.
        Host.keyIn(form.findViewById(R.id.loadWeightET), "12.");
        ((EditText) form.findViewById(R.id.inputLengthET)).setText("7.6");
        ((EditText) form.findViewById(R.id.inputWideET)).setText("2.3");
        ((EditText) form.findViewById(R.id.inputHeightET)).setText("2.5");
        form.findViewById(R.id.hasTailboardRB).performClick();
        form.findViewById(R.id.withoutSideRB).performClick();
        takeSlotPhoto(form, R.id.drivingLicenseRL);
        takeSlotPhoto(form, R.id.carHeadstockPhotoRL);
        takeSlotPhoto(form, R.id.carSpacePhotoRL);
        Host.settle();
        ((EditText) form.findViewById(R.id.carOwnerNameET)).setText("王五");
        ((EditText) form.findViewById(R.id.carOwnerPhoneET)).setText("13913000206");
        ((EditText) form.findViewById(R.id.drivingLicenseNumET)).setText("440105100055555");
        ((android.widget.CheckBox) form.findViewById(R.id.protocolCB)).setChecked(true);
        form.findViewById(R.id.submitTV).performClick();
        Host.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.modify_add_cars_success), ShadowToast.getTextOfLatestToast());
        JsonObject v = null;
        // The new car's id is not known in advance, so the driver's cars are searched by plate and
        // the full record is read by its id.
        for (JsonObject item : Host.server().cars.carItems(Host.server().account.userByPhone("13913000206"))) {
            if (item.get("plateNumber").getAsString().equals("粤A55555")) {
                v = vehicle("13913000206", item.get("vehicleId").getAsString());
            }
        }
        assertTrue(v != null);
        assertEquals("1", v.get("useRange").getAsString());
        assertEquals("天河区", v.get("countyName").getAsString());
        // The regex strips only trailing zeros, so a stored "23.106500" compares as "23.1065".
        assertEquals("23.1065", v.get("latitude").getAsString().replaceAll("0+$", ""));
        assertEquals("1", v.get("isTail").getAsString());
        assertEquals("12", v.get("actualWeight").getAsString());
    }

    private static String dialogMessage() {
        // Reads the message of the latest dialog; it fails if that dialog has no dialogMessageTV.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessageTV)).getText().toString();
    }

    @Test
    public void addCarWithUnknownPlateShowsPlateTip() throws Exception {
        Activity cars = myCars("13913000207");
        cars.findViewById(R.id.addCarsTV).performClick();
        Host.settle();
        Activity add = Host.follow();
        ((EditText) add.findViewById(R.id.carsNumET)).setText("粤Z00000");
        Host.settle();
        ((EditText) add.findViewById(R.id.carOwnerNameET)).setText("李强");
        ((EditText) add.findViewById(R.id.carOwnerPhoneET)).setText("13700000002");
        ((EditText) add.findViewById(R.id.drivingLicenseNumET)).setText("440111100024680");
        Host.settle();
        add.findViewById(R.id.submitTV).performClick();
        Host.settle();
        // An unknown plate gets a tip dialog on submit, and the form stays open.
        assertEquals(add.getString(R.string.select_car_num_error_tips), dialogMessage());
        assertFalse(add.isFinishing());
    }

    @Test
    public void uncertifiedDriverCannotAddCars() throws Exception {
        Activity index = Host.login("13913000208", "abc123");
        MineTabTest.mineTab(index);
        index.findViewById(R.id.myCarTV).performClick();
        Activity cars = Host.follow();
        cars.findViewById(R.id.modifyCarsTV).performClick();
        Host.settle();
        // Without myCars the driver's audit is never passed, so adding a car is refused with this
        // toast.
        assertEquals("您还未通过实名认证，暂不能添加车辆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void certificationPassedWhileAwayStillAsksToCheckIt() throws Exception {
        // The mine tab loaded the driver as uncertified; the platform passes the check afterwards.
        Activity index = Host.login("13913000209", "abc123");
        MineTabTest.mineTab(index);
        Host.server().cars.auditDriver(Host.server().account.userByPhone("13913000209"), true, "");
        index.findViewById(R.id.myCarTV).performClick();
        Activity cars = Host.follow();
        cars.findViewById(R.id.modifyCarsTV).performClick();
        Host.settle();
        // The certification state the screen holds is still the one loaded before the audit
        // passed, so it shows a dialog asking the driver to check the certification instead of the
        // toast.
        assertEquals(cars.getString(R.string.certify_unsuccess_check_tips), dialogMessage());
    }

    @Test
    public void addCarSubmittedBeforePlateLookupEndsSendsTheOwnerAsTyped() throws Exception {
        Activity cars = myCars("13913000211");
        cars.findViewById(R.id.addCarsTV).performClick();
        Host.settle();
        Activity add = Host.follow();
        ((EditText) add.findViewById(R.id.carsNumET)).setText("粤A88990");
        ((EditText) add.findViewById(R.id.carOwnerNameET)).setText("王五");
        ((EditText) add.findViewById(R.id.carOwnerPhoneET)).setText("13700000002");
        ((EditText) add.findViewById(R.id.drivingLicenseNumET)).setText("440111100024680");
        add.findViewById(R.id.submitTV).performClick();
        // 粤A88990 is saved when its owner is entered as 李强; typing 王五 and submitting before the
        // lookup ends sends the name as typed, and the server refuses it as not matching.
        Host.waitFor(() -> "车主姓名、手机号或行驶证号与车辆登记信息不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void addCarSubmittedBeforePlateLookupEndsClosesSavingWhenNotFound() throws Exception {
        Activity cars = myCars("13913000210");
        cars.findViewById(R.id.addCarsTV).performClick();
        Host.settle();
        Activity add = Host.follow();
        // Typed and submitted at once, while the plate lookups are still running.
        ((EditText) add.findViewById(R.id.carsNumET)).setText("粤Z00000");
        ((EditText) add.findViewById(R.id.carOwnerNameET)).setText("李强");
        ((EditText) add.findViewById(R.id.carOwnerPhoneET)).setText("13700000002");
        ((EditText) add.findViewById(R.id.drivingLicenseNumET)).setText("440111100024680");
        add.findViewById(R.id.submitTV).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        // The submit shows a ProgressDialog while the plate lookups are still running.
        assertTrue(saving instanceof android.app.ProgressDialog);
        Host.waitFor(() -> !saving.isShowing());
        // Once the lookup has found nothing and the saving dialog has closed, a second submit
        // shows the unknown-plate tip.
        add.findViewById(R.id.submitTV).performClick();
        assertEquals(add.getString(R.string.select_car_num_error_tips), dialogMessage());
    }
}
