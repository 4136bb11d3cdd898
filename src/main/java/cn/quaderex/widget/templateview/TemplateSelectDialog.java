/*
 * Hosts a TemplateSelectView in a bottom-anchored dialog with three tabs, public, custom and
 * hospital, and each tab switches the view to its own template map. Callers set the maps and the
 * selection listener before showing the dialog. A preview request from the view opens a
 * TemplatePreviewDialog. A selection is passed to the listener and then closes this dialog. Each
 * show resets the view to the public map and colors the public tab as selected.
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

import java.util.List;
import java.util.Map;

/**
 * 模板选择对话框
 *
 */
public class TemplateSelectDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private static final String TAG = TemplateSelectDialog.class.getName();
    private TemplateSelectView templateView;
    private TextView publicTab;
    private TextView customTab;
    private TextView hospitalTab;
    private TemplatePreviewDialog previewDialog;
    /**
     * Each map holds one tree: key 0 lists the top-level items, and any other key is a parent
     * item's id mapped to its children, as TemplateSelectView reads it.
     */
    private Map<Integer, List<TemplateItemBean>> publicTemplates;
    private Map<Integer, List<TemplateItemBean>> customTemplates;
    private Map<Integer, List<TemplateItemBean>> hospitalTemplates;
    private int selectedColor;
    private int unselectedColor;
    private OnTemplateSelectedListener listener;

    public TemplateSelectDialog(Context context) {
        this(context, R.style.template_dialog);
    }

    private TemplateSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setPublicTemplates(Map<Integer, List<TemplateItemBean>> publicTemplates) {
        this.publicTemplates = publicTemplates;
    }

    public void setCustomTemplates(Map<Integer, List<TemplateItemBean>> customTemplates) {
        this.customTemplates = customTemplates;
    }

    public void setHospitalTemplates(Map<Integer, List<TemplateItemBean>> hospitalTemplates) {
        this.hospitalTemplates = hospitalTemplates;
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateSelectedListener {

        void onTemplateSelected(TemplateItemBean itemBean);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_public_template) {
            publicTab.setTextColor(selectedColor);
            templateView.setTemplateData(publicTemplates);
            customTab.setTextColor(unselectedColor);
            hospitalTab.setTextColor(unselectedColor);
        } else if (viewId == R.id.tv_custom_template) {
            customTab.setTextColor(selectedColor);
            templateView.setTemplateData(customTemplates);
            publicTab.setTextColor(unselectedColor);
            hospitalTab.setTextColor(unselectedColor);
        } else if (viewId == R.id.tv_hospital_template) {
            hospitalTab.setTextColor(selectedColor);
            templateView.setTemplateData(hospitalTemplates);
            publicTab.setTextColor(unselectedColor);
            customTab.setTextColor(unselectedColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_template_select);
        templateView = findViewById(R.id.tsv_test);
        publicTab = findViewById(R.id.tv_public_template);
        customTab = findViewById(R.id.tv_custom_template);
        hospitalTab = findViewById(R.id.tv_hospital_template);

        publicTab.setOnClickListener(this);
        customTab.setOnClickListener(this);
        hospitalTab.setOnClickListener(this);

        // The preview dialog is created once here and reused for every preview request.
        previewDialog = new TemplatePreviewDialog(context);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            LogUtils.debug(TAG, "widthPixels:" + widthPixels);
            lp.width = widthPixels;
            // The division comes first, so on a 2000-pixel-high screen the dialog is 500 times 3,
            // which is 1500 pixels tall.
            lp.height = (context.getResources().getDisplayMetrics().heightPixels / 4) * 3;
            View view = dialogWindow.getDecorView();
            view.setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }

        templateView.setOnPreviewListener(new TemplateSelectView.OnPreviewListener() {
            @Override
            public void onPreview(TemplateItemBean itemBean) {
                previewDialog.showTemplate(itemBean);
            }
        });

        templateView.setOnSelectListener(new TemplateSelectView.OnSelectListener() {
            @Override
            public void onSelect(TemplateItemBean itemBean) {
                if (listener != null) {
                    listener.onTemplateSelected(itemBean);
                }
                // The dialog closes after every selection, whether or not a listener is set.
                dismiss();
            }
        });

        // The public map becomes the first tab shown, so setPublicTemplates must be called before
        // the first show for anything to appear.
        templateView.setTemplateData(publicTemplates);
        selectedColor = context.getResources().getColor(R.color.text_used_color_blue);
        unselectedColor = context.getResources().getColor(R.color.report_edittext_enable_color);
        publicTab.setTextColor(selectedColor);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so the views exist before the reset below.
        // On later calls the reset reloads the public map and drops any tab or level the user
        // reached before dismissing.
        super.show();
        templateView.setTemplateData(publicTemplates);
        selectedColor = context.getResources().getColor(R.color.text_used_color_blue);
        unselectedColor = context.getResources().getColor(R.color.report_edittext_enable_color);
        publicTab.setTextColor(selectedColor);
    }
}
