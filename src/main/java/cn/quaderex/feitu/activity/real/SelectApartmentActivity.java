/*
 * Lists the departments of one hospital and returns the tapped one to the caller. onCreate reads
 * HOSPITAL_ID from the intent and asks the presenter to load departments. onApartmentsLoaded
 * appends them to the list the adapter was built on and refreshes the view. A tap sends back the
 * item's name, type and id under result code 149 and closes the screen.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.real.select.adapter.ApartmentAdapter;
import cn.quaderex.feitu.presenter.impl.ApartmentPresenter;
import cn.quaderex.feitu.callback.ApartmentListView;
import cn.quaderex.feitu.presenter.contract.MessageView;
import cn.quaderex.model.response.ApartmentResponse;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科室
 */
public class SelectApartmentActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApartmentListView {
    private static final String TAG = SelectApartmentActivity.class.getSimpleName();
    private ListView listView;
    private ApartmentAdapter adapter;
    /**
     * The adapter holds this same list instance, which is filled in place and never replaced, so
     * notifyDataSetChanged shows the new items.
     */
    private List<ApartmentResponse.ResultBean> apartments = new ArrayList<>();
    private MessageView presenter;
    private String hospitalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_apartment);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
        // The adapter is attached before loading starts, so results can be appended whenever they
        // arrive.
        initAdapter();
        hospitalId = getIntent().getStringExtra("HOSPITAL_ID");
        presenter = new ApartmentPresenter(this);
        presenter.loadApartments(hospitalId);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    private void initAdapter() {
        adapter = new ApartmentAdapter(this, apartments);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position indexes the shared list directly, which holds because no header rows
        // are added to the list view.
        ApartmentResponse.ResultBean resultBean = apartments.get(i);
        Intent intent = new Intent();
        LogUtils.debug(TAG, "ApartmentResponse " + resultBean.toString());
        intent.putExtra("NAME", resultBean.getName());
        intent.putExtra("TYPE", resultBean.getType());
        intent.putExtra("ID", resultBean.getId());
        setResult(149, intent);
        finish();
    }

    @Override
    public void onApartmentsLoaded(List<ApartmentResponse.ResultBean> apartments) {
        // Appends rather than replaces, so each load adds its items to those already listed.
        this.apartments.addAll(apartments);
        adapter.notifyDataSetChanged();
    }
}
