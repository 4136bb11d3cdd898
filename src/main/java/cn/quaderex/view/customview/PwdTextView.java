/*
 * A text view that can also paint a filled black circle centred in its bounds, over its normal
 * text. showCircle turns the circle on and sets its radius, and clear turns it off. Both request a
 * redraw, so onDraw reads the shared visible flag and radius.
 */
package cn.quaderex.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class PwdTextView extends TextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible;
    private float radius;

    public PwdTextView(Context context) {
        this(context, null);
    }

    public PwdTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    public void showCircle(float radius) {
        visible = true;
        if (radius == 0) {
            // A radius of zero means a quarter of the current width, using integer division: width
            // 90 gives 22. Before layout the width is 0, so the radius would also be 0.
            this.radius = getWidth() / 4;
        } else this.radius = radius;
        invalidate();
    }

    public void clear() {
        visible = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        }
    }
}
