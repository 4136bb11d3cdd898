/*
 * Wraps a PopupWindow that is built with a content view and an optional anchor, configured through
 * chained setters, and then shown with show or showAt. On API 24 both show methods place the popup
 * with showAtLocation, using the anchor's screen coordinates, and then dim the host activity. On
 * other API levels they use showAsDropDown and do not dim. The dismiss callback sets the activity
 * alpha back to 1 and then forwards to the DismissListener.
 */
package cn.quaderex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;

import cn.quaderex.R;

public class PopupHelper {
    private PopupWindow popupWindow;
    private Context context;
    private View anchorView,contentView;
    private boolean dimBackground=true;
    private DismissListener dismissListener;
    /**
     * show and showAt read anchorView, so the two-argument constructor needs setAnchorView before
     * either is called.
     */
    public PopupHelper(Context context,View contentView,View anchorView) {
        this.contentView=contentView;
        this.anchorView=anchorView;
        this.context=context;
        initPopup();
    }
    private void initPopup(){
        // Full width, content height, and focusable, so the popup takes focus when shown.
        popupWindow =new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.popmenu_animation);
        popupWindow.setOutsideTouchable(true);
        // With ADJUST_RESIZE, the popup is resized when the soft keyboard opens.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs on every dismissal, whether from dismiss() or an outside touch, so the activity
        // alpha is reset each time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dimActivity(false);
               if(dismissListener!=null){
                   dismissListener.onDismiss2(PopupHelper.this);
               }
            }
        });
    }
    public PopupHelper setHeight(int height){
        popupWindow.setHeight(height);
        return this;
    }
    public PopupHelper setWidth(int width){
        popupWindow.setWidth(width);
        return this;
    }
    public PopupHelper setDimBackground(boolean dimBackground){
        this.dimBackground=dimBackground;
        return this;
    }
    public PopupHelper setOutsideTouchable(boolean outsideTouchable){
        popupWindow.setOutsideTouchable(outsideTouchable);
        return this;
    }
    public PopupHelper setFocusable(boolean focusable){
        popupWindow.setFocusable(focusable);
        return this;
    }
    public boolean isShowing(){
        return popupWindow.isShowing();
    }
    public void show(){
        // Places the popup just below the anchor. For example, an anchor at screen (0, 200) with
        // height 50 puts the popup's top-left corner at (0, 250).
        if(Build.VERSION.SDK_INT==24){
            int[] location=new int[2];
            anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchorView, Gravity.TOP|Gravity.START,location[0],location[1]+anchorView.getHeight());
            dimActivity(true);
        }else{
            popupWindow.showAsDropDown(anchorView);
        }
    }
    public PopupHelper setBackground(Drawable d){
        popupWindow.setBackgroundDrawable(d);
        return this;
    }
    public PopupHelper setAnchorView(View view){
        this.anchorView=view;
        return this;
    }
    public PopupHelper setBackgroundColor(@ColorInt int color){
        ColorDrawable dw = new ColorDrawable(color);
        popupWindow.setBackgroundDrawable(dw);
        return this;
    }

    public PopupHelper(Context context, View contentView) {
        this.contentView=contentView;
        this.context=context;
        initPopup();
    }
    public interface DismissListener{
        void onDismiss2(PopupHelper popupHelper);
    }

    /**
     * Applies only when the context is an Activity and dimBackground is true. The window alpha is
     * set to 0.7 when shown and 1 when dismissed, and FLAG_DIM_BEHIND is added on each call.
     */
    private void dimActivity(boolean showed){
        if(context instanceof Activity && dimBackground){
            Activity activity= (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if(showed){
                lp.alpha=0.7f;
            }else{
                lp.alpha=1f;
            }
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }
    /**
     * gravity is used only outside API 24. There, subtracting the anchor height moves the offset's
     * origin from the anchor's bottom to its top: with height 50 and y 10 the offset is -40, which
     * lands 10 px below the anchor's top.
     */
    public void showAt(int gravity,int x,int y){
        if(Build.VERSION.SDK_INT==24){
            int[] location=new int[2];
            anchorView.getLocationOnScreen(location);
            // On API 24, x and y are added to the anchor's screen location so they stay relative
            // to the anchor's top-left corner.
            popupWindow.showAtLocation(anchorView, Gravity.TOP|Gravity.START,location[0]+x,location[1]+y);
            dimActivity(true);
        }else{
            int height=anchorView.getHeight();
            popupWindow.showAsDropDown(anchorView,x,y-height,gravity);
        }
    }
    /**
     * Calling this when the popup is not showing does nothing.
     */
    public void dismiss(){
        if(popupWindow!=null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    }
    public PopupHelper setDismissListener(DismissListener dismisListener) {
        this.dismissListener=dismisListener;
        return this;
    }
}
