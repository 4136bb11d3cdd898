/*
 * Shows a patient's details in a ReadPatInfoFragment and lets permitted users switch to an
 * EditPatInfoFragment through the header's right button. loadFromIntent reads the series, SMS
 * type, source type and detail bean, installs the detail fragment, and sets the button's
 * visibility from the source type and permission checks. A tap on the button adds the edit
 * fragment over the hidden detail fragment on the back stack. When the detail fragment returns to
 * the top, the back-stack listener shows the button again and pushes the edited bean into it. Back
 * presses go first to a top fragment that implements ExitInterceptor.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.fragment.EditPatInfoFragment;
import cn.quaderex.feitu.fragment.ExitInterceptor;
import cn.quaderex.feitu.fragment.ReadPatInfoFragment;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.PatDetailInfoBean;

import com.example.administrator.feituapp.R;

/**
 * 编辑患者信息activity
 */
public class EditPatInfoActivity extends BaseActivity {
    private TextView rightButton;

    /**
     * The detail fragment stays attached for the activity's whole life. The edit fragment is
     * created on first use and reused after that.
     */
    private ReadPatInfoFragment detailFragment;
    private EditPatInfoFragment editFragment;

    /**
     * A value of 0 to 3 picks the permission rule in loadFromIntent. Any other value leaves the
     * button's visibility as it already was.
     */
    private int fromType;//进入页面来源

    /**
     * This is only passed through to both fragments and is not interpreted here.
     */
    private int smsType;//短信类型

    @Override
    public void onBackPressed() {
        Fragment stackTopFragment = getStackTopFragment();
        // A top fragment that implements ExitInterceptor can consume the back press by returning
        // true from onExitRequested. When it returns false, or when the top fragment is of any
        // other kind, the default back handling runs and pops the edit fragment, or closes the
        // activity.
        if (stackTopFragment instanceof ExitInterceptor) {
            boolean intercepted = ((ExitInterceptor) stackTopFragment).onExitRequested();
            if (!intercepted) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        //右上角按钮点击事件
        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setText(R.string.edit);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the detail fragment reports that its data is ready, so
                // the edit screen never opens without a loaded bean.
                if (detailFragment == null || !detailFragment.isDataReady()) {
                    return;
                }
                PatDetailInfoBean patDetailInfoBean = detailFragment.getPatDetail();
                LogUtils.debug("EditPatInfoActivity", "patDetailInfoBean:" + patDetailInfoBean);
                // On a later tap the existing edit fragment gets fresh arguments from the current
                // detail bean, instead of a new instance being made.
                if (editFragment == null) {
                    editFragment = EditPatInfoFragment.newInstance(patDetailInfoBean, smsType, fromType);
                } else {
                    editFragment.setPatInfoArguments(patDetailInfoBean, smsType, fromType);
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // add plus hide, rather than replace, keeps the detail fragment alive with its
                // state. addToBackStack makes back pop the edit fragment and reveal the detail
                // fragment again.
                ft.add(R.id.fl_content, editFragment);
                ft.hide(detailFragment);//隐藏详情界面
                ft.addToBackStack(null);
                // commitAllowingStateLoss does not throw when the activity's state has already
                // been saved, but the transaction may then be lost on restore.
                ft.commitAllowingStateLoss();

            }
        });

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The check runs after every back-stack change. Once the edit fragment is popped,
                // the detail fragment is on top, so any bean the edit fragment produced is copied
                // into the detail view.
                if (getStackTopFragment() instanceof ReadPatInfoFragment) {
                    //详情界面
                    if (rightButton != null) {
                        rightButton.setVisibility(View.VISIBLE);
                        if (editFragment != null) {
                            PatDetailInfoBean patDetailInfoBean = editFragment.getEditBean();
                            if (patDetailInfoBean != null) {
                                detailFragment.onDetailChanged(patDetailInfoBean);
                            }
                        }
                    }

                } else {
                    if (rightButton != null) {
                        // INVISIBLE, not GONE, so the header keeps its layout while the edit
                        // screen is shown.
                        rightButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_patinfo);
        initStatusBar();
        initBackBtn();
        initTitle();
        initView();
        // This must follow initView, because loadFromIntent sets the visibility of rightButton.
        loadFromIntent(getIntent());
    }

