/*
 * Bottom-anchored two-wheel picker fed from the logged-in user's stored area hospitals. show()
 * loads zones from UserShared into the zones field, fills the zone wheel and selects the zone and
 * hospital matching the caller's values. Turning the zone wheel then rebuilds the hospital wheel
 * at its first entry. confirm() maps both wheel positions back through the same zones list, so
 * that list must not change between show() and Sure. Before show() the list is empty, so confirm
 * reports a null zone and a null hospital.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.view.timerpicker.wheel.ArrayWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelChangedListener;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker of the user's area hospitals: a zone wheel and the wheel of that zone's
 * hospitals. Sure hands the zone name and the picked hospital (null when the zone has none) to
 * the listener.
 */
public class AreaPickerDialog extends Dialog {
    private final WheelView zoneWheel;
    private final WheelView hospitalWheel;
    /**
     * Starts empty so that hospitalsOf and confirm work before show(); each show() replaces it.
     */
    private List<UserInfoBean.AreaHospitalsBean> zones = new ArrayList<>();
    private OnConfirmListener listener;

    public AreaPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_area_picker);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width and content height, pinned to the bottom edge.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        zoneWheel = findViewById(R.id.wheel_zone);
        hospitalWheel = findViewById(R.id.wheel_area_hospital);
        // Whenever the zone wheel reports a change, the hospital wheel is refilled for the new
        // zone and reset to its first hospital.
        zoneWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showHospitals(newValue, 0);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Opens on the given zone and hospital when the user's areas hold them, else on the first.
     */
    public void show(String zoneName, SearchHospitalBean selected) {
        List<UserInfoBean.AreaHospitalsBean> areas = UserShared.getUserInfo(getContext()).getAreaHospitals();
        // A null list in the stored user info becomes an empty one, which gives two empty wheels.
        zones = areas == null ? new ArrayList<UserInfoBean.AreaHospitalsBean>() : areas;
        String[] names = new String[zones.size()];
        int zoneIndex = 0;
        // The loop does not break, so when two zones share the name the last one wins. With no
        // match, the index stays 0.
        for (int i = 0; i < zones.size(); i++) {
            names[i] = zones.get(i).getZoneName();
            if (names[i] != null && names[i].equals(zoneName)) {
                zoneIndex = i;
            }
        }
        zoneWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), names));
        zoneWheel.setCurrentItem(zoneIndex);
        int hospitalIndex = 0;
        List<UserInfoBean.AreaHospitalsBean.AreaHospitalListBean> hospitals = hospitalsOf(zoneIndex);
        // A null selection skips the search. Hospitals are matched by hospital code, and the last
        // match wins: a code found at position 2 of the zone's list opens the hospital wheel on
        // item 2.
        for (int i = 0; selected != null && i < hospitals.size(); i++) {
            if (selected.getHospitalCode() != null && selected.getHospitalCode().equals(hospitals.get(i).getHospitalCode())) {
                hospitalIndex = i;
            }
        }
        // This explicit refill puts the hospital wheel at the matched index, rather than at the
        // first entry the zone listener would choose.
        showHospitals(zoneIndex, hospitalIndex);
        super.show();
    }

    private List<UserInfoBean.AreaHospitalsBean.AreaHospitalListBean> hospitalsOf(int zoneIndex) {
        // An out-of-range index, or a zone without a list, yields a fresh empty list, so callers
        // can size and index it without null checks.
        if (zoneIndex < 0 || zoneIndex >= zones.size() || zones.get(zoneIndex).getAreaHospitalList() == null) {
            return new ArrayList<>();
        }
        return zones.get(zoneIndex).getAreaHospitalList();
    }

    private void showHospitals(int zoneIndex, int hospitalIndex) {
        List<UserInfoBean.AreaHospitalsBean.AreaHospitalListBean> hospitals = hospitalsOf(zoneIndex);
        String[] names = new String[hospitals.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = hospitals.get(i).getHospitalName();
        }
        hospitalWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), names));
        // An index past the end falls back to 0: index 3 on a zone with two hospitals shows the
        // first hospital.
        hospitalWheel.setCurrentItem(hospitalIndex < names.length ? hospitalIndex : 0);
    }

    private void confirm() {
        int zoneIndex = zoneWheel.getCurrentItem();
        // Guards the empty zone list, where the wheel's item 0 has no zone behind it.
        String zoneName = zoneIndex < zones.size() ? zones.get(zoneIndex).getZoneName() : null;
        List<UserInfoBean.AreaHospitalsBean.AreaHospitalListBean> hospitals = hospitalsOf(zoneIndex);
        SearchHospitalBean hospital = null;
        int hospitalIndex = hospitalWheel.getCurrentItem();
        // A zone with no hospitals leaves hospital null. A picked entry is copied into a new
        // SearchHospitalBean carrying only its code and name.
        if (hospitalIndex < hospitals.size()) {
            UserInfoBean.AreaHospitalsBean.AreaHospitalListBean picked = hospitals.get(hospitalIndex);
            hospital = new SearchHospitalBean(picked.getHospitalCode(), picked.getHospitalName());
        }
        if (listener != null) {
            listener.onConfirm(zoneName, hospital);
        }
        // The dialog closes whether or not a listener was set.
        dismiss();
    }

    public interface OnConfirmListener {
        void onConfirm(String zoneName, SearchHospitalBean hospital);
    }
}
