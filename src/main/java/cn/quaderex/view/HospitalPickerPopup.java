/*
 * Shows a full-screen wheel picker of hospital names taken from the given beans, with confirm and
 * cancel buttons. Names are copied in list order, so wheel position i matches hospitals.get(i). A
 * changing listener copies the wheel position into selectedIndex. Confirm hands that index and the
 * matching bean, or null for an empty list, to the listener if one is set. Confirm, cancel and a
 * background tap all dismiss, and showAtLocation fades in a half-transparent black background and
 * slides the wheel panel in.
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
import cn.quaderex.listener.HospitalSelectListener;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.view.timerpicker.wheel.ArrayWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelChangedListener;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院选择弹窗
 */
public class HospitalPickerPopup extends PopupWindow {
    protected Context context;
    protected View rootView;
    protected LayoutInflater inflater;
    protected WheelView wheelView;
    protected HospitalSelectListener hospitalListener;
    protected OnWheelChangedListener wheelListener;
    protected ArrayWheelAdapter<String> adapter;
    private TextView btnSure;
    private TextView btnCancel;
    private final LinearLayout wll_wheel_view;
    private final View fl_popup;
    /**
     * Position reported on confirm; it changes only through saveSelectedIndex, which runs from the
     * wheel's changing listener.
     */
    private int selectedIndex;
    private String[] hospitalNameArray;

    private ArrayList<String> hospitalNameList = new ArrayList<>();
    private String[] nameBuffer;

    public HospitalPickerPopup(Context context, int selectIndex, List<SearchHospitalBean> hospitals) {
        super(context);
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.hosptial_goal_picker, null);
        wll_wheel_view = rootView.findViewById(R.id.wheelView);
        wll_wheel_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //防止点击事件传空
                return true;
            }
        });
        //选择器
        wheelView = rootView.findViewById(R.id.hosptial_goal);
        // One name per bean in list order keeps wheel and list indexes aligned; with three beans,
        // wheel position 2 is hospitals.get(2).
        for (SearchHospitalBean h : hospitals) {
            hospitalNameList.add(h.getHospitalName());
        }
        // The buffer is sized to the list, so toArray fills it and hospitalNameArray has one slot
        // per name.
        nameBuffer = new String[hospitalNameList.size()];
        hospitalNameArray = hospitalNameList.toArray(nameBuffer);

        adapter = new ArrayWheelAdapter<>(this.context, hospitalNameArray);
        wheelView.setViewAdapter(adapter);
        btnSure = (TextView) rootView.findViewById(R.id.sure);
        btnCancel = (TextView) rootView.findViewById(R.id.cancel);

        wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                saveSelectedIndex();
            }
        };
        // Registered before setCurrentItem below, so any change event that call fires also reaches
        // saveSelectedIndex.
        wheelView.addChangingListener(wheelListener);
        // 设置弹出框的宽高
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.update();
        wheelView.setCurrentItem(selectIndex);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hospitalListener != null) {
                    SearchHospitalBean h = null;
                    // An empty list skips the lookup, and the listener receives selectedIndex with
                    // a null bean.
                    if (hospitals.size() > 0) {
                        h = hospitals.get(selectedIndex);
                    }
                    hospitalListener.onSelect(selectedIndex, h);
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
        // Starts the 200 ms fade from clear to half-transparent black and attaches the slide-in
        // animation before the window is shown.
        fadeBackground(0f, 0.5f, fl_popup, 200);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_enter_bottom);
        wll_wheel_view.setAnimation(animation);
        super.showAtLocation(parent, gravity, x, y);
    }

    protected void saveSelectedIndex() {
        selectedIndex = wheelView.getCurrentItem();
    }

    public void setOnHospitalSelectedListener(HospitalSelectListener listener) {
        this.hospitalListener = listener;
    }

    /**
     * Runs a ValueAnimator between the two values over duration milliseconds, painting target
     * black with the animated value as alpha on every frame.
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
                // A missing animated value falls back to alpha 0.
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
     * Each channel is scaled by 255, rounded by adding 0.5 and truncated, then shifted into place;
     * alpha 0.25 gives (int)(63.75+0.5) = 64 = 0x40, so the color is 0x40000000.
     */
    private static int toArgb(float alpha, float red, float green, float blue) {
        return (int) (alpha * 255.0f + 0.5f) << 24 | (int) (red * 255.0f + 0.5f) << 16 | (int) (green * 255.0f + 0.5f) << 8
                | (int) (blue * 255.0f + 0.5f);
    }
}