    public static void start(Activity activity, SeriesEntity seriesEntity, PatDetailInfoBean patDetailInfoBean, int smsType, int fromType) {
        Intent intent = new Intent(activity, EditPatInfoActivity.class);
        intent.putExtra("pat_study", seriesEntity);
        intent.putExtra("pat_sms_type", smsType);
        intent.putExtra("pat_from", fromType);
        intent.putExtra("pat_detail_info", patDetailInfoBean);
        activity.startActivity(intent);
    }

    public static void start(Fragment fragment, SeriesEntity seriesEntity, PatDetailInfoBean patDetailInfoBean, int smsType, int fromType) {
        Context context = fragment.getContext();
        // When the fragment is not attached it has no context, and the call returns without
        // starting anything.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, EditPatInfoActivity.class);
        intent.putExtra("pat_study", seriesEntity);
        intent.putExtra("pat_sms_type", smsType);
        intent.putExtra("pat_from", fromType);
        intent.putExtra("pat_detail_info", patDetailInfoBean);
        context.startActivity(intent);
    }

    private void loadFromIntent(Intent intent) {
        SeriesEntity seriesEntity = (SeriesEntity) intent.getSerializableExtra("pat_study");
        // Missing int extras default to 0, which selects the first case of the switch below.
        smsType = intent.getIntExtra("pat_sms_type", 0);
        fromType = intent.getIntExtra("pat_from", 0);
        PatDetailInfoBean patDetailInfoBean = intent.getParcelableExtra("pat_detail_info");
        if (detailFragment == null) {
            detailFragment = ReadPatInfoFragment.newInstance(seriesEntity, patDetailInfoBean, smsType);
        } else {
            detailFragment.setParams(seriesEntity, patDetailInfoBean, smsType);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace clears whatever was in fl_content, so a repeated call leaves only the detail
        // fragment there.
        fragmentTransaction.replace(R.id.fl_content, detailFragment);
        fragmentTransaction.commit();

        //查看图像编辑患者信息权限
        boolean seriesCheckPermission = ApiAuthority.getSecondApiPermission("image_patient_updateDetail");

        //医院管理权限
        boolean hosOperate = ApiAuthority.getSecondApiPermission("ci_auth_hosp_operate");

        // The button is shown only when the rule for this source type passes. Both checks are read
        // once per call from ApiAuthority.
        switch (fromType){
            case 0:
                //检查医院编码
                UserInfoBean userInfo = UserShared.getUserInfo(this);
                String hospitalCode = seriesEntity.getHospitalCode();
                // && binds tighter than ||, so the test is (same hospital && edit permission) ||
                // (hospital management && edit permission). Example: user hospital "A", series
                // hospital "B", management permission and edit permission both granted, so the
                // button is visible. A null user or a null series hospital code hides the button
                // whatever the permissions.
                if (userInfo != null && hospitalCode != null &&
                        (hospitalCode.equals(userInfo.getOwnHospitalCode())
                                && seriesCheckPermission || hosOperate && seriesCheckPermission)) {
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                // Source type 1 needs the film-print permission in addition to the edit
                // permission.
                boolean printFilm = ApiAuthority.getSecondApiPermission("cp_report_startV2");

                if (printFilm && seriesCheckPermission){
                    rightButton.setVisibility(View.VISIBLE);
                }else{
                    rightButton.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                // Source type 2 never offers editing.
                rightButton.setVisibility(View.INVISIBLE);
                break;
            case 3:
                //诊断报告权限
                boolean reportWether = ApiAuthority.getSecondApiPermission("cd_diagnosis_rpt_write");

                if (reportWether && seriesCheckPermission){
                    rightButton.setVisibility(View.VISIBLE);
                }else{
                    rightButton.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
