/*
 * A text view that shows the time elapsed since base, or the time left until base, as HH:MM:SS,
 * using elapsedRealtime milliseconds. The clock ticks only while it is started, its window is
 * visible and the view is shown. updateTimerState schedules or cancels the one-second tickRunnable
 * when that combined condition changes. Each tick updates the text and notifies the TickListener.
 * The constructor reads the countDown attribute and sets base to the current time.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;

/**
 * 用于代替Chronometer的计时文本控件
 */
public class TimeTextView extends AppCompatTextView {
    /**
     * Reference time in SystemClock.elapsedRealtime milliseconds.
     */
    private long base;
    private boolean countDown;
    /**
     * running is true while tickRunnable is scheduled; started is only what the caller asked for.
     */
    private boolean running;
    private boolean started;
    private boolean windowVisible;

    private StringBuilder textBuilder;

    private TickListener onTickListener;

    public TimeTextView(Context context) {
        this(context,null);
    }

    private void initBase(){
        base=SystemClock.elapsedRealtime();
        updateText(base);
    }

    private void updateTimerState(){
        // isShown also requires the view and all its ancestors to be visible and the view to be
        // attached.
        boolean shouldRun=windowVisible&& started && this.isShown();
        if(shouldRun!=running){
            if(shouldRun){
                // Updates the text and notifies at once on start, instead of waiting for the first
                // one-second delay.
                updateText(SystemClock.elapsedRealtime());
                notifyTick();
                postDelayed(tickRunnable,1000);
            }else{
                removeCallbacks(tickRunnable);
            }
            running=shouldRun;
        }
    }

    void notifyTick(){
        if(onTickListener!=null){
            onTickListener.onTick(this);
        }
    }

    /**
     * Reschedules itself every second while running is true; once running is false, the chain
     * stops.
     */
    private final Runnable tickRunnable=new Runnable() {
        @Override
        public void run() {
            if(running){
                updateText(SystemClock.elapsedRealtime());
                notifyTick();
                TimeTextView.this.postDelayed(tickRunnable,1000);
            }
        }
    };

    public void start(){
        started=true;
        updateTimerState();
    }

    public void stop(){
        started=false;
        updateTimerState();
    }

    @Override
    public CharSequence getAccessibilityClassName(){
        // Accessibility services treat this view as a Chronometer.
        return Chronometer.class.getName();
    }

    public long getBase() {
        return base;
    }

    public TickListener getOnTickListener() {
        return onTickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching marks the window as not visible, which stops ticking.
        windowVisible=false;
        updateTimerState();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateTimerState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible=visibility==View.VISIBLE;
        updateTimerState();
    }

    public interface TickListener{
        void onTick(TimeTextView timeTextView);
    }
    /**
     * Redraws the text at once, even when the clock is stopped.
     */
    public void setBase(long base) {
        this.base = base;
        notifyTick();
        updateText(SystemClock.elapsedRealtime());
    }
    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
        updateText(SystemClock.elapsedRealtime());
    }

    public void setOnTickListener(TickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    public void setStarted(boolean started) {
        this.started = started;
        updateTimerState();
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        TypedArray a=context.obtainStyledAttributes(attrs,
                R.styleable.TimeTextView);
        setCountDown(a.getBoolean(R.styleable.TimeTextView_countDown,false));
        a.recycle();
        // base is set to the current time, so the text starts at 00:00:00.
        initBase();
    }
    private synchronized void updateText(long now){
        // In count-down mode the value is base minus now. For example, base = now + 90,500 gives
        // 00:01:30; after base has passed, the value is negative and shows as "-00:00:05".
        long time=countDown?base-now:now-base;
        boolean negative=false;
        if(time<0){
            time=-time;
            negative=true;
        }
        if(textBuilder==null){
            // The builder is created once and cleared on each later call.
            textBuilder=new StringBuilder(8);
        }else{
            textBuilder.setLength(0);
        }
        // For example, 3,725,000 ms gives 5 seconds (5,000 % 60,000), 2 minutes (125,000 / 60,000)
        // and 1 hour, which reads "01:02:05".
        int seconds=(int)((time%(60*1000))/1000);
        int minutes= (int) ((time%(3600*1000))/(60*1000));
        int hours=(int)(time/(3600*1000));
        if(negative){
            textBuilder.append("-");
        }
        // Hours are not limited, so 100 hours prints as "100".
        if(hours<10){textBuilder.append("0");}
        textBuilder.append(hours);
        textBuilder.append(":");
        if(minutes<10){textBuilder.append("0");}
        textBuilder.append(minutes);
        textBuilder.append(":");
        if(seconds<10){textBuilder.append("0");}
        textBuilder.append(seconds);
        String text=textBuilder.toString();
        LogUtils.debug("TimeTextView","updateText"+text);
        setText(text);
    }
}
