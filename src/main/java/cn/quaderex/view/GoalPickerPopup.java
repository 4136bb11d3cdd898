/*
 * Shows a full-screen popup with a wheel of the given strings and confirm and cancel buttons. The
 * constructor moves the wheel to selectIndex and records it. A changing listener copies the
 * current item into chooseIndex on every move, so confirm reports the last position reached.
 * Confirm passes that index to the listener if one is set; confirm, cancel and a background tap
 * all dismiss. showAtLocation fades the background to half-transparent black and slides the wheel
 * panel in before showing.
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

/**
 * 滚轮选择弹窗
 */
public class GoalPickerPopup extends PopupWindow {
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
     * Last wheel position seen; set in the constructor and on each wheel change, and the only
     * value confirm reports.
     */
    private int chooseIndex;


    public GoalPickerPopup(Context context, int selectIndex, String[] list) {
        super(context);
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.hosptial_goal_picker, null);
        wll_wheel_view = rootView.findViewById(R.id.wheelView);
        // Returning true consumes every touch that lands on the wheel panel, so it is not passed
        // on to views beneath it.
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

        // The start item is set before the listener is added and then saved directly, so
        // chooseIndex holds selectIndex even if no change event fires.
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
                    // Only the index is reported, not the string at that position.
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
        // The fade animates the background alpha from 0 to 0.5 over 200 ms, and the panel
        // animation is attached before super shows the window.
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
     * Animates a float from the from value to the to value and sets it on each frame as the alpha
     * of a black background on target, replacing any earlier background color.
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
                // A null animated value is treated as fully transparent.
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
     * Packs four channels in the range 0 to 1 into an ARGB int, each scaled by 255 and rounded by
     * adding 0.5 before truncation; alpha 0.5 gives (int)128.0 = 0x80, so the last fade frame is
     * 0x80000000, half-transparent black.
     */
    private static int toArgb(float alpha, float red, float green, float blue) {
        return (int) (alpha * 255.0f + 0.5f) << 24 | (int) (red * 255.0f + 0.5f) << 16 | (int) (green * 255.0f + 0.5f) << 8
                | (int) (blue * 255.0f + 0.5f);
    }
}
