/*
 * A FrameLayout button that switches between a normal state and a submitting state. The
 * four-argument constructor reads the text, colors, drawables and background from XML, then
 * initViews inflates the layout and records the current thread's id. showProgress and hideProgress
 * apply at once when called on that thread; from any other thread they post one shared
 * ProgressRunnable whose show flag picks the state. The submitting state shows the image, disables
 * the button and switches to progressText and progressTextColor. Hiding restores the image
 * visibility, enabled flag, text and textColor.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;

public class SubmitProgressButton extends FrameLayout {
    private ImageView progressImageView;
    private TextView textView;
    private View contentView;
    /**
     * Id of the thread that ran initViews; compared on each call to choose between applying
     * directly and posting.
     */
    private long threadId;
    /**
     * A single instance is reused and its flag is read when it runs. If showProgress and then
     * hideProgress are posted before the first run, both runs apply the hidden state.
     */
    private ProgressRunnable progressRunnable;
    private String text;
    private String progressText;

    private int textColor;
    private int progressTextColor;
    private Drawable progressDrawable;
    private Drawable buttonBackground;

    /**
     * Without attributes the fields keep Java defaults: null text and drawables, and color 0.
     */
    public SubmitProgressButton(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        LogUtils.debug("SubmitProgressButton","init");
        // Inflated without a root and then added as the only child, so buttonBackground goes on
        // this content view, not on the button itself.
        contentView=inflate(getContext(), R.layout.layout_bt_submit_progress,null);
        addView(contentView);
        if(buttonBackground!=null){
            contentView.setBackground(buttonBackground);
        }
        progressImageView= (ImageView) contentView.findViewById(R.id.iv_submit_progress);
        textView= (TextView) contentView.findViewById(R.id.tv_submit_progress);
        textView.setText(text);
        textView.setTextColor(textColor);
        progressImageView.setImageDrawable(progressDrawable);
        threadId=Thread.currentThread().getId();
    }
    private void applyShowProgress(){
        progressImageView.setVisibility(VISIBLE);
        setEnabled(false);
        // An empty or null progressText falls back to the normal text.
        if(TextUtils.isEmpty(progressText)){
            textView.setText(text);
        }else{
            textView.setText(progressText);
        }
        textView.setTextColor(progressTextColor);

    }
    private void applyHideProgress(){
        setEnabled(true);
        progressImageView.setVisibility(GONE);
        textView.setText(text);
        textView.setTextColor(textColor);
    }

    public ImageView getProGressImageView() {
        return progressImageView;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Mirrors the enabled state onto the inflated content, so its state-dependent background
        // follows the button.
        contentView.setEnabled(enabled);
    }

    /**
     * Only stored; it shows on the next showProgress.
     */
    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    /**
     * Replaces the displayed text at once, even while progress is shown; hideProgress also
     * displays this value.
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public SubmitProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public void showProgress(){
        if(Thread.currentThread().getId()==threadId){
            applyShowProgress();
        }else{
            if(progressRunnable==null){
                progressRunnable=new ProgressRunnable(true);
            }
            progressRunnable.show=true;
            // post queues the runnable on the view's message queue, so the state change runs on
            // the UI thread.
            post(progressRunnable);
        }
    }
    public void hideProgress(){
        if(Thread.currentThread().getId()==threadId){
            applyHideProgress();
        }else{
            if(progressRunnable==null){
                progressRunnable=new ProgressRunnable(false);
            }
            progressRunnable.show=false;
            post(progressRunnable);
        }
    }

    public void setProgressText(int resId){
        Resources resources = getContext().getResources();
        this.progressText =resources.getString(resId);
    }
    public SubmitProgressButton(Context context , AttributeSet attrs , int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public void setText(int resId) {
        Resources resources = getContext().getResources();
        this.text =resources.getString(resId);
        textView.setText(this.text);
    }

    public SubmitProgressButton(Context context , AttributeSet attrs , int defStyleAttr , int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Attributes are read only when attrs is non-null; otherwise the Java defaults stay.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs , R.styleable.SubmitProgressButton);
            text = a.getString(R.styleable.SubmitProgressButton_text);
            progressDrawable = a.getDrawable(R.styleable.SubmitProgressButton_progressDrawable);
            progressText = a.getString(R.styleable.SubmitProgressButton_progressText);
            progressTextColor=a.getColor(R.styleable.SubmitProgressButton_progressTextColor,Color.WHITE);
            textColor=a.getColor(R.styleable.SubmitProgressButton_textColor,Color.WHITE);
            buttonBackground=a.getDrawable(R.styleable.SubmitProgressButton_buttonBackground);
            a.recycle();
        }
        // initViews runs after the attributes are read, so the inflated views pick them up.
        initViews();
    }

    private class ProgressRunnable implements Runnable{
        boolean show;
        public ProgressRunnable(boolean show){
            this.show=show;
        }
        @Override
        public void run() {
            if(show){
                applyShowProgress();
            }else{
                applyHideProgress();
            }
        }
    }
}
