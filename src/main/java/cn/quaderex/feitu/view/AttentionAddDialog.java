/*
 * Shows a popup where the user types a name for a new attention category. The submit button stays
 * unclickable until the field has text, and its text color follows that state. Submit passes the
 * text and the list position from construction to the presenter, then closes the popup. Cancel
 * empties the field and closes it. setPresenter must run before submit is tapped, and showAt
 * places the popup.
 */
package cn.quaderex.feitu.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.feitu.presenter.contract.SeriesStatusView;
import cn.quaderex.util.StringUtils;
import cn.quaderex.widget.PopupHelper;

import com.example.administrator.feituapp.R;

/**
 * Popup with a text field for adding a new attention type. The entered text is passed to the
 * presenter together with the list position given at construction.
 */
public class AttentionAddDialog implements View.OnClickListener {

    private final View anchorView;
    private final PopupHelper popup;

    private final EditText inputEdit;
    private final TextView submitButton;
    private final TextView cancelButton;
    private SeriesStatusView presenter;
    private int position;

    /**
     * position is stored unchanged and is only used as the second argument to addFavorClassify.
     */
    public AttentionAddDialog(Context context, View anchorView,int position) {
        this.position = position;
        View view = LayoutInflater.from(context).inflate(R.layout.attenttion_add_type, null, false);
        this.anchorView = anchorView;
        popup = new PopupHelper(context, view, this.anchorView);

        submitButton = view.findViewById(R.id.attention_add_submit_btn);
        submitButton.setOnClickListener(this);
        // This must come after setOnClickListener, because attaching a click listener makes an
        // Android view clickable again; the order keeps submit disabled while the field starts
        // empty.
        submitButton.setClickable(false);

        cancelButton = view.findViewById(R.id.attention_add_cancle_btn);
        cancelButton.setOnClickListener(this);

        inputEdit = view.findViewById(R.id.attention_add_input);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.d("TTTTT", "-------------beforeTextChanged-------------" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                Log.d("TTTTT", "-------------beforeTextChanged-------------" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so clearing the field disables submit again; each branch
                // pairs a clickable state with its own text color.
                if (StringUtils.isEmpty(editable.toString())) {
                    submitButton.setClickable(false);
                    submitButton.setTextColor(0xFF2D2F33);
                } else {
                    submitButton.setClickable(true);
                    submitButton.setTextColor(0xFF4B91E1);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.attention_add_cancle_btn) {
            // Setting empty text also fires afterTextChanged, so submit is unclickable again the
            // next time the popup opens.
            inputEdit.setText("");
            popup.dismiss();
        } else if (id == R.id.attention_add_submit_btn) {
            // There is no emptiness check here; a touch only reaches this branch once
            // afterTextChanged has made submit clickable for non-empty text.
            String classifyName = inputEdit.getText().toString();
            // presenter stays null until setPresenter is called, so it has to be set before submit
            // is tapped.
            presenter.addFavorClassify(classifyName,position);
            Log.d("--------","-----------确认按钮----------");
            popup.dismiss();
        }
    }

    public void setPresenter(SeriesStatusView presenter) {
        this.presenter = presenter;
    }

    /**
     * atBottom must be non-null, because unboxing a null Boolean throws. The offset is the screen
     * height minus 400 dp; with atBottom set, the nav bar height and 50 dp are added on top.
     */
    public void showAt(Boolean atBottom) {
        int height = DensityUtils.getScreenHeight();
        int dp2px = DensityUtils.dp2px(50);
        int dp = DensityUtils.dp2px(400);
        popup.setHeight(dp);
        popup.setHeight(dp);
        if (atBottom) {
            int navBarHeight = DensityUtils.getNavBarHeight();
            popup.showAt(Gravity.START | Gravity.BOTTOM, 0, height - dp + navBarHeight + dp2px);
        } else {
            popup.showAt(Gravity.START | Gravity.BOTTOM, 0, height - dp);
        }

    }
}
