/*
 * Builds the whiteboard drawing toolbar: it inflates a layout of tool buttons, colour swatches and
 * a line-width seek bar, and turns each touch into a DrawToolbarObj snapshot of tool, colour and
 * width. Tool buttons go through setTool, swatches through updateColorView and the seek bar
 * through onProgressChanged; each one reports to drawToolbarListener if one is set. The toolType,
 * lineColor and lineWidth fields are shared state: each handler changes one of them and sends all
 * three. A CheckBox shows or hides the whole toolbar, and a Handler-driven timer hides the colour
 * panel after a period with no touches. The constructors run setTool before any listener can be
 * set, so the starting selection is not reported.
 */
package cn.priladex.avd;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.priladex.R;
import cn.priladex.avd.WhiteboardDrawView.ToolType;

public class WhiteboardToolView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView iv_fountain_pen;//set fountain Pen
    private ImageView iv_fluorescent_pen;//set fluorescent pen
    public LinearLayout ll_draw_tool; //draw tool
    private LinearLayout ll_fountain_pen;//fountain pen
    private LinearLayout ll_fluorescent_pen;//fluorescent pen
    private LinearLayout ll_color;//set color tool
    private ImageView iv_color;//current draw line color image
    private LinearLayout ll_rubber;//rubber tool
    private LinearLayout ll_arrow; //arrow
    private ImageView iv_rubber;//rubber image
    private ImageView iv_arrow; ///arrow image
    public LinearLayout ll_laser_pen; //laser pen
    private ImageView iv_laser_pen;//laser pen Image
    public LinearLayout ll_set_color;//set color tool ll
    private SeekBar sb_line_size;//set line width
    private TextView tv_line_size;//set line width text
    /**
     * Holds the alpha the current tool needs: 127 for the fluorescent pen, 255 otherwise.
     */
    private int lineColor; //draw line color
    private int lineWidth; //draw line width
    private View view;
    /**
     * Cleared by a colour pick or a seek bar change. The auto-hide timer hides the colour panel
     * only if this is still true when it fires; otherwise it sets it back to true and waits
     * another 3 seconds.
     */
    private boolean isColorToolbarLongTimeNoTouch = true;//set color tool bar Long time no touch
    private Handler colorToolbarHandler = new Handler();//set color toolbar handler runnable
    public boolean isDrawToolViewVisible = true;//draw tool is display?
    /**
     * While true, a pending auto-hide runnable does nothing when it runs. It is set to false only
     * when the colour panel is opened.
     */
    public boolean isClose_ColorToolbarHandler = true;//stop color toolbar handler
    private TextView tv_fountain_pen;//fountain pen
    private TextView tv_fluorescent_pen;//fluorescent pen
    private TextView tv_color;//color
    private TextView tv_arrow;//arrow
    private TextView tv_rubber;//rubber
    private TextView tv_laser_pen;//laser pen
    private ToolType toolType = ToolType.POLY_LINE;//default fountain pen
    public CheckBox rb_draw_tool;


    //color list
    private ImageView iv_line_color_red;
    private ImageView iv_line_color_pink;
    private ImageView iv_line_color_yellow;
    private ImageView iv_line_color_green;
    private ImageView iv_line_color_light_blue;

    private ImageView iv_line_color_blue;
    private ImageView iv_line_color_purple;

    /**
     * Public and also set through setDrawToolViewVisibleListener; while it is null, tool, colour
     * and width changes are kept locally but not reported.
     */
    public DrawToolbarListener drawToolbarListener;


    /**
     * onToolbarListener gets a new snapshot after every tool, colour or width change;
     * isDrawToolbarVisible gets the CheckBox state.
     */
    public interface DrawToolbarListener {
        void onToolbarListener(DrawToolbarObj drawToolbarObj);

        void isDrawToolbarVisible(boolean isDrawToolbarVisible);
    }

    /**
     * draw toolbar object
     */
    public class DrawToolbarObj {

        private ToolType toolType;//tool
        private int lineColor;//line color
        private int lineWidth; //line width

        public DrawToolbarObj(ToolType toolType) {
            this.toolType = toolType;
        }

        public DrawToolbarObj(ToolType toolType, int lineColor, int lineWidth) {
            this.toolType = toolType;
            this.lineColor = lineColor;
            this.lineWidth = lineWidth;
        }

        public int getLineColor() {
            return lineColor;
        }

        public int getLineWidth() {
            return lineWidth;
        }

        public ToolType getToolType() {
            return toolType;
        }

        public void setLineColor(int lineColor) {
            this.lineColor = lineColor;
        }

        public void setLineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
        }

        public void setToolType(ToolType toolType) {
            this.toolType = toolType;
        }

        @Override
        public String toString() {
            return "DrawToolbarObj{" +
                    "toolType=" + toolType +
                    ", lineColor=" + lineColor +
                    ", lineWidth=" + lineWidth +
                    '}';
        }
    }

    public Context context;

    /**
     * All three constructors inflate the views before dataInit, because dataInit and setTool write
     * to the views that viewInit looks up.
     */
    public WhiteboardToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        viewInit(context);
        dataInit();
    }

    public WhiteboardToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        viewInit(context);
        dataInit();
    }

    public WhiteboardToolView(Context context) {
        super(context);
        this.context = context;
        viewInit(context);
        dataInit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Tool bar initialization
     */
    private void dataInit() {
        // The starting width of 3 is within the seek bar's range of 0 to 10, set below.
        lineWidth = 3;
        lineColor = getResources().getColor(R.color.cn_priladex_red);
        // Called while drawToolbarListener is still null, so this only sets up the icons and
        // forces lineColor to be opaque.
        setTool(ToolType.POLY_LINE);
        iv_color.setBackgroundColor(getResources().getColor(R.color.cn_priladex_red));

        sb_line_size.setMax(10);

        // The progress is set before the change listener is attached, so this setup does not
        // trigger onProgressChanged.
        sb_line_size.setProgress(lineWidth);
        sb_line_size.setOnSeekBarChangeListener(this);
        tv_line_size.setText(getContext().getResources().getString(R.string.line_width) + "(" + lineWidth + "px)");

    }

    /**
     * Set the draw tool
     *
     * @param toolType tool type
     */
    private void setTool(ToolType toolType) {
        // Every icon and label is first reset to its unselected look, so exactly one of the five
        // tools is highlighted after the switch. The colour label is reset too, but no case
        // highlights it.
        iv_fountain_pen.setBackgroundResource(R.drawable.cn_priladex_iv_fountain_pen_no_select);
        iv_fluorescent_pen.setBackgroundResource(R.drawable.cn_priladex_iv_fluorescent_pen_no_select);
        iv_arrow.setBackgroundResource(R.drawable.cn_priladex_iv_arrow_no_select);
        iv_rubber.setBackgroundResource(R.drawable.cn_priladex_iv_rubber_no_select);
        iv_laser_pen.setBackgroundResource(R.drawable.cn_priladex_iv_laser_pen_no_select);

        tv_fountain_pen.setTextColor(getResources().getColor(R.color.cn_priladex_White));
        tv_fluorescent_pen.setTextColor(getResources().getColor(R.color.cn_priladex_White));
        tv_color.setTextColor(getResources().getColor(R.color.cn_priladex_White));
        tv_arrow.setTextColor(getResources().getColor(R.color.cn_priladex_White));
        tv_rubber.setTextColor(getResources().getColor(R.color.cn_priladex_White));
        tv_laser_pen.setTextColor(getResources().getColor(R.color.cn_priladex_White));
        // Puts back full alpha when leaving the fluorescent pen. For example, red 0x7FFF0000
        // becomes 0xFFFF0000 when the fountain pen is chosen.
        if (toolType != ToolType.FLUORESCENT_PEN) {
            lineColor = Color.argb(255, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
        }

        switch (toolType) {
            case POLY_LINE://Fountain Pen
                iv_fountain_pen.setBackgroundResource(R.drawable.cn_priladex_iv_fountain_pen);
                tv_fountain_pen.setTextColor(getResources().getColor(R.color.cn_priladex_tool_text_blue));
                break;

            case FLUORESCENT_PEN://Fluorescent Pen
                iv_fluorescent_pen.setBackgroundResource(R.drawable.cn_priladex_iv_fluorescent_pen);
                tv_fluorescent_pen.setTextColor(getResources().getColor(R.color.cn_priladex_tool_text_blue));
                // 127 is about half opacity; red 0xFFFF0000 becomes 0x7FFF0000. The RGB part stays
                // the same, so later switches between tools keep the chosen colour.
                lineColor = Color.argb(127, Color.red(lineColor), Color.green(lineColor), Color.blue(lineColor));
                break;

            case LOCAL_ARROW://draw Arrow
                iv_arrow.setBackgroundResource(R.drawable.cn_priladex_iv_arrow);
                tv_arrow.setTextColor(getResources().getColor(R.color.cn_priladex_tool_text_blue));
                break;

            case RUBBER_LINE://draw Rubber
                iv_rubber.setBackgroundResource(R.drawable.cn_priladex_iv_rubber);
                tv_rubber.setTextColor(getResources().getColor(R.color.cn_priladex_tool_text_blue));
                break;

            case LASER_PEN://Laser Pen
                iv_laser_pen.setBackgroundResource(R.drawable.cn_priladex_iv_laser_pen);
                tv_laser_pen.setTextColor(getResources().getColor(R.color.cn_priladex_tool_text_blue));
                break;
        }
        // The field is assigned after the switch, so updateColorView and onProgressChanged report
        // the new tool from then on.
        this.toolType = toolType;
        if (null != drawToolbarListener) {
            drawToolbarListener.onToolbarListener(new DrawToolbarObj(toolType, this.lineColor, lineWidth));
        }
    }

    private void viewInit(Context context) {
        // With attachToRoot true, the layout's children are added to this LinearLayout, and the
        // returned root is used for the lookups below.
        view = LayoutInflater.from(context).inflate(R.layout.cn_priladex_draw_tool_view, this, true);
        ll_draw_tool = (LinearLayout) view.findViewById(R.id.ll_draw_tool);
        iv_fountain_pen = (ImageView) view.findViewById(R.id.iv_fountain_pen);
        iv_fluorescent_pen = (ImageView) view.findViewById(R.id.iv_fluorescent_pen);


        ll_fountain_pen = (LinearLayout) view.findViewById(R.id.ll_fountain_pen);
        ll_fluorescent_pen = (LinearLayout) view.findViewById(R.id.ll_fluorescent_pen);
        iv_color = (ImageView) view.findViewById(R.id.iv_color);
        ll_color = (LinearLayout) view.findViewById(R.id.ll_color);
        iv_rubber = (ImageView) view.findViewById(R.id.iv_rubber);
        ll_rubber = (LinearLayout) view.findViewById(R.id.ll_rubber);
        ll_set_color = (LinearLayout) view.findViewById(R.id.ll_set_color);

        sb_line_size = (SeekBar) view.findViewById(R.id.sb_line_size);
        tv_line_size = (TextView) view.findViewById(R.id.tv_line_size);

        ll_arrow = (LinearLayout) view.findViewById(R.id.ll_arrow);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);

        ll_laser_pen = (LinearLayout) view.findViewById(R.id.ll_laser_pen);
        iv_laser_pen = (ImageView) view.findViewById(R.id.iv_laser_pen);

        tv_fountain_pen = (TextView) view.findViewById(R.id.tv_fountain_pen);
        tv_fluorescent_pen = (TextView) view.findViewById(R.id.tv_fluorescent_pen);
        tv_color = (TextView) view.findViewById(R.id.tv_color);
        tv_arrow = (TextView) view.findViewById(R.id.tv_arrow);
        tv_rubber = (TextView) view.findViewById(R.id.tv_rubber);
        tv_laser_pen = (TextView) view.findViewById(R.id.tv_laser_pen);

        //color
        iv_line_color_red = (ImageView) view.findViewById(R.id.iv_line_color_red);
        iv_line_color_pink = (ImageView) view.findViewById(R.id.iv_line_color_pink);
        iv_line_color_yellow = (ImageView) view.findViewById(R.id.iv_line_color_yellow);
        iv_line_color_green = (ImageView) view.findViewById(R.id.iv_line_color_green);
        iv_line_color_light_blue = (ImageView) view.findViewById(R.id.iv_line_color_light_blue);

        iv_line_color_blue = (ImageView) view.findViewById(R.id.iv_line_color_blue);
        iv_line_color_purple = (ImageView) view.findViewById(R.id.iv_line_color_purple);
        rb_draw_tool = (CheckBox) view.findViewById(R.id.rb_draw_tool);
        rb_draw_tool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Either way the close flag is set, so any pending auto-hide run for the colour
                // panel does nothing. Unchecking also hides the colour panel so it cannot stay
                // visible without its toolbar.
                if (isChecked) {
                    ll_draw_tool.setVisibility(VISIBLE);
                    isDrawToolViewVisible = true;
                    isClose_ColorToolbarHandler = true;
                } else {
                    isClose_ColorToolbarHandler = true;
                    ll_set_color.setVisibility(GONE);
                    ll_draw_tool.setVisibility(GONE);
                    isDrawToolViewVisible = false;
                }
                // The listener is told about every checked-state change, including ones caused by
                // setDrawToolState.
                if(drawToolbarListener != null){
                    drawToolbarListener.isDrawToolbarVisible(isChecked);
                }
            }
        });
        ll_fountain_pen.setOnClickListener(this);
        ll_fluorescent_pen.setOnClickListener(this);
        ll_color.setOnClickListener(this);
        ll_arrow.setOnClickListener(this);
        ll_laser_pen.setOnClickListener(this);
        ll_rubber.setOnClickListener(this);

        //color
        iv_line_color_red.setOnClickListener(this);
        iv_line_color_pink.setOnClickListener(this);
        iv_line_color_yellow.setOnClickListener(this);

        iv_line_color_green.setOnClickListener(this);
        iv_line_color_light_blue.setOnClickListener(this);
        iv_line_color_blue.setOnClickListener(this);
        iv_line_color_purple.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id: tool rows call setTool, the colour row toggles the
        // colour panel, and each swatch passes its colour resource to updateColorView.
        int id = v.getId();
        if (id == R.id.ll_fountain_pen) {
            setTool(ToolType.POLY_LINE);
        } else if (id == R.id.ll_fluorescent_pen) {
            setTool(ToolType.FLUORESCENT_PEN);
        } else if (id == R.id.ll_color) {
            colorToolbarTouchEvent();
        } else if (id == R.id.ll_arrow) {
            setTool(ToolType.LOCAL_ARROW);
        } else if (id == R.id.ll_laser_pen) {
            setTool(ToolType.LASER_PEN);
        } else if (id == R.id.ll_rubber) {
            setTool(ToolType.RUBBER_LINE);
        } else if (id == R.id.iv_line_color_red) {
            updateColorView(R.color.cn_priladex_red);
        } else if (id == R.id.iv_line_color_pink) {
            updateColorView(R.color.cn_priladex_pink);
        } else if (id == R.id.iv_line_color_yellow) {
            updateColorView(R.color.cn_priladex_yellow);
        } else if (id == R.id.iv_line_color_green) {
            updateColorView(R.color.cn_priladex_green);
        } else if (id == R.id.iv_line_color_light_blue) {
            updateColorView(R.color.cn_priladex_light_blue);
        } else if (id == R.id.iv_line_color_blue) {
            updateColorView(R.color.cn_priladex_blue);
        } else if (id == R.id.iv_line_color_purple) {
            updateColorView(R.color.cn_priladex_purple);
        }
    }

    /**
     * Takes a colour resource id, not a colour value. With the fluorescent pen active, alpha 127
     * is applied; the swatch preview iv_color always shows the opaque colour.
     */
    private void updateColorView(int id) {
        int color = getResources().getColor(id);
        if (toolType == ToolType.FLUORESCENT_PEN) {
            lineColor = Color.argb(127, Color.red(color), Color.green(color), Color.blue(color));
        } else {
            lineColor = color;
        }
        iv_color.setBackgroundColor(color);//Current drawing color display
        // Counts as a touch, so the colour panel's auto-hide waits another period instead of
        // closing under the user.
        isColorToolbarLongTimeNoTouch = false;
        if (null != drawToolbarListener) {
            drawToolbarListener.onToolbarListener(new DrawToolbarObj(toolType, lineColor, lineWidth));
        }
    }

    /**
     * Shows or hides the color toolbar; once shown, it hides itself after 3 seconds without a touch
     */
    private void colorToolbarTouchEvent() {
        // A second tap on the colour row closes the panel, clears every pending runnable on the
        // handler and sets the close flag, so no earlier timer can act later.
        if (ll_set_color.getVisibility() == VISIBLE) {
            ll_set_color.setVisibility(GONE);
            isColorToolbarLongTimeNoTouch = true;
            colorToolbarHandler.removeCallbacksAndMessages(null);
            isClose_ColorToolbarHandler = true;
        } else {
            ll_set_color.setVisibility(VISIBLE);
            // Clearing the handler first keeps reopened panels from ending up with more than one
            // timer.
            colorToolbarHandler.removeCallbacksAndMessages(null);
            isColorToolbarLongTimeNoTouch = true;
            isClose_ColorToolbarHandler = false;
            // Timing example: the panel opens at 0 s and a colour is picked at 2 s. The check at 3
            // s sees the touch, resets the flag and schedules another check; with no further
            // touch, the panel hides at 6 s. The panel therefore stays open between 3 and 6
            // seconds after the last touch.
            colorToolbarHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isClose_ColorToolbarHandler) {
                        if (isColorToolbarLongTimeNoTouch) {
                            ll_set_color.setVisibility(GONE);
                        } else {
                            isColorToolbarLongTimeNoTouch = true;
                            colorToolbarHandler.postDelayed(this, 3000);
                        }
                    }
                }
            }, 3000);
        }
    }

    /**
     * Set the toolbar to display or hide
     *
     * @param isVisible true to display the toolbar
     */
    public void setDrawToolState(boolean isVisible) {
        // This goes through the CheckBox, so the same show/hide path and listener callback run as
        // for a user tap, but only when the checked state actually changes.
        rb_draw_tool.setChecked(isVisible);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging the width bar counts as a touch for the colour panel's auto-hide.
        isColorToolbarLongTimeNoTouch = false;
        lineWidth = progress;
        // A width of 0 is raised to 1 so a stroke is never reported with zero width. The label
        // still shows the raw progress, so progress 0 displays "(0px)" while width 1 is reported.
        if (lineWidth == 0) {
            lineWidth = 1;
        }
        tv_line_size.setText(getContext().getResources().getString(R.string.line_width) + "(" + progress + "px)");
        // fromUser is not checked, so changes made in code are reported the same way as drags.
        if (null != drawToolbarListener) {
            drawToolbarListener.onToolbarListener(new DrawToolbarObj(toolType, lineColor, lineWidth));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Replaces any earlier listener; passing null stops all toolbar and visibility reports.
     */
    public void setDrawToolViewVisibleListener(DrawToolbarListener drawToolbarListener) {
        this.drawToolbarListener = drawToolbarListener;
    }


}
