/*
 * Drives a QR-code screen that switches between an empty layout and a history list, both held in
 * one frame, and sends each scanned or tapped code to a presenter. The presenter loads the history
 * and answers through onSeriesListLoaded or onLoadComplete. Any EventBus post of a history entity
 * triggers a reload. A scan or a history tap goes through handleQrCode, which compares the code's
 * hospital with the cached user's hospitals to choose marking or binding. The presenter's
 * callbacks then open a patient screen or a verification screen, whose result returns through
 * onActivityResult.
 */
package cn.quaderex.feitu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.adapter.BaseListAdapter;
import cn.quaderex.base.BaseFragment;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.greendao.entity.QrStudyHistoryEntity2;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.activity.VerifyCodeActivity;
import cn.quaderex.feitu.adapter.QrHistoryAdapter;
import cn.quaderex.feitu.presenter.impl.CloudFilmPresenter;
import cn.quaderex.feitu.callback.SeriesQrCodeView;
import cn.quaderex.feitu.presenter.contract.QrCodeActionView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.widget.CleanCacheDialog;

import com.example.administrator.feituapp.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Scans QR codes and shows the history of scanned QR codes.
 */
public class CloudImageFragment extends BaseFragment implements SeriesQrCodeView, View.OnClickListener,
        EasyPermissions.PermissionCallbacks, BaseListAdapter.OnItemClickListener {
    private static final String TAG = CloudImageFragment.class.getSimpleName();
    private FrameLayout container;
    private View emptyView;
    private View normalView;
    private RecyclerView historyRecycler;
    private QrHistoryAdapter historyAdapter;
    /**
     * Stays null until the first onSeriesListLoaded, which replaces it with the presenter's list.
     */
    private List<QrStudyHistoryEntity2> historyList;
    private View scanView;
    private View emptyScanView;
    /**
     * Created in onViewCreated, so the callbacks and click paths that use it rely on that having
     * run first.
     */
    private QrCodeActionView presenter;
    /**
     * Shown before every mark or bind request and dismissed by onQrCodeBound,
     * onQrCodeBoundWithStatus or error.
     */
    private CleanCacheDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cloud_image, container, false);
        this.container = (FrameLayout) rootView.findViewById(R.id.fl_content);
        this.emptyView = View.inflate(getContext(), R.layout.layout_cloud_film_empty, null);
        this.normalView = View.inflate(getContext(), R.layout.layout_cloud_film_normal, null);

        // Both layouts sit stacked in the same frame, and only their visibility decides which one
        // shows; onSeriesListLoaded and onLoadComplete flip them.
        this.container.addView(emptyView);
        this.container.addView(normalView);

        adjustStatusBar(rootView);
        // Must run after both layouts are inflated, because it looks up children in each of them.
        initViews();

        loadingDialog = new CleanCacheDialog(getContext());
        // Not cancelable, so the user cannot close it; only the presenter callbacks that dismiss
        // it can.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(R.string.loading);
        return rootView;
    }

    private void initViews() {
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.title_tv);
        tvTitle.setText(getResources().getText(R.string.qr_code_text));
        emptyScanView = emptyView.findViewById(R.id.rl_empty_qr_scan);
        emptyScanView.setOnClickListener(this);

        historyRecycler = (RecyclerView) normalView.findViewById(R.id.rv_qr_history);
        scanView = normalView.findViewById(R.id.rl_qr_scan);
        scanView.setOnClickListener(this);

        // historyList is still null at this point; rows arrive later through setData in
        // onSeriesListLoaded.
        historyAdapter = new QrHistoryAdapter(getContext(), historyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        historyRecycler.setLayoutManager(layoutManager);
        historyRecycler.setAdapter(historyAdapter);

        historyAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new CloudFilmPresenter(this, getContext());
        // History loads as soon as the presenter exists, before the EventBus registration below.
        presenter.loadQrHistory();
        // The view can be created again while the fragment lives on, and EventBus throws if the
        // same subscriber registers twice, so the check keeps the second pass from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Registration lasts until the fragment itself is destroyed, not just its view, matching
        // the guard in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHistory(final QrStudyHistoryEntity2 studyHistoryEntity2) {
        presenter.loadQrHistory();
    }

    @Override
    public void onQrCodeBound(SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        LogUtils.debug(TAG, "resultBean:" + seriesEntity);
        // Dismissing first keeps the non-cancelable dialog from staying over the patient screen.
        PatientInfoActivity.startFromFragment(this, seriesEntity, qrCodeEntity, false, true, false, false);
    }

    @Override
    public void onQrCodeBoundWithStatus(SeriesEntity seriesEntity, QrCodeEntity qrCodeEntity, int status, boolean
            fromHistory) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Status 6 opens the SMS-titled screen with request 666, which onActivityResult answers
        // with verifyQrCode. Every other status uses 667, which leads to bindQrCode, so these
        // codes must match the branches there.
        if (status == 6) {
            VerifyCodeActivity.launch(this, qrCodeEntity, status, getResources().getString(R.string
                    .verify_title_sms), fromHistory, 666);
        } else {
            VerifyCodeActivity.launch(this, qrCodeEntity, status, getResources().getString(R.string
                    .verify_title_verify_code), fromHistory, 667);
        }
    }

    @Override
    public void onSeriesListLoaded(List seriesList) {
        if (seriesList == null) {
            return;
        }
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }

        if (normalView.getVisibility() == View.GONE) {
            normalView.setVisibility(View.VISIBLE);
        }

        LogUtils.debug(TAG, "refreshList :" + seriesList.size());
        // The raw list is stored unchecked; onItemClick later casts each item to
        // QrStudyHistoryEntity2.
        this.historyList = seriesList;
        historyAdapter.setData(historyList);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadComplete() {
        // The reverse of onSeriesListLoaded: the empty layout shows and the list hides, without
        // checking current state.
        emptyView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
    }

    @Override
    public void error(String s) {
        super.error(s);
        // Closing the dialog here keeps a failed mark, bind or verify from leaving the blocking
        // dialog up.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "requestCode:" + requestCode);
        // Three request codes are handled: the scanner's own code, then 666 and 667 from the
        // verification screen.
        if (requestCode == QrcodeActivity.REQUEST_CODE) {
            if (resultCode == QrcodeActivity.RESULT_CODE) {//scan success
                final QrCodeEntity qrCodeEntity = (QrCodeEntity) data.getSerializableExtra("QrCodeEntity");
                // A fresh scan passes fromHistory false, so handleQrCode may report the QR count
                // before marking or binding.
                handleQrCode(qrCodeEntity, false);
            }
        } else if (requestCode == 666) {
            // A null intent, a missing entity or an empty verification code ends here with no
            // presenter call.
            if (data != null) {
                QrCodeEntity qrCodeEntity = (QrCodeEntity) data.getSerializableExtra("QrCodeEntity");
                String verifyCode = data.getStringExtra("VERIFY_CODE");
                if (qrCodeEntity != null && !TextUtils.isEmpty(verifyCode)) {
                    presenter.verifyQrCode(qrCodeEntity, verifyCode, false);
                }
            }
        } else if (requestCode == 667) {
            if (data != null) {
                QrCodeEntity qrCodeEntity = (QrCodeEntity) data.getSerializableExtra("QrCodeEntity");
                String verifyCode = data.getStringExtra("VERIFY_CODE");
                if (qrCodeEntity != null && !TextUtils.isEmpty(verifyCode)) {
                    presenter.bindQrCode(qrCodeEntity, verifyCode, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both scan buttons, in the empty layout and in the list layout, share one path.
        int id = v.getId();
        switch (id) {
            case R.id.rl_qr_scan:
            case R.id.rl_empty_qr_scan:
                // The scan starts only when the check inherited from the base class returns true;
                // otherwise the click does nothing here.
                if (isRealNameVerified()) {
                    startScan();
                }
                break;
        }
    }

    private void startScan() {
        // Only the camera permission is checked, but the request below asks for the whole
        // QrcodeActivity.PERMISSIONS set under request code 3.
        if (EasyPermissions.hasPermissions(getContext(), "android.permission.CAMERA")) {
            QrcodeActivity.startForResult(this);
        } else {
            EasyPermissions.requestPermissions(this, "扫描二维码需要开启相机权限", 3, QrcodeActivity
                    .PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.debug(TAG, "onPermissionsGranted");
        // The scanner opens without checking requestCode; startScan makes the only permission
        // request this class issues.
        QrcodeActivity.startForResult(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        /**
         * 判断是否有一些权限被设置了"下次不再提醒"选中，如果有选中，跳到Settings中手动修改
         */
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(getActivity());
            builder.setTitle("必需权限");
            builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限");
            builder.build().show();
        }
    }

    private void handleQrCode(QrCodeEntity qrCodeEntity, boolean fromHistory) {
        LogUtils.debug(TAG, "qrCodeEntity:" + qrCodeEntity);
        LogUtils.debug(TAG, "fromHistory:" + fromHistory);
        String hospitalCode = qrCodeEntity.getHospitalCode();
        // Only fresh scans with a non-empty hospital code are counted first. An empty code skips
        // the count but still enters the branch below, because that check is only for null.
        if (!TextUtils.isEmpty(hospitalCode) && !fromHistory) {
            presenter.reportQrCount(hospitalCode);
        }
        // Any non-null code enters here, even an empty one, which then fails all three hospital
        // checks and is bound.
        if (hospitalCode != null) {//已经标记的二维码
            // Matching runs in order: own hospital ignoring case, then authorized hospitals, then
            // area hospitals. For example, own code "abc" and scanned "ABC" match at the first
            // step, so markQrCode is called.
            boolean isSameHospital = false;
            UserInfoBean cachedUserInfo = UserShared.getUserInfo(getContext());
            if (hospitalCode.equalsIgnoreCase(cachedUserInfo.getOwnHospitalCode())) {
                isSameHospital = true;
            } else {
                isSameHospital = UserShared.includedInAuthHospitals(hospitalCode, cachedUserInfo);
            }
            if (!isSameHospital) {
                isSameHospital = UserShared.includedInAreaHospitals(hospitalCode, cachedUserInfo);
            }
            // Shown before either request, and closed by the bound callbacks or by error.
            loadingDialog.show();
            if (isSameHospital) {//属于当前登录的医院
                presenter.markQrCode(qrCodeEntity, fromHistory);
            } else {
                presenter.bindQrCode(qrCodeEntity, null, fromHistory);
            }
        } else {//二维码内容不含有医院编号
            // With no hospital code and no custom info, nothing happens: no dialog, no request and
            // no message.
            if (qrCodeEntity.getCustomInfo() != null) {//正确获取到我们自定义信息
                loadingDialog.show();
                presenter.bindQrCode(qrCodeEntity, null, fromHistory);
            }
        }
    }

    @Override
    public void onItemClick(BaseListAdapter adapter, View v, int position, RecyclerView.ViewHolder holder) {
        List list = adapter.getData();
        // A position at or beyond the list size is ignored.
        if (list != null && list.size() > position) {
            QrStudyHistoryEntity2 entity = (QrStudyHistoryEntity2) list.get(position);
            LogUtils.debug(TAG, "historyEntity:" + entity);
            QrCodeEntity qrCodeEntity = entity.getQrCodeEntity();
            if (qrCodeEntity != null) {
                // History taps pass true, so handleQrCode skips the count report.
                handleQrCode(qrCodeEntity, true);
            } else {
                // Going through error also closes the loading dialog if it is open.
                error("数据不存在");
            }
        }
    }
}
