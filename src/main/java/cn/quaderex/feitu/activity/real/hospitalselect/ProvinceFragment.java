/*
 * Shows a list of provinces loaded by a presenter once the view is created, and passes the tapped
 * province to a SelectCallback. onCreateView builds the RecyclerView and one empty list shared
 * with SimpleAreaAdapter. It then creates a RegionPresenter that answers through showProvinceList
 * or error. The list object is created once and refilled in place, so the adapter always reads the
 * current data.
 */
package cn.quaderex.feitu.activity.real.hospitalselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.activity.real.select.SelectCallback;
import cn.quaderex.feitu.activity.real.select.adapter.SimpleAreaAdapter;
import cn.quaderex.feitu.callback.AreaHospitalView;
import cn.quaderex.feitu.presenter.impl.RegionPresenter;
import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class ProvinceFragment extends BaseFragment  implements AreaHospitalView, SimpleAreaAdapter.SimpleAreaClickListener {
    private View rootView;
    private ImageView noNetView;

    private RegionPresenter presenter;
    private RecyclerView provinceList;
    private SimpleAreaAdapter adapter;
    /**
     * The same list instance the adapter reads; change its contents rather than the reference, or
     * the adapter keeps showing the old data.
     */
    private ArrayList<AreaResponse.ResultBean> provinces;
    private SelectCallback listener;

    public void setCallback(SelectCallback listener) {
        this.listener = listener;
    }


    @Override
    public void showAreaList(List<AreaResponse.ResultBean> data) {
    }

    @Override
    public void showHospitalList(List<HospitalResponse.ResultBean> data) {
    }

    @Override
    public void showProvinceList(List<AreaResponse.ResultBean> data) {
        // Clearing before adding leaves exactly the latest result in the shared list instead of
        // appending to earlier rows.
        provinces.clear();
        provinces.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void error(String reason) {
        // The no-network image appears only for the exact connection-failure text, but every
        // reason, null included, still reaches showDialog.
        if(reason!=null){
            if("网络无法连接".equals(reason)){
                if(noNetView.getVisibility()==View.GONE){
                    noNetView.setVisibility(View.VISIBLE);
                }
            }
        }
        showDialog(reason);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_select_province,container,false);
        noNetView = rootView.findViewById(R.id.image_view_no_net);
        provinceList=rootView.findViewById(R.id.select_hospiatal_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        provinceList.setLayoutManager(layoutManager);
        provinces=new ArrayList<>();
        adapter=new SimpleAreaAdapter(getActivity(), provinces,this);
        provinceList.setAdapter(adapter);
        // The presenter is created only after the adapter is attached, so a result from
        // loadProvinces finds provinces and adapter ready.
        presenter=new RegionPresenter(this);
        presenter.loadProvinces();
        return rootView;
    }

    @Override
    public void onAreaClick(String id, String name) {
        // Reports the province with the number 1, passing its id both as content and as code.
        // setCallback must have been called before any row is tapped.
        listener.onSelect(id, name, 1, id);
    }
}
