package cn.quaderex.feitu.view;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet whose content is one view given by the subclass.
 */
public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context) {
        super(context);
    }

    public void setContentLayout(View view) {
        setContentView(view);
    }
}
