/*
 * Profile screen that shows the signed-in user's name or mobile number, hospital, section,
 * verification status and photo. It routes taps to real-name verification, sharing, help,
 * customer-service calling, settings and QR scanning. User info is read from UserShared.
 * ProfilePresenter fetches fresh info and reports back through onProfileUpdated, which saves it
 * and calls refreshUserInfo to redraw. The needsRefresh flag works with onResume,
 * setUserVisibleHint, onActivityResult and two EventBus events to decide when loadUserInfo is
 * requested. Call and camera permissions go through EasyPermissions, whose callbacks continue the
 * call or scan that a tap started.
 */
package cn.quaderex.feitu.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.RegisterActivity;
import cn.quaderex.feitu.activity.UserInfoActivity;
import cn.quaderex.feitu.activity.setting.SettingActivity;
import cn.quaderex.feitu.activity.setting.UseAndHelpActivity;
import cn.quaderex.feitu.presenter.contract.UserDetailView;
import cn.quaderex.feitu.presenter.impl.ProfilePresenter;
import cn.quaderex.feitu.callback.ProfileMessageView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.qrcode.util.PermissionHelper;
import cn.quaderex.share.ShareDialog;
import cn.quaderex.share.WeChatShare;
import cn.quaderex.utils.event.AuditingChangedEvent;
import cn.quaderex.utils.event.BooleanEvent;
import cn.quaderex.utils.event.BooleanFlagEvent;
import cn.quaderex.view.CircleImageView;
import cn.quaderex.view.ConfirmDialog;

