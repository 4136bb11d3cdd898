/*
 * Drives profile screens end to end under Robolectric. Each test logs in the doctor account with
 * inherited helpers, starts an activity with start, taps its views, and then checks the
 * CloudServer store and often the UserShared copy too. Screens are chained by hand: the Intent one
 * screen launches is read with getNextStartedActivity and passed to start, and a picker's result
 * code and Intent go back to the form through receiveResult, which the pick helper does for the
 * real-name form. Server replies come back asynchronously, so checks that depend on them go
 * through waitFor or waitForStart rather than running right after a click.
 */
package cn.quaderex.feitu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import cn.quaderex.feitu.activity.QRLoginActivity;
import cn.quaderex.feitu.activity.setting.AccountSettingsActivity;
import cn.quaderex.feitu.activity.real.PersonPhotoActivity;
import cn.quaderex.feitu.activity.real.RealNameOneActivity;
import cn.quaderex.feitu.activity.real.RealNameThreeActivity;
import cn.quaderex.feitu.activity.real.RealNameTwoActivity;
import cn.quaderex.feitu.activity.real.SelectHosptialActivity;
import cn.quaderex.feitu.activity.real.ShowInfoActivity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.utils.crop.CropImageActivity;
import stubs.cloud.CloudServer;
import stubs.cloud.Store;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile edits, the real-name steps, WeChat unbinding and confirming a web QR login, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFlowTest extends AccountTestSupport {

    @Test
    public void skillEditReadsBack() throws Exception {
        loginDoctor();
        // With type "1", the save is expected to land in the skill field, which the assertions
        // below read back.
        ShowInfoActivity edit = start(ShowInfoActivity.class, new Intent().putExtra("title", "擅长").putExtra("type", "1"));
        ((EditText) edit.findViewById(R.id.content_tv)).setText("神经系统影像");
        edit.findViewById(R.id.right_btn).performClick();
        // The screen finishes once it has saved, so waiting for that keeps the asserts below from
        // reading the store before the request arrives.
        waitFor(edit::isFinishing);
        // Both the server record and the cached user info are checked, so a screen that updated
        // only one of them would fail.
        assertEquals("神经系统影像", Store.text(CloudServer.store().user(DOCTOR), "skill"));
        assertEquals("神经系统影像", UserShared.getUserInfo(app).getSkill());
    }

    @Test
    public void realNameStepsSubmitThePickedValues() throws Exception {
        loginDoctor();
        RealNameOneActivity one = start(RealNameOneActivity.class, new Intent());
        ((EditText) one.findViewById(R.id.user_name)).setText("李明");
        ((EditText) one.findViewById(R.id.user_id_card)).setText("11010519491231002X");
        // pick takes the row labels in tap order; the hospital picker needs one tap per level,
        // going through province, city, district and then hospital.
        pick(one, R.id.nation_layout, "韩国");
        pick(one, R.id.hosptial_layout, "东海省", "滨江市", "江北区", "滨江市江北中心医院");
        pick(one, R.id.apartment_layout, "影像科");
        pick(one, R.id.professional_layout, "主管技师");
        ((CheckBox) one.findViewById(R.id.user_checkbox)).setChecked(true);
        one.findViewById(R.id.next_step).performClick();
        // The second step is built from the Intent the first step launched, so any extras the
        // first step put on it reach the second.
        RealNameTwoActivity two = start(RealNameTwoActivity.class, shadowOf(one).getNextStartedActivity());
        two.findViewById(R.id.next_step).performClick();
        // The move to step three is the sign that submitting has finished, and only then are the
        // values chosen on step one read from the server.
        assertEquals(RealNameThreeActivity.class.getName(), waitForStart(two).getComponent().getClassName());
        JsonObject user = CloudServer.store().user(DOCTOR);
        // The store keeps ids and codes, not the tapped labels, so these asserts check that each
        // picker returned the id matching its row; auditingStatus is compared as the string set by
        // the submit.
        assertEquals("410", Store.text(user, "nationalityId"));
        assertEquals("H0002", Store.text(user, "ownHospitalCode"));
        assertEquals("21", Store.text(user, "ownSectionId"));
        assertEquals("112", Store.text(user, "positionalTitleId"));
        assertEquals("3", Store.text(user, "auditingStatus"));
    }

    @Test
    public void realNameFormOpensWithoutStoredHospitals() throws Exception {
        // No login happens here, so the form opens with no hospitals stored and must leave the
        // hospital field empty.
        RealNameOneActivity one = start(RealNameOneActivity.class, new Intent());
        assertEquals("", ((TextView) one.findViewById(R.id.user_hosptial)).getText().toString());
    }

    @Test
    public void hospitalPickerListsEachLevelAgainAfterBack() throws Exception {
        loginDoctor();
        // There are no asserts: the test passes when every tapText finds its row after the back
        // presses.
        SelectHosptialActivity picker = start(SelectHosptialActivity.class, new Intent());
        tapText(picker, "东海省");
        tapText(picker, "滨江市");
        picker.findViewById(R.id.back_btn).performClick();
        tapText(picker, "滨江市");
        picker.findViewById(R.id.back_btn).performClick();
        // Trace: province, then city, leads to districts; the first back returns to cities, where
        // the city is tapped again; the next two backs return first to cities and then to
        // provinces, where the province must be listed again.
        picker.findViewById(R.id.back_btn).performClick();
        tapText(picker, "东海省");
    }

    @Test
    public void avatarIsCroppedUploadedAndSaved() throws Exception {
        loginDoctor();
        PersonPhotoActivity photo = start(PersonPhotoActivity.class, new Intent());
        // right_btn opens a list dialog; item 0 leads to the picker Intent read next, which is
        // answered with a gallery content Uri.
        photo.findViewById(R.id.right_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(photo).getNextStartedActivity();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 400x300 JPEG is served for the picked Uri, so anything that decodes it while
        // preparing the crop gets valid image bytes.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://gallery/picked.jpg");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(photo).getNextStartedActivity();
        // the crop goes through the resolver, as to a gallery provider
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream croppedJpeg = new ByteArrayOutputStream();
        // The cropper writes to the EXTRA_OUTPUT Uri and the photo screen reads it back later. One
        // buffer therefore backs both streams, and the supplier gives each read a fresh input
        // stream, because a single stream would be used up after the first read.
        shadowOf(app.getContentResolver()).registerOutputStream(cropped, croppedJpeg);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(cropped,
                () -> new ByteArrayInputStream(croppedJpeg.toByteArray()));
        // The crop Intent is run in a real CropImageActivity, and its result is relayed by hand,
        // because Robolectric only records started activities and does not run them.
        CropImageActivity cropper = start(CropImageActivity.class, crop);
        shadowOf(photo).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The server gets photoKey first and the cached user later, so the two waits run in that
        // order and the second compares against the key the server holds.
        waitFor(() -> CloudServer.store().user(DOCTOR).has("photoKey"));
        String key = Store.text(CloudServer.store().user(DOCTOR), "photoKey");
        waitFor(() -> key.equals(UserShared.getUserInfo(app).getPhotoKey()));
        // uploads is read by index, so this expects the avatar to be the first upload stored, with
        // its type saved as "0".
        assertEquals("0", Store.text(CloudServer.store().table("uploads").get(0).getAsJsonObject(), "type"));
    }

    @Test
    public void qrLoginConfirmsTheScannedWebLogin() throws Exception {
        loginDoctor();
        QRLoginActivity confirm = start(QRLoginActivity.class, new Intent().putExtra("QrLoginInfo", "web-42"));
        // Opening the screen with QrLoginInfo updates the matching qrLogins record on its own,
        // setting its status to "1" before any click.
        waitFor(() -> "1".equals(Store.text(CloudServer.store().find("qrLogins", "qrcode", "web-42"), "status")));
        confirm.findViewById(R.id.spbLogin).performClick();
        // The confirm click sets the status to "2" and records the doctor's mobile, and the screen
        // finishes afterwards.
        waitFor(confirm::isFinishing);
        JsonObject web = CloudServer.store().find("qrLogins", "qrcode", "web-42");
        assertEquals("2", Store.text(web, "status"));
        assertEquals(DOCTOR, Store.text(web, "mobile"));

        // opened without a scanned login: nothing to wait for, so no blocking dialog
        start(QRLoginActivity.class, new Intent());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
    }

    @Test
    public void wechatUnbindIsConfirmedAndSaved() throws Exception {
        loginDoctor();
        AccountSettingsActivity account = start(AccountSettingsActivity.class, new Intent());
        // The label is the only view state checked; its text starts as the bound text and changes
        // once the server has answered.
        TextView bound = account.findViewById(R.id.tvWXBind);
        assertEquals("已绑定", bound.getText().toString());
        // The row click asks for confirmation, and the unbind request follows only after
        // confirmDialog accepts it.
        account.findViewById(R.id.llAccountSettings).performClick();
        confirmDialog();
        waitFor(() -> "未绑定".equals(bound.getText().toString()));
        // After unbinding, the server stores wechatBind as the string "0".
        assertEquals("0", Store.text(CloudServer.store().user(DOCTOR), "wechatBind"));
    }

    /** Opens a picker from the form, taps the rows in turn and hands the picker's answer back to the form. */
    private static void pick(Activity form, int row, String... rows) throws Exception {
        form.findViewById(row).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        // The picker class is read from the Intent, so this one helper drives the nation,
        // hospital, section and title pickers alike.
        Activity picker = start(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
        for (String text : rows) {
            tapText(picker, text);
        }
        // The hospital picker needs its select button pressed after the taps; for the other
        // pickers, the taps alone must set the result.
        if (picker instanceof SelectHosptialActivity) {
            picker.findViewById(R.id.select_btn).performClick();
        }
        // Relaying the picker's result is what fills in the form row; without it, the form never
        // sees the choice.
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
