/*
 * Shows the details of one study by hosting a DiagnosisStudyDetailFragment in fl_content. start
 * puts the study and a diagnosis type into extras. onCreate passes them to a new fragment, or
 * reuses the fragment the FragmentManager restored after re-creation. Back presses go to the
 * fragment first.
 */
package cn.quaderex.feitu.activity.diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.diagnosis.studydetail.DiagnosisStudyDetailFragment;

import com.example.administrator.feituapp.R;

public class DiagnosisStudyDetailsActivity extends BaseActivity {

    private DiagnosisStudyDetailFragment detailFragment;
    private SeriesEntity seriesEntity;

    /**
     * Returns without launching when the fragment has no context.
     */
    public static void start(Fragment fragment, SeriesEntity bean, int diagnosisType) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DiagnosisStudyDetailsActivity.class);
        intent.putExtra("diagnosis_study_bean", bean);
        intent.putExtra("diagnosis_study_type", diagnosisType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Relies on onCreate having set detailFragment. A true result from interceptExit consumes
        // the back press.
        if (!detailFragment.interceptExit()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_study_details);
        initStatusBar();
        initTitle(getResources().getString(R.string.check_detail));
        initBackBtn();

        Intent intent = getIntent();
        seriesEntity = (SeriesEntity) intent.getSerializableExtra("diagnosis_study_bean");
        // A missing type defaults to 0.
        int diagnosisType = intent.getIntExtra("diagnosis_study_type", 0);

        FragmentManager fm = getSupportFragmentManager();
        // On re-creation the restored fragment in fl_content is reused; otherwise a new one is
        // built and placed into fl_content.
        Fragment restored = fm.findFragmentById(R.id.fl_content);
        if (restored instanceof DiagnosisStudyDetailFragment) {
            detailFragment = (DiagnosisStudyDetailFragment) restored;
        } else {
            detailFragment = DiagnosisStudyDetailFragment.newInstance(seriesEntity, diagnosisType);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fl_content, detailFragment);
            transaction.commit();
        }
    }
}
