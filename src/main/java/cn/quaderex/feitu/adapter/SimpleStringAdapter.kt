/*
 * Lists plain strings and marks the one equal to selectedItem as selected.
 */
package cn.quaderex.feitu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.administrator.feituapp.R

class SimpleStringAdapter(layoutResId:Int, data:MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId,data) {

    private var selectedItem: String? = null

    /**
     * Rows pick up the new item only when they are next bound. Null selects none.
     */
    fun setSelectedItem(item: String?) {
        selectedItem = item
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        tvTitle.text = item
        // Cleared first so that a reused view doesn't keep an old selection.
        tvTitle.isSelected = false
        if (item == selectedItem) {
            tvTitle.isSelected = true
        }
    }
}
