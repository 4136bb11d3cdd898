/*
 * A full-screen PopupWindow with year, month, day and hour/minute wheels that reports the
 * confirmed choice through OnDateSetListener. The constructor inflates the layout, stores the
 * initial values, fills the year and hour/minute wheels, positions all wheels with initWheels,
 * then attaches change listeners. Year and month changes rebuild the day wheel so its range fits
 * the month, and the hour/minute wheel records its index. Confirm reads month and day from the
 * wheels and calls the callback before dismissing; cancel and a tap on the backdrop only dismiss.
 * showAtLocation fades the backdrop to half-opaque black and slides the wheels in.
 */
package cn.quaderex.feitu.activity.videomeet.datepicker;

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

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.view.picker.DatePickerPopup;
import cn.quaderex.view.timerpicker.wheel.ArrayWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.NumericWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelChangedListener2;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import com.example.administrator.feituapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MeetingDatePicker extends PopupWindow {
    private static final String TAG = DatePickerPopup.class.getSimpleName();
    private final View popupBackground;
    protected Context context;
    protected LayoutInflater inflater;
    protected View contentView;
    private final View wheelContainer;

    protected NumericWheelAdapter yearAdapter;
    protected NumericWheelAdapter monthAdapter;
    protected NumericWheelAdapter dayAdapter;
    private ArrayWheelAdapter<String> hourMinuteAdapter;

    protected OnDateSetListener callback;
    private String[] dateLabels;
    private String[] hourMinuteLabels;

    protected WheelView yearWheel, monthWheel, dayWheel, hourMinuteWheel;
    private TextView titleView;

    /**
     * Current selection: month and day are 1-based, and hourMinuteIndex is an index into
     * hourMinuteLabels. Year and hourMinuteIndex follow their wheels through the listeners, while
     * month and day are reread from the wheels when the user confirms.
     */
    private int year, month, day;
    private int hourMinuteIndex;

    /**
     * Used by getDaysInMonth to turn "year/month" text into the first day of that month.
     */
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM");


    /**
     * The year must lie between 1970 and 2049, because the year wheel covers exactly that range
     * and is positioned at index year - 1970; month and day are 1-based.
     */
    public MeetingDatePicker(Context ctx, int year, int month, int day, int hourMinuteIndex) {
        super(ctx);
        inflater = (LayoutInflater)
                ctx.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.meeting_datepicker, null);
        wheelContainer = contentView.findViewById(R.id.wheelView);

        context = ctx;
        
        // Elements 0, 1 and 2 serve as the label strings for the year, month and day wheels.
        dateLabels = context.getResources().getStringArray(R.array.date);
        hourMinuteLabels = context.getResources().getStringArray(R.array.hour_minue);
        LogUtils.verbose(TAG, "solar" + year + " " + month + " " + day);


        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        hourMinuteWheel = (WheelView) contentView.findViewById(R.id.hourminue);

        titleView = (TextView) contentView.findViewById(R.id.tv_date_name);

        // initial date
        this.year = year;
        this.month = month;
        this.day = day;
        this.hourMinuteIndex = hourMinuteIndex;

        // The year and hour/minute adapters are installed first; initWheels creates the month and
        // day adapters itself and positions all three date wheels.
        setupYears();
        setupHourMinute();

        initWheels(context);

        // Listeners are attached only after initWheels, so the initial positioning does not
        // trigger them.
        yearWheel.addChangingListener(new OnWheelChangedListener2() {

            @Override
            public void onChanged(WheelView wheel) {

                // Wheel index 0 is 1970, the same offset initWheels uses when positioning the
                // wheel.
                MeetingDatePicker.this.year = wheel.getCurrentItem() + 1970;

                LogUtils.debug(TAG, "new year = " + MeetingDatePicker.this.year);
                onYearChanged();
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {

            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener2() {

            @Override
            public void onChanged(WheelView wheel) {
                // Stores the 1-based month and rebuilds the day wheel for the stored year and this
                // month.
                MeetingDatePicker.this.month = wheel.getCurrentItem() + 1;
                setupDays();
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {

            }
        });

        // No listener logic for the day wheel; the day is read from the wheel only when the user
        // confirms.
        dayWheel.addChangingListener(new OnWheelChangedListener2() {

            @Override
            public void onChanged(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {

            }
        });


        hourMinuteWheel.addChangingListener(new OnWheelChangedListener2() {
            @Override
            public void onChanged(WheelView wheel) {
                MeetingDatePicker.this.hourMinuteIndex = wheel.getCurrentItem();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        TextView sure = contentView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Month and day come straight from the wheels, while year and hourMinuteIndex
                    // come from the fields kept current by the listeners. With no callback set,
                    // nothing is reported, but the popup still closes.
                    MeetingDatePicker.this.month = monthWheel.getCurrentItem() + 1;
                    MeetingDatePicker.this.day = dayWheel.getCurrentItem() + 1;
                    callback.onDateSet(MeetingDatePicker.this.year, MeetingDatePicker.this.month,
                            MeetingDatePicker.this.day, MeetingDatePicker.this.hourMinuteIndex);
                }
                dismiss();

            }
        });

        TextView cancel = contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // This view fills the popup behind the wheels; a tap on it dismisses, and it is what
        // fadeBackground tints.
        popupBackground = contentView.findViewById(R.id.fl_popup);
        popupBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The window background is fully transparent; the visible dimming comes from the animated
        // color on popupBackground.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        update();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Animates the backdrop from transparent to 50% black over 200 ms before the window is
        // shown.
        fadeBackground(0f, 0.5f, popupBackground, 200);
        wheelContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_enter_bottom));
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Recreates the month adapter, reselects the stored month and then rebuilds the days, since a
     * new year can change February's length.
     */
    private void onYearChanged() {

        monthAdapter = new DateWheelAdapter(context, 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthAdapter.setLabel(dateLabels[1]);
        monthWheel.setCurrentItem(month - 1);

        setupDays();
    }


    private void setupYears() {

        yearAdapter = new DateWheelAdapter(context, 1970, 2049);
        yearWheel.setViewAdapter(yearAdapter);
        yearAdapter.setLabel(dateLabels[0]);


    }

    /**
     * Keeps the day within the new month. Example: the day wheel is on 31 and the month becomes a
     * 30-day month, so min(30, 31) = 30 and index 29 is selected.
     */
    private void setupDays() {
        int days = getDaysInMonth(year, month);

        dayAdapter = new DateWheelAdapter(context, 1, days);
        dayAdapter.setMaxValue(days);
        dayAdapter.setLabel(dateLabels[2]);
        dayWheel.setViewAdapter(dayAdapter);

        int current = Math.min(days, dayWheel.getCurrentItem() + 1);

        dayWheel.setCurrentItem(current - 1, false);
    }

    private void setupHourMinute() {

        hourMinuteAdapter = new ArrayWheelAdapter<String>(context, hourMinuteLabels);
        hourMinuteWheel.setViewAdapter(hourMinuteAdapter);
        hourMinuteWheel.setCurrentItem(hourMinuteIndex);
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Unlike setupDays, this does not clamp the day, so the constructor's day must be valid for
     * its month.
     */
    private void initWheels(final Context activity) {
        yearWheel.setCurrentItem(year - 1970);

        monthAdapter = new DateWheelAdapter(activity, 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthAdapter.setLabel(dateLabels[1]);
        monthWheel.setCurrentItem(month - 1);

        final int days = getDaysInMonth(year, month);

        dayAdapter = new DateWheelAdapter(activity, 1, days);
        dayAdapter.setMaxValue(days);
        dayAdapter.setLabel(dateLabels[2]);
        dayWheel.setViewAdapter(dayAdapter);

        dayWheel.setCurrentItem(day - 1);

    }


    public void setCallback(OnDateSetListener callback) {
        this.callback = callback;
    }


    /**
     * Parses "year/month" with the yyyy/MM pattern and returns the month's actual maximum day,
     * e.g. 29 for a leap-year February and 28 otherwise. If parsing fails, the calendar keeps the
     * current time and the current month's length is returned.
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
     * A numeric wheel adapter that draws its values at text size 20 in sans-serif.
     */
    public class DateWheelAdapter extends NumericWheelAdapter {
        public DateWheelAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
            this.setTextSize(20);

        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            Typeface tf = Typeface.SANS_SERIF;
            view.setTypeface(tf);
        }

        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }
    }

    /**
     * Runs the animated value from `from` to `to` over `duration` milliseconds and uses it as the
     * alpha of a black background on each frame; a null animated value counts as 0.
     */
    public static void fadeBackground(float from, float to, final View view, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                float f = value == null ? 0 : value;
                view.setBackgroundColor(argbColor(f, 0, 0, 0));
            }
        });
        valueAnimator.start();
    }

    /**
     * Scales each 0–1 component to 0–255, rounds it and packs it as ARGB; a = 0.5 gives
     * (int)(127.5 + 0.5) = 128, so the color is 0x80000000.
     */
    private static int argbColor(float a, float r, float g, float b) {
        return (int) (a * 255.0f + 0.5f) << 24 |
                (int) (r * 255.0f + 0.5f) << 16 |
                (int) (g * 255.0f + 0.5f) << 8 |
                (int) (b * 255.0f + 0.5f);
    }

}
