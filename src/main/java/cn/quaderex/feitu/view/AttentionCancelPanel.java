/*
 * Shows a popup list of AttentionClassifyModel items in which the user can uncheck and recheck ids
 * handed in by showPanel, then sends the checked ids to the presenter. setModels fills the list
 * and clears both id lists. showPanel seeds the checked and candidate ids and opens the popup.
 * onItemClick toggles ids, and the submit button's onClick joins them and calls updateFavorStudy.
 * The three lists are shared state kept in step with the adapter, so setModels and setPresenter
 * have to come before showPanel and submit.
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

import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.feitu.adapter.HospitalSelectAdapter;
import cn.quaderex.feitu.presenter.contract.SeriesStatusView;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.util.StringUtils;
import cn.quaderex.widget.PopupHelper;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class AttentionCancelPanel implements View.OnClickListener, HospitalSelectAdapter.OnHospitalClickListener {

    /**
     * These lists are changed in place and never reassigned, so the models and selectedIds objects
     * given to the adapter in the constructor stay the ones edited here.
     */
    private final List<AttentionClassifyModel> models=new ArrayList<>();
    private final List<String> selectedIds=new ArrayList<>();
    /**
     * Ids that may be checked. It only grows through showPanel and is emptied by setModels or by
     * submitting with nothing checked.
     */
    private List<String> candidateIds=new ArrayList<>();

    private final PopupHelper popup;
    private final View anchor;
    private HospitalSelectAdapter adapter;
    private SeriesStatusView presenter;
    /**
     * Passed back unchanged as the second argument of updateFavorStudy.
     */
    private int position = 0;
    public AttentionCancelPanel(Context context,View anchor,int position){
        this.position = position;
        View view= LayoutInflater.from(context).inflate(R.layout.attention_cancel_list,null,false);
        this.anchor=anchor;
        popup=new PopupHelper(context,view,this.anchor);
        view.findViewById(R.id.submitBtn).setOnClickListener(this);
        RecyclerView attentList= (RecyclerView) view.findViewById(R.id.attentList);
        LinearLayoutManager manager=new LinearLayoutManager(context);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.darker_gray)));
        attentList.addItemDecoration(itemDecoration);
        attentList.setLayoutManager(manager);
        manager.setOrientation(RecyclerView.VERTICAL);
        adapter=new HospitalSelectAdapter(models,selectedIds);
        adapter.setListener(this);
        attentList.setAdapter(adapter);
    }
    /**
     * Does not refresh the adapter. The new items appear at the next showPanel or item click,
     * since both call notifyDataSetChanged.
     */
    public void setModels(List<AttentionClassifyModel> models){
        this.models.clear();
        candidateIds.clear();
        this.selectedIds.clear();
        this.models.addAll(models);
    }
    @Override
    public void onClick(View v) {
        popup.dismiss();
        // Checked ids are joined with commas, so ["12","40"] gives "12,40". An empty selection
        // joins to an empty string, which also clears candidateIds so nothing can be rechecked
        // until showPanel supplies ids again; updateFavorStudy is still called with that empty
        // value.
        String value=StringUtils.join(",",selectedIds);
        if (StringUtils.isEmpty(value)){
            candidateIds.clear();
        }
        presenter.updateFavorStudy(value, position, false);
    }
    public void setPresenter(SeriesStatusView presenter){
        this.presenter=presenter;
    }
    /**
     * Adds to the current selection without clearing it; only setModels resets. A null atBottom
     * throws when unboxed.
     */
    public  void showPanel(List<String> selects,Boolean atBottom){
        if (selects!=null && selects.size()>0) {
            this.selectedIds.addAll(selects);
            this.candidateIds.addAll(selects);
        }
        int screenHeight= DensityUtils.getScreenHeight();
        int panelHeight=DensityUtils.dp2px(400f);
        popup.setHeight(panelHeight);
        // Example: take a 2000 px screen, a 1200 px panel (400dp at density 3), a 72 px status bar
        // and 150 px for 50dp. The y offset is then 2000 - 1200 + 72 + 150 = 1022, against 800 in
        // the else branch.
        if (atBottom){
            int dp =DensityUtils.dp2px(50f);
            int statusH=DensityUtils.getStatusBarHeight();
            popup.showAt(Gravity.START|Gravity.BOTTOM,0,screenHeight-panelHeight+statusH+dp);
        }else {
            popup.showAt(Gravity.START |Gravity.BOTTOM,0,screenHeight-panelHeight);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(HospitalSelectAdapter adapter, View view, int index) {
        // index comes from the adapter click and addresses models directly. Ids are compared as
        // strings, so getId is turned into its text form before the lookups.
        AttentionClassifyModel item=models.get(index);
        String id=String.valueOf(item.getId());
        // only ids from the initial selection can be checked again
        if (selectedIds.contains(id)){
            selectedIds.remove(id);
        }else if (candidateIds.contains(id)){
            selectedIds.add(id);
        }
        adapter.notifyDataSetChanged();
    }
}
