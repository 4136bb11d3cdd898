/*
 * Presents a popup list of attention categories with multi-select, collecting the chosen category
 * IDs as strings. setData loads the categories and resets the selection. show2 adds any
 * preselected IDs and shows the popup, and item taps toggle IDs in selectedIds. Submit refuses an
 * empty selection with an alert; otherwise it closes the popup and sends the joined IDs with the
 * construction-time position to the presenter. The add button opens a reused AttentionAddDialog
 * that shares the presenter, position and placement flag.
 */
package cn.quaderex.feitu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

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

public class AttentionSelectDialog implements View.OnClickListener, HospitalSelectAdapter.OnHospitalClickListener {
    public static final String TAG = AttentionSelectDialog.class.getSimpleName();

    private final View anchorView;
    private final PopupHelper popup;
    private HospitalSelectAdapter adapter;
    /**
     * Both lists are final and are only cleared and refilled in place, never reassigned after
     * being passed to the adapter.
     */
    private final List<AttentionClassifyModel> classifyModels = new ArrayList<>();
    private final List<String> selectedIds = new ArrayList<>();

    private Context context;
    private SeriesStatusView presenter;
    private AttentionAddDialog addDialog;
    private int position;
    /**
     * This is boxed and set only by show2, and it is unboxed when the add dialog is shown, so the
     * add button needs show2 to have run first.
     */
    private Boolean atBottom;

    public AttentionSelectDialog(Context context, View anchorView,int position) {
        this.context = context;
        this.position = position;
        View view = LayoutInflater.from(context).inflate(R.layout.attention_selectlist, null, false);
        this.anchorView = anchorView;

        popup = new PopupHelper(context, view, this.anchorView);

        view.findViewById(R.id.addattentionbtn).setOnClickListener(this);
        Button submitBtn = (Button) view.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.attentList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.darker_gray)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(1);
        adapter = new HospitalSelectAdapter(classifyModels, selectedIds);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void setPresenter(SeriesStatusView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        if (btnId == R.id.addattentionbtn) {
            // Created once and reused, so it always keeps the list position given to this dialog.
            if (addDialog == null) {
                addDialog = new AttentionAddDialog(context, anchorView,position);
            }
            // Set on every click, so a presenter changed after the add dialog was created still
            // reaches it.
            addDialog.setPresenter(presenter);
            addDialog.showAt(atBottom);
        } else if (btnId == R.id.submitBtn) {
            // An empty selection shows an alert and leaves the popup open, so nothing is sent.
            if (selectedIds.size() < 1) {
                new AlertDialog.Builder(context).setTitle("提示").setMessage("请选择收藏类型")
                        .setPositiveButton("确定", null).show();

            } else {
                popup.dismiss();
                String join = StringUtils.join(",", selectedIds);
                Log.d(TAG, "------点击事件----------------" + join);

                // presenter must already be set through setPresenter before submit is tapped.
                presenter.updateFavorStudy(join, position, true);
            }
        }
    }

    /**
     * Also clears the selection, so it has to be called before show2; otherwise the IDs show2 adds
     * would be wiped.
     */
    public void setData(List<AttentionClassifyModel> list) {
        classifyModels.clear();
        selectedIds.clear();
        classifyModels.addAll(list);
    }

    /**
     * A null or empty selectList adds nothing. IDs are appended to whatever selectedIds already
     * holds, so only a preceding setData resets them.
     */
    public void show2(List<String> selectList,Boolean atBottom) {
        this.atBottom = atBottom;
        //设置选中
        if (selectList != null && selectList.size() > 0) {
            selectedIds.addAll(selectList);
        }
        // The popup is 400 dp high and offset by the screen height minus 400 dp. With atBottom true,
        // the nav bar height and 50 dp are added to that offset.
        int height = DensityUtils.getScreenHeight();
        int dp = DensityUtils.dp2px(400);
        popup.setHeight(dp);
        if (atBottom) {
            int dp2px = DensityUtils.dp2px(50);
            int navBarHeight = DensityUtils.getNavBarHeight();
            popup.showAt(Gravity.START | Gravity.BOTTOM, 0, height - dp + navBarHeight + dp2px);
        } else {
            popup.showAt(Gravity.START | Gravity.BOTTOM, 0, height - dp);
        }
        // Refreshes after the preselected IDs and any setData changes are in place, so the rows
        // show the current selection.
        adapter.notifyDataSetChanged();
    }

    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void onItemClick(HospitalSelectAdapter adapter, View view, int position) {
        // IDs are compared as strings made by String.valueOf, the same form show2 receives. For
        // example, with selectedIds holding "4", tapping the row whose getId is 4 removes it, and
        // tapping again adds it back.
        String id = String.valueOf(classifyModels.get(position).getId());
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }

        adapter.notifyDataSetChanged();
    }
}
