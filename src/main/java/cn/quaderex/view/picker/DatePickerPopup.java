/*
 * Full-screen popup with three wheels for picking a year from 1970 to 2049, a month and a day,
 * which reports the choice through a DateSelectListener. The constructor inflates the layout,
 * seeds selectedYear, selectedMonth and selectedDay, builds the year adapter and then the month
 * and day adapters, and attaches change listeners. A year change rebuilds the month wheel and then
 * the day wheel, and a month change rebuilds only the day wheel, so the day range follows the
 * current year and month. Confirming reads month and day from the wheels and year from its field,
 * notifies the listener if one is set, and dismisses. Showing fades the backdrop to half-opaque
 * black and slides the wheel panel in.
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
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.view.timerpicker.wheel.NumericWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelChangedListener2;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @Description : 日期选择框
 */
public class DatePickerPopup extends PopupWindow {

    private static final String TAG = DatePickerPopup.class.getSimpleName();
    private final View wheelContainer;
    private final View popupBackground;
    /**
     * Shared static formatter for "year/month" strings. SimpleDateFormat is not thread-safe, so
     * getDaysInMonth must not run on several threads at once.
     */
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM");
    protected LayoutInflater inflater;
    protected Context context;
    protected View contentView;
    protected WheelView yearWheel;
    protected WheelView monthWheel;
    protected WheelView dayWheel;
    protected NumericWheelAdapter yearAdapter;
    protected NumericWheelAdapter monthAdapter;
    protected NumericWheelAdapter dayAdapter;
    protected DateSelectListener listener;
    /**
     * Current selection in calendar terms. Month and day are 1-based while wheel items are
     * 0-based, and the year maps to item year - 1970.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Unit suffixes from the R.array.date resource. Indices 0, 1 and 2 label the year, month and
     * day wheels, so the array needs at least three entries.
     */
    private String[] unitLabels;
    private TextView dateNameView;


