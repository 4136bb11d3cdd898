/*
 * Shows a transparent popup anchored to a target view with delete and copy buttons, and reports
 * which one was tapped along with the list position fixed at construction. The constructor builds
 * the popup and registers this object as both the click listener for the buttons and the popup's
 * dismiss listener. Callers set a listener, then call show; each button tap or popup dismissal
 * ends in dismiss.
 */
package cn.quaderex.feitu.activity.videomeet.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.widget.PopupHelper;

import com.example.administrator.feituapp.R;

public class CopyDialog implements PopupHelper.DismissListener,View.OnClickListener{
    private final PopupHelper popupWindow;
    private final View contentView;
    private final TextView deleteButton;
    private final TextView copyButton;
    private CopyDialogListener listener;
    /**
     * Handed back unchanged to the listener; it is set once and does not follow later shifts in
     * the caller's list.
     */
    private int targetPosition;

    public CopyDialog(Context context, View targetView,int position){
        this.targetPosition = position;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_copy_layout, null);
        popupWindow = new PopupHelper(context, contentView, targetView);
        popupWindow.setDismissListener(this);
        popupWindow.setBackgroundColor(Color.TRANSPARENT);
        deleteButton = contentView.findViewById(R.id.delete_btn);
        copyButton = contentView.findViewById(R.id.copy_btn);
        deleteButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    public void setListener(CopyDialogListener l){
        this.listener = l;
    }

    public void show(){
        popupWindow.show();
    }

    @Override
    public void onClick(View v) {
        // Each branch notifies the listener only when one is set and then closes the popup, so a
        // tap with no listener still dismisses.
        if(v.getId() == R.id.delete_btn){
            if(listener != null){
                listener.onDelete(targetPosition);
            }
            dismiss();
        }else if(v.getId() == R.id.copy_btn){
            if(listener != null){
                listener.onCopy(targetPosition);
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss2(PopupHelper popupHelper) {
        dismiss();
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public interface CopyDialogListener{
        void onDelete(int position);
        void onCopy(int postion);
    }
}
