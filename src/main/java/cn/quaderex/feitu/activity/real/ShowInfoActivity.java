/*
 * Edits one text field of the stored user info and saves it after the presenter reports success.
 * The "type" extra selects the field: "1" for skill, "2" for introduce. onCreate loads the user
 * info and both extras before initTitle and initView, which read them. The save button sends the
 * text through the presenter. onSubmitSuccess then copies the editor text into the user info,
 * stores it through UserShared and finishes.
 */
package cn.quaderex.feitu.activity.real;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.callback.SubmitView;
import cn.quaderex.feitu.presenter.impl.UserInfoPresenter;
import cn.quaderex.feitu.presenter.contract.TipView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;

public class ShowInfoActivity extends BaseActivity implements View.OnClickListener, SubmitView {


    private EditText contentView;
    /**
     * For values other than "1" or "2", initView leaves the editor empty and the save button sends
     * nothing.
     */
    private String type = "";
    private TipView presenter;
    private UserInfoBean userInfo;
    private String title;


    private void initView() {
        contentView = findViewById(R.id.content_tv);

        Button rightBtn = findViewById(R.id.right_btn);

        rightBtn.setText(R.string.save);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);

        if (type.equalsIgnoreCase("1")) {

            contentView.setText(userInfo.getSkill());
            // Puts the cursor after the existing text so typing continues at the end.
            contentView.setSelection(userInfo.getSkill().length());
            contentView.requestFocus();
        } else if (type.equalsIgnoreCase("2")) {

            contentView.setText(userInfo.getIntroduce());
            contentView.setSelection(userInfo.getIntroduce().length());
            contentView.requestFocus();
        }
    }

    @Override
    public void initTitle() {
        TextView titleView = findViewById(R.id.title_tv);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void onSubmitSuccess() {


        // Reads the editor again rather than reusing the sent text, so what is stored is whatever
        // the editor holds when success arrives.
        if (type.equalsIgnoreCase("1")) {

            userInfo.setSkill(contentView.getText().toString());
        } else if (type.equalsIgnoreCase("2")) {
            userInfo.setIntroduce(contentView.getText().toString());
        }

        UserShared.saveUserInfo(this, userInfo);

        finish();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.right_btn) {

            // Blank or whitespace-only text closes the screen without calling the presenter or
            // saving.
            if (StringUtils.isEmpty(contentView.getText().toString().trim())) {

                finish();

            } else if (type.equalsIgnoreCase("1")) {
                presenter.updateSkill(contentView.getText().toString());
            } else if (type.equalsIgnoreCase("2")) {
                presenter.updateIntroduce(contentView.getText().toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_info);
        initStatusBar();

        presenter = new UserInfoPresenter(this, this);

        // Must be loaded before initView, which fills the editor from it.
        userInfo = UserShared.getUserInfo(this);

        // type and title are read here because initTitle and initView below depend on them.
        type = getIntent().getStringExtra("type");

        title = getIntent().getStringExtra("title");

        initBackBtn();
        initTitle();
        initView();

    }
}
