/*
 * Lets the user enter a room number, picked from a history dropdown or typed, and a password,
 * makes sure camera and microphone permissions have been asked for, then asks the presenter to log
 * in and opens the video screen once the conference connects. The login button is enabled only
 * while both fields hold non-blank text. Tapping it shows its progress state until error or
 * onConferenceConnected hides it. The permission step fills a fresh VideoParams with the camera
 * and microphone results. onConferenceConnected adds the room number to that object and passes it
 * to ConferenceVideoActivity. The presenter is created in onCreate, before onResume registers its
 * listener.
 */
package cn.quaderex.feitu.activity.videoconference;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.feitu.bean.VideoParams;
import cn.quaderex.feitu.presenter.impl.ConferencePresenter;
import cn.quaderex.feitu.callback.EditTextHistoryView;
import cn.quaderex.feitu.presenter.contract.EditHistoryView;
import cn.quaderex.widget.HistoryEditText;
import cn.quaderex.widget.SubmitProgressButton;

import com.example.administrator.feituapp.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ConferenceLoginActivity extends BaseActivity implements
        View.OnClickListener, EditTextHistoryView,
        HistoryEditText.OnItemSelectListener,
        HistoryEditText.OnItemDeleteListener,
        EasyPermissions.PermissionCallbacks {


    private HistoryEditText etAccountNum;
    private ImageView ivPwd;
    private EditText etPwd;
    private SubmitProgressButton sbpLogin;
    /**
     * True while the password is shown as plain text; the eye icon in onClick flips it.
     */
    private boolean passwordHint = false;
    private EditHistoryView presenter;
    /**
     * Set once a permission result for the camera has arrived in either callback, granted or
     * denied; login waits until both this flag and hasMIC are set.
     */
    private boolean hasCamera = false;
    private boolean hasMIC = false;
    /**
     * Created afresh on every login tap so choices from an earlier attempt do not carry over; the
     * permission callbacks and onConferenceConnected read and update it afterwards.
     */
    private VideoParams videoParams;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_login);
        initStatusBar();
        initBackBtn();
        initView();

        // The presenter reports back through this activity's callback methods, so it is built only
        // after initView has found the views those callbacks touch; loadHistory ends up filling
        // the account dropdown through showEditTextHistory.
        presenter = new ConferencePresenter(this, this);
        presenter.loadHistory();
    }


    private void initView() {
        etAccountNum = (HistoryEditText) findViewById(R.id.het_login);
        etAccountNum.addSecondFilter();
        etAccountNum.addFirstFilter();
        etPwd = (EditText) findViewById(R.id.et_login_password);
        sbpLogin = (SubmitProgressButton) findViewById(R.id.spb_login);
        ivPwd = (ImageView) findViewById(R.id.iv_pwd);

        ivPwd.setOnClickListener(this);
        sbpLogin.setOnClickListener(this);
        // Starts disabled because both fields are empty at launch; the two watchers below
        // re-enable it.
        sbpLogin.setEnabled(false);

        etAccountNum.setOnItemSelectListener(this);
        etAccountNum.setOnItemDeleteListener(this);
        etAccountNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                    sbpLogin.setEnabled(true);
                } else {
                    sbpLogin.setEnabled(false);
                }
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString().trim();
                String account = etAccountNum.getText().toString().trim();

                if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(account)) {
                    sbpLogin.setEnabled(true);
                } else {
                    sbpLogin.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.registerListener();
    }


    @Override
    public void showEditTextHistory(List<EditTextHistoryEntity> data) {
        etAccountNum.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd:
                // In plain-text mode, switch back to masked characters; otherwise reveal the
                // password, since HideReturnsTransformationMethod shows the characters as typed.
                if (passwordHint) {
                    passwordHint = false;
                    ivPwd.setImageResource(R.mipmap.icon_conference_pwd_invisible_used);
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordHint = true;
                    ivPwd.setImageResource(R.mipmap.icon_conference_pwd_visible);
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.spb_login:
                checkPermissions();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelect(EditTextHistoryEntity entity, int pos) {

    }

    @Override
    public void onItemDelete(EditTextHistoryEntity entity, int pos) {
        // Removing an entry from the dropdown also removes it from the stored history through the
        // presenter.
        presenter.deleteHistory(entity);
    }

    @Override
    public void error(String message) {
        super.error(message);
        // Hides the spinner so the user can try again after a failed login.
        sbpLogin.hideProgress();
    }


    /**
     * Resets the per-attempt state, then either logs in at once when camera and microphone are
     * both already granted, or requests them under code 4097 and leaves the permission callbacks
     * to decide when to log in.
     */
    private void checkPermissions() {
        sbpLogin.showProgress();
        videoParams = new VideoParams();
        // Clearing both flags means login can only follow once both results for this new request
        // have arrived.
        hasCamera = false;
        hasMIC = false;
        boolean cameraPermissionGranted = EasyPermissions.hasPermissions(
                this,new String[] {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO});
        if (!cameraPermissionGranted) {

            EasyPermissions.requestPermissions(this,
                    getString(R.string.camera_permissiom_rationale) + "\n" + getString(R.string.record_audio_permission_rationale),
                    4097,
                    new String[] {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO});

        } else {
            videoParams.setCamera(true);
            videoParams.setMIC(true);
            presenter.login(etAccountNum.getText().toString().trim(), etPwd.getText().toString().trim());

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to EasyPermissions, which calls onPermissionsGranted and/or
        // onPermissionsDenied with the matching lists of permissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denied permission is stored as off in videoParams but still counts as answered, so the
        // call can go ahead without that device. With a mixed result, whichever callback sets the
        // second flag is the one that starts the login.
        if (requestCode == 4097) {
            if (perms != null) {
                for (String str : perms) {
                    if (Manifest.permission.CAMERA.equals(str)) {
                        videoParams.setCamera(false);
                        hasCamera = true;
                    } else if (Manifest.permission.RECORD_AUDIO.equals(str)) {
                        videoParams.setMIC(false);
                        hasMIC = true;
                    }
                }
            } else {
                videoParams.setCamera(true);
                videoParams.setMIC(true);
                hasCamera = true;
                hasMIC = true;
            }
        }

        if (hasCamera && hasMIC) {
            presenter.login(etAccountNum.getText().toString().trim(), etPwd.getText().toString().trim());

        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granted permissions are switched on in videoParams and marked as answered. For example,
        // if only CAMERA is granted, this sets hasCamera and does not log in; onPermissionsDenied
        // then sets hasMIC and calls login.
        if (requestCode == 4097) {
            if (perms != null) {
                for (String str : perms) {
                    if (Manifest.permission.CAMERA.equals(str)) {
                        videoParams.setCamera(true);
                        hasCamera = true;
                    } else if (Manifest.permission.RECORD_AUDIO.equals(str)) {
                        videoParams.setMIC(true);
                        hasMIC = true;
                    }
                }
            } else {
                videoParams.setCamera(false);
                videoParams.setMIC(false);
                hasCamera = true;
                hasMIC = true;
            }
        }

        if (hasCamera && hasMIC) {
            presenter.login(etAccountNum.getText().toString().trim(), etPwd.getText().toString().trim());

        }
    }


    @Override
    public void onConferenceConnected() {
        sbpLogin.hideProgress();
        // The room number is read from the account field at connect time and stored in videoParams
        // before the object is parcelled into the launch intent.
        videoParams.setRoomNum(etAccountNum.getText().toString().trim());
        ConferenceVideoActivity.launch(this, videoParams);
        // Reloads the history list so the dropdown is refreshed when the user comes back to this
        // screen.
        presenter.loadHistory();
    }


}
