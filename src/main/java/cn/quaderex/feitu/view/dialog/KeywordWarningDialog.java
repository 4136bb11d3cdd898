package cn.quaderex.feitu.view.dialog;

import android.content.Context;

import cn.quaderex.callback.DialogCallback;
import cn.quaderex.view.ConfirmDialog2;

/**
 * Tells that the report holds critical keywords and asks whether to mark it as a critical value;
 * the answer goes to the listener.
 */
public class KeywordWarningDialog extends ConfirmDialog2 {
    private KeywordWarningListener listener;

    public KeywordWarningDialog(Context context) {
        super(context, "危急值提醒", null, "是", "否");
        setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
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

    public void setListener(KeywordWarningListener listener) {
        this.listener = listener;
    }

    /**
     * keywords: the comma-joined keywords found in the report.
     */
    public void setKeywords(String keywords) {
        setMessage("报告中含有危急值关键词：" + keywords + "，是否标记为危急值？");
    }

    public interface KeywordWarningListener {
        void onResult(Boolean confirm);
    }
}
