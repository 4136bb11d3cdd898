/*
 * Shows a list of study history entries passed in through the launching Intent, sorted newest
 * first, with a footer below the list; tapping an entry opens the patient information screen for
 * that entry. Both launch methods put the list in the Intent under the "study_history_list" key.
 * onCreate sets up the RecyclerView in initView, and then loadHistory reads that extra into
 * historyList, sorts it and refreshes the adapter. onItemClick copies the tapped entry's fields
 * into a SeriesEntity for the next screen.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.feitu.adapter.HistoryAdapter;
import cn.quaderex.model.entity.StudyHistoryBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StudyHistoryActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Backing list given to the adapter in initView; loadHistory fills this same instance, so it
     * is created when the field is initialised and is never replaced.
     */
    private List<StudyHistoryBean> historyList = new ArrayList<>();
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    private void initView() {
        recyclerView = findViewById(R.id.rv_study_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter(R.layout.item_study_history_layout, historyList);
        recyclerView.setAdapter(adapter);
        View header = View.inflate(this,R.layout.item_study_history_foot_layout,null);
        // The inflated layout is added as a footer; index -1 appends it after any existing
        // footers, laid out vertically.
        adapter.addFooterView(header, -1, LinearLayout.VERTICAL);

        adapter.setOnItemClickListener(this);
    }

    //按检查时间倒序排列
    private void sortByStudyTime(List<StudyHistoryBean> list) {
        // Sorts by the "yyyy-MM-dd" study date. Entries whose date fails to parse go last and
        // compare as equal to each other.
        Collections.sort(list, new Comparator<StudyHistoryBean>() {
            @Override
            public int compare(StudyHistoryBean o1, StudyHistoryBean o2) {
                Date date1 = DateUtils.parse(o1.getStudyTime(), "yyyy-MM-dd");
                Date date2 = DateUtils.parse(o2.getStudyTime(), "yyyy-MM-dd");
                if (date1 != null && date2 != null) {
                    // Reversing the comparison puts the newest first: if o2 is the later day,
                    // date2.compareTo(date1) is positive and o1 sorts after o2.
                    return date2.compareTo(date1);
                } else if (date1 != null) {
                    // Only o1 parsed, so it goes ahead of o2, which keeps unparsable dates at the
                    // end.
                    return -1;
                } else if (date2 != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    private void loadHistory() {
        Intent intent = getIntent();
        // Reads the list under the key that both launch methods write; the activity expects to be
        // started through one of them.
        List<StudyHistoryBean> localHistoryList = intent.getParcelableArrayListExtra("study_history_list");
        historyList.addAll(localHistoryList);
        // Sorts in place before notifying, so the adapter redraws in the final order.
        sortByStudyTime(historyList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_history);
        initStatusBar();
        initBackBtn();
        initTitle();
        initView();
        // loadHistory uses the adapter created in initView, so this order must hold.
        loadHistory();
    }

    public static void launch(Context context, ArrayList<StudyHistoryBean> historyList) {
        Intent intent = new Intent(context, StudyHistoryActivity.class);
        intent.putParcelableArrayListExtra("study_history_list", historyList);
        context.startActivity(intent);
    }

    /**
     * The Fragment's context is used only to build the Intent; the start goes through the fragment
     * itself.
     */
    public static void launch(Fragment fragment,ArrayList<StudyHistoryBean> historyList){
        Context context = fragment.getContext();
        Intent intent = new Intent(context,StudyHistoryActivity.class);
        intent.putParcelableArrayListExtra("study_history_list", historyList);
        fragment.startActivity(intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter's data, so position indexes the sorted list as displayed.
        List<StudyHistoryBean> data = adapter.getData();
        StudyHistoryBean bean = data.get(position);
        SeriesEntity selectEntity = new SeriesEntity();
        selectEntity.setStudyId(bean.getStudyId());
        selectEntity.setStudyUuid(bean.getStudyUuid());
        selectEntity.setHospitalCode(bean.getHospitalCode());
        selectEntity.setHospitalName(bean.getHospitalName());
        selectEntity.setPatNo(bean.getPatNo());
        selectEntity.setStudyNo(bean.getStudyNo());
        selectEntity.setModality(bean.getModality());
        selectEntity.setStudyTime(bean.getStudyTime());
        selectEntity.setPatAge(bean.getPatAge());
        selectEntity.setPatGender(bean.getPatGender());
        selectEntity.setPatName(bean.getPatName());
        // Only the copied study and patient fields go to PatientInfoActivity; the remaining
        // arguments are passed as null and false.
        PatientInfoActivity.start(StudyHistoryActivity.this,selectEntity,null,false,false,false,false);
    }
}
