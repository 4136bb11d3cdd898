/*
 * Drives AreaPickerDialog as the search screen does. The zones and hospitals come from the user
 * info saved for the logged-in user, the two wheels pick a zone and a hospital, and the confirm
 * button hands both to the listener. Reopened with the last pick, confirming without touching
 * either wheel must return the same hospital.
 */
package cn.quaderex.feitu.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import com.example.administrator.feituapp.R;

@RunWith(RobolectricTestRunner.class)
public class AreaPickerDialogTest {

    @Test
    public void handsBackTheZoneAndHospitalPicked() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // There are two zones and 西区 holds two hospitals, so index 1 on both wheels selects 西区 and
        // then 三院 (H3).
        UserShared.saveLoginUserInfo(activity, new Gson().fromJson("{areaHospitals:["
                + "{zoneName:'东区',areaHospitalList:[{hospitalCode:'H1',hospitalName:'一院'}]},"
                + "{zoneName:'西区',areaHospitalList:[{hospitalCode:'H2',hospitalName:'二院'},{hospitalCode:'H3',hospitalName:'三院'}]}]}",
                UserInfoBean.class));
        // Array slots let the lambda store the results that the test reads afterwards.
        final Object[] picked = new Object[2];
        // as SearchActivity.showAreaDialog
        AreaPickerDialog dialog = new AreaPickerDialog(activity);
        dialog.setOnConfirmListener((zoneName, hospital) -> {
            picked[0] = zoneName;
            picked[1] = hospital;
        });
        // First opening, with no earlier pick to preselect.
        dialog.show(null, null);
        ((WheelView) dialog.findViewById(R.id.wheel_zone)).setCurrentItem(1);
        ((WheelView) dialog.findViewById(R.id.wheel_area_hospital)).setCurrentItem(1);
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("西区", picked[0]);
        assertEquals("H3", ((SearchHospitalBean) picked[1]).getHospitalCode());
        assertEquals("三院", ((SearchHospitalBean) picked[1]).getHospitalName());

        // reopened with the last pick, sure alone gives it back
        dialog.show("西区", (SearchHospitalBean) picked[1]);
        // Cleared so that the assertion below sees only what this second confirm delivers.
        picked[1] = null;
        dialog.findViewById(R.id.sure).performClick();
        assertEquals("H3", ((SearchHospitalBean) picked[1]).getHospitalCode());
    }
}
