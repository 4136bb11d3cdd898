/*
 * Shows a dialog with two tabs of PACS reports and opens the tapped one in PacsReportActivity. The
 * first tab holds status-2 reports, the second those with status 4 or 5. setData stores the
 * series, patient info and reportType and sorts the reports. onCreate, run on the first show,
 * builds one ListView per list and pages them under a TabLayout, and show refreshes the adapters
 * afterwards. A tap works out whether the report may be edited and whether it may be sent back. It
 * then starts the activity from the fragment for a result, or else from the context, and dismisses
 * the dialog.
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
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.feitu.adapter.ReportPacsAdapter;
import cn.quaderex.feitu.adapter.ViewPagerAdapter;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class PacsReportDialog extends Dialog implements AdapterView.OnItemClickListener {
    private List<PacsReportBean> postReviewList;
    private List<PacsReportBean> preReviewList;
    private ReportPacsAdapter postReviewAdapter;
    private ReportPacsAdapter preReviewAdapter;
    private Context context;

    private SeriesEntity series;
    /**
     * Must equal a report's status for onItemClick to grant any rights.
     */
    private int reportType;
    private ViewPagerAdapter pagerAdapter;
    private PatDetailInfoBean patientInfo;
    /**
     * Set only by the fragment constructor; when null, the activity is started without a result.
     */
    private Fragment fragment;

    public PacsReportDialog(Fragment paramFragment, Context paramContext) {
        this(paramContext, R.style.read_report_dialog);
        this.fragment = paramFragment;
    }

    /**
     * Here the int reportType comes third, before the patient info.
     */
    public void setData(List<PacsReportBean> paramList,
                        SeriesEntity paramSeriesEntity, int paramInt,
                        PatDetailInfoBean paramPatDetailInfoBean) {
        this.patientInfo = paramPatDetailInfoBean;
        this.series = paramSeriesEntity;
        this.reportType = paramInt;
        // A null list keeps the earlier reports. Existing lists are cleared and refilled rather
        // than reassigned.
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
            for (PacsReportBean bean : paramList) {
                // Status 2 goes to the first tab and 4 or 5 to the second; other statuses appear
                // in neither. For example, statuses [2, 3, 5] drop the 3.
                if (bean.getStatus() == 2) {
                    this.preReviewList.add(bean);
                } else if (bean.getStatus() == 4 || 5 == bean.getStatus()) {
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
            // Integer division runs first: a height of 2339 px gives 2339 / 4 = 584, times 3 =
            // 1752.
            localLayoutParams.width = (3 * (context.getResources().getDisplayMetrics().widthPixels / 4));
            localLayoutParams.height = (3 * (context.getResources().getDisplayMetrics().heightPixels / 4));
        }
        // Empty lists are used when setData was never called or got null, so the adapters never
        // receive null.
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
        // Tab 0 is the status-2 list and tab 1 the status-4/5 list.
        this.pagerAdapter = new ViewPagerAdapter(listViews);
        localViewPager.setAdapter(this.pagerAdapter);
        localTabLayout.setupWithViewPager(localViewPager);
    }


    public void onItemClick(AdapterView<?> parent, View parentView,
                            int position, long paramLong) {
        PacsReportBean item = (PacsReportBean) parent.getAdapter().getItem(position);
        LogUtils.debug("ReadPacsReportListDialog", "item:" + item);
        boolean enableEdit = false;
        boolean enableBack = false;
        String adtDoctorId;
        int itemType = item.getStatus();
        Context context = getContext();
        // For status 2 with reportType 2, only the report's own doctor may edit. Send-back is
        // allowed only while neither a return doctor nor a return time is recorded.
        if (itemType == 2 && this.reportType == 2) {
            adtDoctorId = item.getRptDoctor();
            if (!TextUtils.isEmpty(adtDoctorId) && adtDoctorId.equals(UserShared.getUserInfo(context).getUserId())) {
                enableEdit = true;
            }
            if (StringUtils.isEmpty(item.getReturnDoctor())
                    && StringUtils.isEmpty(item.getReturnTime())) {
                enableBack = true;
            }
        } else if ((itemType == 4 && this.reportType == 4) || (itemType == 5 && this.reportType == 5)) {
            adtDoctorId = item.getAdtDoctor();
            if ((!TextUtils.isEmpty(adtDoctorId) && adtDoctorId.equals(UserShared.getUserInfo(context).getUserId()))
                    || ApiAuthority.getDcDoctorPermission()) {
                enableEdit = true;
            }
        }
        // Both rights apply only to the first row of the tapped tab. For example, the user's own
        // status-2 report at row 1 opens with both flags false.
        enableEdit = enableEdit && position == 0;
        enableBack = enableBack && position == 0;
        if (this.fragment != null) {
            // Request code 1 lets the fragment receive the result; enableBack is boxed for this
            // call.
            PacsReportActivity.startReadReportForResult(fragment, item, series, patientInfo, enableEdit, Boolean.valueOf(enableBack), 1);
        } else {
            PacsReportActivity.startReadReport(getContext(), item, series, patientInfo, enableEdit, enableBack);
        }
        dismiss();
    }

    public void show() {
        super.show();
        // These adapters exist only after onCreate, which the first super.show call triggers.
        this.preReviewAdapter.notifyDataSetChanged();
        this.postReviewAdapter.notifyDataSetChanged();
        this.pagerAdapter.notifyDataSetChanged();
    }

    public PacsReportDialog(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        this.context = paramContext;
    }
}
