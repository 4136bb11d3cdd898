/*
 * Shows a progress spinner with a message in a small, centered window that does not dim what is
 * behind it. The constructor inflates the layout and creates a Handler. dismissDelayed queues a
 * dismiss message on that Handler and then shows the dialog. dismiss makes the dialog cancelable
 * again and drops any pending messages. The setters return the dialog so calls can be chained, and
 * they rely on the views the constructor creates.
 */
package cn.quaderex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;

public class CleanCacheDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * The only message code the handler acts on; any other what value is ignored.
     */
    private static int MSG_DISMISS=1;
    private Handler handler;


    public CleanCacheDialog(Context context) {
        this(context, R.style.TransparentAlertDialogStyle);
    }

    private void initView(){
        View view= View.inflate(getContext(), R.layout.layout_dialog_progress_clean_cache,null);
        progressBar=(ProgressBar)view.findViewById(R.id.pb_clean_cache);
        messageView=(TextView)view.findViewById(R.id.tv_message);
        View parentView=view.findViewById(R.id.ll_parent);
        setContentView(view);
        // The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
        // delayed dismiss runs on that thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==MSG_DISMISS){
                    dismiss();
                }
            }
        };
    }
    @Override
    public void dismiss() {
        // Cancelable is reset here so that a later plain show() is not left non-cancelable by an
        // earlier dismissDelayed(..., false) or showWithCancelable(false).
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        super.dismiss();
        if(handler!=null){
            // Clearing every pending message stops a queued delayed dismiss from closing the
            // dialog again after a manual dismiss followed by a new show.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window is sized to its content, centered, and given dimAmount 0, so the screen
        // behind is not darkened.
        WindowManager.LayoutParams p=getWindow().getAttributes();
        p.width= WindowManager.LayoutParams.WRAP_CONTENT;
        p.height=WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity= Gravity.CENTER;
        p.dimAmount=0;
        getWindow().setAttributes(p);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * initView runs in the constructor, so progressBar and messageView exist before any setter is
     * called.
     */
    public CleanCacheDialog(Context context , int themeResId) {
        super(context, themeResId);
        initView();
    }

    public CleanCacheDialog setMessage(CharSequence message){
        messageView.setText(message);
        return this;
    }
    public CleanCacheDialog setIndeterminateDrawable(int resId){
        Drawable d=getContext().getResources().getDrawable(resId,null);
        // Logs only whether the resource resolved to a drawable; the drawable is passed on to the
        // bar in either case.
        LogUtils.debug("CleanCacheProgressDialo","drawable== null:"+(d==null?"true":"false"));
        progressBar.setIndeterminateDrawable(d);
        return this;
    }

    /**
     * Shows the dialog without touching the handler, so it stays open until dismiss is called.
     */
    public void showWithCancelable(boolean cancelable){
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        super.show();
    }
    public CleanCacheDialog setMessage(int resId){
        Resources resources = getContext().getResources();
        String msg=resources.getString(resId);
        messageView.setText(msg);
        return this;
    }
    /**
     * For example, dismissDelayed(1500, false) shows a dialog that cannot be cancelled and closes
     * it 1.5 s later; dismiss then restores cancelable. If handler is null, nothing is shown.
     */
    public void dismissDelayed(long delay,boolean cancelable){
        if(handler!=null){
            setCancelable(cancelable);
            setCanceledOnTouchOutside(cancelable);
            handler.sendEmptyMessageDelayed(MSG_DISMISS,delay);
            show();
        }

    }
}
