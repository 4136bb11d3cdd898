package cn.quaderex.feitu;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.feitu.activity.real.SelectApartmentActivity;
import cn.quaderex.feitu.activity.real.SelectHosptialActivity;
import cn.quaderex.feitu.activity.real.SelectProfessionActivity;
import cn.quaderex.feitu.activity.real.ShowInfoActivity;
import cn.quaderex.feitu.user.UserShared;
import stubs.cloud.CloudServer;
import stubs.cloud.Store;

import com.example.administrator.feituapp.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Profile edits and the real-name pickers, against the server stand-in. */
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
    public void realNamePickersReturnTheServersHospitalDepartmentAndTitle() throws Exception {
        loginDoctor();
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
        assertEquals("112", picked(titles, 139).getStringExtra("ID"));
    }

    private static Intent picked(Activity picker, int resultCode) {
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }
}
