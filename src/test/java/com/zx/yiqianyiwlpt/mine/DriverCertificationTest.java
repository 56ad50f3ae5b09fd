/*
 * Covers the driver real-name certification form reached from the mine tab's user-info row: a full
 * submission, the validation toasts in order, a licence photo removed before submitting, and the
 * read-only page once the platform has approved the driver. Each test uses its own phone number. A
 * photo is added by clicking the first slot of the form's recycler view, choosing capture in the
 * layout dialog, letting Phone.takePhoto supply the picture, and waiting for the upload-success
 * toast. Results are read from the server's account record for the phone, through authState and
 * driveNum.
 */
package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.Phone;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.mine.driver.DriverCertificationActivity;
import com.zx.yiqianyiwlpt.ui.mine.driver.ShowDriverCertificationActivity;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DriverCertificationTest {
    @Before
    public void server() throws Exception {
        Host.server();
        // Runs before every test because the photo steps go through the capture option of the
        // picture dialog.
        Phone.installCamera();
    }

    /**
     * Logs in through MineTabTest.mineTab with its password and returns whatever screen the
     * user-info row opens; callers assert which screen it is.
     */
    private static Activity openForm(String phone) throws Exception {
        Activity index = MineTabTest.mineTab(phone);
        index.findViewById(R.id.userInfoRL).performClick();
        return Host.follow();
    }

    private static void takeLicencePhoto(Activity form) throws Exception {
        RecyclerView slots = form.findViewById(R.id.recyclerviewRV);
        // getChildAt returns null until the recycler has laid out a row, so this click needs the
        // first slot already on screen.
        slots.getChildAt(0).findViewById(R.id.imageIV1).performClick();
        ((LayoutDialog) ShadowDialog.getLatestDialog()).getContentView().findViewById(R.id.capturePicTV).performClick();
        Phone.takePhoto(form);
        // contains rather than equals, so the wait also passes if the toast text carries more than
        // the success string.
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains(form.getString(R.string.personal_photo_upload_success)));
    }

    @Test
    public void driverCertifiesWithNameLicenceAndPhoto() throws Exception {
        Activity form = openForm("13913000101");
        assertEquals(DriverCertificationActivity.class, form.getClass());
        ((EditText) form.findViewById(R.id.driverNameET)).setText("李四");
        ((EditText) form.findViewById(R.id.driveNumberET)).setText("440101199001011234");
        takeLicencePhoto(form);
        form.findViewById(R.id.submitTV).performClick();
        // The form closing is the sign that the submission was accepted.
        Host.waitFor(form::isFinishing);
        JsonObject user = Host.server().account.userByPhone("13913000101");
        // A submitted certification leaves the account at authState "0"; an account that never
        // submitted stays at "-1", as the deleted-photo test shows.
        assertEquals("0", user.get("authState").getAsString());
        assertEquals("440101199001011234", user.get("driveNum").getAsString());
    }

    @Test
    public void eachMissingFieldGivesItsToast() throws Exception {
        Activity form = openForm("13913000102");
        // The checks run in a fixed order, name, then licence number, then photo; each step fills
        // one more field so the next check's toast is the one shown.
        form.findViewById(R.id.submitTV).performClick();
        assertEquals(form.getString(R.string.input_driver_name), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.driverNameET)).setText("李四");
        form.findViewById(R.id.submitTV).performClick();
        assertEquals(form.getString(R.string.input_drive_number), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.driveNumberET)).setText("440101199001011234");
        form.findViewById(R.id.submitTV).performClick();
        assertEquals(form.getString(R.string.please_submit_photo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedLicencePhotoIsNotSubmitted() throws Exception {
        Activity form = openForm("13913000103");
        ((EditText) form.findViewById(R.id.driverNameET)).setText("李四");
        ((EditText) form.findViewById(R.id.driveNumberET)).setText("440101199001011234");
        takeLicencePhoto(form);
        RecyclerView slots = form.findViewById(R.id.recyclerviewRV);
        // The slot opens the preview once Picasso has shown the photo in it.
        android.widget.ImageView photo = slots.getChildAt(0).findViewById(R.id.imageIV1);
        Host.waitFor(() -> photo.getDrawable() != null);
        photo.performClick();
        // getNextStartedActivity removes the intent from the queue, so the same intent is kept to
        // answer it below.
        android.content.Intent edit = org.robolectric.Shadows.shadowOf(form).getNextStartedActivity();
        assertEquals(com.zx.yiqianyiwlpt.ui.EditPicActivity.class.getName(), edit.getComponent().getClassName());
        // Answers the EditPicActivity request with RESULT_OK and no data; the photo prompt that
        // follows on submit shows the form then holds no licence photo.
        org.robolectric.Shadows.shadowOf(form).receiveResult(edit, Activity.RESULT_OK, null);
        form.findViewById(R.id.submitTV).performClick();
        Host.settle();
        assertEquals(form.getString(R.string.please_submit_photo), ShadowToast.getTextOfLatestToast());
        // authState still "-1" proves the refused submit sent nothing to the server.
        assertEquals("-1", Host.server().account.userByPhone("13913000103").get("authState").getAsString());
    }

    @Test
    public void certifiedDriverSeesReadOnlyCertification() throws Exception {
        Activity index = Host.login("13913000104", "abc123");
        // The profile fields are written straight into the server's account record before the
        // audit, so the read-only page has a name, number and picture to show.
        JsonObject user = Host.server().account.userByPhone("13913000104");
        user.addProperty("userName", "赵六");
        user.addProperty("driveNum", "440101198801015678");
        user.addProperty("driveImgPicFullUrl", Host.server().root() + "/files/licence.jpg");
        Host.server().cars.auditDriver(user, true, "");
        // Reopens the mine tab on the same main screen after the audit, and the user-info row then
        // opens the read-only page instead of the form.
        MineTabTest.mineTab(index);
        index.findViewById(R.id.userInfoRL).performClick();
        Activity view = Host.follow();
        assertEquals(ShowDriverCertificationActivity.class, view.getClass());
        assertTrue(Host.visibleTexts(view).containsAll(java.util.Arrays.asList("赵六", "440101198801015678", "认证信息已通过审核")));
    }
}
