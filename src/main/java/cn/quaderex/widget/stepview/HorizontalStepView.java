/*
 * Builds a horizontal step progress bar. A layout is inflated into a HorizontalScrollView; it
 * holds a HorizontalStepsViewIndicator that draws circles and bars, and a RelativeLayout where
 * this class places one text label per step. Styled attributes are read once in the constructor
 * and handed to the indicator by initView. Callers then supply the steps with setStepData2 and the
 * progress with setCurrentStep. The indicator computes the circle centers and calls back
 * onIndicatorChanged, which rebuilds the labels centered under those positions. When maxShowCount
 * is non-zero and autoScroll is on, setCurrentStep scrolls so the current step stays in the
 * visible window.
 */
package cn.quaderex.widget.stepview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.widget.stepview.bean.StepBean;

import java.util.List;

public class HorizontalStepView extends LinearLayout implements HorizontalStepsViewIndicator.OnDrawListener {

	private List<StepBean> stepData;//总数据

	/**
	 * Index of the last completed step; a negative value means each step's own state decides its
	 * color.
	 */
	private int currentStep = -1;
	private int textSize = 14;
	private int unCompletedTextColor;
	private int completedTextColor;
	/**
	 * Passed to the indicator as the color of the number inside each circle; -1 is also the
	 * attribute fallback.
	 */
	private int centerUnCompletedTextColor = -1;
	private int centerCompletedTextColor = -1;

	private TextView stepTextView;
	private boolean initialized = false;
	private HorizontalStepsViewIndicator indicator;
	private int spacing;
	private int circleRadius;
	private int lineHeight;
	private int unCompletedLineColor;
	private int completedLineColor;

	private HorizontalScrollView scrollView;
	/**
	 * Number of steps that fit in the visible width; 0 disables the widened indicator and
	 * auto-scrolling.
	 */
	private int maxShowCount = 0;
	private boolean autoScroll = false;

	private RelativeLayout textContainer;

	public HorizontalStepView(Context context) {
		this(context, null);
	}

