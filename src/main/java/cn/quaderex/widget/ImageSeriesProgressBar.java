/*
 * A ProgressBar that draws its current value as text centered on the bar, shrinking the text until
 * it fits, while the bar itself shows the inverted value. init reads the padding and color
 * attributes and creates the Paint. onMeasure works out the area the text may fill. setProgress
 * recomputes the text size and position only when the digit count changes or no width is cached
 * yet. onSizeChanged forces that recomputation by clearing textWidth and re-applying the last
 * value.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;

public class ImageSeriesProgressBar extends ProgressBar {
    private static final String TAG=ImageSeriesProgressBar.class.getSimpleName();
    private String text;
    private float textPaddingVertical,textPaddingHorizontal;
    private Paint paint;
    /**
     * Digit count of the last laid-out text; together with textWidth it decides whether size and
     * position must be recomputed.
     */
    int textLength;
    float textWidth;
    Rect textBounds=new Rect();
    private int textX,textY;
    private int textColor;
    private int availableHeight;
    private int availableWidth;

    public ImageSeriesProgressBar(Context context) {
        super(context);
        init(context,null);
    }

    void init(Context context,AttributeSet attrs){
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.ImageSeriesProgressBar);
        textPaddingVertical=a.getDimension(R.styleable.ImageSeriesProgressBar_textPaddingVertical,0);
        textPaddingHorizontal=a.getDimension(R.styleable.ImageSeriesProgressBar_textPaddingHorizontal,0);
        textColor=a.getColor(R.styleable.ImageSeriesProgressBar_progressTextColor,Color.WHITE);
        a.recycle();
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A value of 0 draws no text, so only the bar is shown.
        if(text!=null && !text.equals("0")){
            canvas.drawText(text,textX,textY,paint);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width= MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 100 px height with 10 px vertical padding gives availableHeight 80, which
        // is the starting text size in setProgress.
        availableHeight= (int) (MeasureSpec.getSize(heightMeasureSpec)-2*textPaddingVertical);
        availableWidth= (int) (width-2*textPaddingHorizontal);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(text!=null){
            // textWidth 0 meets the textWidth<=1 test, so the size and the centered position are
            // recomputed with the new getWidth and getHeight.
            textWidth=0;
            setProgress(Integer.parseInt(text));
        }
    }

    @Override
    public synchronized void setProgress(int p) {
        // Returns early until init has created the paint, before any text state is set.
        if(paint==null) return;
        text=p+"";
        // For example, going from 9 to 10 recomputes because the length changes from 1 to 2, while
        // going from 10 to 11 reuses the cached size and position.
        if(text.length()!=textLength || textWidth<=1){
            paint.setTextSize(availableHeight);
            float width=paint.measureText(text);
            int testSize=availableHeight;
            // Shrinks the text 2 px at a time until it fits. For example, at size 80 "100"
            // measures 90 against an availableWidth of 70, so sizes 78, 76 and so on are tried. A
            // non-positive availableWidth skips the loop.
            while(availableWidth>0 && width>availableWidth){
                testSize-=2;
                paint.setTextSize(testSize);
                width=paint.measureText(text);
            }
            textWidth=width;
            textLength=text.length();
            paint.getTextBounds(text,0,text.length(),textBounds);
            // textX centers the text across the full view width. textBounds.centerY is negative
            // for glyphs above the baseline, so subtracting it centers the glyphs vertically.
            // getWidth is 0 before layout, which onSizeChanged corrects.
            textX= getWidth()/2-(int)width/2;
            textY=getHeight()/2-textBounds.centerY();
            LogUtils.debug(TAG,"recalculate text width");
        }
        LogUtils.debug(TAG,hashCode()+"text："+text+"width "+textWidth+"position:["+textX+","+textY+"]");
        // The bar stores max minus p: with max 10 and p 3, the bar shows 7 while the text reads
        // "3".
        super.setProgress(getMax()-p);
    }

    public ImageSeriesProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ImageSeriesProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
}
