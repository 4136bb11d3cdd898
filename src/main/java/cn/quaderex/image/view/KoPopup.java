/*
 * Shows a popup through PopupHelper with a KO count and a single toggle button. show fills in the
 * count, enables the button only for a nonzero count, paints it blue when highlighted is true, and
 * sets the shared koShown flag. A button press sends the negation of the highlighted value given
 * to show to the ToggleListener, then dismisses the popup. The helper's dismiss callback clears
 * koShown and notifies the DismissCallback.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.DismissCallback;
import cn.quaderex.widget.PopupHelper;

/**
 * KO 数量弹窗
 */
public class KoPopup implements PopupHelper.DismissListener, View.OnClickListener {

    /**
     * Shared by every instance. show() sets it and closing the popup clears it.
     */
    private static boolean koShown = false;
    private Context context;
    private final View contentView;
    private final PopupHelper popup;
    private final TextView countText;
    private final TextView showButton;
    private final int transparentColor;
    private final int blueColor;
    private DismissCallback dismissListener;
    private ToggleListener toggleListener;
    /**
     * This is the state passed to the last show call. The popup never stores the flipped value
     * itself; it only reports it through onToggle.
     */
    private boolean highlighted;

    public static boolean isKoShown() {
        return koShown;
    }

    public interface ToggleListener {
        void onToggle(boolean highlighted);
    }

    public KoPopup(Context context, View anchor) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ko_layout, null);
        popup = new PopupHelper(context, contentView, anchor);
        popup.setDismissListener(this);
        popup.setBackgroundColor(Color.TRANSPARENT);
        countText = contentView.findViewById(R.id.tv_ko_count);
        showButton = contentView.findViewById(R.id.tv_ko_show);
        showButton.setOnClickListener(this);

        // Both colours are resolved once, through the Resources.getColor overload that takes no
        // theme.
        transparentColor = this.context.getResources().getColor(R.color.transparent);
        blueColor = this.context.getResources().getColor(R.color.text_used_color_blue);
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ko_show) {
            if (toggleListener != null) {
                // The new state is computed from the value passed to show, so a popup shown with
                // true sends false.
                toggleListener.onToggle(!highlighted);
            }
            dismiss();
        }
    }

    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss2(PopupHelper popupHelper) {
        koShown = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void dismiss() {
        // koShown is cleared here as well as in onDismiss2, so it is false after this call
        // whatever the helper then reports.
        koShown = false;
        popup.dismiss();
    }

    public void show(int koCount, boolean highlighted) {
        koShown = true;
        this.highlighted = highlighted;

        // ko_count is formatted with koCount as its one argument.
        String txt = context.getResources().getString(R.string.ko_count, koCount);
        countText.setText(txt);

        // With a count of 0 the button is disabled, so no toggle can be sent.
        showButton.setEnabled(koCount != 0);
        if (highlighted) {
            showButton.setBackgroundColor(blueColor);
        } else {
            showButton.setBackgroundColor(transparentColor);
        }

        popup.show();
    }
}
