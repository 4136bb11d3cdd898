/*
 * Full-screen popup with an hour wheel from 00 to 23 and a minute wheel limited to 00, 15, 30, 45
 * and 59, which returns the pick as a four-character "HHmm" string. The constructor parses the
 * initial "HHmm" input into hour and minuteIndex, builds and positions the wheels from fixed
 * labels, and keeps both fields in step through change listeners. Confirming turns minuteIndex
 * back into its two-digit label, zero-pads the hour, and passes the result to the
 * HourSelectListener if one is set before dismissing. Tapping the backdrop or cancel only
 * dismisses. Showing fades the backdrop to half-opaque black and slides the wheel panel in from
 * the bottom.
 */
package cn.quaderex.view.picker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.view.timerpicker.wheel.ArrayWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelChangedListener2;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

public class HourPickerPopup extends PopupWindow {

    private final View hourPopupRoot;
    private final View hourWheelContainer;
    private HourSelectListener listener;

    protected View contentView;
    protected LayoutInflater inflater;
    protected Context context;
    private TextView sureView;
    private TextView cancelView;
    protected WheelView hourWheel;
    protected WheelView minuteWheel;
    protected HourWheelAdapter hourAdapter;
    protected HourWheelAdapter minuteAdapter;
    private int hour;
    private int minuteIndex;// 0为0分，1为15分，2为30分，3为45分,4为59
    /**
     * Filled in the constructor with 24 zero-padded labels, so wheel item i is hour i.
     */
    private ArrayList hours = new ArrayList();
    /**
     * The order must match minuteIndex and the confirm mapping, for example item 3 is "45".
     */
    private ArrayList minutes = new ArrayList<>(Arrays.asList("00", "15", "30", "45", "59"));

    /**
     * hourMinute needs at least four characters, and substring throws on shorter input. The first
     * two must parse as an integer, or Integer.valueOf throws. For example, "0930" gives hour 9
     * and minuteIndex 2. Minutes other than 15, 30, 45 or 59 fall back to index 0, which is "00".
     */
    public HourPickerPopup(Context context, String hourMinute) {
        super(context);
        this.context = context;
        String hourStr = hourMinute.substring(0, 2);
        String minuteStr = hourMinute.substring(2, 4);
        hour = Integer.valueOf(hourStr);
        if (minuteStr.equals("15")) {
            minuteIndex = 1;
        } else if (minuteStr.equals("30")) {
            minuteIndex = 2;
        } else if (minuteStr.equals("45")) {
            minuteIndex = 3;
        } else if (minuteStr.equals("59")) {
            minuteIndex = 4;
        } else {
            minuteIndex = 0;
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.hosptial_hour_selectpicker, null);
        //最外层背景
        hourPopupRoot = contentView.findViewById(R.id.fl_hour_popup);
        hourPopupRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//点击屏幕隐藏
            }
        });
        //确定
        sureView = contentView.findViewById(R.id.sureHour);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Maps the index back to its label. Any index outside 1..4 yields "00".
                    String wheelHour = "";
                    if (minuteIndex == 1) {
                        wheelHour = "15";
                    } else if (minuteIndex == 2) {
                        wheelHour = "30";
                    } else if (minuteIndex == 3) {
                        wheelHour = "45";
                    } else if (minuteIndex == 4) {
                        wheelHour = "59";
                    } else {
                        wheelHour = "00";
                    }
                    String selectHour = String.valueOf(hour);//小时
                    String selectHourMinute = selectHour + wheelHour;//小时+分钟
                    // String.valueOf drops the leading zero, so hours below 10 are re-padded: hour
                    // 7 with index 1 gives "715" and then "0715".
                    if (hour < 10) {
                        selectHourMinute = "0" + selectHourMinute;
                    }
                    listener.onHourSelected(selectHourMinute);
                }
                dismiss();
            }
        });
        //取消
        cancelView = contentView.findViewById(R.id.cancelHour);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//点击取消隐藏
            }
        });
        //动画区域
        hourWheelContainer = contentView.findViewById(R.id.wheelHourView);
        //时，分滚轮
        this.hourWheel = (WheelView) contentView.findViewById(R.id.hour_wheel);
        this.minuteWheel = (WheelView) contentView.findViewById(R.id.minu_wheel);

        //处理滚轮数据
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + String.valueOf(i));
            } else {
                hours.add(String.valueOf(i));
            }
        }

        // The raw lists are converted to String arrays because the adapter takes String[].
        String hourLabels[] = (String[]) hours.toArray(new String[hours.size()]);
        String minuLabels[] = (String[]) minutes.toArray(new String[minutes.size()]);
        //WheelView中每个item的值
        hourAdapter = new HourWheelAdapter(this.context, hourLabels);
        // The unit suffixes are fixed strings here, not resources.
        hourAdapter.setLabel("时");
        minuteAdapter = new HourWheelAdapter(this.context, minuLabels);
        minuteAdapter.setLabel("分");
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);
        // The item index equals the hour because the labels start at 00. Positioning happens
        // before the listeners are attached, so the seeding fires no change callbacks.
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minuteIndex);
        hourWheel.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView wheel) {
                // The item index is the hour itself, from 0 to 23.
                hour = wheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        minuteWheel.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView wheel) {
                // Stores the index, not the minute value; confirm converts it back to a label.
                minuteIndex = wheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The transparent drawable lets the animated root colour show, and the full-screen size
        // lets the root catch taps outside the wheels.
        setBackgroundDrawable(new ColorDrawable(0));
        update();

    }
    /**
     * Array adapter that sets text size 20 and a sans-serif typeface. Its getItemText only
     * delegates to the parent.
     */
    public class HourWheelAdapter extends ArrayWheelAdapter {

        public HourWheelAdapter(Context context, String[] list) {
            super(context, list);
            setTextSize(20);

        }

        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Fades the root from transparent to 50% black over 200 ms. It starts the slide-in before
        // the window is shown so both play on appearance.
        fadeBackground(0F, 0.5F, hourPopupRoot, 200);
        hourWheelContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_enter_bottom));//滚轮容器动画
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setListener(HourSelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param from     beginning {0f, 1f}
     * @param to       final {0f, 1f}
     * @param view     the view that need to be animated
     * @param duration duration millisecond
     */
    public static void fadeBackground(float from, float to, final View view, long duration) {
        // Each frame sets the view's background to black with an alpha taken from the animated
        // value, so 0.5 becomes alpha 128.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);//动画时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float opacity = (Float) valueAnimator.getAnimatedValue();
                if (opacity == null) opacity = 0f;
                view.setBackgroundColor(argb(opacity, 0, 0, 0));//定义背景颜色
            }
        });
        valueAnimator.start();
    }

    /**
     * 计算带透明度的颜色值
     */
    private static int argb(float alpha, float red, float green, float blue) {
        // Rounds each 0..1 channel to 0..255 and packs the channels as ARGB: alpha 0.25 gives
        // (int)(63.75 + 0.5) = 64, or 0x40000000 for black.
        return (int) (alpha * 255f + 0.5f) << 24 |
                (int) (red * 255f + 0.5f) << 16 |
                (int) (green * 255f + 0.5f) << 8 |
                (int) (blue * 255f + 0.5f);

    }
}
