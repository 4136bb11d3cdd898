/*
 * Shows a dialog with two tabs of diagnosis reports and opens the tapped one in
 * DiagnosisReportActivity. The first tab holds reports with status 3, the second those with status
 * 5 or 7. setData sorts the reports and stores the series, patient info and reportType. onCreate,
 * triggered by the first show, builds a ListView per list and pages them under a TabLayout; show
 * then refreshes the adapters so later setData calls appear. A tap decides whether the report may
 * be edited, launches the activity through the fragment if one was given or else through the
 * context, and dismisses the dialog.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisReportActivity;
import cn.quaderex.feitu.adapter.ReportPacsAdapter;
import cn.quaderex.feitu.adapter.ViewPagerAdapter;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.DiagnosisReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;

import com.example.administrator.feituapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisReportDialog extends Dialog implements
        AdapterView.OnItemClickListener {
    private static final String TAG = DiagnosisReportDialog.class
            .getSimpleName();
    private List<DiagnosisReportBean> preReviewList;
    private List<DiagnosisReportBean> postReviewList;
    private ReportPacsAdapter postReviewAdapter;
    private ReportPacsAdapter preReviewAdapter;
    private Context context;

    private SeriesEntity series;
    /**
     * Compared with a report's status in onItemClick; editing is only considered when the two are
     * equal.
     */
    private int reportType;
    private ViewPagerAdapter pagerAdapter;
    private PatDetailInfoBean patientInfo;
    /**
     * Null when built with the (Context, int) constructor, in which case onItemClick starts the
     * activity from the context.
     */
    private Fragment fragment;

    public DiagnosisReportDialog(Fragment paramFragment, Context paramContext) {
        // Chains to the other constructor so that context is set and the read_report_dialog style
        // is applied.
        this(paramContext, R.style.read_report_dialog);
        this.fragment = paramFragment;
    }

    public void setData(List<DiagnosisReportBean> paramList,
                        SeriesEntity paramSeriesEntity,
                        PatDetailInfoBean paramPatDetailInfoBean,
                        int paramInt) {
        this.series = paramSeriesEntity;
        this.reportType = paramInt;
        this.patientInfo = paramPatDetailInfoBean;
        LogUtils.debug(TAG, "list:" + paramList);
        // A null list leaves both lists as they were, so the previous reports stay. Once the lists
        // exist they are cleared and refilled rather than reassigned.
        if (paramList != null) {
            if (this.preReviewList == null) {
                this.preReviewList = new ArrayList<>();
            } else {
                this.preReviewList.clear();
            }
            if (this.postReviewList == null) {
                this.postReviewList = new ArrayList<>();
            } else {
                this.postReviewList.clear();
            }
            for (DiagnosisReportBean bean : paramList) {
                // Status 3 goes to the first tab and 5 or 7 to the second; any other status lands
                // in neither. For example, statuses [3, 4, 7] give one report per tab and skip the
                // 4.
                if (bean.getStatus() == 3) {
                    this.preReviewList.add(bean);
                } else if (bean.getStatus() == 5 || bean.getStatus() == 7) {
                    this.postReviewList.add(bean);
                }
            }
        }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dialog_read_report_list_layout);
        final TabLayout localTabLayout = (TabLayout) findViewById(R.id.tl_title);
        ViewPager localViewPager = (ViewPager) findViewById(R.id.vp_report_list);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                dismiss();
            }
        });
        Window localWindow = getWindow();
        if (null != localWindow) {
            WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
            // The division happens before the multiplication, so the size is rounded down in
            // quarters: a width of 1081 px gives 1081 / 4 = 270, times 3 = 810.
            localLayoutParams.width = (3 * (context.getResources().getDisplayMetrics().widthPixels / 4));
            localLayoutParams.height = (3 * (context.getResources().getDisplayMetrics().heightPixels / 4));
        }
        // Covers a show with no setData, or with a null list, so the adapters receive empty lists.
        if (this.preReviewList == null)
            this.preReviewList = new ArrayList<>();
        if (this.postReviewList == null)
            this.postReviewList = new ArrayList<>();
        ListView pre_listView = new ListView(this.context);
        this.preReviewAdapter = new ReportPacsAdapter(this.context);
        this.preReviewAdapter.setItems(this.preReviewList);
        pre_listView.setAdapter(this.preReviewAdapter);
        pre_listView.setTag("审核前");
        pre_listView.setOnItemClickListener(this);
        ListView post_listView = new ListView(this.context);
        this.postReviewAdapter = new ReportPacsAdapter(this.context);
        this.postReviewAdapter.setItems(this.postReviewList);
        post_listView.setTag("审核后");
        post_listView.setAdapter(this.postReviewAdapter);
        post_listView.setOnItemClickListener(this);
        List<View> listViews = new ArrayList<>();
        listViews.add(pre_listView);
        listViews.add(post_listView);
        // Page order is fixed: index 0 holds the status-3 list and index 1 the status-5/7 list.
        this.pagerAdapter = new ViewPagerAdapter(listViews);
        localViewPager.setAdapter(this.pagerAdapter);
        localTabLayout.setupWithViewPager(localViewPager);
    }

    public void onItemClick(AdapterView<?> parent, View parentView,
                            int position, long paramLong) {
        // Reads the item through the tapped list's own adapter, so one handler serves both tabs.
        DiagnosisReportBean item = (DiagnosisReportBean) parent.getAdapter().getItem(position);
        boolean enableEdit = false;
        int itemType = item.getStatus();
        String adtDoctor;
        Context context = getContext();
        // A status-3 report is editable only when reportType is also 3 and the report doctor's ID
        // equals the logged-in user's ID.
        if (itemType == 3 && this.reportType == 3) {
            adtDoctor = item.getRptDoctor();
            if (!TextUtils.isEmpty(adtDoctor) && adtDoctor.equals(UserShared.getUserInfo(context).getUserId())) {
                enableEdit = true;
            }
        } else if ((itemType == 5 && this.reportType == 5) || (itemType == 7 && this.reportType == 7)) {
            adtDoctor = item.getAdtDoctor();
            if ((!TextUtils.isEmpty(adtDoctor) && adtDoctor.equals(UserShared.getUserInfo(context).getUserId())) || ApiAuthority.getDcDoctorPermission()) {
                enableEdit = true;
            }
        }
        // Only row 0 of either tab can open editable; a report that otherwise qualifies still
        // opens read-only at row 2.
        if (position == 0 && enableEdit)
            enableEdit = true;
        else
            enableEdit = false;
        if (this.fragment != null) {
            DiagnosisReportActivity.startEditReportFromFragment(this.fragment, item, this.series, this.patientInfo, enableEdit);
        } else {
            DiagnosisReportActivity.startEditReportFromContext(getContext(), item, this.series, this.patientInfo, enableEdit);
        }
        dismiss();
    }

    public void show() {
        // On the first show, super.show runs onCreate, which creates the adapters these calls use.
        super.show();
        this.preReviewAdapter.notifyDataSetChanged();
        this.postReviewAdapter.notifyDataSetChanged();
        this.pagerAdapter.notifyDataSetChanged();
    }

    public DiagnosisReportDialog(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        this.context = paramContext;
    }
}
