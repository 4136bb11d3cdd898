/*
 * Renders a list of bottom-sheet items. Each row shows the item title and a check mark when the
 * item's own selected flag is set, and unselected rows are disabled once a selection cap is
 * reached. The caller passes the current selection through setItems, which rebinds every row, and
 * the cap through setMaxSelectCount. On each bind, convert compares the selection's size against
 * the cap and takes the title colour from the row's enabled state.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.model.entity.BaseBottomSheetItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.administrator.feituapp.R;

import java.util.List;

public class HospitalSelectAdapter2<T extends BaseBottomSheetItem> extends BaseQuickAdapter<T,BaseViewHolder> {

    private static final String TAG = "h";

    private List<T> selectedList;
    private final int enabledColor;
    private final int selectedColor;
    private final int disabledColor;

    /**
     * Zero or less means no cap; convert then leaves the row's enabled state as it already is.
     */
    private int maxSelectCount = 0;

    public HospitalSelectAdapter2(Context context, int layoutResId, List<T> itemList) {
        super(layoutResId, itemList);
        enabledColor = context.getResources().getColor(R.color.report_edittext_enable_color);
        selectedColor = context.getResources().getColor(R.color.text_used_color_blue);
        disabledColor = context.getResources().getColor(R.color.text_used_color_blue);
    }


    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Only the size of this list is read; each row's check mark comes from the item's own
     * isSelected.
     */
    public void setItems(List<T> selectedList){
        this.selectedList = selectedList;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        LogUtils.debug(TAG,"item:"+item);
        View llSelectHospitalParent = helper.getView(R.id.ll_select_hospital_parent);
        TextView tvHospitalName = helper.getView(R.id.tv_hospital_name);
        ImageView ivHospitalSelected = helper.getView(R.id.iv_hospital_selected);
        tvHospitalName.setText(item.getItemTitle());

        boolean isSelected = item.isSelected();
        ivHospitalSelected.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        // Example with a cap of 3: when three entries are selected, every unselected row is
        // disabled and selected rows stay enabled; when two are selected, all rows are enabled.
        if (maxSelectCount > 0) {
            if (selectedList != null && selectedList.size() >= maxSelectCount&&!isSelected){
                llSelectHospitalParent.setEnabled(false);
                LogUtils.debug(TAG,"convert:llSelectHospitalParent false");
            }else {
                llSelectHospitalParent.setEnabled(true);
                LogUtils.debug(TAG,"convert:llSelectHospitalParent true");
            }
        }

        boolean enabled = llSelectHospitalParent.isEnabled();
        LogUtils.debug(TAG,"convert:enabled "+enabled);
        // Enabled rows use the selected or enabled colour according to the item's flag; disabled
        // rows use the disabled colour.
        int textColor = enabled ? (isSelected ? selectedColor : enabledColor) : disabledColor;
        tvHospitalName.setTextColor(textColor);
    }
}
