/*
 * Turns touch input and programmatic requests into a stream of vertical scroll deltas for a wheel.
 * Drags are forwarded at once as pixel distances. Flings and scroll() calls start an android
 * Scroller whose progress is polled by a Handler that re-posts itself until the animation ends.
 * When a drag or fling finishes, the listener gets onFlingFinished, then a justify message runs
 * and ends in onScrollEnd. Positive deltas mean content moving down with the finger.
 */
package cn.quaderex.view.timerpicker.wheel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scrolling class
 *
 */
public class WheelScroller {

    private int lastY;
    private GestureDetector gestureDetector;

    private Scroller scroller;
    private Context context;
    /**
     * Finger Y at the last DOWN, or the last MOVE that produced a nonzero delta; drag deltas are
     * measured from it.
     */
    private float lastTouchY;
    /**
     * True between onScrollStart and onScrollEnd, so each is reported once per scroll session.
     */
    private boolean scrolling;
    private ScrollListener listener;

    /**
     * Constructor
     *
     * @param context  the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // The old Scroller is stopped first so its running animation does not linger, then
        // replaced because a Scroller takes its interpolator only at construction.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Stops scrolling
     */
    public void stop() {
        scroller.forceFinished(true);
    }

    /**
     * Scroll the wheel
     *
     * @param distance the scrolling distance
     * @param time     the scrolling duration, or 0 for the default one
     */
    public void scroll(int distance, int time) {
        // The animation runs from 0 to distance while the handler reports lastY minus currY, so
        // the listener receives the negated distance: scroll(100, 0) yields onScroll2 deltas
        // summing to -100 over the default 400 ms.
        scroller.forceFinished(true);

        lastY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        sendScrollMessage(MESSAGE_SCROLL);

        beginScrolling();
    }

    /**
     * Gestures listener
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastY = 0;
            // Velocity is negated so a downward fling drives currY negative and the handler's
            // lastY - currY deltas come out positive, matching drag deltas; the ±MAX_VALUE bounds
            // leave the fling unclamped.
            scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -MAX_VALUE, MAX_VALUE);
            sendScrollMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    /**
     * Touch listener
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The delta is truncated to int and lastTouchY only advances when it is nonzero,
                // so sub-pixel moves accumulate until they reach a whole pixel.
                int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    beginScrolling();
                    listener.onScroll2(distance);
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new touch freezes any running animation and drops pending poll messages; the
                // scrolling flag stays set, so no onScrollEnd is reported here.
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                cancelMessages();
                break;
            default:
                break;
        }

        // On UP the detector returns true only for a recognised fling, whose animation later ends
        // in finishScroll; a plain drag is finished here at once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScroll();
        }

        return true;
    }

    /**
     * Set next message to queue. Clears queue before.
     *
     * @param message the message to set
     */
    private void sendScrollMessage(int message) {
        cancelMessages();
        handler.sendEmptyMessage(message);
    }

    /**
     * Clears messages from queue
     */
    private void cancelMessages() {
        handler.removeMessages(MESSAGE_SCROLL);
        handler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * Scrolling handler
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastY - currY;
            lastY = currY;
            if (delta != 0) {
                listener.onScroll2(delta);
            }


            // With MIN_DELTA_FOR_SCROLLING at 1 this fires only when currY already equals the
            // final Y, ending the animation without waiting out its full duration.
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                finishScroll();
            } else {
                onScrollEnd();
            }
        }
    };

    private void finishScroll() {
        // If the listener calls scroll() inside onFlingFinished, the justify message posted next
        // replaces that scroll message, drives the new animation itself and ends in onScrollEnd
        // rather than another onFlingFinished.
        listener.onFlingFinished();
        sendScrollMessage(MESSAGE_JUSTIFY);
    }

    /**
     * Starts scrolling
     */
    private void beginScrolling() {
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
    }

    /**
     * Finishes scrolling
     */
    void onScrollEnd() {
        if (scrolling) {
            listener.onScrollEnd();
            scrolling = false;
        }
    }

    /**
     * Scrolling listener interface
     */
    public interface ScrollListener {
        void onScrollStart();

        void onScrollEnd();

        void onScroll2(int distance);

        void onFlingFinished(); //手势事件停止
    }

    /**
     * Scrolling duration
     */
    private static final int SCROLLING_DURATION = 400;

    /**
     * Minimum delta for scrolling
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    /**
     * Current scrolling message
     */
    private static final int MESSAGE_SCROLL = 0;

    /**
     * Max value
     */
    public static final int MAX_VALUE = 0x7FFFFFFF;

    /**
     * Justifying message
     */
    private static final int MESSAGE_JUSTIFY = 1;
}
