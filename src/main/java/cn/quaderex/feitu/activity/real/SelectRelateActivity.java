/*
 * Shows a list of hospitals handed in by the caller under the "mAuthHospitals" extra. onCreate
 * sets up the base chrome, then loads the list before initView, so the adapter is built on the
 * loaded list. Both the on-screen back button and the hardware back key finish through exit
 * without setting a result.
 */
package cn.quaderex.feitu.activity.real;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.activity.real.select.adapter.RelateAdapter;
import cn.quaderex.feitu.user.UserInfoBean;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;

public class SelectRelateActivity extends BaseActivity {

    private ArrayList<UserInfoBean.HpListBean> hospitals = new ArrayList<>();
    private ListView listView;
    private RelateAdapter adapter;

    private void loadAuthHospitals() {
        // The cast is unchecked. A missing extra yields null, which is replaced below by an empty
        // list so the adapter gets a list either way.
        hospitals = (ArrayList<UserInfoBean.HpListBean>) getIntent().getSerializableExtra("mAuthHospitals");

        if (hospitals == null) {
            hospitals = new ArrayList<>();
        }
    }

    private void initView() {

        listView = findViewById(R.id.listView);
        adapter = new RelateAdapter(this, hospitals);
        listView.setAdapter(adapter);

    }

    private void exit() {
        finish();
    }

    /**
     * Overrides the base back button so that a click routes through exit.
     */
    @Override
    public void initBackBtn() {
        Button backBtn = findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_relate);
        initStatusBar();
        initTitle();
        initBackBtn();

        // Must come before initView, because the adapter takes the hospitals list reference when
        // it is constructed.
        loadAuthHospitals();

        initView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first key-down of a back press exits. Repeats from a held key fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
