/*
 * Lists hospitals by name and marks as selected the row whose hospitalCode equals the chosen code.
 */
package cn.quaderex.feitu.adapter

import android.widget.TextView
import cn.quaderex.model.entity.SearchHospitalBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.administrator.feituapp.R

class SearchHospitalAdapter(layoutResId:Int) : BaseQuickAdapter<SearchHospitalBean, BaseViewHolder>(layoutResId) {

    private var selectedCode: String? = null

    /**
     * Only stores the code. Rows change only when they are next bound, such as after
     * notifyDataSetChanged.
     */
    fun setSelectedCode(code: String?) {
        selectedCode = code
    }

    override fun convert(helper: BaseViewHolder, item: SearchHospitalBean) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item.hospitalName
        // Reset first because row views are reused. A null code never selects a row.
        tvTitle.isSelected = false
        if (item.hospitalCode != null && item.hospitalCode == selectedCode) {
            tvTitle.isSelected = true
        }
    }
}
