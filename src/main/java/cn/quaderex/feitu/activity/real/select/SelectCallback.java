/*
 * Contract a selection list uses to report the picked item to its host.
 */
package cn.quaderex.feitu.activity.real.select;

/**
 * 选择回调，列表选中后通知调用方
 */
public interface SelectCallback {
    void onSelect(String content,String showStr,int what,String codeX);
}
