/*
 * Shows a popup with four options and, on a tap, closes itself and passes the tapped view's id to
 * a RotateCallback. The constructor wires each option to onClick, which routes through
 * selectOption, and dismiss notifies an optional DismissCallback before closing.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import cn.quaderex.R;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.listener.DismissCallback;
import cn.quaderex.listener.RotateCallback;

public class RotatePopupWindow extends PopupWindow implements View.OnClickListener {

    protected LayoutInflater inflater;
    protected View contentView;
    private Context context;
    private RotateCallback listener;
    private DismissCallback dismissListener;
    protected ViewFlipper viewFlipper;

    public RotatePopupWindow(Context context) {
        super(context);
        this.context = context;
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_rotate_layout, null);
        // The callback receives the raw view id, so it has to compare against these same R.id
        // values.
        contentView.findViewById(R.id.rotate_right).setOnClickListener(this);
        contentView.findViewById(R.id.rotate_left).setOnClickListener(this);
        contentView.findViewById(R.id.horizontal_layout).setOnClickListener(this);
        contentView.findViewById(R.id.vertical_layout).setOnClickListener(this);
        viewFlipper.addView(contentView);
        viewFlipper.setFlipInterval(100000 * 60);
        this.setContentView(viewFlipper);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a transparent background and outside-touchable, so a tap outside closes
        // the window through the dismiss override.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.update();
        this.setOutsideTouchable(true);
    }

    public void setListener(RotateCallback listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Runs before the window closes, including when a selection closes it.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        selectOption(v.getId());
    }

    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    // Passes the id of the clicked rotate/flip option to the listener.
    private void selectOption(int selectId) {
        // Without a listener a tap is ignored and the window stays open.
        if (listener != null) {
            dismiss();
            listener.onRotateSelected(selectId);
        }
    }

    public void showAt(View anchor) {
        // Pinned to the top of the anchor's window, 52 dp down.
        showAtLocation(anchor, Gravity.TOP, 0, DensityUtils.dip2px(this.context, 52.0F));
    }
}
