/*
 * Draws 27 labels, A to Z and then #, in equal horizontal bands that fill the view's height, and
 * maps a touch position to one of them. Drawing and touch handling use the same band height, so
 * the reported letter is the one under the finger. lastIndex makes a slide report each letter only
 * once, when the finger enters its band.
 */
package cn.quaderex.feitu.activity.real.view.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A..Z index; touching or sliding over a letter tells the listener its position and
 * letter.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStrSelectListener listener;
    private int lastIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnStrSelectCallBack(OnStrSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each band is height/27 tall, and the text baseline sits three quarters of the way down
        // the band. For a 540 px view the bands are 20 px and the first baseline is at 15.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Lifting or cancelling the touch resets lastIndex, so the next touch reports its letter
        // even when it is the same letter as before.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastIndex = -1;
            return true;
        }
        // Y is scaled to a band index: y 250 in a 540 px view gives 250/540×27 = 12.5, so the
        // index is 12, which is M. Dragging above or below the view gives out-of-range values, and
        // the clamp pins them to A or #.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != lastIndex) {
            lastIndex = index;
            if (listener != null) {
                listener.onStrSelect(index, LETTERS[index]);
            }
        }
        // The method returns true for every action, including DOWN, so the later MOVE and UP
        // events of the gesture keep coming to this view.
        return true;
    }

    public interface OnStrSelectListener {
        void onStrSelect(int position, String letter);
    }
}