    /**
     * The year should lie in 1970..2049 and the month in 1..12, since they become wheel indices
     * year - 1970 and month - 1.
     */
    public DatePickerPopup(Context context, int year, int month, int day) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.hosptial_datepicker, null);
        //动画区域
        wheelContainer = contentView.findViewById(R.id.wheelView);
        this.context = context;
        unitLabels = context.getResources().getStringArray(R.array.date);
        LogUtils.verbose(TAG, "solar" + year + " " + month + " " + day);

        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        dateNameView = (TextView) contentView.findViewById(R.id.tv_date_name);

        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;
        // 初始化年份滚轮
        initYearWheel();
        initWheels(this.context);

        // Listeners are attached only after the initial positioning, so seeding the wheels does
        // not trigger resetMonths or updateDayWheel.
        yearWheel.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView wheel) {
                // The item index is an offset from 1970, matching the adapter range: item 54 gives
                // 2024.
                selectedYear = 1970 + wheel.getCurrentItem();
                LogUtils.debug(TAG, "new year = " + selectedYear);
                // 重新设置月的可选范围，并设置合法的天的范围
                resetMonths();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
        monthWheel.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView wheel) {
                // Item 0 is January, so 1 is added before the day count is recomputed.
                selectedMonth = wheel.getCurrentItem() + 1;
                // 重新设置天的可选范围
                updateDayWheel();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
        // Day changes are not tracked; the confirm handler reads the day wheel directly.
        dayWheel.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
        TextView sureView = (TextView) contentView.findViewById(R.id.sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Month and day are re-read from the wheels at confirm time, while the year
                    // relies on the field kept by the year listener.
                    selectedMonth = monthWheel.getCurrentItem() + 1;
                    selectedDay = dayWheel.getCurrentItem() + 1;
                    listener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                }
                dismiss();
            }
        });

        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//点击取消隐藏
            }
        });
        //弹窗背景 透明
        popupBackground = contentView.findViewById(R.id.fl_popup);
        // Tapping the full-screen backdrop dismisses without notifying the listener.
        popupBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//点击屏幕隐藏
            }
        });


        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//整个屏幕
        setFocusable(true);
        // Filling the whole screen lets the backdrop catch taps outside the wheels, and the
        // transparent drawable lets the animated backdrop colour show through.
        setBackgroundDrawable(new ColorDrawable(0));
        update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Both animations start before super.showAtLocation, so they play as the window appears.
        fadeBackground(0F, 0.5F, popupBackground, 200);//200ms背景透明度渐变
        wheelContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_enter_bottom));//滚轮容器动画
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 改变年份后重置月份并更新天数
     */
    private void resetMonths() {
        // Builds a fresh 1..12 adapter and restores the previous month. It then refreshes the days
        // because the new year can change February's length: moving from 2024 to 2023 drops it
        // from 29 to 28.
        monthAdapter = new DateWheelAdapter(context, 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthAdapter.setLabel(unitLabels[1]);
        monthWheel.setCurrentItem(selectedMonth - 1);
        updateDayWheel();
    }

    /**
     * 初始化年份滚轮
     */
    private void initYearWheel() {
        // 所有可选的年份
        yearAdapter = new DateWheelAdapter(context, 1970, 2049);
        yearWheel.setViewAdapter(yearAdapter);
        yearAdapter.setLabel(unitLabels[0]);
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    private void updateDayWheel() {
        // The day count comes from the selectedYear and selectedMonth fields, so callers must
        // update those first.
        int maxDays = getDaysInMonth(selectedYear, selectedMonth);
        dayAdapter = new DateWheelAdapter(context, 1, maxDays);
        dayAdapter.setMaxValue(maxDays);
        dayAdapter.setLabel(unitLabels[2]);
        dayWheel.setViewAdapter(dayAdapter);

        // Clamps the previously shown day to the new month length, and sets it without animation.
        // For example, day 31 moving to April becomes 30, shown at item 29.
        int curDay = Math.min(maxDays, dayWheel.getCurrentItem() + 1);
        dayWheel.setCurrentItem(curDay - 1, false);
    }

    public void setDateName(String dateName) {
        dateNameView.setText(dateName);
    }

    /**
     * 初始化滚轮控件
     */
    private void initWheels(Context context) {
        yearWheel.setCurrentItem(selectedYear - 1970);
        monthAdapter = new DateWheelAdapter(context, 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthAdapter.setLabel(unitLabels[1]);
        monthWheel.setCurrentItem(selectedMonth - 1);
        int maxDays = getDaysInMonth(selectedYear, selectedMonth);
        dayAdapter = new DateWheelAdapter(context, 1, maxDays);
        dayAdapter.setMaxValue(maxDays);
        dayAdapter.setLabel(unitLabels[2]);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(selectedDay - 1);

    }


    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Parses "year/month" into a Calendar at the first of that month, then asks for the largest
     * day-of-month: 2024/2 gives 29 and 2023/2 gives 28. If parsing throws, the calendar keeps the
     * current date, and the current month's length is returned.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(monthFormat.parse(year + "/" + month));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * @param from     beginning {0f, 1f}
     * @param to       final {0f, 1f}
     * @param view     the view that need to be animated
     * @param duration duration millisecond
     */
    public static void fadeBackground(float from, float to, final View view, long duration) {
        // On each animation frame, sets the view's background to black with an alpha scaled from
        // the animated value, so 0.5 becomes alpha 128.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);//动画时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float opacity = (Float) valueAnimator.getAnimatedValue();
                // A null animated value is treated as fully transparent.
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
        // Scales each 0..1 channel to 0..255 with rounding and packs it into its byte. Alpha 0.5
        // becomes (int)(127.5 + 0.5) = 128, which, shifted to the top byte with black channels,
        // gives 0x80000000.
        return (int) (alpha * 255f + 0.5f) << 24 |
                (int) (red * 255f + 0.5f) << 16 |
                (int) (green * 255f + 0.5f) << 8 |
                (int) (blue * 255f + 0.5f);
    }


    /**
     * Numeric adapter shared by all three wheels that sets text size 20 and a sans-serif typeface.
     * Its getItemText only delegates to the parent.
     */
    public class DateWheelAdapter extends NumericWheelAdapter {

        public DateWheelAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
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
}
