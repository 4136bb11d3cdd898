/*
 * An EditText built on NoEmojiEditText. When android:maxLength is set in XML, it appends a
 * max-length filter whose message is the label attribute followed by toast_msg. Instances with
 * more than one line ask their parent not to intercept touches on every dispatch, so the parent's
 * own touch handling does not take over gestures that start inside the field.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.util.InputFilters;
import cn.quaderex.view.NoEmojiEditText;

public class LengthLimitEditText extends NoEmojiEditText {
    private String label;
    /**
     * This constructor skips applyAttributes, so an instance created in code gets no length
     * filter.
     */
    public LengthLimitEditText(Context context) {
        super(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs){
        TypedArray a=context.obtainStyledAttributes(attrs,
                R.styleable.LengthLimitEditText);
        String toastMessage=a.getString(R.styleable.LengthLimitEditText_toast_msg);
        label=a.getString(R.styleable.LengthLimitEditText_label);
        // The default is -1, so no filter is added unless the attribute is set to a positive
        // value.
        int maxLength=a.getInt(R.styleable.LengthLimitEditText_android_maxLength,-1);
        a.recycle();
        if(maxLength>0){
            // The filters already present are kept and the new one goes last. For example, with
            // one existing filter the result has length 2 and the new filter at index 1.
            InputFilter[] fitlers=getFilters();
            int i=fitlers.length;
            InputFilter[] result=new InputFilter[i+1];
            System.arraycopy(fitlers,0,result,0,fitlers.length);
            // A null label counts as an empty prefix. For example, label "Name" and toast_msg " is
            // too long" give "Name is too long".
            InputFilter maxLengthFiltere=InputFilters.maxLengthFilterWithMessage(context,maxLength,(label==null?"":label)+toastMessage);
            result[result.length-1]=maxLengthFiltere;
            setFilters(result);
        }
    }

    public LengthLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context,attrs);
    }

    public LengthLimitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context,attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int maxLines=getMaxLines();
        LogUtils.debug(LengthLimitEditText.class.getSimpleName(),"mLabel "+label+" maxLines:"+maxLines);
        // Runs on each dispatched touch; single-line fields leave the parent's interception
        // unchanged.
        if(maxLines>1){
            ViewParent parent=getParent();
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
