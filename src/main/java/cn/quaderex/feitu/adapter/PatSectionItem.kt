/*
 * Wraps a string as the title of a BaseBottomSheetItem entry.
 */
package cn.quaderex.feitu.adapter

import cn.quaderex.model.entity.BaseBottomSheetItem

class PatSectionItem(private val patSection: String) : BaseBottomSheetItem() {

    override fun getItemTitle() = patSection
}
