/*
 * Shows a popup list of statuses that the user can multi-select, where the entry at index 0 stands
 * for every status, and returns the choice through StatusSelectCallback. showPanel loads the
 * selection from a comma-separated id string and the model list. onStatusToggle keeps the
 * selection consistent between the all entry and single ids. The confirm button turns the selected
 * ids into matching names for the callback. The selectedIds and statuses lists are shared with the
 * adapter and refilled in place on each showPanel.
 */
package cn.quaderex.feitu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.listener.StatusSelectCallback;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.feitu.adapter.StatusAdapter;
import cn.quaderex.model.entity.StatusReportPACSModel;
import cn.quaderex.util.StringUtils;
import cn.quaderex.widget.PopupHelper;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class StatusSelectPanel implements StatusAdapter.OnStatusClickListener, View.OnClickListener {

    private StatusSelectCallback callback;
    private List<StatusReportPACSModel> statuses = new ArrayList<>();
    /**
     * Cleared and refilled in place rather than reassigned, so it stays the list object handed to
     * the adapter.
     */
    private List<String> selectedIds = new ArrayList<>();
    private View anchor;
    private PopupHelper popup;
    private StatusAdapter adapter;
    public StatusSelectPanel(Context mContext, View anchor, int field_index) {

        this.anchor = anchor;
        View view = LayoutInflater.from(mContext).inflate(R.layout.status_selected_list,
            null, false);
        popup = new PopupHelper(mContext, view, this.anchor);
        view.findViewById(R.id.status_canclebtn).setOnClickListener(this);
        view.findViewById(R.id.status_surebtn).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.statusList);
        LinearLayoutManager l = new LinearLayoutManager(mContext);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.darker_gray)));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(l);
        l.setOrientation(RecyclerView.VERTICAL);
        adapter = new StatusAdapter(selectedIds, statuses);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * statusIds is a comma-separated list, split with no trimming. A null or empty statusIds
     * starts with nothing selected. A null model list throws in addAll.
     */
    public void showPanel(String statusIds,List<StatusReportPACSModel> statusReportPACSModels)
    {
        selectedIds.clear();
        statuses.clear();
        if (!StringUtils.isEmpty(statusIds)) {
            String[] ids = statusIds.split(",");
            for (String i : ids) {
                selectedIds.add(i);
            }
        }
        statuses.addAll(statusReportPACSModels);
        // The popup is 350dp tall and its y offset adds the status bar height. With a 2000 px
        // screen, 1050 px for 350dp and a 72 px status bar, the offset is 2000 - 1050 + 72 = 1022.
        int screenHeight = DensityUtils.getScreenHeight();
        int dp = DensityUtils.dp2px(350f);
        popup.setHeight(dp);
        int statusBarHeight=DensityUtils.getStatusBarHeight();
        popup.showAt(Gravity.START |Gravity.BOTTOM,0,screenHeight-dp+statusBarHeight);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Cancel closes the popup without calling the callback. selectedIds stays as edited
            // until the next showPanel clears it.
            case R.id.status_canclebtn:
                popup.dismiss();
                break;
            case R.id.status_surebtn:
                // Names are collected in selection order, one for each selected id that matches a
                // statusId. An id with no match adds no name, so value and name can have different
                // counts. For ids "2,4" matching names A and B, the callback gets "2,4" and "A,B".
                List<String> l = new ArrayList<>();
                for (String s : selectedIds) {
                    for (int i = 0; i < statuses.size(); i++) {
                        StatusReportPACSModel model = statuses.get(i);
                        if (s.equals(model.getStatusId())) {
                            l.add(model.getStatusName());
                        }
                    }
                }
                // With nothing selected, the callback gets the "-1" id and a fixed label instead
                // of empty strings.
                if (selectedIds.size()==0){
                    callback.onSelect("-1","全部");
                }else {
                    String value = StringUtils.join(",", selectedIds);
                    String name = StringUtils.join(",", l);
                    callback.onSelect(value, name);
                }
                popup.dismiss();
                break;
        }

    }

    public void setCallback(StatusSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStatusToggle(StatusAdapter adapter, int index) {
        String id = statuses.get(index).getStatusId();
        // index 0 is the "-1" (all) entry
        if (index == 0) {
            // Index 0 toggles between all and nothing, and drops any single ids either way.
            if (selectedIds.contains("-1")) {
                selectedIds.clear();
            } else {
                selectedIds.clear();
                selectedIds.add("-1");
            }
        } else {
            // Tapping one status while all is selected switches to every status except index 0 and
            // the tapped one. With ids -1,1,2,3 and a tap on 2, the selection becomes 1,3.
            if (selectedIds.contains("-1")) {
                selectedIds.clear();
                for (int i = 0; i < statuses.size(); i++) {
                    StatusReportPACSModel model = statuses.get(i);
                    if (i != 0) {
                        if (!id.equals(model.getStatusId())) {
                            selectedIds.add(model.getStatusId());
                        }
                    }

                }
            } else {
                boolean selected = selectedIds.contains(id);
                if (selected) {
                    selectedIds.remove(id);
                } else {
                    selectedIds.add(id);
                    // Reaching six selected ids replaces them with the id at index 0, so picking a
                    // sixth single status turns the selection into all.
                    if (selectedIds.size() == 6) {
                        selectedIds.clear();
                        StatusReportPACSModel model = statuses.get(0);
                        selectedIds.add(model.getStatusId());
                    }
                }

            }

        }
        adapter.notifyDataSetChanged();



    }



}
