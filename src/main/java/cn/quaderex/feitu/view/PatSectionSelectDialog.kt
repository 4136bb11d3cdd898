/*
 * Shows a bottom-sheet dialog for picking several section rows, with a search box that narrows the
 * list and a header row that selects or clears every row at once. showItems fills visibleItems,
 * which is the list the adapter draws, and resets the filter state. The first call to filterItems
 * copies the full list into allItems, and later calls filter from that copy. Selection flags live
 * on the shared PatSectionItem objects, so clicks change them in both lists. Save passes the
 * selected titles to callback and closes the dialog, and the plain show() throws, so showItems
 * must open it.
 */
package cn.quaderex.feitu.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.quaderex.common2.util.LogUtils
import cn.quaderex.feitu.adapter.HospitalSelectAdapter2
import cn.quaderex.feitu.adapter.PatSectionItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.administrator.feituapp.R

class PatSectionSelectDialog(context: Context) : BaseBottomSheetDialog(context),
    OnItemClickListener {
    //回调
    var callback: SelectCallback? = null
    private val tag = PatSectionSelectDialog::class.java.simpleName
    /**
     * The adapter holds this exact list instance, so it is only ever changed in place with clear
     * and addAll, never reassigned.
     */
    private val visibleItems = ArrayList<PatSectionItem>()
    /**
     * Stays empty until the first filter. When it is not empty, it is the full list that save
     * reads from.
     */
    private val allItems = ArrayList<PatSectionItem>()
    private var colorNormal: Int = 0
    private var colorHighlight: Int = 0

    private val adapter: HospitalSelectAdapter2<PatSectionItem>
    private var selectAllView: View? = null
    private var selectAllText: TextView? = null
    private var searchView: SearchView? = null
    private var selectedIcon: ImageView? = null
    private var allSelected = false
    /**
     * True once allItems holds a copy of the full list. showItems sets it back to false.
     */
    private var filtered = false

    init {
        val view = View.inflate(context, R.layout.dialog_patsection_selected_layout, null)
        colorNormal = context.resources.getColor(R.color.report_edittext_enable_color)
        colorHighlight = context.resources.getColor(R.color.text_used_color_blue)
        setContentView(view)
        adapter = HospitalSelectAdapter2(context, R.layout.item_hospital_multiselect, visibleItems)

        val rvList = findViewById<RecyclerView>(R.id.rvList)!!
        rvList.adapter = adapter
        rvList.layoutManager = LinearLayoutManager(context)

        // The select-all row reuses the normal row layout. showItems adds it as an adapter header,
        // not as a data row.
        selectAllView = View.inflate(context, R.layout.item_hospital_multiselect, null)
        selectAllText = selectAllView?.findViewById<TextView>(R.id.tv_hospital_name)
        selectAllText?.text = "全选"
        searchView = findViewById(R.id.searchbar_text)
        searchView?.setQueryHint("输入申请科室")
        // Only submitting a query filters the list. Text changes just write to the log.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                LogUtils.debug(tag, " text change")
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                LogUtils.debug(tag, "text submit")
                searchView?.clearFocus()
                // Filtering with an empty string keeps every row, because contains("") is true for
                // any title, so the full list comes back.
                if (query == null) {
                    filterItems("")
                } else {
                    filterItems(query!!)
                }
                return true
            }
        })
        searchView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchView?.setIconifiedByDefault(true)
                searchView?.isIconified = false
                searchView?.isFocusable = true
                searchView?.requestFocusFromTouch()
                LogUtils.debug(tag, "text vz")
            }
        })
        selectedIcon = selectAllView?.findViewById<ImageView>(R.id.iv_hospital_selected)
        selectAllView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both lists are flipped, so rows hidden by a filter follow the header too.
                // allItems is only looped when a copy of the full list exists.
                allSelected = !allSelected
                for (item in visibleItems) {
                    item.isSelected = allSelected
                }
                if (allItems.size > 0) {
                    for (item in allItems) {
                        item.isSelected = allSelected
                    }
                }
                adapter.notifyDataSetChanged()
                updateSelectAllView(allSelected)
            }
        })
        adapter.setOnItemClickListener(this)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        context.getDrawable(R.drawable.divider_patsection_item)?.let { divider.setDrawable(it) }
        rvList.addItemDecoration(divider)

        findViewById<TextView>(R.id.tvClose)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvSave)!!.setOnClickListener {
            //确认
            val selectIdList = ArrayList<String>()

            // Save reads allItems when it is not empty, so choices on rows hidden by the current
            // filter still count. For example, with 5 rows and a filter showing 2, selections on
            // the other 3 are still sent.
            if (allItems.size > 0) {
                for (item in allItems) {
                    if (item.isSelected) {
                        selectIdList.add(item.itemTitle)
                    }
                }
            } else {
                for (item in visibleItems) {
                    if (item.isSelected) {
                        selectIdList.add(item.itemTitle)
                    }
                }
            }
            callback?.onSelected(selectIdList)
            dismiss()
        }
    }

    override fun show() {
        // Blocks the normal way of opening the dialog, so the rows and the header are always set
        // up by showItems first.
        throw IllegalStateException("Use show(list) for replacement")
    }

    /**
     * Matching is a case-sensitive substring check. For example, with titles "Ward A", "Ward B"
     * and "Lab", the search "Ward" leaves 2 rows, and the header is hidden because 3 is not equal
     * to 2.
     */
    fun filterItems(searchStr: String) {
        val filteredItems = ArrayList<PatSectionItem>()
        if (filtered) {
            for (item in allItems) {
                if (item.itemTitle.contains(searchStr)) {
                    filteredItems.add(item)
                }
            }
        } else {
            allItems.clear()
            allItems.addAll(visibleItems)
            for (item in visibleItems) {
                if (item.itemTitle.contains(searchStr)) {
                    filteredItems.add(item)
                }
            }
        }
        filtered = true
        visibleItems.clear()
        visibleItems.addAll(filteredItems as List<PatSectionItem>)
        // The header stays visible only when the filter kept every row, so select-all cannot run
        // on a partial view.
        if (allItems.size == visibleItems.size) {
            selectAllView?.visibility = View.VISIBLE
        } else {
            selectAllView?.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }


    fun showItems(list: List<PatSectionItem>) {
        searchView?.setIconified(true)
        // While the dialog is open, only the rows and the filter snapshot are replaced. The
        // select-all row and its state are left as they are.
        if (!isShowing) {
            allItems.clear()
            filtered = false
            visibleItems.clear()
            visibleItems.addAll(list)
            if (visibleItems.size > 0) {
                // The headerLayoutCount check stops a second copy of the header from being added
                // when the dialog is opened again.
                if (adapter.headerLayoutCount == 0) {
                    adapter.addHeaderView(selectAllView!!)
                }
                // The header starts selected only when all rows are selected. [true, true] gives
                // true, while [true, false] and [false, false] both give false.
                var expectSelected = list.get(0).isSelected
                for (item in list) {
                    if (item.isSelected != expectSelected) {
                        expectSelected = false
                        break
                    }
                }
                allSelected = expectSelected
                updateSelectAllView(allSelected)
            } else {
                // An empty list shows no select-all row.
                adapter.removeAllHeaderView()
            }
            adapter.notifyDataSetChanged()
            super.show()
        } else {
            allItems.clear()
            filtered = false
            visibleItems.clear()
            visibleItems.addAll(list)
            adapter.notifyDataSetChanged()
        }
        // Turns the header back on in both branches, which undoes a GONE left over from an earlier
        // filter.
        selectAllView?.visibility = View.VISIBLE
    }

    /**
     * Flips the clicked row, finds the same object in allItems if a copy exists, then works out
     * the header state again.
     */
    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (position >= 0 && position < visibleItems.size) {
            val clickItem = visibleItems.get(position)
            val oldSelected = clickItem.isSelected
            clickItem.isSelected = !oldSelected
            adapter.notifyItemChanged(position)
            // After a filter, visible rows are the same objects held in allItems. The identity
            // match finds the entry for the clicked row.
            if (allItems.size > 0) {
                var index = 0
                val iterator = allItems.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next === clickItem) {
                        break
                    }
                    index++
                }
                val originalItem = allItems.get(index)
                originalItem.isSelected = !oldSelected
                allItems[index] = originalItem
            }
        }
        // Only the visible rows are checked. allSelected ends up true only when every visible row
        // is selected.
        val expectSelected = visibleItems[0].isSelected
        allSelected = visibleItems[0].isSelected
        for (item in visibleItems) {
            if (item.isSelected != expectSelected) {
                allSelected = false
                break
            }
        }
        LogUtils.debug(tag, "onItemClick :isSelectedAll: $allSelected")
        updateSelectAllView(allSelected)
    }

    fun updateSelectAllView(selected: Boolean) {
        selectAllText?.setTextColor(if (selected) colorHighlight else colorNormal)
        // INVISIBLE still takes up layout space, so the row text does not move when the tick
        // appears or goes away.
        selectedIcon?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }

    /**
     * onSelected receives the itemTitle values of the selected rows, in list order.
     */
    abstract class SelectCallback {
        abstract fun onSelected(selectIdList: List<String?>?)
    }
}
