/*
 * Loads offices through a presenter and lets the user pick one, returning its name and id with
 * result code 139. onCreate builds the views and binds an adapter to the still-empty offices list,
 * then reads three intent extras. It shows the progress view and asks the presenter for offices by
 * department type, or by hospital code and department id when that type is empty. The presenter
 * answers through showOfficeList or error, and both hide the progress view. showOfficeList appends
 * to the same list that the adapter draws and onItemClick indexes.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.real.select.adapter.OfficeAdapter;
import cn.quaderex.feitu.callback.OfficeListView;
import cn.quaderex.feitu.presenter.impl.ProfessionPresenter;
import cn.quaderex.feitu.presenter.contract.ContentView;
import cn.quaderex.model.response.OfficeResponse;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectProfessionActivity extends BaseActivity implements OfficeListView, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys the caller must use when starting this activity.
     */
    public static String hospitalCodeExtra = "Hosptial_Code"; //上个页面传递过来的字符串
    public static String departmentTypeExtra = "Department_Type";
    public static String departmentIdExtra = "Department_Id";
    private static final String TAG = SelectProfessionActivity.class.getSimpleName();
    private OfficeAdapter adapter;
    /**
     * Shared by reference with the adapter, so mutating it and notifying the adapter is enough to
     * redraw.
     */
    private ArrayList<OfficeResponse.ResultBean> offices = new ArrayList<>();
    private ListView listView;
    private String departmentType;
    private ContentView presenter;
    private String hospitalCode;
    private String departmentId;
    private View progressView;

    private void initView() {

        listView = findViewById(R.id.listView);
        progressView = findViewById(R.id.rl_progress);
    }

    private void initList() {

        adapter = new OfficeAdapter(this, offices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void showOfficeList(List<OfficeResponse.ResultBean> resultBeans) {

        // Appends to whatever is already listed rather than replacing it.
        offices.addAll(resultBeans);

        adapter.notifyDataSetChanged();

        LogUtils.debug(TAG, "resultBean" + resultBeans);

        dismissLoadingDialog();
    }

    @Override
    public void error(String error) {
        dismissLoadingDialog();
        LogUtils.debug(TAG, "error" + error);
        super.error(error);
    }

    /**
     * Loading is shown by toggling an in-layout progress view. initView must have run first, or
     * progressView is null.
     */
    @Override
    protected void showLoadingDialog() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingDialog() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_profession);

        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
        // initList needs listView, which initView looks up, so these two calls keep this order.
        initList();

        Intent intent = getIntent();

        departmentId = intent.getStringExtra(departmentIdExtra);
        departmentType = intent.getStringExtra(departmentTypeExtra);
        hospitalCode = intent.getStringExtra(hospitalCodeExtra);

        presenter = new ProfessionPresenter(this);

        LogUtils.debug(TAG, "mDepartmentType" + departmentType);
        LogUtils.debug(TAG, "mHosptialCode" + hospitalCode);
        LogUtils.debug(TAG, "mDepartmentId" + departmentId);

        // Shown before the request is sent, so a reply's dismiss always comes after it.
        showLoadingDialog();


        // TextUtils.isEmpty treats null and "" alike, so a missing type extra falls through to the
        // hospital and department query.
        if (!TextUtils.isEmpty(departmentType)) {
            presenter.loadProfessions(departmentType);
        } else {
            presenter.loadProfessionsByApartment(hospitalCode, departmentId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Indexing offices directly matches the clicked position because the adapter was built on
        // this same list.
        OfficeResponse.ResultBean resultBean = offices.get(position);

        Intent intent = new Intent();
        intent.putExtra("NAME", resultBean.getName());
        intent.putExtra("ID", resultBean.getId());
        // Code 139 identifies this pick to the caller, which reads the NAME and ID extras.
        setResult(139, intent);
        finish();
    }
}