	public HorizontalStepView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes are read before initView because initView hands them to the indicator;
	 * initialized is set only afterwards, so the setMaxShowCount2 call inside initView skips
	 * invalidate and requestLayout.
	 */
	public HorizontalStepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalStepView, defStyle, 0);
		textSize = a.getDimensionPixelSize(R.styleable.HorizontalStepView_textSize, 14);
		spacing = a.getDimensionPixelSize(R.styleable.HorizontalStepView_spacing, 0);
		circleRadius = a.getDimensionPixelSize(R.styleable.HorizontalStepView_circleRadius, 30);
		lineHeight = a.getDimensionPixelSize(R.styleable.HorizontalStepView_lineHeight, 6);
		unCompletedTextColor = a.getColor(R.styleable.HorizontalStepView_unComplectedTextColor, 0xFFF8F8F8);
		completedTextColor = a.getColor(R.styleable.HorizontalStepView_complectedTextColor, 0xFF0000FF);
		unCompletedLineColor = a.getColor(R.styleable.HorizontalStepView_unComplectedLineColor, 0xFF00BEAF);
		completedLineColor = a.getColor(R.styleable.HorizontalStepView_complectedLineColor, 0xFF0000FF);
		centerUnCompletedTextColor = a.getColor(R.styleable.HorizontalStepView_centerTextUnCompletedColor, -1);
		centerCompletedTextColor = a.getColor(R.styleable.HorizontalStepView_centerTextCompletedColor, -1);

		maxShowCount = a.getInt(R.styleable.HorizontalStepView_maxShowCount, 0);
		autoScroll = a.getBoolean(R.styleable.HorizontalStepView_autoScroll, false);
		a.recycle();

		initView();
		initialized = true;
	}

	private void initView() {
		Context context = getContext();
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(layoutParams);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With scrollView as root, inflate attaches the layout to the scroll view and returns the
		// scroll view itself, so addView adds the scroll view to this layout and the findViewById
		// calls search inside it.
		View view = inflater.inflate(R.layout.widget_horizontal_stepsview, scrollView);
		addView(view);

		indicator = (HorizontalStepsViewIndicator) view.findViewById(R.id.steps_indicator);
		indicator.setOnDrawListener(this);
		textContainer = (RelativeLayout) view.findViewById(R.id.rl_text_container);
		((LinearLayout.LayoutParams) textContainer.getLayoutParams()).setMargins(0, 0, 0, spacing);

		// Radius and line height must reach the indicator before its first measure and layout,
		// since onMeasure and onSizeChanged read them.
		indicator.setCircleRadius(circleRadius);
		indicator.setCompletedLineHeight(lineHeight);
		indicator.setCompletedLineColor(completedLineColor);
		indicator.setUnCompletedLineColor(unCompletedLineColor);
		indicator.setCenterTextUnCompletedColor(centerUnCompletedTextColor);
		indicator.setCenterTextCompletedColor(centerCompletedTextColor);

		setAutoScroll(this.autoScroll);
		setMaxShowCount2(maxShowCount);
	}

	/**
	 * Forwards the count to the indicator, whose onMeasure widens itself to stepCount/maxShowCount
	 * times the visible width; the redraw and relayout are skipped while the constructor is still
	 * running.
	 */
	public HorizontalStepView setMaxShowCount2(int maxShowCount) {
		this.maxShowCount = maxShowCount;
		if (initialized) {
			invalidate();
		}
		if (indicator != null) {
			indicator.setMaxShowCount(maxShowCount);
			if (initialized) {
				indicator.requestLayout();
			}
		}

		return this;
	}

	/**
	 * Example: maxShowCount 3, currentStep 4, stepLength 120 scrolls to 120*(4-3+1)=240, so steps
	 * 2 to 4 are visible. The scroll is posted so it runs later and reads stepLength after the
	 * pending relayout; steps inside the first window scroll back to 0.
	 */
	public HorizontalStepView setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
		indicator.setStepNum(currentStep);
		if (maxShowCount != 0 && autoScroll) {
			if (this.currentStep > (maxShowCount - 1)) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						float stepLength = indicator.getStepLength();
						scrollView.scrollTo((int) (stepLength * (HorizontalStepView.this.currentStep - maxShowCount + 1)), 0);
					}
				});
			} else {
				scrollView.scrollTo(0, 0);
			}
		}
		return this;
	}

	/**
	 * The indicator recomputes circle centers from its current size and notifies
	 * onIndicatorChanged, which builds the labels.
	 */
	public HorizontalStepView setStepData2(List<StepBean> stepData) {
		this.stepData = stepData;
		indicator.setStepData(this.stepData);
		return this;
	}

	public HorizontalStepView setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		return this;
	}

	/**
	 * Rebuilds every label from scratch. It is called from the indicator's onSizeChanged and at
	 * the start of each onDraw, so labels track the latest circle centers.
	 */
	@Override
	public void onIndicatorChanged() {
		if (textContainer != null) {
			textContainer.removeAllViews();
		} else {
			return;
		}
		List<Float> circleCenterPointPositionList = indicator.getCircleCenterPointPositionList();
		// Labels need one center position per step; with no data or no positions the container is
		// left empty.
		if (stepData == null || circleCenterPointPositionList == null || circleCenterPointPositionList.size() <= 0) {
			return;
		}
		for (int i = 0; i < stepData.size(); i++) {
			stepTextView = new TextView(getContext());
			stepTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			StepBean stepBean = stepData.get(i);
			stepTextView.setText(stepBean.getName());
			// UNSPECIFIED lets the text report its natural width, which is used below to center
			// it.
			int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			stepTextView.measure(widthSpec, widthSpec);
			int measuredWidth = stepTextView.getMeasuredWidth();

			// Example: center 150 and measured width 60 give x = 120, so the label sits centered
			// under its circle.
			stepTextView.setX(circleCenterPointPositionList.get(i) - measuredWidth / 2);
			stepTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			//When currentStep is negative, color by each step's own state
			if (currentStep < 0) {
				// State -1 means not done and any other value counts as done, which matches the
				// indicator's rule for circles and bars.
				if (stepBean.getState() == -1) {
					stepTextView.setTextColor(unCompletedTextColor);
				} else {
					stepTextView.setTextColor(completedTextColor);
				}
			} else {
				// Label i is completed up to and including currentStep, the same test the
				// indicator uses.
				if (i <= currentStep) {
					stepTextView.setTextColor(completedTextColor);
				} else {
					stepTextView.setTextColor(unCompletedTextColor);
				}
			}
			textContainer.addView(stepTextView);
		}
	}

}
