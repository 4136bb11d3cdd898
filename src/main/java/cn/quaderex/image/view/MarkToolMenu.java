/*
 * Drives the marking-tool panel above a DcmView2. Tapping an entry highlights it, writes its code
 * to the shared GestureConfig.toolMode, closes the panel and clears the unfinished shapes of every
 * other tool. Closing the panel brings up the small chip naming the current tool, when the code
 * has any of its low 16 bits set and getToolName knows it; tapping the chip reopens the panel. Two
 * static flags track across instances whether either popup is up, and the dismiss callback fires
 * only when both are false. The chip appears only after showToolPopup has stored an anchor.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gesture.GestureConfig;
import cn.photolib.photoview.PhotoViewState;
import app.gesture.draw.AngleUtils;
import app.gesture.draw.HeartChestRatioTool;
import app.gesture.draw.PolygonEditor;

import cn.quaderex.R;
import cn.quaderex.listener.DismissCallback;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.widget.PopupHelper;
import cn.quaderex.widget.dicom.DcmView2;

/**
 * Toolbar menu for marking tools on the image view. It has a full-width tool panel (largePopup)
 * and a small chip (smallPopup) that names the active tool once the panel closes. The tool code is
 * kept in GestureConfig.toolMode. Codes 1 to 128 are single bits, while 262144 and 524288 lie
 * above the low 16 bits, which this menu treats as "no drawing tool".
 */
public class MarkToolMenu implements View.OnClickListener, PopupHelper.DismissListener {

    private static final String TAG = MarkToolMenu.class.getSimpleName();

    private Context context;
    private DcmView2 dcmView;
    private DismissCallback dismissCallback;
    private View anchorView;

    private final View smallPopupView;
    private View toolsView;
    private final PopupHelper largePopup;
    private final PopupHelper smallPopup;
    private final TextView toolNameView;

    private LinearLayout markLayout;
    private View lengthTool;
    private View angleTool;
    private View ellipseTool;
    private View rectangleTool;
    private View heartChestRatioTool;
    private View huTool;
    private View polygonTool;
    private View textTool;
    private View showOrHideLabelTool;

    /**
     * Highlight colour for the active drawing tool and for the show/hide entry while labels are
     * visible; the transparent colour clears a highlight.
     */
    private int selectedColor;
    private int transparentColor;

    private final String lengthName;
    private final String angleName;
    private final String huName;
    private final String ellipseName;
    private final String rectangleName;
    private final String polygonName;
    private final String cardioThoracicRatioName;
    private final String textName;
    /**
     * Static, so every instance shares them and isPopupShowing can be asked without one. Each flag
     * is set before the matching show and cleared in onDismiss2.
     */
    private static boolean largePopupShown = false;
    private static boolean smallPopupShown = false;

