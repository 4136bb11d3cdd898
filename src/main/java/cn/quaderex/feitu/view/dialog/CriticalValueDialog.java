/*
 * Wires the inherited confirm dialog's two buttons to one listener: sure reports true and cancel
 * reports false.
 */
package cn.quaderex.feitu.view.dialog;

import android.content.Context;

import cn.quaderex.callback.DialogCallback;
import cn.quaderex.view.ConfirmDialog2;

/**
 * Asks whether the report really is a critical value; the answer goes to the listener.
 */
public class CriticalValueDialog extends ConfirmDialog2 {
    private CriticalValueListener listener;

    public CriticalValueDialog(Context context) {
        super(context, "危急值提醒", "当前报告已标记为危急值，是否确认？", "确认", "取消");
        setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                // With no listener set, neither button reports anything. This callback only
                // forwards the answer and does not dismiss the dialog itself.
                if (listener != null) {
                    listener.onResult(true);
                }
            }

            @Override
            public void selectCancel() {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }

    public void setListener(CriticalValueListener listener) {
        this.listener = listener;
    }

    public interface CriticalValueListener {
        void onResult(Boolean confirm);
    }
}
