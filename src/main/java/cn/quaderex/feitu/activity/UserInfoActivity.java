/*
 * Shows the user profile cached by UserShared, colours its verification status, fetches the avatar
 * URL through a presenter, and opens sub-screens for the photo, re-verification, skills,
 * introduction and related hospitals. onCreate loads userInfo, fills the views, then asks
 * FileUrlPresenter to resolve the photo key; the URL comes back through showMessage. Sub-screen
 * results return by request code to onActivityResult. A BooleanFlagEvent on the EventBus starts a
 * new photo load; the registration in onCreate is paired with unregistering in onDestroy.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.real.PersonPhotoActivity;
import cn.quaderex.feitu.activity.real.RealNameOneActivity;
import cn.quaderex.feitu.activity.real.SelectRelateActivity;
import cn.quaderex.feitu.activity.real.ShowInfoActivity;
import cn.quaderex.feitu.presenter.impl.FileUrlPresenter;
import cn.quaderex.feitu.callback.MessageView;
import cn.quaderex.feitu.presenter.contract.SearchErrorView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.image.ImageLoader;
import cn.quaderex.utils.event.BooleanFlagEvent;
import cn.quaderex.view.CircleImageView;

import com.example.administrator.feituapp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Title: 个人信息类
 */
public class UserInfoActivity extends BaseActivity implements MessageView, View.OnClickListener {
    private CircleImageView userPhoto;
    private TextView userNameView;
    private TextView userPhoneView;
    private ImageView verifyIcon;
    private TextView verifyTextView;
    private String photoUrl;
    private TextView verifyAgainView;
    private TextView hospitalView;
    private TextView apartmentView;
    private TextView rightView;
    private TextView goodAtView;
    private TextView introduceView;
    /**
     * Cached profile, read from UserShared in onCreate and read again after request 279; most
     * methods dereference it.
     */
    private UserInfoBean userInfo;
    /**
     * Set to this in onCreate before initView runs, because styleStatusText uses it to look up
     * colour resources.
     */
    private Context context;

