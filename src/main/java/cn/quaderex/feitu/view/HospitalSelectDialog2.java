/*
 * Lets the user pick several hospitals from a list in a popup, with a select-all toggle, and
 * returns the choice through SelectCallback on confirm. setHospitals loads the list.
 * showWithSelected copies any earlier choice, opens the popup, and syncs each bean's selected flag
 * and the select-all view with selectedList. Row taps and select-all update both the beans' flags
 * and selectedList, and the adapter then redraws. The type given at construction sets the adapter
 * limit to 7 when it is 1 and to 100 otherwise, and select-all stops at 7 for type 1.
 */
package cn.quaderex.feitu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.adapter.HospitalSelectAdapter2;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.widget.PopupHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院多选
 */
public class HospitalSelectDialog2 implements View.OnClickListener, OnItemClickListener {
    private final View anchorView;
    private final PopupHelper popup;
    private final HospitalSelectAdapter2<SearchHospitalBean> adapter;
    private final View selectAllView;
    private final View selectAllIcon;

    /**
     * Both lists are final and only changed in place. selectedList is the very list handed to the
     * callback on confirm, so it keeps changing if the popup is used again.
     */
    private final List<SearchHospitalBean> hospitalList = new ArrayList<>();
    private final List<SearchHospitalBean> selectedList = new ArrayList<>();

    private SelectCallback selectCallback;
    /**
     * Holds the raw type; only the value 1 applies the 7-item limit in select-all.
     */
    private int maxSelectCount = 0;

    public HospitalSelectDialog2(Context context, View anchorView, int type) {
        LogUtils.debug("---111111------","----------------"+type);
        this.maxSelectCount = type;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_search_select_hospital_layout, null, false);
        this.anchorView = anchorView;
        popup = new PopupHelper(context, view, anchorView);

        selectAllView = view.findViewById(R.id.ll_select_all);
        selectAllIcon = view.findViewById(R.id.iv_selected_all);
        RecyclerView recyclerView = view.findViewById(R.id.rv_hospital_select);
        view.findViewById(R.id.tv_back).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        selectAllView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HospitalSelectAdapter2<>(context, R.layout.item_hospital_multiselect, hospitalList);
        if(type == 1){
            adapter.setMaxSelectCount(7);
        }else{
            adapter.setMaxSelectCount(100);
        }

        recyclerView.setAdapter(adapter);
        adapter.setItems(selectedList);
        adapter.setOnItemClickListener(this);
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * A null or empty list, or selectedList itself, keeps the current selection, so passing an
     * empty list does not clear earlier picks.
     */
    public void showWithSelected(List<SearchHospitalBean> selected) {
        if (selected != null && selected != selectedList && selected.size() > 0) {
            selectedList.clear();
            selectedList.addAll(selected);
        }

        int searchBarHeight = DensityUtils.dp2px(50);
        int height = anchorView.getHeight();
        // A height of 0 means the anchor has not been laid out yet. In that case the popup fills
        // the parent and sits 50 dp below the top; otherwise it takes the anchor's height and sits
        // at bottom-start.
        if (height == 0) {
            popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.showAt(Gravity.START | Gravity.TOP, 0, searchBarHeight);
        } else {
            popup.setHeight(height);
            popup.showAt(Gravity.START | Gravity.BOTTOM, 0, 0);
        }
        // Rebuilds every bean's flag from selectedList, so the flags agree with the selection when
        // shown, whatever they held before.
        for (SearchHospitalBean bean : hospitalList) {
            if (selectedList.contains(bean)) {
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        // An empty hospital list never counts as all selected, even though both sizes would be 0.
        boolean allSelected = !hospitalList.isEmpty() && selectedList.size() == hospitalList.size();
        selectAllView.setSelected(allSelected);
        selectAllIcon.setVisibility(allSelected ? View.VISIBLE : View.INVISIBLE);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            popup.dismiss();
        } else if (id == R.id.tv_sure) {
            // The popup is dismissed before the callback runs, and the callback fires even when
            // nothing is selected.
            popup.dismiss();
            if (selectCallback != null) {
                selectCallback.onConfirm(selectedList);
            }
        } else if (id == R.id.ll_select_all) {
            // The view's own selected state records whether select-all is on; turning it off
            // clears every bean and the whole selection.
            if (selectAllView.isSelected()) {
                selectAllView.setSelected(false);
                selectAllIcon.setVisibility(View.INVISIBLE);
                for (SearchHospitalBean bean : hospitalList) {
                    bean.setSelected(false);
                }
                selectedList.clear();
            } else {
                selectAllView.setSelected(true);
                selectAllIcon.setVisibility(View.VISIBLE);
                // With type 1 and more than 7 hospitals, the list is walked in order and unpicked
                // ones are added until the selection holds 7. For example, 10 hospitals with 2
                // already picked adds the first 5 unpicked ones, while the select-all view is
                // still marked on.
                if(maxSelectCount == 1){
                    if(hospitalList.size() > 7){
                        for (SearchHospitalBean hospitalBean : hospitalList) {
                            if(selectedList.size() < 7){
                                if(!selectedList.contains(hospitalBean)){
                                    hospitalBean.setSelected(true);
                                    selectedList.add(hospitalBean);
                                }
                            }else {
                                break;
                            }
                        }
                    }else{
                        // Seven or fewer hospitals fit within the limit, so all of them are
                        // selected, as in the uncapped branch.
                        selectedList.clear();
                        for (SearchHospitalBean hospitalBean : hospitalList) {
                            hospitalBean.setSelected(true);
                        }
                        selectedList.addAll(hospitalList);
                    }
                }else{
                    // Clearing before addAll keeps selectedList free of duplicates.
                    selectedList.clear();
                    for (SearchHospitalBean bean : hospitalList) {
                        bean.setSelected(true);
                    }
                    selectedList.addAll(hospitalList);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does not touch selectedList or redraw; showWithSelected syncs the flags and refreshes the
     * list.
     */
    public void setHospitals(List<SearchHospitalBean> data) {
        hospitalList.clear();
        hospitalList.addAll(data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes hospitalList directly, the list the adapter was built with.
        SearchHospitalBean bean = hospitalList.get(position);
        if (bean.isSelected()) {
            bean.setSelected(false);
            selectedList.remove(bean);
        } else {
            bean.setSelected(true);
            selectedList.add(bean);
        }
        // Select-all turns on once every hospital has been picked row by row, and off after any
        // deselect.
        if (selectedList.size() == hospitalList.size()) {
            selectAllView.setSelected(true);
            selectAllIcon.setVisibility(View.VISIBLE);
        } else {
            selectAllView.setSelected(false);
            selectAllIcon.setVisibility(View.INVISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    public interface SelectCallback {
        void onConfirm(List<SearchHospitalBean> hospitals);
    }
}