import com.example.administrator.feituapp.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonFragment extends BaseFragment implements View.OnClickListener,
        ProfileMessageView, EasyPermissions.PermissionCallbacks {
    private static final String TAG = PersonFragment.class.getSimpleName();

    private View rootView;
    private CircleImageView userPhoto;
    private LinearLayout userInfoLayout;
    /**
     * Assigned only in onCreateView, next to the presenter. setUserVisibleHint uses a non-null
     * value as a sign that the presenter exists.
     */
    private Context context;
    private UserDetailView presenter;
    /**
     * Starts true so the first onResume asks the presenter through loadUserInfo. It is cleared
     * only in onProfileUpdated and set again by BooleanEvent and BooleanFlagEvent.
     */
    private boolean needsRefresh = true;

    /**
     * Last user info read from UserShared. refreshUserInfo compares it with the newly read info to
     * detect a change of auditing status.
     */
    private UserInfoBean userInfo;
    /**
     * Non-null only while a dialog opened by showInviteShare has not yet been dismissed through
     * itemClickListener.
     */
    private ShareDialog inviteShareHelper;
    private WeChatShare shareWeb;

    private TextView usernameText;
    private ImageView verifyIcon;
    private TextView verifyText;
    private TextView hospitalText;
    private TextView sectionText;

    /**
     * 邀请好友
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each share choice uses the shareWeb built in showInviteShare, so this listener
            // depends on that method having run. Every branch except default dismisses the dialog
            // and drops the reference to it.
            switch (v.getId()) {
                case R.id.text_share_to_wechatfriend:
                    shareWeb.shareToFriend();
                    if (inviteShareHelper != null) {
                        inviteShareHelper.dismiss();
                        inviteShareHelper = null;
                    }
                    break;
                // 分享到朋友圈
                case R.id.text_share_to_pengyouquan:
                    shareWeb.shareToTimeline();
                    if (inviteShareHelper != null) {
                        inviteShareHelper.dismiss();
                        inviteShareHelper = null;
                    }
                    break;
                case R.id.text_copy_the_link:
                    shareWeb.shareToFavorite();
                    if (inviteShareHelper != null) {
                        inviteShareHelper.dismiss();
                        inviteShareHelper = null;
                    }
                    break;
                case R.id.text_share_cancle:
                    if (inviteShareHelper != null) {
                        inviteShareHelper.dismiss();
                        inviteShareHelper = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showInviteShare() {
        // Each tap creates a new dialog and share target, replacing any previous ones held in the
        // fields.
        inviteShareHelper = new ShareDialog(getContext(), itemClickListener);
        inviteShareHelper.initView();
        shareWeb = new WeChatShare(getContext(),
                "http://www.imaging-app.example/app/download.html",
                "示例医疗 | APP官方下载",
                "示例医疗APP，影像医生的业务助手。随时随地查阅DICOM影像文件，发起远程协助和病例研讨。",
                null);
    }

    private final String CALL_NUM = "4000000000";
    private void showCallDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(),
                "拨打电话：" + CALL_NUM, null, "取消");
        dialog.show();
        dialog.setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                // Confirming calls presenter.callServiceLine(). onPermissionsGranted makes the same
                // call when the call permission is granted.
                presenter.callServiceLine();
            }

            @Override
            public void selectCancel() {

            }
        });
    }

    private void startCallHelp() {
        LogUtils.debug(TAG, "startCallHelp");
        // With CALL_PHONE already granted, the confirm dialog is shown. Otherwise the permission
        // is requested with RegisterActivity's request code, and onPermissionsGranted continues
        // from there.
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CALL_PHONE)) {
            showCallDialog();
        } else {
            EasyPermissions.requestPermissions(this, "需要拨打电话", RegisterActivity.callPermissionRequestCode,
                    RegisterActivity.callPermissions);
        }
    }

    private void scanQrCode() {
        String perm = Manifest.permission.CAMERA;
        if (EasyPermissions.hasPermissions(getContext(), perm)) {
            QrcodeActivity.startForResult(this);
        } else {
            // Request code 3 is the value onPermissionsGranted checks before opening the scanner
            // once the camera permission is granted.
            EasyPermissions.requestPermissions(this, "扫描二维码需要开启相机权限",
                    3, QrcodeActivity.PERMISSIONS);
        }
    }

    private void startRealNameAction() {
        // Opens the real-name screen through an implicit intent action and category, with request
        // code 114.
        Intent realIntent = new Intent("cn.quaderex.feitu.activity.real.RealNameAction");
        realIntent.addCategory("RealName");
        startActivityForResult(realIntent, 114);
    }

    private void openRealName() {
        // Does nothing when no user info is stored or its auditing status is null. A passed
        // real-name check opens UserInfoActivity; anything else opens the real-name action.
        userInfo = UserShared.getUserInfo(getContext());
        if (userInfo == null) {
            return;
        }
        if (userInfo.getAuditingStatus() == null) {
            return;
        }
        //是否开启了实名认证，通过-去实名认证信息界面，否则去实名认证界面
        if (UserShared.isRealNameAuthenticationPassed(getContext())) {
            startActivityForResult(new Intent(getActivity(), UserInfoActivity.class),
                    114);
        } else {
            startRealNameAction();
        }
    }

    /**
     * Colours the whole text by auditing status: 0 blue, 1 or 5 red, 3 green, 2 or 4 white. Any
     * other status leaves the text uncoloured. For example, status "5" gives 认证不通过 in verify_red.
     * Reads the userInfo field, so that field must be non-null when this is called.
     */
    private SpannableStringBuilder buildStatusText(String text) {
        Resources resources = getContext().getResources();
        String auditingStatus = userInfo.getAuditingStatus();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if ("0".equals(auditingStatus)) {
            int color = resources.getColor(R.color.verify_blue);
            ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("1".equals(auditingStatus) || "5".equals(auditingStatus)) {
            int color = resources.getColor(R.color.verify_red);
            ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("3".equals(auditingStatus)) {
            int color = resources.getColor(R.color.verify_green);
            ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("2".equals(auditingStatus) || "4".equals(auditingStatus)) {
            int color = resources.getColor(R.color.white);
            ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private void initViews() {
        userPhoto = (CircleImageView) rootView.findViewById(R.id.user_photo);
        userInfoLayout = (LinearLayout) rootView.findViewById(R.id.user_info);
        userInfoLayout.setOnClickListener(this);
        usernameText = (TextView) rootView.findViewById(R.id.username_tv);
        verifyIcon = (ImageView) rootView.findViewById(R.id.user_verify);
        verifyText = (TextView) rootView.findViewById(R.id.verify_text);
        hospitalText = (TextView) rootView.findViewById(R.id.tv_own_hospital);
        sectionText = (TextView) rootView.findViewById(R.id.tv_own_section);

        //邀请好友,弹框分享应用
        rootView.findViewById(R.id.ll_invite_friend).setOnClickListener(this);
        //使用帮助,进入使用帮助指导页面.
        rootView.findViewById(R.id.ll_use_and_help).setOnClickListener(this);
        //客服中心,拨打客服电话
        rootView.findViewById(R.id.ll_customer_service_center).setOnClickListener(this);
        //设置,进入设置页面
        rootView.findViewById(R.id.ll_settings).setOnClickListener(this);
        //扫码登录
        rootView.findViewById(R.id.ll_qr_Login).setOnClickListener(this);
    }

    //使用帮助界面调用
    private void openUseHelp() {
        UseAndHelpActivity.startMySelf(getContext());
    }

    private void refreshUserInfo() {
        // Keeps the previous info so a change of auditing status can be detected. An event is
        // posted only when the old status was non-empty and differs from the new one, e.g. "3" to
        // "2". MyAttentionFragment answers that event by rebuilding its query.
        UserInfoBean oldUserInfo = userInfo;
        userInfo = UserShared.getUserInfo(getContext());
        LogUtils.debug(TAG, "userInfo:" + userInfo);
        if (userInfo == null) {
            return;
        }
        if (userInfo.getAuditingStatus() == null) {
            return;
        }
        if (oldUserInfo != null) {
            String oldAud = oldUserInfo.getAuditingStatus();
            if (!TextUtils.isEmpty(oldAud) && !oldAud.equals(userInfo.getAuditingStatus())) {
                EventBus.getDefault().post(new AuditingChangedEvent());
            }
        }
        String auditingStatus = userInfo.getAuditingStatus();
        String verifyString;
        // With real name passed, name, hospital and section are shown. Otherwise only the username
        // view changes, to the mobile number, and the hospital and section views keep whatever
        // text they had.
        if (UserShared.isRealNameAuthenticationPassed(getContext())) {
            //显示 姓名、所属医院、所属科室等信息
            usernameText.setText(userInfo.getName());
            hospitalText.setText(userInfo.getOwnHospitalName());
            sectionText.setText(userInfo.getOwnSection());
        } else {
            //显示手机号
            usernameText.setText(userInfo.getMobile());
        }
        //判断认证状态
        if ("0".equals(auditingStatus)) {
            verifyIcon.setImageResource(R.mipmap.verify_no_submit);
            verifyString = "未认证";
        } else if ("1".equals(auditingStatus) || "5".equals(auditingStatus)) {
            verifyIcon.setImageResource(R.mipmap.verify_fail);
            verifyString = "认证不通过";
        } else if ("3".equals(auditingStatus)) {
            verifyIcon.setImageResource(R.mipmap.verifying);
            verifyString = "认证中";
        } else {
            verifyIcon.setImageResource(R.mipmap.verify_success);
            verifyString = "已认证";
        }
        verifyText.setText(buildStatusText(verifyString));
        userInfoLayout.setOnClickListener(this);
        // A stored photo key makes the presenter load the photo. With no key, the current image
        // stays.
        if (userInfo != null && userInfo.getPhotoKey() != null) {
            presenter.loadPhotoUrl(userInfo.getPhotoKey());
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads user info only when the returned result code is 114. Other results leave the
        // screen as it is.
        if (resultCode == 114) {
            if (presenter != null) {
                presenter.loadUserInfo();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.user_info:
                //审核中不能修改
                if (userInfo != null && "3".equals(userInfo.getAuditingStatus())) {
                    error("您提交的实名认证正在审核中，请等待审核");
                } else {
                    openRealName();
                }
                break;
            case R.id.ll_invite_friend:
                //邀请好友分享
                showInviteShare();
                break;
            case R.id.ll_use_and_help:
                //进入使用帮助界面
                openUseHelp();
                break;
            case R.id.ll_customer_service_center:
                //客服中心，拨打客服电话
                startCallHelp();
                break;
            case R.id.ll_settings:
                //进入APP设置界面
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_qr_Login:
                //扫码登陆
                scanQrCode();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person, container, false);
        context = getActivity();
        // onCreateView can run more than once for the same instance, while unregistering happens
        // only in onDestroy. Registration is therefore guarded so it does not happen twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        // Initial info is read before the presenter exists, so onResume can request the photo
        // right away if a key is stored.
        userInfo = UserShared.getUserInfo(getContext());
        presenter = new ProfilePresenter(getActivity(), this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanFlagEvent event) {
        LogUtils.debug(TAG, "UpdatePhotoEvent");
        // Marks the data stale before requesting it. If no profile update arrives, the next
        // onResume asks again.
        needsRefresh = true;
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "getUserVisibleHint():" + getUserVisibleHint());
        // presenter is created in onCreateView, which comes before onResume, so it is non-null
        // here. The photo request below uses whatever info is in the field, possibly the info read
        // in onCreateView.
        if (needsRefresh) {
            presenter.loadUserInfo();
        }
        if (userInfo != null && userInfo.getPhotoKey() != null) {
            presenter.loadPhotoUrl(userInfo.getPhotoKey());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.debug(TAG, "onHiddenChanged hidden" + isVisibleToUser + UserShared.getUserState());
        super.setUserVisibleHint(isVisibleToUser);
        // The context check skips the request when the hint arrives before onCreateView has
        // created the presenter.
        if (isVisibleToUser) {
            if (context != null) {
                presenter.loadUserInfo();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.debug(TAG, "onPermissionsGranted");
        // A granted call permission goes straight to callServiceLine, without the confirm dialog
        // that startCallHelp shows when the permission was already held.
        if (RegisterActivity.callPermissionRequestCode == requestCode) {
            presenter.callServiceLine();
        } else if (3 == requestCode) {
            QrcodeActivity.startForResult(this);
        }
    }

    @Override
    public void onProfileUpdated(UserInfoBean userInfo) {
        // this.userInfo may still be null here. It is the field, not the parameter.
        if (this.userInfo != null) {
            LogUtils.debug(TAG, this.userInfo.getPhotoKey());
        }
        LogUtils.debug(TAG, "getUserInfo userInfo" + userInfo.toString());
        // The presenter saves the new info first. refreshUserInfo then reloads the field from
        // UserShared rather than using the parameter.
        presenter.saveUserInfo(userInfo);
        refreshUserInfo();
        needsRefresh = false;
    }

    /**
     * 监听认证状态的改变事件，重新请求用户信息
     *
     * @param event 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanEvent event) {
        LogUtils.debug(TAG, "PersonFragment onEvent UpdateAuditingStatus" + event);
        // Same handling as the BooleanFlagEvent subscriber: mark stale, then reload.
        needsRefresh = true;
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    @Override
    public void onMessageReceived(String message) {
        // The message is used as the image source for Glide. The current drawable serves as both
        // placeholder and error image, so the old photo stays visible while loading or on failure.
        com.bumptech.glide.DrawableTypeRequest<String> photoRequest = com.bumptech.glide.Glide.with(getActivity()).load(message);
        photoRequest.skipMemoryCache(false);
        photoRequest.placeholder(userPhoto.getDrawable());
        photoRequest.error(userPhoto.getDrawable());
        photoRequest.dontAnimate();
        photoRequest.into(userPhoto);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.debug(TAG, "onPermissionsDenied");
        // Any denial, whether for the call or the camera, shows the same dialog listing the denied
        // permissions.
        PermissionHelper.showDeniedDialog(getActivity(), perms);
    }

}
