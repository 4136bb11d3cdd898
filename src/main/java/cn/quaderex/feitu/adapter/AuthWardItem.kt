/*
 * Wraps a string as the title of a BaseBottomSheetItem entry.
 */
package cn.quaderex.feitu.adapter

import cn.quaderex.model.entity.BaseBottomSheetItem

class AuthWardItem(private val authWards: String) : BaseBottomSheetItem() {

    override fun getItemTitle() = authWards
}
