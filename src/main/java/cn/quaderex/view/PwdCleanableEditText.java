/*
 * Extends CleanableEditText by reporting each masking change to one optional callback. The
 * callback gets the view id, so a single callback can tell several fields apart.
 */
package cn.quaderex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Password field: a CleanableEditText that also tells its IntBooleanCallback (id, masked) each
 * time the masking changes.
 */
public class PwdCleanableEditText extends CleanableEditText {
    private IntBooleanCallback pwdCallback;

    public PwdCleanableEditText(Context context) {
        super(context);
    }

    public PwdCleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PwdCleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditPwdCallBack(IntBooleanCallback callback) {
        this.pwdCallback = callback;
    }

    /**
     * The superclass switches the masking first, so the callback sees the new state. With no
     * callback set, only the superclass part runs.
     */
    @Override
    public void setPasswordState(boolean masked) {
        super.setPasswordState(masked);
        if (pwdCallback != null) {
            pwdCallback.onResult(getId(), masked);
        }
    }
}
