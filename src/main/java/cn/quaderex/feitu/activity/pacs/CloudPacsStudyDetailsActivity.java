/*
 * Shows the details of one study by placing a PacsStudyDetailFragment in fl_content, built from a
 * SeriesEntity carried as a Serializable extra. Two static starters, one for a Context and one for
 * a Fragment, put that extra under the same key. Back presses go to the fragment's
 * handleBackPress, and super.onBackPressed is never called here, so whether the screen closes
 * depends on the fragment.
 */
package cn.quaderex.feitu.activity.pacs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.report.PacsStudyDetailFragment;

import com.example.administrator.feituapp.R;

/**
 * 云pacs的检查详情
 */
public class CloudPacsStudyDetailsActivity extends BaseActivity {

    /**
     * The key is shared by both starters, which write it, and onCreate, which reads it back; all
     * three must use the same value.
     */
    private static String SERIES = "series_entity";
    private PacsStudyDetailFragment mCloudPacsStudyDetailsFragment;

    @Override
    public void onBackPressed() {
        mCloudPacsStudyDetailsFragment.handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_pacs_study_details);
        initStatusBar();
        initTitle();
        initBackBtn();

        // If the intent has no such extra, the cast yields null and newInstance receives null.
        mCloudPacsStudyDetailsFragment =
                PacsStudyDetailFragment.newInstance((SeriesEntity) getIntent().getSerializableExtra(SERIES));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.fl_content, mCloudPacsStudyDetailsFragment);
        ft.commit();
    }

    public static void startMySelf(Context context, SeriesEntity seriesEntity) {
        Intent intent = new Intent(context, CloudPacsStudyDetailsActivity.class);
        intent.putExtra(SERIES, seriesEntity);
        context.startActivity(intent);
    }

    public static void startMySelf(Fragment fragment, SeriesEntity seriesEntity) {
        // Starting through the fragment, rather than its context, lets the fragment's own
        // startActivity handle the launch.
        Intent intent = new Intent(fragment.getContext(), CloudPacsStudyDetailsActivity.class);
        intent.putExtra(SERIES, seriesEntity);
        fragment.startActivity(intent);
    }
}
