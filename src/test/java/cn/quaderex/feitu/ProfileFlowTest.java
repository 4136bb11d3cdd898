package cn.quaderex.feitu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.feitu.activity.QRLoginActivity;
import cn.quaderex.feitu.activity.setting.AccountSettingsActivity;
import cn.quaderex.feitu.activity.real.SelectApartmentActivity;
import cn.quaderex.feitu.activity.real.SelectNationActivity;
import cn.quaderex.feitu.activity.real.SelectHosptialActivity;
import cn.quaderex.feitu.activity.real.SelectProfessionActivity;
import cn.quaderex.feitu.activity.real.ShowInfoActivity;
import cn.quaderex.feitu.callback.ApartmentDetailView;
import cn.quaderex.feitu.callback.ImageDataView;
import cn.quaderex.feitu.presenter.impl.PhotoPresenter;
import cn.quaderex.feitu.presenter.impl.UserEditPresenter2;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.response.ApartmentResponse;
import stubs.cloud.CloudServer;
import stubs.cloud.Store;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Profile edits, the real-name steps, WeChat unbinding and confirming a web QR login, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFlowTest extends AccountTestSupport {

    @Test
    public void skillEditReadsBack() throws Exception {
        loginDoctor();
        ShowInfoActivity edit = start(ShowInfoActivity.class, new Intent().putExtra("title", "擅长").putExtra("type", "1"));
        ((EditText) edit.findViewById(R.id.content_tv)).setText("神经系统影像");
        edit.findViewById(R.id.right_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("神经系统影像", Store.text(CloudServer.store().user(DOCTOR), "skill"));
        assertEquals("神经系统影像", UserShared.getUserInfo(app).getSkill());
    }

    @Test
    public void realNameStepsSubmitThePickedValues() throws Exception {
        loginDoctor();
        SelectNationActivity nations = start(SelectNationActivity.class, new Intent());
        tapText(nations, "韩国");
        Intent nation = picked(nations, 129);
        SelectHosptialActivity hospitals = start(SelectHosptialActivity.class, new Intent());
        tapText(hospitals, "东海省");
        tapText(hospitals, "滨江市");
        tapText(hospitals, "江北区");
        tapText(hospitals, "滨江市江北中心医院");
        hospitals.findViewById(R.id.select_btn).performClick();
        Intent hospital = picked(hospitals, 169);
        assertEquals("H0002", hospital.getStringExtra("ID"));

        SelectApartmentActivity departments = start(SelectApartmentActivity.class,
                new Intent().putExtra("HOSPITAL_ID", hospital.getStringExtra("ID")));
        tapText(departments, "影像科");
        Intent department = picked(departments, 149);
        assertEquals("21", department.getStringExtra("ID"));

        SelectProfessionActivity titles = start(SelectProfessionActivity.class, new Intent()
                .putExtra(SelectProfessionActivity.departmentTypeExtra, department.getStringExtra("TYPE")));
        tapText(titles, "主管技师");
        Intent title = picked(titles, 139);

        // step two: a certificate picture is uploaded, then the form goes to the server
        Recorder step2 = new Recorder();
        PhotoPresenter photos = new PhotoPresenter(step2, app);
        photos.showAvatar(1, Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        waitFor(() -> step2.key != null);
        photos.showRealInfo(new RealEntity("李明", "11010519491231002X", nation.getStringExtra("SELECT_NATION_ID"),
                hospital.getStringExtra("ID"), department.getStringExtra("ID"), null, step2.key,
                "id-back-1001.jpg", "certificate-1001.jpg", "title-1001.jpg", title.getStringExtra("ID")));
        waitFor(() -> Boolean.TRUE.equals(step2.flag));
        JsonObject user = CloudServer.store().user(DOCTOR);
        assertEquals("410", Store.text(user, "nationalityId"));
        assertEquals("H0002", Store.text(user, "ownHospitalCode"));
        assertEquals("21", Store.text(user, "ownSectionId"));
        assertEquals("112", Store.text(user, "positionalTitleId"));
        assertEquals(step2.key, Store.text(user, "idCardFrontKey"));
        assertEquals("3", Store.text(user, "auditingStatus"));
    }

    @Test
    public void avatarUploadIsSavedInTheProfile() throws Exception {
        loginDoctor();
        String[] saved = new String[1];
        new UserEditPresenter2(new ApartmentDetailView() {
            @Override public void showApartmentDetail(ApartmentResponse.ResultBean bean) { }
            @Override public void showApartmentImage(String key, Bitmap bitmap) { saved[0] = key; }
            @Override public void error(String message) { saved[0] = message; }
        }, app).showPhoto(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        waitFor(() -> saved[0] != null);
        assertEquals(saved[0], Store.text(CloudServer.store().user(DOCTOR), "photoKey"));
        assertEquals("0", Store.text(CloudServer.store().table("uploads").get(0).getAsJsonObject(), "type"));
    }

    @Test
    public void qrLoginConfirmsTheScannedWebLogin() throws Exception {
        loginDoctor();
        QRLoginActivity confirm = start(QRLoginActivity.class, new Intent().putExtra("QrLoginInfo", "web-42"));
        waitFor(() -> "1".equals(Store.text(CloudServer.store().find("qrLogins", "qrcode", "web-42"), "status")));
        confirm.findViewById(R.id.spbLogin).performClick();
        waitFor(confirm::isFinishing);
        JsonObject web = CloudServer.store().find("qrLogins", "qrcode", "web-42");
        assertEquals("2", Store.text(web, "status"));
        assertEquals(DOCTOR, Store.text(web, "mobile"));
    }

    @Test
    public void wechatUnbindIsConfirmedAndSaved() throws Exception {
        CloudServer.store().user(DOCTOR).addProperty("wechatBind", 1);
        loginDoctor();
        AccountSettingsActivity account = start(AccountSettingsActivity.class, new Intent());
        TextView bound = account.findViewById(R.id.tvWXBind);
        assertEquals("已绑定", bound.getText().toString());
        account.findViewById(R.id.llAccountSettings).performClick();
        confirmDialog();
        waitFor(() -> "未绑定".equals(bound.getText().toString()));
        assertEquals("0", Store.text(CloudServer.store().user(DOCTOR), "wechatBind"));
    }

    /** Records what the real-name step two presenter reports. */
    private static class Recorder implements ImageDataView {
        String key;
        Boolean flag;

        @Override public void showImageBytes(byte[] body, int type) { }
        @Override public void showNamedImage(String name, Bitmap bitmap) { key = name; }
        @Override public void showFlag(Boolean complete) { flag = complete; }
        @Override public void showCount(String url, int type) { }
        @Override public void error(String message) { key = message; }
    }

    private static Intent picked(Activity picker, int resultCode) {
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }
}
