/*
 * Shows the AI result of an image series in a full-screen dialog. The layout is chosen by the type
 * of the first entry in the series' AI list. setAiData must run before the view is created,
 * because onCreateView reads the series at once. While a result is pending and progress display is
 * on, an overlay is laid over the result and a 2.5-second animator fills it from 0 to 100, then
 * removes it. onViewCreated parses the JSON conclusion into the chosen layout. For nodules it also
 * fills the shared oval cache, and a tapped nodule posts an image-jump event.
 */
package cn.quaderex.airesult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gesture.shape.AiOvalCache;
import cn.quaderex.R;
import cn.quaderex.adapter.PulmonaryNoduleAdapter;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.BoneAgeConclusionBean;
import cn.quaderex.model.entity.EyeGroundConclusionBean;
import cn.quaderex.model.entity.PulmonaryNoduleConclusionBean;
import cn.quaderex.util.StringUtils;
import cn.quaderex.utils.event.AiResultCloseEvent;
import cn.quaderex.utils.event.ImageJumpEvent;
import cn.quaderex.widget.ArcProgressBar;
import cn.photolib.gusture.entity.AIOvalCircle;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the item click listener of the nodule list adapter set up in onViewCreated.
 */
public class AiResultFragment extends DialogFragment implements com.chad.library.adapter.base.listener.OnItemClickListener {

    private static final String TAG = AiResultFragment.class.getSimpleName();

    /**
     * Set only through setAiData, and its AI list needs at least one entry, since onCreateView
     * reads element 0.
     */
    private SeriesEntity.ImageSeriesBean imageSeries;
    private FrameLayout resultContainer;
    private View eyeGroundView;
    private View boneAgeView;
    private View pulmonaryView;
    private RecyclerView recyclerView;
    /**
     * Copied from the first AI entry: 0, 1 and 2 pick the eye-ground, bone-age and
     * pulmonary-nodule layouts, and any other value leaves the result container empty.
     */
    private int type;
    /**
     * Comes from setAiData and is handed to the nodule adapter and to the close event posted on
     * back.
     */
    private int index;

    //AI结果没有出来而显示的进度层
    private View progressView;
    private ArcProgressBar progressBar;
    private RotateAnimation rotateAnimation;
    private ValueAnimator progressAnimator;
    private ImageView progressBg;
    private FrameLayout parentLayout;
    /**
     * Cleared only when the progress animator ends, so onCreateView and onStart skip the overlay
     * and animator for the rest of this instance's life.
     */
    private boolean aiPending = true;

    /**
     * False skips both adding the overlay and starting the animator, so the result is visible at
     * once.
     */
    private boolean showAiProgress = true;

    /**
     * The root view is made focusable in touch mode and given focus so that its key listener
     * receives the back key at all.
     */
    private void bindBackKey() {
        View view = getView();
        if (null != view) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back is intercepted only while the animator runs; afterwards false is
                        // returned and the dialog's normal back handling applies.
                        if (progressAnimator.isRunning()) {
                            Activity activity = getActivity();
                            AiResultCloseEvent closeEvent = new AiResultCloseEvent();
                            closeEvent.index = index;
                            closeEvent.closeAll = true;
                            EventBus.getDefault().post(closeEvent);
                            if (activity != null) {
                                activity.finish();
                            }
                            // Consuming the key keeps the dialog from handling the same back press
                            // on its own.
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Must run after the progress views are found, because both listeners use progressBar,
     * progressBg, progressView and parentLayout.
     */
    private void initAnimations() {
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        // On end, the rotation is stopped, the overlay is detached from parentLayout and aiPending
        // is cleared.
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.setProgressDec("AI 诊断完成");
                rotateAnimation.cancel();
                progressBg.clearAnimation();
                progressView.setVisibility(View.GONE);
                parentLayout.removeView(progressView);
                aiPending = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                progressBar.setProgressDec("AI 诊断中......");
                // rotateAnimation is only assigned further down in this method, but this listener
                // runs when the animator starts in onStart, by which time it exists.
                progressBg.startAnimation(rotateAnimation);
            }
        });
        progressAnimator.setDuration(2500);

