/*
 * Shows a full-width popup at the bottom of the screen with four text entries whose clicks all go
 * to the listener passed to the constructor, and dims the host window while the popup is open.
 * initView inflates the layout, builds a new PopupWindow and shows it at once, so each call
 * creates another window. Opening animates the activity window's alpha down and the dismiss
 * listener animates it back up. setBackgroundAlpha casts the context to Activity, so any other
 * Context type throws ClassCastException.
 */
package cn.quaderex.share;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quaderex.R;

public class ShareDialog {

    private PopupWindow popupWindow;
    private Context context;
    private View.OnClickListener clickListener;
    private TextView wechatFriendText,circleText,copyLinkText,cancelText;

    public ShareDialog(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * 弹出shareDialog
     *
     * @param view
     */
    private void showPopup(View view) {
        // When the popup is already showing it is not shown again, but the dimming animation below
        // still runs.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        setBackgroundAlpha(true);
    }

    public void initView() {
        final View shareView = LayoutInflater.from(context).inflate(R.layout.layout_wechat_share, null);
        wechatFriendText = shareView.findViewById(R.id.text_share_to_wechatfriend);
        circleText = shareView.findViewById(R.id.text_share_to_pengyouquan);
        copyLinkText = shareView.findViewById(R.id.text_copy_the_link);
        cancelText = shareView.findViewById(R.id.text_share_cancle);
        wechatFriendText.setOnClickListener(clickListener);
        circleText.setOnClickListener(clickListener);
        copyLinkText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);

        popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // 设置背景颜色
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置可以获取集点
        popupWindow.setFocusable(true);
        // 设置点击外边不可消失
        popupWindow.setOutsideTouchable(false);
        // Restores the window alpha whenever the popup closes, including through dismiss().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(false);
            }
        });

        showPopup(shareView);

        // 从全局的根布局中，获取根布局的top在Y轴的值，然后再获取touchY，如果touchY<top，那么将屏幕拦截
        shareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int viewTop = shareView.findViewById(R.id.linear_share_total).getTop();
                int touchY = (int) event.getY();
                // Every touch event is consumed by returning true; only an ACTION_DOWN above the
                // share block calls dismiss().
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (touchY < viewTop) {
                        // 让窗口消失
                        dismiss();
                    }
                    return true;
                }
                return true;
            }
        });
    }

    /**
     * 关闭dialog
     */
    public void dismiss() {
        // Does nothing before initView has run or when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置窗口背景
     */
    public void setBackgroundAlpha(boolean bgAlpha) {
        // 判断系统版本
        if (Build.VERSION.SDK_INT < 11) {
            // ValueAnimator needs API level 11, so below that no dimming happens.
            return;
        }
        final Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // FLAG_DIM_BEHIND is set in both directions and never cleared here; only the alpha range
        // differs between showing and hiding.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator valueAnimator;
        if (bgAlpha) {
            valueAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            valueAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        // Over 400 ms each frame writes the animated value into the same attributes object and
        // reapplies it, fading to 0.5 on show and back to 1.0 on hide.
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                attributes.alpha = alpha;
                window.setAttributes(attributes);
            }
        });
        valueAnimator.start();
    }

}