    /**
     * Colours the whole label by auditing status: 0 blue, 1 and 5 red, 3 green, 2 and 4 white; any
     * other status, null included, leaves the text uncoloured. Example: status "5" paints every
     * character of the label red.
     */
    private SpannableStringBuilder styleStatusText(String status) {
        String userStatus = userInfo.getAuditingStatus();
        SpannableStringBuilder ssb = new SpannableStringBuilder(status);
        if ("0".equalsIgnoreCase(userStatus)) {
            ForegroundColorSpan span = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.verify_blue));
            // SPAN_EXCLUSIVE_EXCLUSIVE over 0 to length covers the full label and does not stretch
            // to text inserted at either end.
            ssb.setSpan(span, 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("1".equalsIgnoreCase(userStatus) || "5".equalsIgnoreCase(userStatus)) {
            ForegroundColorSpan span = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.verify_red));
            ssb.setSpan(span, 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("3".equalsIgnoreCase(userStatus)) {
            ForegroundColorSpan span = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.verify_green));
            ssb.setSpan(span, 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("2".equalsIgnoreCase(userStatus) || "4".equalsIgnoreCase(userStatus)) {
            ForegroundColorSpan span = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.white));
            ssb.setSpan(span, 0, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private void initView() {
        userPhoto = (CircleImageView) findViewById(R.id.user_photo);
        userNameView = findViewById(R.id.user_name);
        userPhoneView = findViewById(R.id.user_phone);
        verifyIcon = findViewById(R.id.verify_iv);
        verifyTextView = findViewById(R.id.verify_tv);
        verifyAgainView = findViewById(R.id.verify_again);
        hospitalView = findViewById(R.id.user_hospital);
        apartmentView = findViewById(R.id.user_apartment);
        rightView = findViewById(R.id.user_right);
        goodAtView = findViewById(R.id.good_at);
        introduceView = findViewById(R.id.introduce_tv);
        // Listeners are attached before the null check, so the views stay clickable even when no
        // profile is cached.
        userPhoto.setOnClickListener(this);
        verifyAgainView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        goodAtView.setOnClickListener(this);
        introduceView.setOnClickListener(this);
        // Without a cached profile, the text and status views keep their layout defaults.
        if (userInfo == null) {
            return;
        }
        userNameView.setText(userInfo.getName());
        userPhoneView.setText(userInfo.getMobile());
        hospitalView.setText(userInfo.getOwnHospitalName());
        apartmentView.setText(userInfo.getOwnSection());
        refreshVerifyStatus();
    }

    private void refreshVerifyStatus() {
        // Statuses 0, 1 or 5, and 3 get their own icon and label; anything else falls to the
        // verified icon and label, null included, since "0".equalsIgnoreCase(null) is false. So
        // "2" and "4" show as verified in white, while an unlisted value such as "7" shows as
        // verified and uncoloured.
        String userStatus = userInfo.getAuditingStatus();
        String auditTitle = "";
        if ("0".equalsIgnoreCase(userStatus)) {
            verifyIcon.setImageResource(R.mipmap.verify_no_submit);
            auditTitle = "未认证";
        } else if ("1".equalsIgnoreCase(userStatus) || "5".equalsIgnoreCase(userStatus)) {
            verifyIcon.setImageResource(R.mipmap.verify_fail);
            auditTitle = "认证不通过";
        } else if ("3".equalsIgnoreCase(userStatus)) {
            verifyIcon.setImageResource(R.mipmap.verifying);
            auditTitle = "认证中";
        } else {
            verifyIcon.setImageResource(R.mipmap.verify_success);
            auditTitle = "已认证";
        }
        LogUtils.debug(TAG, "PersonFragment title" + userStatus + auditTitle);
        // The label goes through styleStatusText, so its colour follows the same status.
        verifyTextView.setText(styleStatusText(auditTitle));
        goodAtView.setText(userInfo.getSkill());
        introduceView.setText(userInfo.getIntroduce());
    }

    /**
     * Log tag for the LogUtils calls.
     */
    private static String TAG = UserInfoActivity.class.getSimpleName();
    /**
     * Created in onCreate after initView; both onCreate and onEvent ask it to resolve the photo
     * key.
     */
    private SearchErrorView presenter;

    @Override
    public void showMessage(String message) {
        // Kept so that a tap on the photo can pass the URL to PersonPhotoActivity; it is null
        // until this callback first runs.
        photoUrl = message;
        LogUtils.debug(TAG, "showUserPhoto url" + message);
        // Loads into the round avatar view, with the default logo resource as the placeholder.
        ImageLoader.loadImage(this, message, R.mipmap.user_defult_logo, userPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "onActivityResult requestCode" + requestCode + "  resultCode" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 179 is the request started by the re-verify button; whatever its result code, this
        // screen reports 114 to its own caller and closes.
        if (requestCode == 179) {
            setResult(114);
            finish();
        }
        // 279 covers both ShowInfoActivity requests; whatever the result code, the profile is read
        // again from UserShared and only skill and introduction are refreshed.
        if (requestCode == 279) {
            userInfo = UserShared.getUserInfo(context);
            goodAtView.setText(userInfo.getSkill());
            introduceView.setText(userInfo.getIntroduce());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_photo:
                Intent intent2 = new Intent(context, PersonPhotoActivity.class);
                intent2.putExtra("imageUrl", photoUrl);
                // photoUrl may still be null if the presenter has not answered yet.
                startActivity(intent2);
                break;

            case R.id.verify_again:
                Intent intent = new Intent(context, RealNameOneActivity.class);
                // The result comes back to the 179 branch in onActivityResult.
                startActivityForResult(intent, 179);
                break;

            case R.id.good_at:
                Intent intentGoodAt = new Intent(context, ShowInfoActivity.class);
                intentGoodAt.putExtra("title", "擅长");
                // Type "1" asks for the skill text and "2" for the introduction; both use 279, so
                // one branch refreshes both fields.
                intentGoodAt.putExtra("type", "1");
                startActivityForResult(intentGoodAt, 279);
                break;

            case R.id.introduce_tv:
                //自我介绍
                Intent intentSelfIntro = new Intent(context, ShowInfoActivity.class);
                intentSelfIntro.putExtra("title", "自我介绍");
                intentSelfIntro.putExtra("type", "2");
                startActivityForResult(intentSelfIntro, 279);
                break;

            case R.id.user_right:
                //关联医院
                Intent intentRelate = new Intent(context, SelectRelateActivity.class);
                // The hospital list is copied into an ArrayList, a Serializable type, so the
                // Intent can carry it.
                intentRelate.putExtra("mAuthHospitals", new java.util.ArrayList<>(userInfo.getAuthHospitals()));
                startActivity(intentRelate);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initStatusBar();
        // Registered before the first photo load so onEvent can receive events; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        initBackBtn();
        context = this;
        // Read before initView, which fills the views from it.
        userInfo = UserShared.getUserInfo(this);
        initView();
        presenter = new FileUrlPresenter(this);
        // The resolved URL arrives through showMessage, which sets the avatar and photoUrl.
        presenter.loadPhotoUrl(userInfo.getPhotoKey());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanFlagEvent userEvent) {
        presenter.loadPhotoUrl(userInfo.getPhotoKey());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
