/*
 * Presents the disclaimer layout as a bottom sheet, built in the constructor so the buttons can be
 * bound at once. Agree notifies the listener and then closes; disagree, or a touch outside the
 * sheet, only closes. The agree handler calls the listener passed in without a null check.
 */
package cn.quaderex.feitu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.administrator.feituapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DisclaimerDialog extends BottomSheetDialog {

    protected LayoutInflater inflater;
    protected View contentView;
    private DisclaimerListener listener;

    public DisclaimerDialog(Context context, DisclaimerListener listener) {
        super(context);
        this.listener = listener;
        inflater = LayoutInflater.from(getContext());
        // Inflated with no parent; the sheet dialog wraps the view in its own container when it is
        // set.
        contentView = inflater.inflate(R.layout.disclaimer_show_layout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        bindButtons();
    }

    private void bindButtons() {
        findViewById(R.id.disclaimer_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the sheet is still showing.
                listener.onAgree();
                DisclaimerDialog.this.dismiss();
            }
        });
        findViewById(R.id.disclaimer_disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerDialog.this.dismiss();
            }
        });
    }

    public interface DisclaimerListener {
        void onAgree();
    }

}
