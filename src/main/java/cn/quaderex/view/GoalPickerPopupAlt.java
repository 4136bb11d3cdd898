/*
 * Presents a full-screen wheel of caller-supplied strings with confirm and cancel buttons. The
 * wheel starts at selectIndex, and each wheel change copies the current item into chooseIndex
 * through saveSelectedIndex. Confirm hands chooseIndex to the listener when one is set, and
 * confirm, cancel or a tap on the background dismisses. Showing the popup runs a background fade
 * to half-transparent black and a slide-in on the wheel panel.
 */
package cn.quaderex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnClassifySelectListener;
import cn.quaderex.view.timerpicker.wheel.ArrayWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelChangedListener;
import cn.quaderex.view.timerpicker.wheel.WheelView;

public class GoalPickerPopupAlt extends PopupWindow {
    protected Context context;
    protected View rootView;
    protected LayoutInflater inflater;
    protected WheelView wheelView;
    protected OnClassifySelectListener listener;
    protected OnWheelChangedListener wheelListener;
    protected ArrayWheelAdapter<String> adapter;
    private TextView btnSure;
    private TextView btnCancel;
    private final LinearLayout wll_wheel_view;
    private final View fl_popup;
    /**
     * Holds the position confirm reports; written at construction and whenever the wheel changes.
     */
    private int chooseIndex;


    public GoalPickerPopupAlt(Context context, int selectIndex, String[] list) {
        super(context);
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.hosptial_goal_picker, null);
        wll_wheel_view = rootView.findViewById(R.id.wheelView);
        // Consuming all touches on the wheel panel stops them from passing on to views underneath
        // it.
        wll_wheel_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //防止点击事件传空
                return true;
            }
        });
        //选择器
        wheelView = rootView.findViewById(R.id.hosptial_goal);
        adapter = new ArrayWheelAdapter<>(this.context, list);
        wheelView.setViewAdapter(adapter);
        btnSure = (TextView) rootView.findViewById(R.id.sure);
        btnCancel = (TextView) rootView.findViewById(R.id.cancel);

        wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                saveSelectedIndex();
            }
        };

        // Setting the item first and then calling saveSelectedIndex directly makes chooseIndex
        // equal selectIndex without relying on a change event.
        wheelView.setCurrentItem(selectIndex);
        wheelView.addChangingListener(wheelListener);
        saveSelectedIndex();
        this.setContentView(rootView);
        // 设置弹出框的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.update();
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets only the index; the caller's array is not consulted here.
                    listener.onSelect(chooseIndex);
                }
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View showStatueBg = rootView.findViewById(R.id.fl_popup);
        fl_popup = showStatueBg;
        // 添加点击事件
        showStatueBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A 200 ms fade from clear to alpha 0.5 starts, and the enter animation is attached to the
        // panel before the window appears.
        fadeBackground(0f, 0.5f, fl_popup, 200);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_enter_bottom);
        wll_wheel_view.setAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    protected void saveSelectedIndex() {
        chooseIndex = wheelView.getCurrentItem();
    }

    public void setOnSelectListener(OnClassifySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Drives a ValueAnimator between the two values over duration milliseconds and repaints target
     * with black at the animated alpha on each update.
     */
    public static void fadeBackground(float from, float to, View target, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        //设置动画监听
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //获取当前值
                Float value = (Float) valueAnimator.getAnimatedValue();
                // Falls back to alpha 0 if the animator yields no value.
                if (value == null) value = 0f;
                //设置透明度
                target.setBackgroundColor(
                        toArgb(value, 0f, 0f, 0f)
                );
            }
        });

        //启动动画
        valueAnimator.start();
    }

    /**
     * Scales each channel by 255, adds 0.5 and truncates to round, then shifts it into its byte;
     * alpha 0.2 gives (int)(51.0+0.5) = 51 = 0x33, so the color is 0x33000000.
     */
    private static int toArgb(float alpha, float red, float green, float blue) {
        return (int) (alpha * 255.0f + 0.5f) << 24 | (int) (red * 255.0f + 0.5f) << 16 | (int) (green * 255.0f + 0.5f) << 8
                | (int) (blue * 255.0f + 0.5f);
    }
}