        // Turns from 360 to 0 degrees about the view's centre, one full counter-clockwise turn
        // every 80 seconds, restarting without end (repeat count -1).
        rotateAnimation = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(80000);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setRepeatCount(-1);//重复次数
        rotateAnimation.setRepeatMode(Animation.RESTART);//重复模式
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the dialog a full-screen light theme with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_ai_result, container, false);
        parentLayout = inflate.findViewById(R.id.fl_parent);
        resultContainer = inflate.findViewById(R.id.fl_ai_result);

        // Requires that setAiData has already run, or imageSeries is still null here.
        type = imageSeries.getAiList().get(0).getType();
        // All three result views are inflated every time, but only the one matching type is put in
        // the container.
        eyeGroundView = View.inflate(getContext(), R.layout.item_ai_result_eye_ground, null);
        boneAgeView = View.inflate(getContext(), R.layout.item_ai_result_bone_age, null);
        pulmonaryView = View.inflate(getContext(), R.layout.layout_ai_result_pulmonary_nodule, null);

        progressView = View.inflate(getContext(), R.layout.layout_ai_result_progress, null);
        progressBar = progressView.findViewById(R.id.ai_progress);
        progressBg = progressView.findViewById(R.id.iv_progress_bg);

        resultContainer.removeAllViews();
        if (type == 0) {
            resultContainer.addView(eyeGroundView);
        } else if (type == 1) {
            resultContainer.addView(boneAgeView);
        } else if (type == 2) {
            resultContainer.addView(pulmonaryView);
        }

        // The overlay is added last to parentLayout, so it is drawn above that layout's earlier
        // children.
        if (showAiProgress && aiPending) {
            parentLayout.addView(progressView);
        }
        // The eye-ground and bone-age views dismiss on any tap; the nodule view gets no such
        // listener, so its list rows can receive clicks.
        eyeGroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiResultFragment.this.dismiss();
            }
        });
        boneAgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiResultFragment.this.dismiss();
            }
        });
        Button closeButton = inflate.findViewById(R.id.bt_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AiResultFragment.this.dismiss();
            }
        });


        // Called only now, because the listeners need the progress views found above.
        initAnimations();
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bound on each resume, once the view exists, so focus and the key listener are set again
        // after the dialog returns.
        bindBackKey();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The run starts when the dialog starts; if the fragment stops and starts again while
        // still pending, the animator starts over from 0.
        if (showAiProgress && aiPending) {
            progressAnimator.start();
        }
    }

    /**
     * Runs after onCreateView, so type and the three result views are already set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Gson gson = new Gson();
        if (type == 0) {
            EyeGroundConclusionBean eyeGroundConclusionBean = gson.fromJson(imageSeries.getAiList().get(0).getConclusion(), EyeGroundConclusionBean.class);
            EyeGroundConclusionBean.DataBean data = eyeGroundConclusionBean.getData();
            List<EyeGroundConclusionBean.DataBean.FieldsBean> fields = data.getFields();
            StringBuilder builder = new StringBuilder();
            for (EyeGroundConclusionBean.DataBean.FieldsBean field : fields) {
                // Remembers where this field's line begins, so setLength can roll back a partial
                // line, for example a prefix already appended before the lookup failed.
                int lineStart = builder.length();
                try {
                    builder.append(field.getPrefixText());
                    // Each field entry names a declared field of DataBean. One line is built as
                    // prefix + value + suffix. A missing, inaccessible or null field drops only
                    // its own line, and later fields are still appended after it.
                    Field fieldKey = EyeGroundConclusionBean.DataBean.class.getDeclaredField(field.getName());
                    fieldKey.setAccessible(true);
                    Object value = fieldKey.get(data);
                    if (value == null) {
                        builder.setLength(lineStart);
                        continue;
                    }
                    builder.append(value.toString());
                    builder.append(field.getSuffixText());
                    builder.append("\n");
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                    builder.setLength(lineStart);
                }
            }
            TextView tvReportAdvice = (TextView) eyeGroundView.findViewById(R.id.tv_report_advice);
            // For example, a field with prefix "Size: ", value 3 and suffix "mm" yields the line
            // "Size: 3mm" followed by a newline.
            tvReportAdvice.setText(builder.toString());
        } else if (type == 1) {
            // Bone-age results take two strings straight from the parsed data, with no per-field
            // list.
            BoneAgeConclusionBean boneAgeConclusionBean = gson.fromJson(imageSeries.getAiList().get(0).getConclusion(), BoneAgeConclusionBean.class);
            BoneAgeConclusionBean.DataBean dataBean = boneAgeConclusionBean.getData();
            String age_desc = dataBean.getAge_desc();
            String diagnose_desc = dataBean.getDiagnose_desc();
            TextView tvBornAge = (TextView) boneAgeView.findViewById(R.id.tv_bone_age);
            TextView tvCheckFinding = (TextView) boneAgeView.findViewById(R.id.tv_check_finding);
            tvBornAge.setText(age_desc);
            tvCheckFinding.setText(diagnose_desc);
        } else if (type == 2) {
            // The shared cache is emptied first, so ovals from a series shown earlier do not stay
            // mixed with this one.
            AiOvalCache.clear();
            recyclerView = (RecyclerView) pulmonaryView.findViewById(R.id.rv_ai_result);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            List<PulmonaryNoduleConclusionBean.DataBean.ListBean> listAll = new ArrayList<>();
            // Unlike the other types, every AI entry is parsed here and the nodule lists of all of
            // them are merged into listAll.
            for (SeriesEntity.ImageSeriesBean.AiListBean aiListBean : this.imageSeries.getAiList()) {
                PulmonaryNoduleConclusionBean pulmonaryNoduleConclusionBean = gson.fromJson(aiListBean.getConclusion(), PulmonaryNoduleConclusionBean.class);
                if (pulmonaryNoduleConclusionBean == null) {
                    continue;
                }
                // getData is called without a null check, so each parsed conclusion needs a data
                // object.
                List<PulmonaryNoduleConclusionBean.DataBean.ListBean> list = pulmonaryNoduleConclusionBean.getData().getList();
                if (list != null) {
                    listAll.addAll(list);
                }
                if (list != null && list.size() > 0) {
                    // cache an oval per nodule, keyed by image uuid
                    for (PulmonaryNoduleConclusionBean.DataBean.ListBean _bean : list) {
                        String imageUuid = _bean.getImageUuid();
                        ArrayList<AIOvalCircle> circleList = AiOvalCache.circleMap.get(imageUuid);
                        if (circleList == null) {
                            circleList = new ArrayList<>();
                            AiOvalCache.circleMap.put(imageUuid, circleList);
                        }
                        // The coordinate is "x,y" and the radius a separate string; "120.5,88"
                        // with radius "6" gives an oval at (120.5, 88) with radius 6. Fewer than
                        // two parts, a null string or a parse error leaves all three at 0, and the
                        // oval is still added.
                        float px = 0;
                        float py = 0;
                        float pr = 0;
                        try {
                            String coordinate = _bean.getCoordinate();
                            String[] split = coordinate.split(",");
                            if (split.length >= 2) {
                                px = Float.parseFloat(split[0]);
                                py = Float.parseFloat(split[1]);
                                pr = Float.parseFloat(_bean.getRadius());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.debug(TAG, e.toString());
                            px = 0;
                            py = 0;
                            pr = 0;
                        }
                        AIOvalCircle aiOvalCircle = new AIOvalCircle(_bean.getScore(), px, py, pr, true);
                        circleList.add(aiOvalCircle);
                    }
                }
                // This runs once per AI entry, each time setting a new adapter over the shared
                // listAll, so the adapter from the last pass shows every merged nodule.
                PulmonaryNoduleAdapter adapter = new PulmonaryNoduleAdapter(R.layout.item_ai_result_pulmonary_nodule, listAll, index);
                // The empty view reuses the row layout with a fixed message and is shown when
                // listAll has no entries.
                View emptyView = View.inflate(getContext(), R.layout.item_ai_result_pulmonary_nodule, null);
                TextView textView = (TextView) emptyView.findViewById(R.id.tv_ai_result);
                textView.setText("该序列未检测到结节");
                adapter.setEmptyView(emptyView);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            }
        }
    }

    /**
     * Must be called before the fragment's view is created, since onCreateView and onViewCreated
     * read imageSeries directly.
     */
    public void setAiData(AIDataBean aiDataBean) {
        this.imageSeries = aiDataBean.imageSeriesBean;
        this.index = aiDataBean.index;
        this.showAiProgress = aiDataBean.isShowAiProgress;
    }

    @Override
    public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        PulmonaryNoduleAdapter pulmonaryNoduleAdapter = (PulmonaryNoduleAdapter) adapter;
        PulmonaryNoduleConclusionBean.DataBean.ListBean item = pulmonaryNoduleAdapter.getItem(position);
        String instanceNumber = item.getInstanceNumber();
        String imageNo = item.getImageNo();
        if (!StringUtils.isEmpty(instanceNumber)) {
            try {
                int imagePosition = Integer.parseInt(instanceNumber);
                imagePosition = imagePosition - 1;
                EventBus.getDefault().post(new ImageJumpEvent(imagePosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!StringUtils.isEmpty(imageNo)) {
            try {
                int imagePosition = Integer.parseInt(imageNo);
                imagePosition = imagePosition - 1;
                EventBus.getDefault().post(new ImageJumpEvent(imagePosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dismiss();
    }
}