    public MarkToolMenu(Context context, DcmView2 dcmView){
        this.context = context;
        this.dcmView = dcmView;

        selectedColor = context.getResources().getColor(R.color.tools_item_selected_bg);
        transparentColor = context.getResources().getColor(R.color.transparent);
        context.getResources().getColor(R.color.white);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        smallPopupView = inflater.inflate(R.layout.dialog_mark_small_layout, null);
        // Tapping the chip reopens the full panel in place of the chip.
        smallPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the chip is dismissed, so the onDismiss2 that follows sees the panel
                // as up and does not fire the dismiss callback in between.
                largePopupShown = true;
                largePopup.show();
                smallPopup.dismiss();
            }
        });
        toolsView = inflater.inflate(R.layout.dialog_draw_layout, null);
        markLayout = toolsView.findViewById(R.id.mark_layout);
        toolNameView = smallPopupView.findViewById(R.id.tv_tool_name);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) markLayout.getLayoutParams();
        // The panel width is three quarters of the screen width, e.g. 1080 gives 810.
        params.width = (int) (DensityUtils.getScreenWidth() * 6.0F / 8.0F);
        markLayout.setLayoutParams(params);

        lengthTool = toolsView.findViewById(R.id.ll_tool_length);
        lengthTool.setOnClickListener(this);
        angleTool = toolsView.findViewById(R.id.ll_tool_angle);
        angleTool.setOnClickListener(this);
        ellipseTool = toolsView.findViewById(R.id.ll_tool_ellipse);
        ellipseTool.setOnClickListener(this);
        huTool = toolsView.findViewById(R.id.ll_tool_hu);
        huTool.setOnClickListener(this);
        rectangleTool = toolsView.findViewById(R.id.ll_tool_rectangle);
        rectangleTool.setOnClickListener(this);
        textTool = toolsView.findViewById(R.id.ll_tool_text);
        textTool.setOnClickListener(this);
        heartChestRatioTool = toolsView.findViewById(R.id.ll_tool_heart_chest_ratio);
        heartChestRatioTool.setOnClickListener(this);
        polygonTool = toolsView.findViewById(R.id.ll_tool_polygon);
        polygonTool.setOnClickListener(this);
        showOrHideLabelTool = toolsView.findViewById(R.id.ll_tool_show_or_hide_label);
        showOrHideLabelTool.setOnClickListener(this);

        ColorDrawable transparentBg = new ColorDrawable(Color.TRANSPARENT);
        largePopup = new PopupHelper(context, toolsView);
        // -1 and -2 are the platform values for match-parent and wrap-content: the panel spans the
        // width and the chip wraps its text.
        largePopup.setWidth(-1);
        largePopup.setHeight(-2);
        largePopup.setFocusable(false);
        largePopup.setBackground(transparentBg);
        largePopup.setDismissListener(this);
        // The panel is outside-touchable while the chip is not, so the chip stays until this class
        // dismisses it.
        largePopup.setOutsideTouchable(true);

        smallPopup = new PopupHelper(context, smallPopupView);
        smallPopup.setWidth(-2);
        smallPopup.setHeight(-2);
        smallPopup.setFocusable(false);
        smallPopup.setBackground(transparentBg);
        smallPopup.setDismissListener(this);
        smallPopup.setOutsideTouchable(false);

        lengthName = context.getResources().getString(R.string.length);
        angleName = context.getResources().getString(R.string.angle);
        huName = context.getResources().getString(R.string.hu);
        ellipseName = context.getResources().getString(R.string.ellipse);
        rectangleName = context.getResources().getString(R.string.rectangle);
        polygonName = context.getResources().getString(R.string.polygon);
        cardioThoracicRatioName = context.getResources().getString(R.string.cardio_thoracic_ratio);
        textName = context.getResources().getString(R.string.text);
    }

    /**
     * Clears only the eight drawing-tool entries; the show/hide entry is left alone because its
     * background follows label visibility, not the selected tool.
     */
    private void resetToolBackgrounds(){
        lengthTool.setBackgroundColor(transparentColor);
        angleTool.setBackgroundColor(transparentColor);
        ellipseTool.setBackgroundColor(transparentColor);
        huTool.setBackgroundColor(transparentColor);
        rectangleTool.setBackgroundColor(transparentColor);
        textTool.setBackgroundColor(transparentColor);
        heartChestRatioTool.setBackgroundColor(transparentColor);
        polygonTool.setBackgroundColor(transparentColor);
    }

    /**
     * 当前工具
     * 长度：1
     * 角度：2
     * 矩形：4
     * 圆形：16
     * 多边形：128
     * 密度：8
     * 文字：64
     * 心胸比：32
     */
    @Override
    public void onClick(View v) {
        // Order matters: highlight, store the new mode, close the panel (which leads to the chip
        // being shown), then purge the state of the tools not chosen.
        int id = v.getId();
        highlightTool(id);
        if(id == R.id.ll_tool_length){//长度
            setCurrentTool(PhotoViewState.TOOL_LINE);
        }else if(id == R.id.ll_tool_angle){//角度
            setCurrentTool(PhotoViewState.TOOL_ANGLE);
        }else if(id == R.id.ll_tool_rectangle){//矩形
            setCurrentTool(PhotoViewState.TOOL_RECT);
        }else if(id == R.id.ll_tool_ellipse){//圆形
            setCurrentTool(PhotoViewState.TOOL_OVAL);
        }else if(id == R.id.ll_tool_polygon){//多边形
            setCurrentTool(PhotoViewState.TOOL_POLYGON);
        }else if(id == R.id.ll_tool_hu){//密度
            setCurrentTool(PhotoViewState.TOOL_POINT);
        }else if(id == R.id.ll_tool_text){//文字
            setCurrentTool(PhotoViewState.TOOL_TEXT);
        }else if(id == R.id.ll_tool_show_or_hide_label){//显示或隐藏所有标签和图形
            dcmView.setShowLabelAndShape(!dcmView.isShowLabelAndShape());
            // The toggle result is read back from the view, so the highlight matches what
            // setShowLabelAndShape actually stored.
            setCurrentTool(PhotoViewState.MODE_BROWSE);
            if(dcmView.isShowLabelAndShape()){
                showOrHideLabelTool.setBackgroundColor(selectedColor);
            }else{
                showOrHideLabelTool.setBackgroundColor(transparentColor);
            }
        }else if(id == R.id.ll_tool_heart_chest_ratio){//心左径和心右径标注
            // Stored before activating, so the cleanup check below (toolMode != 32) is false and
            // the tool stays active; reset discards any earlier partial measurement.
            setCurrentTool(PhotoViewState.TOOL_HEART_CHEST);
            HeartChestRatioTool.reset();
            HeartChestRatioTool.setActive(true);
            dcmView.invalidate();
        }

        if (id != R.id.ll_tool_show_or_hide_label) {//显隐标签和图形没有取消dialog
            largePopup.dismiss();
        }

        // Each block drops the in-progress shape of a tool that is no longer the current one.
        // Switching from angle to rectangle, for example, resets AngleUtils and leaves rectShape
        // untouched.
        if (GestureConfig.toolMode != PhotoViewState.TOOL_HEART_CHEST) {//取消心径工具
            if (HeartChestRatioTool.isActive()) {
                HeartChestRatioTool.setActive(false);
                dcmView.invalidate();
            }
        }
        if (GestureConfig.toolMode != PhotoViewState.TOOL_POLYGON) {
            PolygonEditor.resetCurrentPolygon();
        }
        if (GestureConfig.toolMode != PhotoViewState.TOOL_ANGLE) {
            AngleUtils.reset();
        }
        if (GestureConfig.toolMode != PhotoViewState.TOOL_RECT) {
            GestureConfig.rectShape = null;
        }
        if (GestureConfig.toolMode != PhotoViewState.TOOL_OVAL) {
            GestureConfig.circleShape = null;
        }
        if (GestureConfig.toolMode != PhotoViewState.TOOL_LINE) {
            GestureConfig.lineShape = null;
        }
        if (GestureConfig.toolMode != PhotoViewState.TOOL_POINT) {
            GestureConfig.pointShape = null;
        }
        if (GestureConfig.toolMode != PhotoViewState.TOOL_TEXT) {
            GestureConfig.textShape = null;
        }
    }

    public static boolean isPopupShowing() {
        return largePopupShown || smallPopupShown;
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    /**
     * Clears all drawing-tool highlights, then marks the tapped one. An id outside the eight
     * drawing tools, such as show/hide, leaves every entry cleared.
     */
    private void highlightTool(int id) {
        resetToolBackgrounds();
        if (id == R.id.ll_tool_length
                || id == R.id.ll_tool_angle
                || id == R.id.ll_tool_ellipse
                || id == R.id.ll_tool_hu
                || id == R.id.ll_tool_text
                || id == R.id.ll_tool_rectangle
                || id == R.id.ll_tool_heart_chest_ratio
                || id == R.id.ll_tool_polygon) {
            toolsView.findViewById(id).setBackgroundColor(selectedColor);
        }
    }

    /**
     * A code with any low 16 bit set counts as a drawing tool and forces labels and shapes visible
     * so the new mark can be seen. A code like 262144 (bit 18) masks to 0 and leaves visibility
     * unchanged.
     */
    public void setCurrentTool(int type) {
        if ((type & 0xffff) != 0) {
            dcmView.setShowLabelAndShape(true);
        }
        GestureConfig.toolMode = type;
    }

    public void dismissPopups() {
        if (largePopup.isShowing()) {
            largePopup.dismiss();
        }
        if (smallPopup.isShowing()) {
            smallPopup.dismiss();
        }
        resetToolBackgrounds();
    }

    /**
     * Returns null for any code without a case, which onDismiss2 treats as nothing to name, so no
     * chip is shown.
     */
    private String getToolName(int useToolType) {
        String toolName = null;
        switch (useToolType) {
            case PhotoViewState.TOOL_LINE :
                toolName = lengthName;
                break;
            case PhotoViewState.TOOL_POINT :
                toolName = huName;
                break;
            case PhotoViewState.TOOL_ANGLE :
                toolName = angleName;
                break;
            case PhotoViewState.TOOL_RECT :
                toolName = rectangleName;
                break;
            case PhotoViewState.TOOL_OVAL :
                toolName = ellipseName;
                break;
            case PhotoViewState.TOOL_POLYGON :
                toolName = polygonName;
                break;
            case PhotoViewState.TOOL_HEART_CHEST :
                toolName = cardioThoracicRatioName;
                break;
            case PhotoViewState.TOOL_TEXT :
                toolName = textName;
                break;
            default:
                break;
        }
        return toolName;
    }

    /**
     * Stores the anchor that onDismiss2 later uses for the chip, refreshes the show/hide highlight
     * from the view, opens the panel 52 dp below the top of the anchor and hides the chip.
     */
    public void showToolPopup(View v) {
        this.anchorView = v;
        if (GestureConfig.toolMode == PhotoViewState.MODE_WINDOW) {
            resetToolBackgrounds();
        }
        if(dcmView.isShowLabelAndShape()){
            showOrHideLabelTool.setBackgroundColor(selectedColor);
        }else{
            showOrHideLabelTool.setBackgroundColor(transparentColor);
        }

        if(!largePopup.isShowing()){
            // Set before the chip is dismissed below, so that dismissal does not report both
            // popups closed.
            largePopupShown = true;
            largePopup.setAnchorView(v);
            largePopup.showAt(Gravity.TOP, 0, DensityUtils.dp2px(context, 52));
        }
        if (smallPopup.isShowing()) {
            smallPopup.dismiss();
        }
    }

    /**
     * A disabled chip view no longer delivers clicks, so the panel cannot be reopened from it.
     */
    public void setPopupEnabled(boolean enabled) {
        smallPopupView.setEnabled(enabled);
    }

    @Override
    public void onDismiss2(PopupHelper popupHelper) {
        LogUtils.debug(TAG, "onDismiss :" + GestureConfig.toolMode);
        // When the panel closes, either hide the chip (no drawing tool, low 16 bits zero) or show
        // it with the tool's name. Example: toolMode 4 passes the mask and shows the rectangle
        // name; a masked-out code hides the chip.
        if (popupHelper.equals(largePopup)) {
            largePopupShown = false;
            int type = GestureConfig.toolMode;
            if ((type & 0xffff) == 0) {
                smallPopup.dismiss();
            } else {
                String toolName = getToolName(type);
                LogUtils.debug(TAG, "onDismiss toolName:" + toolName);
                if (anchorView != null && !TextUtils.isEmpty(toolName)) {
                    toolNameView.setText(toolName);
                    smallPopupShown = true;
                    smallPopup.setAnchorView(anchorView);
                    smallPopup.showAt(Gravity.TOP, 0, DensityUtils.dp2px(context, 52));
                    LogUtils.debug(TAG, "onDismiss show mSmallPopWinDown:");
                }
            }
        } else {
            // Only the chip is registered besides the panel, so any other dismissal is the chip's.
            smallPopupShown = false;
        }
        // The callback runs only when neither popup is left up, so swapping panel and chip does
        // not report a close.
        if (!smallPopupShown && !largePopupShown) {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        }
    }
}
