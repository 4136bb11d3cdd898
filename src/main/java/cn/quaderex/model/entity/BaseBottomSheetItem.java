/*
 * Base for the entries of a bottom-sheet picker: subclasses supply the title, and the selection
 * flag is kept here.
 */
package cn.quaderex.model.entity;

/**
 * 底部弹出选择列表中的一项：标题与是否选中
 */
public abstract class BaseBottomSheetItem {

    protected boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public abstract String getItemTitle();
}
