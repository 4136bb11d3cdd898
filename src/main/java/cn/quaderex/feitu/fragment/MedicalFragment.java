/*
 * Shows an auto-rotating banner of four local images and entry tiles for consultation, cloud PACS
 * and diagnosis, each of which starts an activity. Each entry first passes isRealNameVerified.
 * Cloud PACS and diagnosis also need an ApiAuthority permission and show an explanatory dialog
 * when it is missing. The banner rotates only while the fragment is visible to the user.
 */
package cn.quaderex.feitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisListActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.feitu.activity.videomeet.MeetingMainActivity;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.view.autoview.AutoSwitchView;
import cn.quaderex.view.autoview.BannerAdapter;
import cn.quaderex.view.autoview.BannerModel;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class MedicalFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = MedicalFragment.class.getSimpleName();


    private View rootView;
    private LinearLayout cloudPacsLayout;
    private LinearLayout consultationLayout;
    private LinearLayout diagnosisLayout;
    private Button testButton;
    private AutoSwitchView autoSwitchView;
    private BannerAdapter bannerAdapter;

    /**
     * Needs only the real-name check, with no API permission.
     */
    private void openConsultation() {
        if (isRealNameVerified()) {
            MeetingMainActivity.startMySelf(getContext());
        }
    }

    private void openCloudPacs() {
        CloudPacsStudyListActivity.startMySelf(getContext());
    }

    /**
     * Nothing in this method runs when the real-name check fails; with the check passed,
     * permission 4 decides between opening the screen and showing a dialog.
     */
    private void openCloudPacsIfPermitted() {
        if (isRealNameVerified()) {
            boolean hasCloudPacsCheck = ApiAuthority.getFirstApiPermission(4);
            if (hasCloudPacsCheck) {
                openCloudPacs();
            } else {
                showDialog("暂无权限使用云PACS,云PACS仅限放射科医生使用");
            }
        }
    }

    /**
     * Must run after rootView is inflated. This fragment is the click listener for all four views,
     * and onClick dispatches on their ids.
     */
    private void bindViews() {
        cloudPacsLayout = (LinearLayout) rootView.findViewById(R.id.ll_cloud_pacs);
        cloudPacsLayout.setOnClickListener(this);
        diagnosisLayout = (LinearLayout) rootView.findViewById(R.id.ll_diagnositc_center);
        diagnosisLayout.setOnClickListener(this);
        consultationLayout = (LinearLayout) rootView.findViewById(R.id.ll_consultation_center);
        consultationLayout.setOnClickListener(this);
        testButton = (Button) rootView.findViewById(R.id.bt_test);
        testButton.setOnClickListener(this);
    }

    /**
     * Either of two permissions is enough to open the diagnosis list.
     */
    private void openDiagnosis() {
        if (isRealNameVerified()) {
            boolean hasDiagnosisCheck = ApiAuthority.getFirstApiPermission(7) || ApiAuthority.getFirstApiPermission(8);
            if (hasDiagnosisCheck) {
                startActivity(new Intent(getContext(), DiagnosisListActivity.class));
            } else {
                showDialog("暂无权限使用诊断中心,诊断中心仅限放射科医生使用");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both the cloud PACS tile and the test button lead to the same permission-checked path.
        switch (view.getId()) {
            case R.id.ll_consultation_center:
                openConsultation();
                break;
            case R.id.ll_cloud_pacs:
                openCloudPacsIfPermitted();
                break;
            // This button opens cloud PACS with the same real-name and permission checks.
            case R.id.bt_test:
                openCloudPacsIfPermitted();
                break;
            case R.id.ll_diagnositc_center:
                openDiagnosis();
            default:
                break;
        }
    }

    /**
     * Builds the banner list in the order 1, 2, 3, 5 and binds the tiles after the banner is set
     * up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_medical, container, false);
        autoSwitchView = (AutoSwitchView) rootView.findViewById(R.id.loopswitch);
        List<BannerModel> bannerModelList = new ArrayList<>();
        BannerModel bannerModel = new BannerModel("1", R.mipmap.cloud_doctor_image_1);
        bannerModelList.add(bannerModel);

        bannerModel = new BannerModel("2", R.mipmap.cloud_doctor_image_2);
        bannerModelList.add(bannerModel);

        bannerModel = new BannerModel("3", R.mipmap.cloud_doctor_image_3);
        bannerModelList.add(bannerModel);

        bannerModel = new BannerModel("5", R.mipmap.cloud_doctor_image_5);
        bannerModelList.add(bannerModel);

        bannerAdapter = new BannerAdapter(getContext(), bannerModelList);
        autoSwitchView.setAdapter(bannerAdapter);

        bindViews();
        return rootView;
    }

    /**
     * The null check covers calls that arrive before onCreateView has created the banner view.
     * Showing the fragment starts rotation and hiding it stops rotation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(autoSwitchView!=null){
            if(isVisibleToUser){
                autoSwitchView.startAutoSwitch();
            }else{
                autoSwitchView.stopAutoSwitch();
            }
        }
    }
}
