/*
 * Shows one template item's name, description, finding and conclusion in a dialog pinned to the
 * bottom of the screen, at full width and three quarters of the screen height. The views are
 * looked up in onCreate, which Dialog runs on the first show. Tapping the close view dismisses the
 * dialog.
 */
package cn.quaderex.widget.templateview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.model.entity.TemplateItemBean;

/**
 * 模板预览对话框
 *
 */
public class TemplatePreviewDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private static final String TAG = TemplatePreviewDialog.class.getName();
    private TextView titleView;
    private TextView descriptionView;
    private TextView findingView;
    private TextView conclusionView;
    private TextView closeButton;

    public TemplatePreviewDialog(Context context) {
        this(context, R.style.template_dialog);
    }

    private TemplatePreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * show() must run before the texts are set. The views are only looked up in onCreate, which
     * Dialog runs on the first show, so setting the texts first would hit null fields.
     */
    public void showTemplate(TemplateItemBean itemBean) {
        show();
        titleView.setText(itemBean.getName());
        descriptionView.setText(itemBean.getDescription());
        findingView.setText(itemBean.getFinding());
        conclusionView.setText(itemBean.getConclusion());

        LogUtils.debug(TAG, "itemBean:" + itemBean);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_template_preview);

        titleView = findViewById(R.id.tv_title);
        descriptionView = findViewById(R.id.tv_description);
        findingView = findViewById(R.id.tv_finding);
        conclusionView = findViewById(R.id.tv_conclusion);
        closeButton = findViewById(R.id.tv_close);
        closeButton.setOnClickListener(this);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            lp.width = widthPixels;
            // The height is divided before it is multiplied, so the remainder is dropped first: a
            // 1921-pixel screen gives 480 times 3, which is 1440.
            lp.height = (context.getResources().getDisplayMetrics().heightPixels / 4) * 3;
            View view = dialogWindow.getDecorView();
            // Removing the decor view's padding lets the layout fill the width and height set on
            // lp.
            view.setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }
}
