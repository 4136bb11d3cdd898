/*
 * Provides a dialog for editing an annotation note. On opening it fills its input, which is
 * emoji-filtered and limited to 30 characters, with the note of GestureConfig.textShape if a shape
 * is set. Confirm writes non-empty text to that shape and to the NoteText that NoteStore.notes
 * holds under currentKey and looks up by GestureConfig.offsetX. It then redraws the DcmView2 and
 * closes. Cancel only closes.
 */
package cn.quaderex.image.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.gesture.GestureConfig;
import app.gesture.shape.NoteStore;

import cn.quaderex.R;
import cn.quaderex.util.InputFilters;
import cn.quaderex.view.NoEmojiEditText;
import cn.quaderex.widget.dicom.DcmView2;
import cn.photolib.gusture.entity.NoteText;

/**
 * 编辑批注文字的对话框
 */
public class NoteEditDialog extends Dialog implements View.OnClickListener{

    private Activity activity;
    private NoEmojiEditText noteEdit;
    private Button confirmButton,cancelButton;
    private DcmView2 dcmView;
    public NoteEditDialog(Activity context, DcmView2 view ){
        super(context);
        setContentView(R.layout.dialog_edit_layot);
        // bindOwner must run before initViews, because the emoji filter built there takes the
        // activity.
        bindOwner(context,view);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners(){
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initViews(){
        noteEdit=findViewById(R.id.note_edite);
        noteEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30), InputFilters.emojiFilter(activity)});
        if(GestureConfig.textShape!=null){
            noteEdit.setText(GestureConfig.textShape.getNote());
            // The cursor is placed after the existing note, so typing continues at the end.
            noteEdit.setSelection(GestureConfig.textShape.getNote().length());
        }
        confirmButton=findViewById(R.id.confirm_bt);
        cancelButton=findViewById(R.id.cancel_bt);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindOwner(Activity activity, DcmView2 dcmView) {
        this.activity = activity;
        this.dcmView = dcmView;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.confirm_bt) {
            // An empty field leaves the existing note unchanged rather than clearing it.
            if(GestureConfig.textShape!=null && !TextUtils.isEmpty(noteEdit.getText().toString())){
                GestureConfig.textShape.setNote(noteEdit.getText().toString());
            }
            // This step does not depend on the textShape check above. Whenever currentKey is
            // non-empty, the stored NoteText is looked up and updated.
            if(!TextUtils.isEmpty(NoteStore.currentKey)){
                NoteText noteText= NoteStore.notes.get(NoteStore.currentKey).get(GestureConfig.offsetX);
                if(!TextUtils.isEmpty(noteEdit.getText().toString())){
                    noteText.setNote(noteEdit.getText().toString());
                }
            }
            // The view is redrawn after both writes, so it shows the new text.
            dcmView.invalidate();
            dismiss();
        } else if (id == R.id.cancel_bt) {
            dismiss();
        }
    }
}
