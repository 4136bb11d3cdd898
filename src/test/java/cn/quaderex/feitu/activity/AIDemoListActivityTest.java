/*
 * Walks each AI demo from its list to the image viewer. openDemo starts AIDemoListActivity from a
 * bare activity, waits until the list holds exactly the expected study, opens that study in
 * PatientInfoActivity, clicks the first series, and builds ImageActivity from the Intent the click
 * started. It returns only when the viewer shows its first image and AiResultFragment has a view
 * with no ai_progress, so callers can read the result straight away. Each viewer is torn down with
 * close before the next demo opens, since all three demos run in one test. A separate check makes
 * sure that an empty AI conclusion does not count as a result.
 */
package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.adapter.CommentListAdapter;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.prefs.PrefsHelper;
import cn.quaderex.util.AiConclusionChecker;

import java.util.Collections;

/**
 * Each demo of the AI tab lists its seeded study; its series opens, from the patient page, in the
 * viewer with the study's AI result, and a nodule of the lung CT's result leads to its image.
 */
@RunWith(RobolectricTestRunner.class)
public class AIDemoListActivityTest {

    /** Opens the demo list, its study and the study's first series; returns the viewer with the AI result up. */
    private static ActivityController<ImageActivity> openDemo(int type, String title, String studyNo) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AIDemoListActivity.start(from, type, title);
        AIDemoListActivity demo = Robolectric.buildActivity(AIDemoListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = demo.findViewById(R.id.fragment_list_view);
        // The adapter is set and filled asynchronously, so both the adapter and a non-empty list
        // are awaited before the size is checked.
        MainTestSupport.await(() -> list.getAdapter() != null && !((CommentListAdapter) list.getAdapter()).getData().isEmpty());
        assertEquals(1, ((CommentListAdapter) list.getAdapter()).getData().size());
        assertEquals(studyNo, ((CommentListAdapter) list.getAdapter()).getData().get(0).getStudyNo());
        MainTestSupport.clickRow(list, 0);
        PatientInfoActivity page = Robolectric.buildActivity(PatientInfoActivity.class, shadowOf(demo).getNextStartedActivity()).setup().get();
        ListView series = page.findViewById(R.id.image_lv);
        MainTestSupport.await(() -> series.getAdapter() != null && series.getAdapter().getCount() > 0);
        series.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        // The series Intent is checked to request the AI result before the viewer is built from
        // it.
        assertTrue(((AIDataBean) viewer.getSerializableExtra("ai_data")).isShowAi);
        // settle runs the patient page's pending work before the viewer is created.
        MainTestSupport.settle();
        // visible() attaches the window so that views and fragments lay out; the controller is
        // returned so close can finish its lifecycle.
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, viewer).create().start().resume().visible();
        ImageActivity activity = controller.get();
        // "Im: 1/" marks the first image as shown, and the absence of ai_progress shows the result
        // fragment has finished loading before any test reads it.
        MainTestSupport.await(() -> text(activity.findViewById(R.id.photo_bottom_left)).contains("Im: 1/")
                && result(activity) != null && result(activity).getView() != null
                && result(activity).getView().findViewById(R.id.ai_progress) == null);
        return controller;
    }

    private static DialogFragment result(ImageActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AiResultFragment");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void close(ActivityController<ImageActivity> controller) throws InterruptedException {
        MainTestSupport.settle();
        // settle lets pending work finish first, so none of it runs against a destroyed activity
        // or leaks into the next demo.
        controller.pause().stop().destroy();
    }

    @Test
    public void eachDemoListsItsStudyAndTheViewerShowsItsAiResult() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        // External storage is reported as mounted and the network warning preference is turned
        // off, so the viewer's loading is not held up by a storage check or a warning prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefsHelper.put("app_setting", "app_setting_network_warning", false);

        ActivityController<ImageActivity> nodule = openDemo(0, "肺结节", "AI9001");
        ImageActivity lung = nodule.get();
        assertEquals(View.VISIBLE, lung.findViewById(R.id.fab_ai_result).getVisibility());
        RecyclerView nodules = result(lung).getView().findViewById(R.id.rv_ai_result);
        // Clicking the first nodule moves the viewer to that nodule's image, which must read as
        // image 2 of 3.
        MainTestSupport.clickRow(nodules, 0);
        MainTestSupport.await(() -> text(lung.findViewById(R.id.photo_bottom_left)).contains("Im: 2/3"));
        close(nodule);

        ActivityController<ImageActivity> boneAge = openDemo(1, "骨龄", "AI9002");
        // The bone-age and eye-ground results are read from their own views inside the same result
        // fragment.
        assertEquals("骨龄约9.5岁", text(result(boneAge.get()).getView().findViewById(R.id.tv_bone_age)));
        close(boneAge);

        ActivityController<ImageActivity> eyeGround = openDemo(2, "眼底", "AI9003");
        assertEquals("左眼糖尿病视网膜病变分级：1级\n左眼黄斑水肿：无\n",
                text(result(eyeGround.get()).getView().findViewById(R.id.tv_report_advice)));
        close(eyeGround);
    }

    @Test
    public void aSeriesWhoseAiConclusionIsEmptyShowsNoAiResult() {
        // A type 2 entry whose conclusion is the empty string must not count as a valid AI
        // conclusion for the series.
        SeriesEntity.ImageSeriesBean.AiListBean pending = new SeriesEntity.ImageSeriesBean.AiListBean();
        pending.setType(2);
        pending.setConclusion("");
        SeriesEntity.ImageSeriesBean series = new SeriesEntity.ImageSeriesBean();
        series.setAiList(Collections.singletonList(pending));
        assertFalse(AiConclusionChecker.hasValidAiConclusion(series));
    }
}
