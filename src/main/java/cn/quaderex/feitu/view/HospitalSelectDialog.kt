/*
 * Shows a bottom sheet for picking wards from a searchable list with a select-all header row, and
 * passes the titles of the checked rows to listener on save. showItems loads the rows and opens
 * the sheet. The adapter renders displayItems itself, so each change to that list is followed by a
 * notify call. The first search submit copies the current rows into allItems, and later submits
 * filter that copy. After that, displayItems may hold a subset while allItems keeps every row, and
 * row taps, the header toggle and save all use both lists.
 */
package cn.quaderex.feitu.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.quaderex.common2.util.LogUtils
import cn.quaderex.feitu.adapter.AuthWardItem
import cn.quaderex.feitu.adapter.HospitalSelectAdapter2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.administrator.feituapp.R

class HospitalSelectDialog(context: Context) :
    BaseBottomSheetDialog(context), OnItemClickListener {

    private val tag = HospitalSelectDialog::class.java.simpleName
    // 当前显示的数据行
    private val displayItems = mutableListOf<AuthWardItem>()
    // 所有数据
    private val allItems = mutableListOf<AuthWardItem>()

    /**
     * Built over displayItems itself, so its rows follow that list after each notify call.
     */
    private val adapter: HospitalSelectAdapter2<AuthWardItem>
    private var searchView : SearchView? = null

    /**
     * Receives the selected titles when save is tapped. With no listener, the tap only closes the
     * sheet.
     */
    var listener : OnSelectedListener? = null
    private var headerView : View?= null
    private var selectAllText : TextView? = null
    private var selectAllIcon: ImageView? = null
    private var unselectedColor = 0
    private var selectedColor = 0

    init {
        val content = View.inflate(context, R.layout.dialog_patsection_selected_layout, null)
        unselectedColor = context.resources.getColor(R.color.report_edittext_enable_color)
        selectedColor = context.resources.getColor(R.color.text_used_color_blue)
        setContentLayout(content)
        val tvTitle: TextView = findViewById<TextView>(R.id.tvTitle) as TextView
        tvTitle.text = "病区"
        adapter =  HospitalSelectAdapter2(
            context,
            R.layout.item_hospital_multiselect,
            displayItems
        )
        val rvList = findViewById<RecyclerView>(R.id.rvList)!!
        rvList.adapter=adapter
        val layoutManager = LinearLayoutManager(context)
        rvList.layoutManager = layoutManager

        // The header reuses the row layout. Only showItems adds it to the adapter, and only when
        // the list is non-empty.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_hospital_multiselect, null)
        selectAllText = headerView?.findViewById(R.id.tv_hospital_name)
        selectAllText?.text = "全选"
        searchView = findViewById(R.id.searchbar_text)
        searchView?.queryHint = "输入病区"
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(p0: String?): Boolean {
                LogUtils.debug(tag, "text submit")
                searchView?.clearFocus()
                // A null submit is filtered as an empty string, which every title contains, so all
                // rows come back.
                if (p0 == null) {
                    filter("")
                } else {
                    filter(p0)
                }
                return true
            }

            override fun onQueryTextChange(p0: String?): Boolean {
                LogUtils.debug(tag, " text change")
                return true
            }

        })

        searchView?.setOnClickListener {
            searchView?.setIconifiedByDefault(true)
            searchView?.isIconified = false
            searchView?.isFocusable = true
            searchView?.requestFocusFromTouch()
            LogUtils.debug(tag, "text vz")

        }

        selectAllIcon = (headerView?.findViewById(R.id.iv_hospital_selected))
        // Sets every row, both the visible ones and the snapshot, to the flipped allSelected
        // value, then redraws the rows and the header.
        headerView?.setOnClickListener {
            allSelected = !allSelected
            displayItems.forEach {
                it.setSelected(allSelected)
            }


            if (allItems.size>0) {
               allItems.forEach {
                    it.setSelected(allSelected)
                }
            }
            adapter.notifyDataSetChanged()
            updateSelectAllState(allSelected)

        }
        adapter.setOnItemClickListener(this)
        val divider = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        context.getDrawable(R.drawable.divider_patsection_item)?.let { divider.setDrawable(it) }
        rvList.addItemDecoration(divider)

        findViewById<TextView>(R.id.tvClose)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvSave)!!.setOnClickListener {
            val list = mutableListOf<String>()
            // allItems is filled only when a search has taken its snapshot, and it then also holds
            // rows the filter hides. So it is read in preference to displayItems.
            if (allItems.size>0) {
                allItems.forEach {
                    if ((it.isSelected())) {
                        list.add(it.itemTitle)
                    }
                }
            } else {
                displayItems.forEach {
                    if ((it.isSelected())) {
                        list.add(it.itemTitle)
                    }
                }
            }


            listener?.onSelected(list)
            dismiss()
        }
    }

    /**
     * Blocks the plain call. showItems calls super.show() itself once the rows are loaded.
     */
    override fun show() {
        throw IllegalStateException("Use show(list) for replacement")
    }

    /**
     * Filters by plain substring match. Example: rows A1, A2, B1 and a first submit of "A":
     * allItems snapshots all three, displayItems becomes A1, A2, and since 3 ≠ 2 the header is
     * hidden. A following submit of "" filters the snapshot back to all three, and the header
     * shows again.
     */
    fun filter(searchStr: String) {
        val tempList = mutableListOf<AuthWardItem>()

        if (searching) { // search from all list
            tempList.addAll( allItems.filter {
                it.itemTitle.contains(searchStr) })
        } else { // search displayItems
            // save all list
            allItems.clear()
            allItems.addAll(displayItems)
            tempList.addAll( displayItems.filter {
                it.itemTitle.contains(searchStr) })
        }
        searching = true
        displayItems.clear()
        displayItems.addAll(tempList)
        // The header is shown only when the filter kept every row of the snapshot.
        if (allItems.size== displayItems.size) {
            headerView?.visibility = View.VISIBLE
        } else {
            headerView?.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()

    }
    fun showItems(myData: List<AuthWardItem>) {
        searchView?.setIconified(true)
        // Only a first show recomputes the header state; while visible, the rows and the search
        // snapshot are replaced.
        if (!isShowing) {
            allItems.clear()
            // Resetting searching makes the next submit take a fresh snapshot of the new rows.
            searching = false
            displayItems.clear()
            displayItems.addAll(myData)
            if (displayItems.size>0) {
                if (adapter.headerLayoutCount==0) {
                    adapter.addHeaderView(headerView!!)
                }
                // allSelected starts true and drops to false at the first unselected row. Example:
                // selected, selected, unselected gives false.
                allSelected = true
                myData.forEach {
                    if (it.isSelected() != allSelected) {
                        allSelected = false
                        return@forEach
                    }
                }
                updateSelectAllState(allSelected)
            } else {
                //clear header
                adapter.removeAllHeaderView()
            }
            adapter.notifyDataSetChanged()
            super.show()
           } else {
            allItems.clear()
            searching = false
            displayItems.clear()
            displayItems.addAll(myData)
            adapter.notifyDataSetChanged()
        }

        headerView?.visibility = View.VISIBLE
    }

    // Toggles the tapped row and mirrors the change into allItems, matched by identity, as filter
    // keeps the same objects.
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        // Taps outside the current rows are not toggled.
        if (position in 0 until displayItems.size) {
            displayItems[position].let {
                val selected = it.isSelected()
                it.setSelected(!selected)
                //修改displayItems中当前item数据
                adapter.notifyItemChanged(position)
                // With a snapshot, the same object is found by identity and flipped there too, so
                // save sees the change. pos counts the rows before the match.
                if (allItems.size>0) {
                    var pos = 0
                    val iterator = allItems.iterator()
                    while (iterator.hasNext() && iterator.next() !== it) {
                        pos ++
                    }
                    var itemModify = allItems[pos]
                    itemModify.setSelected(!selected)
                    allItems[pos] = itemModify
                }
            }
        }
        //遍历displayItems 数据
        val isTemp = displayItems[0].isSelected()
        // The header counts as all selected only when every visible row shares the first row's
        // state and that state is selected. Example: selected then unselected gives false, and all
        // unselected also gives false.
        allSelected  = displayItems[0].isSelected()
        displayItems.forEach {
            if (it.isSelected() != isTemp) {
                allSelected = false
                return@forEach
            }
        }
        LogUtils.debug(tag, "onItemClick :isSelectedAll: $allSelected")
        updateSelectAllState(allSelected)
    }

    /**
     * INVISIBLE hides the check icon but keeps its space, so the header text does not shift.
     */
    fun updateSelectAllState(status:Boolean) {
        selectAllText?.setTextColor(if (status) selectedColor else unselectedColor)
        selectAllIcon?.visibility = if (status) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Mirrors the header's checked state. showItems, header taps and row taps update it.
     */
    private var allSelected = false

    /**
     * True once filter has snapshotted the rows into allItems. showItems clears it.
     */
    private var searching = false

    /**
     * Callers subclass this to receive the titles collected on save.
     */
    abstract class OnSelectedListener {
        abstract fun onSelected(list: MutableList<String>)
    }
}
