/*
 * Holds one AdditionInfoBean together with an optional Uri and a selection flag. It is a mutable
 * holder: uri stays null until setUri is called, and selected starts false.
 */
package cn.quaderex.feitu.adapter;

import android.net.Uri;

import cn.quaderex.model.entity.AdditionInfoBean;

public class AttachmentItem {
    private AdditionInfoBean info;
    private Uri uri;

    private boolean selected = false;

    /**
     * This counter is shared by all instances, and each constructor call adds one to it.
     */
    private static long instanceCount = 0l;

    public AttachmentItem(AdditionInfoBean info) {
        this.info = info;
        instanceCount ++;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public AdditionInfoBean getInfo() {
        return info;
    }

    public void setInfo(AdditionInfoBean info) {
        this.info = info;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
