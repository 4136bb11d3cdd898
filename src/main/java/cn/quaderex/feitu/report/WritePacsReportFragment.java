/*
 * Runs the screen where a doctor writes, audits or edits one imaging report and submits it or
 * saves it as a draft. newInstance packs the study, an optional report and the mode into
 * arguments. onViewCreated either shows a report passed in or kept from a recreation, or asks
 * reportOperatePresenter for one, which arrives in showPacsReport. showReportData fills the text
 * views, and applyReportState turns the report's attribute, follow-up, critical and interim fields
 * into the checkbox entities. onToggle and onStateChanged write the user's choices back into
 * localReport, which every step shares. Submitting goes onSubmitClicked → checkCriticalAndCommit →
 * commitReport or commitReportWithMobile → editPresenter.saveReport; drafts go saveDraft →
 * submitDraft, and onReportSubmitted then clears localReport and tells editListener.
 */
package cn.quaderex.feitu.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.administrator.feituapp.R;

import org.greenrobot.eventbus.EventBus;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.BaseFragment;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.common2.dict.CodeDictionary;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.adapter.PropertyAdapter;
import cn.quaderex.feitu.adapter.ReportPropertyAdapter;
import cn.quaderex.feitu.listener.StateListener;
import cn.quaderex.feitu.listener.ToggleListener;
import cn.quaderex.feitu.presenter.impl.CriticalWordPresenter;
import cn.quaderex.feitu.presenter.impl.ReportCommitPresenter;
import cn.quaderex.feitu.presenter.impl.ReportOperatePresenter;
import cn.quaderex.feitu.presenter.impl.TemplatePresenter;
import cn.quaderex.feitu.presenter.impl.UserEditPresenter;
import cn.quaderex.feitu.presenter.impl.VisitInfoPresenter;
import cn.quaderex.feitu.callback.PacsReportView;
import cn.quaderex.feitu.callback.ReasonView;
import cn.quaderex.feitu.callback.StatusProgressView;
import cn.quaderex.feitu.callback.StringListView;
import cn.quaderex.feitu.callback.TemplateView;
import cn.quaderex.feitu.callback.VisitInfoView;
import cn.quaderex.feitu.presenter.contract.AuthErrorView;
import cn.quaderex.feitu.presenter.contract.ImageUploadView;
import cn.quaderex.feitu.presenter.contract.LoadingStateView;
import cn.quaderex.feitu.presenter.contract.ReportResultView;
import cn.quaderex.feitu.presenter.contract.ReportSubmitView;
import cn.quaderex.feitu.presenter.contract.StudyView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.dialog.CriticalReasonDialog;
import cn.quaderex.feitu.view.dialog.CriticalValueDialog;
import cn.quaderex.feitu.view.dialog.KeywordWarningDialog;
import cn.quaderex.util.StringUtils;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.PatDetailInfoBean;
import cn.quaderex.model.entity.ReportPropertyEntity;
import cn.quaderex.model.entity.ReportVisiteInfoEntity;
import cn.quaderex.model.entity.SubmitReportBean;
import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.utils.event.PacsStatusChangedEvent;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.widget.SubmitProgressButton;
import cn.quaderex.widget.templateview.TemplateSelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pacs报告书写Fragment
 */

public class WritePacsReportFragment extends BaseFragment implements View.OnClickListener, StatusProgressView, TemplateView, TemplateSelectDialog.OnTemplateSelectedListener, PacsReportView, ToggleListener, StateListener, VisitInfoView, StringListView, ReasonView {
    private static final String TAG = WritePacsReportFragment.class.getSimpleName();

    /**
     * Read from the "pat_detail_info" argument. showPacsReport applies it to a fetched report
     * through replacePatDetail; a report passed in the arguments is shown without it.
     */
    private PatDetailInfoBean patDetailInfo;
    /**
     * 提交进度条按钮
     */
    private SubmitProgressButton submitButton;
    /**
     * Clicking it makes the back button unclickable and faded before the draft is saved, whatever
     * the save's outcome.
     */
    private Button draftButton;
    /**
     * Hidden in initViews and shown by onViewCreated only when the "pacs_can_return" argument is
     * true; a draft click or a report whose draftFlag is "1" makes it unclickable.
     */
    private Button backButton;
    /**
     * 姓名
     */
    private TextView tvPatName;
    /**
     * 性别
     */
    private TextView tvPatGender;
    /**
     * 年龄
     */
    private TextView tvPatAge;
    /**
     * 检查类型
     */
    private TextView tvModality;
    /**
     * 检查No
     */
    private TextView tvStudyNum;
    /**
     * 检查时间
     */
    private TextView tvStudyTime;
    /**
     * 检查部位
     */
    private TextView tvExamBodyPart;
    /**
     * 检查项目
     */
    private TextView tvExamItem;
    /**
     * 模板按钮
     */
    private View btTemplate;
    /**
     * 模板选择对话框
     */
    private TemplateSelectDialog templateDialog;
    /**
     * 影像所见
     */
    private EditText etFinding;
    /**
     * 诊断意见
     */
    private EditText etConclusion;
    /**
     * 报告医生姓名
     */
    private TextView tvReportDoctorName;
    /**
     * Made visible by showSignature for type 0; if Glide fails to load the picture it is hidden
     * again and the report doctor's name is shown instead.
     */
    private ImageView ivReportESignature;
    /**
     * 审核医生姓名
     */
    private TextView tvAuditDoctorName;
    /**
     * Same as the report signature view, but for type 1 and the audit doctor's name.
     */
    private ImageView ivAuditESignature;
    /**
     * 报告时间
     */
    private TextView tvReportTime;
    /**
     * 审核时间
     */
    private TextView tvAuditTime;
    /**
     * 进度提示框
     */
    private View rlProgress;
    /**
     * Copied from localReport by showReportData and sent to loadSignatureUrl; the loaded address
     * comes back through showSignature, not through this field.
     */
    private String rptESignature;
    private String adtESignature;
    /**
     * Grid for yinEntities; initViews assigns it and attaches yinAdapter.
     */
    private GridView yinView;
    private GridView propertyView;
    /**
     * Index 0 is 阴性 (negative) and index 1 is 阳性 (positive). onStateChanged keeps at most one
     * selected, and they map to the first character of the report's attributes: "2" for negative,
     * "1" for positive, anything else for neither.
     */
    private List<ReportPropertyEntity> yinEntities = new ArrayList<>();
    /**
     * Order is fixed by initViews: 0 传染病, 1 需随访, 2 危急, 3 临时报告. onToggle's position and the
     * get(1)/get(2)/get(3) calls in the commit and state code rely on these indexes, so reordering
     * the list changes which report field each box writes.
     */
    private List<ReportPropertyEntity> propertyEntities = new ArrayList<>();
    private ReportPropertyAdapter yinAdapter;
    private PropertyAdapter propertyAdapter;
    /**
     * yinTemplateMap is set by showTemplateGroup and feeds setPublicTemplates.
     * propertyTemplateMap is set by showTemplateUpdate and feeds setCustomTemplates.
     * interimTemplateMap is set by showTemplateList and feeds setHospitalTemplates.
     */
    private Map<Integer, List<TemplateItemBean>> yinTemplateMap;
    private Map<Integer, List<TemplateItemBean>> propertyTemplateMap;
    private Map<Integer, List<TemplateItemBean>> interimTemplateMap;

    /**
     * Set through setEditListener; onReportSubmitted checks it for null before calling it.
     */
    private OnEditReportSuccessListener editListener;

    /**
     * 报告提交presenter
     */
    private ReportResultView editPresenter;

    /**
     * Taken from series.getStatus() in onViewCreated. It decides which doctor fields
     * showReportData fills and how the interim-report box behaves, and it is passed along to
     * saveReport and updateReportAction.
     */
    private int status;//检查状态
    /**
     * 当前检查
     */
    private SeriesEntity series;
    /**
     * 模板列表presenter
     */
    private LoadingStateView templatePresenter;
    /**
     * 现阶段单个报告操作presenter
     **/
    private StudyView reportOperatePresenter;
    /**
     * 回退presenter
     */
    private ReportSubmitView cancelPresenter;
    /**
     * 标记是否已经加载报告
     */
    private boolean loaded = false;
    /**
     * From the "pacs_seriesUuid" argument. When it is empty before a follow-up is added, it is
     * filled from localReport's series uuid and keeps that value afterwards.
     */
    private String seriesUuid;
    /**
     * 本地的报告
     */
    private PacsReportBean localReport;
    /**
     * From the "pacs_instanceUuid" argument and used only for the updateReportAction request.
     */
    private String instanceUuid;
    /**
     * 0 编辑 1 审核 2 书写，初始默认为0
     */
    private int operateType = 0;
    /**
     * 随访信息presenter
     */
    private ImageUploadView visitPresenter;
    /**
     * 是否允许回退
     */
    private Boolean canReturn;
    /**
     * 获取关键字
     */
    private AuthErrorView hospitalConfigPresenter;

    /**
     * Replaced as a whole by showStringList. checkCriticalAndCommit matches each entry as a
     * substring of the finding and conclusion; an empty list skips the keyword warning.
     */
    private List<String> keywords = new ArrayList<>();

    /**
     * 是否回退
     */
    private void showBackConfirm() {
        // On confirm, returnReport gets study uuid, study id, hospital code and modality from
        // series, and status, series uuid and instance uuid from localReport itself, not from the
        // fragment's own fields; cancel does nothing.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), "确定要对当前报告进行回退？", "确定", "取消");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
                String StudyUuid = series.getStudyUuid();
                String studyId = series.getStudyId();
                String hospitalCode = series.getHospitalCode();
                String modality = series.getModality();
                String status = String.valueOf(localReport.getStatus());
                String seriesUuid1 = localReport.getSeriesUuid();
                String instanceUuid = localReport.getInstanceUuid();
                cancelPresenter.returnReport(StudyUuid, studyId, hospitalCode, modality, status, seriesUuid1, instanceUuid);
            }

            @Override
            public void selectCancel() {

            }
        });
        dialog.show();
    }

    private void onSubmitClicked() {
        // Both texts are trimmed, so a field of only spaces counts as empty below.
        final String finding = etFinding.getText().toString().trim();
        final String conclusion = etConclusion.getText().toString().trim();
        //全局有空则增加弹窗提示（判断逻辑）：判断影像所见和诊断意见是否都有内容。
        if (StringUtils.isEmpty(finding) || StringUtils.isEmpty(conclusion)) {
            Activity context = getActivity();
            // One empty field is enough for this prompt: a filled finding with an empty conclusion
            // still asks. 确定 continues to the same checks as the non-empty branch; 返回书写 just
            // closes the dialog.
            ConfirmDialog dialog = new ConfirmDialog(context, "影像所见（印象）内容为空，是\n否确定提交？", "确定", "返回书写");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCallback(new DialogCallback() {
                @Override
                public void selectSure() {
                    // Submitting needs a loaded report; without one error() runs, which before
                    // loading shows the exit dialog and afterwards defers to BaseFragment.
                    if (editPresenter != null && localReport != null) {
                        checkCriticalAndCommit(finding, conclusion);
                    } else {
                        error("提交失败");
                    }
                }

                @Override
                public void selectCancel() {

                }
            });
            dialog.show();
        } else {
            if (editPresenter != null && localReport != null) {
                checkCriticalAndCommit(finding, conclusion);
            } else {
                error("提交失败");
            }
        }
    }

    /**
     * Unlike onSubmitClicked, a draft is saved without asking about empty text and without the
     * keyword or critical-value checks.
     */
    private void saveDraft() {
        final String finding = etFinding.getText().toString().trim();
        final String conclusion = etConclusion.getText().toString().trim();
        if (editPresenter != null && localReport != null) {
            submitDraft(finding, conclusion);
        } else {
            error("提交失败");
        }
    }

    /**
     * Sends the report as final. It copies the typed text into localReport, adds or deletes a
     * follow-up visit as the 需随访 box requires, defaults empty attributes, clears the draft flag,
     * attaches the user's e-signature and hands the bean to saveReport. The result comes back
     * through onReportSubmitted or error.
     */
    private void commitReport() {
        fillReportFromInput();
        // Index 1 of propertyEntities is the 需随访 box; its current selection is compared with the
        // follow-up status the report had when it was loaded.
        ReportPropertyEntity visitEntity = propertyEntities.get(1);
        String criticalValueId = "";
        // Follow-up handling compares the stored old status with the current 需随访 choice. If the
        // old status is "1" and the choice is now cleared, deleteVisit is sent with
        // criticalValuId, which showVisitInfo stores; an empty id sends nothing. If the old status
        // is not "1" or is empty and the choice is now selected, addVisit is sent. No
        // change sends nothing.
        if (!TextUtils.isEmpty(localReport.getVisitsStatusold())) {
            if (localReport.getVisitsStatusold().equals("1")) {
                if (!visitEntity.getSelect()) {
                    criticalValueId = localReport.getCriticalValuId();
                    if (!TextUtils.isEmpty(criticalValueId)) {
                        visitPresenter.deleteVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, criticalValueId);
                    }
                }
            } else {
                if (visitEntity.getSelect()) {
                    // The visit date is the part of the study time before the first space, so a
                    // value holding a date and a clock time sends only the date part; a value with
                    // no space is sent whole.
                    String visitDate = localReport.getStudyTime().split(" ")[0];
                    String modality = series.getModality();
                    String purpose = "";
                    if (StringUtils.isEmpty(seriesUuid)) {
                        seriesUuid = localReport.getSeriesUuid();
                    }
                    visitPresenter.addVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, visitDate, modality, purpose);

                }
            }
        } else {
            if (visitEntity.getSelect()) {
                String visitDate = localReport.getStudyTime().split(" ")[0];
                String modality = series.getModality();
                String purpose = "";
                if (StringUtils.isEmpty(seriesUuid)) {
                    seriesUuid = localReport.getSeriesUuid();
                }
                visitPresenter.addVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, visitDate, modality, purpose);
            }


        }

        // "00" means neither negative nor positive and no infectious flag, the same meaning
        // applyReportState gives a report whose attributes are empty.
        if (localReport.getAttributes().length() == 0) {
            localReport.setAttributes("00");
        }
        // "0" marks a final submission; submitDraft instead sets "1" on the bean it builds.
        localReport.setDraftFlag("0");
        SubmitReportBean submitReportBean = SubmitReportBean.createSubmitReportBean(localReport, series.getStudyUuid());
        LogUtils.debug(TAG, "submitReportBean:" + submitReportBean);
        Context context = getContext();
        if (context != null) {
            // The signed-in user's stored e-signature replaces the bean's signature only when it
            // is non-empty; without a context the bean keeps what createSubmitReportBean put
            // there.
            String esignature = UserShared.getUserInfo(context).getEsignature();
            if (!TextUtils.isEmpty(esignature)) {
                submitReportBean.seteSignature(esignature);
            }
        }

        // operateType and status go with the bean so the presenter can tell a write, an audit and
        // an edit apart.
        editPresenter.saveReport(submitReportBean, operateType, status);
    }

    /**
     * Copies the report's fields into the checkbox entities and refreshes both grids. It runs
     * after showReportData whenever a report is first shown, either passed in or fetched.
     */
    private void applyReportState() {
        String attr = localReport.getAttributes();
        int length = attr.length();
        String virusAttr = "";
        String fistAttr = "";
        // Only the first two characters count. For example "21" gives first "2" and infectious
        // "1"; "1" gives first "1" and infectious ""; "" leaves both empty, so nothing below is
        // selected.
        if (length >= 2) {
            //长度不小于2 只取前两位
            fistAttr = attr.substring(0, 1);
            virusAttr = attr.substring(1, 2);
        } else if (attr.length() == 1) {
            fistAttr = attr;
            //长度为1
        }
        ReportPropertyEntity negativeEntity = yinEntities.get(0);
        ReportPropertyEntity positiveEntity = yinEntities.get(1);
        // "2" selects negative and "1" selects positive, the same codes onStateChanged writes.
        if (fistAttr.equals("2")) {
            negativeEntity.setSelect(true);
            positiveEntity.setSelect(false);
        } else if (fistAttr.equals("1")) {
            negativeEntity.setSelect(false);
            positiveEntity.setSelect(true);
        } else {
            negativeEntity.setSelect(false);
            positiveEntity.setSelect(false);
        }

        // 设置传染病属性
        ReportPropertyEntity virusEntity = propertyEntities.get(0);
        // An infectious character of "1" or "2" ticks the box; onToggle itself writes "1" or "0".
        if (virusAttr.equals("1") || virusAttr.equals("2")) {
            virusEntity.setSelect(true);
        } else {
            virusEntity.setSelect(false);
        }

        ReportPropertyEntity visitEntity = propertyEntities.get(1);
        // The follow-up box is ticked only when visitsStatus is exactly "1"; empty or any other
        // value leaves it clear.
        if (!TextUtils.isEmpty(localReport.getVisitsStatus())) {
            if (localReport.getVisitsStatus().equals("1")) {
                visitEntity.setSelect(true);
            } else {
                visitEntity.setSelect(false);
            }
        } else {
            visitEntity.setSelect(false);
        }
        // 设置危机属性
        ReportPropertyEntity dangerEntity = propertyEntities.get(2);
        // The critical box follows the old critical value. When it was already "1" the box is
        // ticked and locked, so a report flagged as critical cannot be unflagged here; otherwise
        // it is clear and can be clicked.
        if (!TextUtils.isEmpty(localReport.getCriticalValueold())) {
            if (localReport.getCriticalValueold().equals("1")) {
                dangerEntity.setSelect(true);
                dangerEntity.setUserinteraction(false);
            } else {
                dangerEntity.setSelect(false);
                dangerEntity.setUserinteraction(true);
            }
        } else {
            dangerEntity.setSelect(false);
            dangerEntity.setUserinteraction(true);
        }
        // 设置临时报告属性
        ReportPropertyEntity tempEntity = propertyEntities.get(3);
        // The interim box starts clear, clickable and visible, and status then decides. Statuses 0
        // and 1, and status 2 in edit mode, mirror interimReport. Status 3, and status 2 when
        // auditing or writing, either lock it ticked when interimReport is "1" or hide it. Any
        // other status hides it.
        tempEntity.setSelect(false);
        tempEntity.setUserinteraction(true);
        tempEntity.setShow(true);
        if (status == 0) {
            if (localReport.getInterimReport() != null && localReport.getInterimReport().equals("1")) {
                tempEntity.setSelect(true);
            } else {
                tempEntity.setSelect(false);
            }
        } else if (status == 1) {
            if (localReport.getInterimReport() != null && localReport.getInterimReport().equals("1")) {
                tempEntity.setSelect(true);
            } else {
                tempEntity.setSelect(false);
            }
        } else if (status == 2) {
            if (operateType == 1 || operateType == 2) {
                if (localReport.getInterimReport() != null && localReport.getInterimReport().equals("1")) {
                    tempEntity.setSelect(true);
                    tempEntity.setUserinteraction(false);
                } else {
                    //不显示
                    tempEntity.setShow(false);
                }
            } else {
                if (localReport.getInterimReport() != null && localReport.getInterimReport().equals("1")) {
                    tempEntity.setSelect(true);
                } else {
                    tempEntity.setSelect(false);
                }

            }

        } else if (status == 3) {
            if (localReport.getInterimReport() != null && localReport.getInterimReport().equals("1")) {
                tempEntity.setSelect(true);
                tempEntity.setUserinteraction(false);
                LogUtils.debug(TAG, "---------88888888----mStatus:---------" + status);
            } else {
                //不显示
                tempEntity.setShow(false);
            }
            LogUtils.debug(TAG, "---------99999999----mStatus:---------" + status);

        } else {
            //不显示
            tempEntity.setShow(false);
            LogUtils.debug(TAG, "---------233333333----mStatus:---------" + status);

        }
        LogUtils.debug(TAG, "---------fffffff----mStatus:---------" + status);
        yinAdapter.notifyDataSetChanged();
        propertyAdapter.notifyDataSetChanged();

        // A report loaded as a draft blocks the back action in the same way a draft click does.
        if (!TextUtils.isEmpty(localReport.getDraftFlag())) {
            if (localReport.getDraftFlag().equals("1")) {
                // 禁止点击回退
                backButton.setClickable(false);

                backButton.getBackground().setAlpha(50);
            }
        }
    }

    /**
     * Writes localReport into the text views; a null report is ignored. onTemplateSelected calls
     * it again after appending template text, so each call also repeats the signature requests and
     * the follow-up load below.
     */
    private void showReportData() {
        if (null != localReport) {
            tvPatName.setText(localReport.getPatName());
            // The stored gender code is turned into a display label before it is shown.
            String label = CodeDictionary.toGenderLabel(localReport.getPatGender());
            tvPatGender.setText(label);
            tvPatAge.setText(localReport.getPatAge());
            tvModality.setText(localReport.getModality());
            tvStudyNum.setText(localReport.getStudyNo());
            tvStudyTime.setText(localReport.getStudyTime());
            tvExamBodyPart.setText(localReport.getExamBodyPart());
            tvExamItem.setText(localReport.getExamItem());
            etFinding.setText(localReport.getFinding());
            etConclusion.setText(localReport.getConclusion());

            rptESignature = localReport.getRptESignature();
            adtESignature = localReport.getAdtESignature();
            // The report doctor is filled only for status other than 0 and 1, and the audit doctor
            // only for status other than 2 and 3. Signatures go through loadSignatureUrl with type
            // 0 for the report signature and 1 for the audit signature, the same codes showSignature
            // reads.
            if (status != 0 && status != 1) {
                tvReportDoctorName.setText(localReport.getRptDoctorName());
                tvReportTime.setText(localReport.getRptTime());
                if (!TextUtils.isEmpty(rptESignature)) {
                    editPresenter.loadSignatureUrl(rptESignature, 0);
                }
            }

            if (status != 2 && status != 3) {
                tvAuditDoctorName.setText(localReport.getAdtDoctorName());
                tvAuditTime.setText(localReport.getAdtTime());
                if (!TextUtils.isEmpty(adtESignature)) {
                    editPresenter.loadSignatureUrl(adtESignature, 1);
                }
            }
            // Visits are loaded only when the report had a follow-up ("1") when it was loaded, so
            // the commit code has a visit id to delete if the box is cleared.
            if (!StringUtils.isEmpty(localReport.getVisitsStatusold())) {
                if (localReport.getVisitsStatusold().equals("1")) {
                    visitPresenter.loadVisits(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid);
                }
            }
        }
    }

    /**
     * Hides the progress overlay and the submit button's progress. If no report has been loaded
     * yet, the screen cannot be used, so a dialog whose confirm calls onBackPressed is shown; once
     * loaded, the message goes to BaseFragment's error handling.
     */
    @Override
    public void error(String errorMessage) {
        rlProgress.setVisibility(View.GONE);
        if (!loaded) {
            /* 加载失败，需要提示后退出*/
            Activity activity = getActivity();
            // The dialog is shown only while the activity and its window exist and the window
            // reports active; otherwise nothing is shown for a failed load.
            if (activity != null && activity.getWindow() != null && activity.getWindow().isActive()) {
                ConfirmDialog dialog = new ConfirmDialog(activity, errorMessage, null, null);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCallback(new DialogCallback() {
                    @Override
                    public void selectSure() {
                        activity.onBackPressed();
                    }

                    @Override
                    public void selectCancel() {
                    }
                });
                dialog.show();
            }
        } else {
            super.error(errorMessage);
        }
        submitButton.hideProgress();
        LogUtils.debug(TAG, "error");
    }

    /**
     * 显示模板列表
     */
    private void showTemplateDialog() {
        // The dialog is made once and reused. The three maps are passed again on each opening, so
        // templates that arrived after the first opening still appear; maps not loaded yet are
        // passed as null.
        if (templateDialog == null) {
            templateDialog = new TemplateSelectDialog(getContext());
            templateDialog.setOnTemplateSelectedListener(this);
        }
        templateDialog.setPublicTemplates(yinTemplateMap);
        templateDialog.setHospitalTemplates(interimTemplateMap);
        templateDialog.setCustomTemplates(propertyTemplateMap);
        templateDialog.show();
    }

    @Override
    public void showStringList(List<String> list) {
        // The list object is kept as given, not copied.
        keywords = list;
    }

    @Override
    public void onClick(View v) {
        // Dispatches the template, back, submit and draft buttons by view id; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.bt_report_template:
                showTemplateDialog();
                break;
            case R.id.btn_back:
                showBackConfirm();
                break;
            case R.id.bt_submit:
                onSubmitClicked();
                break;
            case R.id.btn_draft:
                //禁止点击回退
                backButton.setClickable(false);
                //回退按钮变淡
                backButton.getBackground().setAlpha(50);

                saveDraft();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_write_pacs_report_layout, container, false);
        // Views are bound here, before onViewCreated, which uses backButton, submitButton and
        // rlProgress.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated editor (after a rotation, say) shows this report with the text typed so far
        // instead of fetching it again.
        if (loaded && localReport != null) {
            // The parcel gets the text as it stands in the fields, not the last value stored in
            // the report.
            fillReportFromInput();
            outState.putParcelable("pacs_local_report", localReport);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Every presenter gets this fragment as its callback, which is why the class implements so
        // many view interfaces.
        editPresenter = new ReportCommitPresenter(this);
        templatePresenter = new TemplatePresenter(getContext(), this);
        reportOperatePresenter = new ReportOperatePresenter(this);
        cancelPresenter = new UserEditPresenter(this);
        visitPresenter = new VisitInfoPresenter(this);
        hospitalConfigPresenter = new CriticalWordPresenter(this);
        if (bundle != null) {
            series = (SeriesEntity) bundle.getSerializable("pacs_series");
            // A report saved by onSaveInstanceState wins over the one in the arguments; either one
            // skips the network fetch below.
            localReport = (savedInstanceState != null ? savedInstanceState : bundle).getParcelable("pacs_local_report");
            Log.d(TAG, "---mLocalPacsReportBean-------" + localReport);
            // The "pacs_series" argument must be present; its status is read here and its ids are
            // used by most later requests.
            status = series.getStatus();
            instanceUuid = bundle.getString("pacs_instanceUuid");
            seriesUuid = bundle.getString("pacs_seriesUuid");
            //获取操作类型
            operateType = bundle.getInt("pacs_operate_type");
            //是否可以回退
            canReturn = bundle.getBoolean("pacs_can_return");
            // getBoolean gives false when the key is missing, so the back button then stays
            // hidden.
            if (canReturn) {
                //显示回退按钮
                backButton.setVisibility(View.VISIBLE);
            }
            patDetailInfo = bundle.getParcelable("pat_detail_info");

            LogUtils.debug(TAG, "mLocalPacsReportBean :" + localReport);
            LogUtils.debug(TAG, "mPatDetailInfoBean :" + patDetailInfo);
            String operation = "";
            // operateType 2 means write ("start"), 1 means audit ("audit"), and any other value
            // means edit ("edit"); the title and the action sent to updateReportAction follow from
            // it.
            if (operateType == 2) {
                ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.write_report));
                operation = "start";
            } else if (operateType == 1) {
                ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.audit_report));
                operation = "audit";
            } else {
                ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.modify));
                operation = "edit";
            }

            // A report passed in the arguments, or kept from before a recreation, is shown
            // directly. Otherwise it is fetched and arrives in showPacsReport. The passed report
            // does not get its old flags copied here.
            if (localReport != null) {
                // Setting loaded before anything else can fail means later errors no longer close
                // the screen.
                loaded = true;
                submitButton.setEnabled(true);
                showReportData();
                applyReportState();
                templatePresenter.loadPublicTemplates();
                templatePresenter.loadCustomTemplates();
                templatePresenter.loadHospitalTemplates();
                rlProgress.setVisibility(View.GONE);
            } else {

                // Until showPacsReport answers, the progress overlay stays up and submit stays
                // disabled.
                reportOperatePresenter.updateReportAction(operation, series.getStudyUuid(), series.getStudyId(), series.getHospitalCode(),
                        series.getModality(), instanceUuid, seriesUuid, status);
            }

            // Keywords for the critical check are requested whichever way the report arrives.
            hospitalConfigPresenter.loadHospitalConfig(series.getHospitalCode());
        }
    }

    /**
     * Gives the host an intent to return; with a loaded report the extra "result" holds it with
     * the current text.
     */
    public Intent buildResultIntent() {
        Intent intent = new Intent();
        // Without a loaded report the intent carries no result. After a successful submit,
        // onReportSubmitted has cleared localReport, so no result is returned then either. Text
        // currently in the fields is copied in first.
        if (loaded && localReport != null) {
            fillReportFromInput();
            intent.putExtra("result", localReport);
            LogUtils.debug(TAG, "mLocalPacsReportBean:" + localReport);
        }
        return intent;
    }

    private void initViews(View view) {
        tvPatName = (TextView) view.findViewById(R.id.tv_pat_name);
        tvPatGender = (TextView) view.findViewById(R.id.tv_pat_gender);
        tvPatAge = (TextView) view.findViewById(R.id.tv_pat_age);
        tvModality = (TextView) view.findViewById(R.id.tv_modality);
        tvStudyNum = (TextView) view.findViewById(R.id.tv_study_num);
        tvStudyTime = (TextView) view.findViewById(R.id.tv_study_time);
        tvExamBodyPart = (TextView) view.findViewById(R.id.tv_exam_body_part);
        tvExamItem = (TextView) view.findViewById(R.id.tv_exam_item);

        btTemplate = view.findViewById(R.id.bt_report_template);
        btTemplate.setOnClickListener(this);

        etFinding = (EditText) view.findViewById(R.id.et_finding);
        etConclusion = (EditText) view.findViewById(R.id.et_conclusion);
        tvReportDoctorName = (TextView) view.findViewById(R.id.tv_report_doctor_name);
        ivReportESignature = (ImageView) view.findViewById(R.id.iv_report_esignature);
        tvAuditDoctorName = (TextView) view.findViewById(R.id.tv_audit_doctor_name);
        ivAuditESignature = (ImageView) view.findViewById(R.id.iv_audit_esignature);
        tvReportTime = (TextView) view.findViewById(R.id.tv_report_time);
        tvAuditTime = (TextView) view.findViewById(R.id.tv_audit_time);

        rlProgress = view.findViewById(R.id.rl_progress);
        // The overlay stays visible until a report is shown or error() hides it.
        rlProgress.setVisibility(View.VISIBLE);
        yinView = (GridView) view.findViewById(R.id.write_report_yin_view);
        propertyView = (GridView) view.findViewById(R.id.write_report_property_view);
        submitButton = (SubmitProgressButton) view.findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        // Submit stays disabled until a report is loaded, in onViewCreated or showPacsReport.
        submitButton.setEnabled(false);
        //保存草稿按钮
        draftButton = (Button) view.findViewById(R.id.btn_draft);
        draftButton.setOnClickListener(this);
        backButton = (Button) view.findViewById(R.id.btn_back);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        // All six entities start with the same flags; applyReportState sets their real selection
        // once a report is present.
        ReportPropertyEntity ying = new ReportPropertyEntity("阴性", false, true, true);
        ReportPropertyEntity yang = new ReportPropertyEntity("阳性", false, true, true);
        yinEntities.add(ying);
        yinEntities.add(yang);
        ReportPropertyEntity virus = new ReportPropertyEntity("传染病", false, true, true);
        ReportPropertyEntity visit = new ReportPropertyEntity("需随访", false, true, true);
        ReportPropertyEntity danger = new ReportPropertyEntity("危急", false, true, true);
        ReportPropertyEntity temp = new ReportPropertyEntity("临时报告", false, true, true);
        // Adding in this order gives the indexes 0 to 3 that onToggle and the commit code depend
        // on.
        propertyEntities.add(virus);
        propertyEntities.add(visit);
        propertyEntities.add(danger);
        propertyEntities.add(temp);
        yinView = (GridView) view.findViewById(R.id.write_report_yin_view);
        yinAdapter = new ReportPropertyAdapter(getContext(), yinEntities);
        yinAdapter.setListener(this);
        yinView.setAdapter(yinAdapter);

        propertyView = (GridView) view.findViewById(R.id.write_report_property_view);
        propertyAdapter = new PropertyAdapter(getContext(), propertyEntities);
        propertyAdapter.setListener(this);
        propertyView.setAdapter(propertyAdapter);
    }

    /**
     * 填充用户输入的内容
     */
    private void fillReportFromInput() {
        // Needs a non-null localReport; the trimmed text overwrites whatever the report held.
        localReport.setFinding(etFinding.getText().toString().trim());
        localReport.setConclusion(etConclusion.getText().toString().trim());
    }

    /**
     * Fills the fetched report from the current study before patient detail is applied. Writing
     * (operateType 2) copies clinic id, gender, age, name, study id, study number and hospital
     * code, each only when the study's value is non-empty. Other modes copy study id, hospital
     * code and patient number, and take the study number only when the report has none: with "A"
     * in the report and "B" in the study, edit keeps "A" while write takes "B".
     */
    private void fillPatientInfo(PacsReportBean report) {
        if (series == null) {
            return;
        }
        //start 表示开始书写
        if (operateType == 2) {
            String clinicId = series.getClinicId();
            if (!TextUtils.isEmpty(clinicId)) {
                report.setClinicId(clinicId);
            }

            String patGender = series.getPatGender();
            LogUtils.debug(TAG, "study patGender" + patGender);
            if (!TextUtils.isEmpty(patGender)) {
                report.setPatGender(patGender);
            }
            String patAge = series.getPatAge();
            if (!TextUtils.isEmpty(patAge)) {
                report.setPatAge(patAge);
            }
            String patName = series.getPatName();
            if (!TextUtils.isEmpty(patName)) {

                report.setPatName(patName);
            }
            String studyId = series.getStudyId();
            if (!TextUtils.isEmpty(studyId)) {
                report.setStudyId(studyId);
            }
            String studyNo = series.getStudyNo();
            if (!TextUtils.isEmpty(studyNo)) {
                report.setStudyNo(studyNo);
            }
            String hospitalCode = series.getHospitalCode();
            if (!TextUtils.isEmpty(hospitalCode)) {
                report.setHospitalCode(hospitalCode);
            }
        } else {
            String studyId = series.getStudyId();
            if (!TextUtils.isEmpty(studyId)) {
                report.setStudyId(studyId);
            }
            if (TextUtils.isEmpty(report.getStudyNo())) {
                String studyNo = series.getStudyNo();
                if (!TextUtils.isEmpty(studyNo)) {
                    report.setStudyNo(studyNo);
                }
            }

            String hospitalCode = series.getHospitalCode();
            if (!TextUtils.isEmpty(hospitalCode)) {
                report.setHospitalCode(hospitalCode);
            }
            String patNo = series.getPatNo();
            if (!TextUtils.isEmpty(patNo)) {
                report.setPatNo(patNo);
            }
        }
    }

    /**
     * 提交报告
     */
    private void commitReportWithMobile(String mobile) {
        fillReportFromInput();
        ReportPropertyEntity visitEntity = propertyEntities.get(1);
        String criticalValueId = "";
        if (!TextUtils.isEmpty(localReport.getVisitsStatusold())) {
            if (localReport.getVisitsStatusold().equals("1")) {
                if (!visitEntity.getSelect()) {
                    criticalValueId = localReport.getCriticalValuId();
                    if (!TextUtils.isEmpty(criticalValueId)) {
                        visitPresenter.deleteVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, criticalValueId);
                    }
                }
            } else {
                if (visitEntity.getSelect()) {
                    String visitDate = localReport.getStudyTime().split(" ")[0];
                    String modality = series.getModality();
                    String purpose = "";
                    if (StringUtils.isEmpty(seriesUuid)) {
                        seriesUuid = localReport.getSeriesUuid();
                    }
                    visitPresenter.addVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, visitDate, modality, purpose);

                }
            }
        } else {
            if (visitEntity.getSelect()) {
                String visitDate = localReport.getStudyTime().split(" ")[0];
                String modality = series.getModality();
                String purpose = "";
                if (StringUtils.isEmpty(seriesUuid)) {
                    seriesUuid = localReport.getSeriesUuid();
                }
                visitPresenter.addVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, visitDate, modality, purpose);
            }

        }


        if (localReport.getAttributes().length() == 0) {
            localReport.setAttributes("00");
        }

        // As in commitReport, the report is marked as no longer a draft. The mobile number from
        // the critical dialog is added to the bean.
        localReport.setDraftFlag("0");
        SubmitReportBean submitReportBean = SubmitReportBean.createSubmitReportBean(localReport, series.getStudyUuid());
        submitReportBean.setMobile(mobile);
        LogUtils.debug(TAG, "submitReportBean:" + submitReportBean);
        Context context = getContext();
        if (context != null) {
            String esignature = UserShared.getUserInfo(context).getEsignature();
            if (!TextUtils.isEmpty(esignature)) {
                submitReportBean.seteSignature(esignature);
            }
        }

        editPresenter.saveReport(submitReportBean, operateType, status);
    }


    /**
     * 单/多选性状值同步
     *
     * @param position 选中的性状的位置
     * @param checked  选择或者取消
     */
    @Override
    public void onToggle(int position, boolean checked) {
        switch (position) {
            case 0:
                //点击的是传染病，需要修改attributes属性的第二位
                StringBuilder sb = new StringBuilder();
                //选中状态更新
                String state = "0";
                if (checked) {
                    state = "1";
                } else {
                    state = "0";
                }
                String attributes = localReport.getAttributes();
                // Examples with the box ticked: "2" becomes "21", "20" becomes "21", and ""
                // becomes "01". Unticking "213" gives "203", because characters after the second
                // are kept.
                if (attributes.length() > 0) {
                    if (attributes.length() == 1) {
                        //只有一位，则为阴阳性位
                        sb.append(attributes);
                        sb.append(state);
                    } else if (attributes.length() == 2) {
                        String left = attributes.substring(0, 1);
                        sb.append(left);
                        sb.append(state);
                    } else {
                        //其余情况，为三位或者大于三位
                        String left = attributes.substring(0, 1);
                        String right = attributes.substring(2);
                        sb.append(left);
                        sb.append(state);
                        sb.append(right);
                    }
                } else {
                    //为空
                    sb.append("0");
                    sb.append(state);
                }
                localReport.setAttributes(sb.toString());
                break;
            // The follow-up box has no report field of its own; only the entity selection below
            // records it.
            case 1:
                break;
            case 2:
                if (checked) {
                    localReport.setCriticalValue("1");
                } else {
                    localReport.setCriticalValue("0");
                }
                break;
            // Any position past 2 is treated as the interim-report box.
            default:
                //临时报告
                if (checked) {
                    localReport.setInterimReport("1");

                } else {
                    localReport.setInterimReport("0");
                }
                break;
        }


        // Only the clicked entity changes, so any number of these boxes can be ticked together.
        int index = 0;
        for (ReportPropertyEntity reportPropertyEntity : propertyEntities) {
            if (index == position) {
                reportPropertyEntity.setSelect(checked);
            }
            index++;
        }
        propertyAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否为危急值
     *
     * @param finding    所见
     * @param conclusion 结论
     */
    public void checkCriticalAndCommit(String finding, String conclusion) {
        // Decides how a submit proceeds. A report already critical when loaded is committed at
        // once. Otherwise, a keyword match shows a warning; confirming asks for a mobile number
        // and commits as critical, declining commits as it is. Without a match, a ticked critical
        // box asks for confirmation: yes asks for the mobile number, no clears the flag and
        // commits. The arguments are used only for keyword matching; the commit methods read the
        // fields again.
        if (!StringUtils.isEmpty(localReport.getCriticalValueold())) {
            if (localReport.getCriticalValueold().equals("1")) {
                //提交
                commitReport();
                return;
            }
        }
        //判断所见中是否有关键字
        if (keywords.size() > 0) {
            // Collects every keyword that appears anywhere in either text, in the order of the
            // keyword list.
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < keywords.size(); i++) {
                String keyword = keywords.get(i);
                // Matching is plain substring search: the keyword "X" matches a finding "aXb" as
                // well as a conclusion that is exactly "X".
                if (finding.contains(keyword) || conclusion.contains(keyword)) {
                    stringList.add(keyword);
                }
            }

            if (stringList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String key : stringList) {
                    sb.append(key);
                    // A comma follows each key whose text differs from the last key, so ["A", "B"]
                    // gives "A,B" and a single match gives just "A".
                    if (!key.equals(stringList.get(stringList.size() - 1))) {
                        sb.append(",");
                    }
                }
                KeywordWarningDialog warningDialog = new KeywordWarningDialog(getContext());
                warningDialog.setListener(new KeywordWarningDialog.KeywordWarningListener() {
                    @Override
                    public void onResult(Boolean confirm) {
                        if (confirm) {
                            showCriticalConfirm();
                        } else {
                            commitReport();
                        }
                    }
                });
                warningDialog.show();

                // The keyword text is set after show(), once the dialog is on screen.
                warningDialog.setKeywords(sb.toString());
                return;
            }
        }
        // criticalValue here is the user's current choice, written by onToggle position 2 or set
        // by the dialogs.
        if (!StringUtils.isEmpty(localReport.getCriticalValue())) {
            if (localReport.getCriticalValue().equals("1")) {
                CriticalValueDialog criticalValueDialog = new CriticalValueDialog(getContext());
                criticalValueDialog.setListener(new CriticalValueDialog.CriticalValueListener() {
                    @Override
                    public void onResult(Boolean confirm) {
                        if (confirm) {
                            showCriticalConfirm();
                        } else {
                            // Declining clears and unlocks the critical box and the report's flag
                            // before committing, so the saved report is not critical.
                            ReportPropertyEntity dangerEntity = propertyEntities.get(2);
                            dangerEntity.setSelect(false);
                            dangerEntity.setUserinteraction(true);
                            localReport.setCriticalValue("0");
                            propertyEntities.set(2, dangerEntity);
                            propertyAdapter.notifyDataSetChanged();
                            commitReport();
                        }
                    }
                });
                criticalValueDialog.show();
            } else {
                commitReport();
            }
        } else {
            //提交
            commitReport();
        }
    }

    /**
     * 保存草稿
     */
    public void submitDraft(String finding, String conclusion) {
        // The text is taken from the fields by fillReportFromInput. The follow-up add or delete is
        // sent even for a draft, just as for a final submission.
        fillReportFromInput();
        ReportPropertyEntity visitEntity = propertyEntities.get(1);
        String criticalValueId = "";
        if (!TextUtils.isEmpty(localReport.getVisitsStatusold())) {
            if (localReport.getVisitsStatusold().equals("1")) {
                if (!visitEntity.getSelect()) {
                    criticalValueId = localReport.getCriticalValuId();
                    if (!TextUtils.isEmpty(criticalValueId)) {
                        visitPresenter.deleteVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, criticalValueId);
                    }
                }
            } else {
                if (visitEntity.getSelect()) {
                    String visitDate = localReport.getStudyTime().split(" ")[0];
                    String modality = series.getModality();
                    String purpose = "";
                    if (StringUtils.isEmpty(seriesUuid)) {
                        seriesUuid = localReport.getSeriesUuid();
                    }
                    visitPresenter.addVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, visitDate, modality, purpose);

                }
            }
        } else {
            if (visitEntity.getSelect()) {
                String visitDate = localReport.getStudyTime().split(" ")[0];
                String modality = series.getModality();
                String purpose = "";
                if (StringUtils.isEmpty(seriesUuid)) {
                    seriesUuid = localReport.getSeriesUuid();
                }
                visitPresenter.addVisit(localReport.getHospitalCode(), series.getStudyId(), series.getStudyUuid(), seriesUuid, visitDate, modality, purpose);
            }

        }


        if (localReport.getAttributes().length() == 0) {
            localReport.setAttributes("00");
        }
        SubmitReportBean submitReportBean = SubmitReportBean.createSubmitReportBean(localReport, series.getStudyUuid());
        LogUtils.debug(TAG, "submitReportBean:" + submitReportBean);

        Context context = getContext();
        if (context != null) {
            String esignature = UserShared.getUserInfo(context).getEsignature();
            if (!TextUtils.isEmpty(esignature)) {
                submitReportBean.seteSignature(esignature);
            }
        }
        // The draft flag is set on the bean after it is built, so localReport keeps its own
        // draftFlag value.
        submitReportBean.setDraftFlag("1");

        editPresenter.saveReport(submitReportBean, operateType, status);
    }

    /**
     * 危急值提醒设置手机号码页面
     */
    private void showCriticalConfirm() {
        // Asks for a mobile number for critical-value notice; its callback marks the report
        // critical, locks the critical box and commits with that number.
        CriticalReasonDialog reasonDialog = new CriticalReasonDialog(getContext());
        reasonDialog.setListener(new CriticalReasonDialog.CriticalReasonListener() {
            @Override
            public void onResult(Boolean confirm, String mobile) {
                //点击了确认
                //选中危急值
                ReportPropertyEntity dangerEntity = propertyEntities.get(2);
                // Locking the box matches applyReportState, which also locks it for a report
                // already flagged as critical.
                dangerEntity.setSelect(true);
                dangerEntity.setUserinteraction(false);
                localReport.setCriticalValue("1");
                propertyEntities.set(2, dangerEntity);
                propertyAdapter.notifyDataSetChanged();
                commitReportWithMobile(mobile);
            }
        });
        reasonDialog.show();
    }

    public static WritePacsReportFragment newInstance(SeriesEntity series, PacsReportBean report, PatDetailInfoBean patDetailInfo, String instanceUuid, String seriesUuid, int operateType,
                                                      Boolean canReturn) {
        // The argument keys here must match those read in onViewCreated. A null report makes the
        // fragment fetch the report itself.
        WritePacsReportFragment fragment = new WritePacsReportFragment();
        Bundle args = new Bundle();
        //当前检查
        args.putSerializable("pacs_series", series);
        //本地报告
        args.putParcelable("pacs_local_report", report);
        //关联的图片
        args.putString("pacs_instanceUuid", instanceUuid);
        //当前序列
        args.putString("pacs_seriesUuid", seriesUuid);
        //操作类型
        args.putInt("pacs_operate_type", operateType);
        //是否可以回退
        args.putBoolean("pacs_can_return", canReturn);
        args.putParcelable("pat_detail_info", patDetailInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setEditListener(OnEditReportSuccessListener listener) {
        editListener = listener;
    }

    @Override
    public void onStateChanged(int position, boolean checked) {
        // Keeps the two negative/positive boxes single-choice: the clicked one takes checked and
        // the other is cleared.
        int index = 0;
        for (ReportPropertyEntity reportPropertyEntity : yinEntities) {
            if (index == position) {
                reportPropertyEntity.setSelect(checked);
            } else {
                //取消其他选项
                reportPropertyEntity.setSelect(false);
            }
            index++;
        }
        //选中状态更新
        String state = "0";
        // Ticking negative writes "2", ticking positive writes "1", and unticking either writes
        // "0", the codes applyReportState reads back.
        if (checked) {
            if (position == 0) {
                //阴性
                state = "2";
            } else {
                //阳
                state = "1";
            }

        } else {
            state = "0";
        }
        // Only the first character is replaced. Choosing positive on "21" gives "11"; unticking on
        // "2" gives "00", because a shorter string gets "0" as its second character.
        StringBuilder sb = new StringBuilder(state);
        String attributes = localReport.getAttributes();
        if (attributes.length() >= 2) {
            String right = attributes.substring(1);
            sb.append(right);
        } else {
            sb.append("0");
        }
        localReport.setAttributes(sb.toString());
        yinAdapter.notifyDataSetChanged();
    }

    @Override
    public void showVisitInfo(ReportVisiteInfoEntity reportVisiteInfoEntity) {
        // The stored id is what deleteVisit receives when the follow-up box is later cleared.
        localReport.setCriticalValuId(reportVisiteInfoEntity.getId());
    }

    //显示电子签名
    @Override
    public void showSignature(String esignature, int type) {
        // An empty address leaves the signature view and the name as they are.
        if (TextUtils.isEmpty(esignature)) {
            return;
        }
        // Type 0 is the report signature and 1 the audit signature, the same codes showReportData
        // sends to loadSignatureUrl; any other type is ignored.
        if (type == 0) {
            ivReportESignature.setVisibility(View.VISIBLE);
            DrawableTypeRequest<String> load = Glide.with(getActivity()).load(esignature);
            load.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    ivReportESignature.setVisibility(View.GONE);
                    tvReportDoctorName.setVisibility(View.VISIBLE);
                    // Returning false lets Glide go on with its own handling of the result after
                    // the visibility change.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    ivReportESignature.setVisibility(View.VISIBLE);
                    tvReportDoctorName.setVisibility(View.GONE);
                    return false;
                }
            });
            load.into(ivReportESignature);
        } else if (type == 1) {
            ivAuditESignature.setVisibility(View.VISIBLE);
            DrawableTypeRequest<String> load = Glide.with(getActivity()).load(esignature);
            load.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    ivAuditESignature.setVisibility(View.GONE);
                    tvAuditDoctorName.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    ivAuditESignature.setVisibility(View.VISIBLE);
                    tvAuditDoctorName.setVisibility(View.GONE);
                    return false;
                }
            });
            load.into(ivAuditESignature);
        }
    }

    //获取模板成功
    @Override
    public void showTemplateUpdate(Map<Integer, List<TemplateItemBean>> map) {
        propertyTemplateMap = map;
    }

    /**
     * 显示报告
     *
     * @param pacsReportBean 报告
     */
    @Override
    public void showPacsReport(PacsReportBean pacsReportBean) {
        // A null report means the current doctor may not work on it: a dialog is shown and loaded
        // stays false, so submit remains disabled.
        rlProgress.setVisibility(View.GONE);
        if (pacsReportBean == null) {
            showDialog("非医生本人不能进行操作!");
            return;
        }
        String state = "-------刷新状态-------------";
        LogUtils.debug(TAG, state);
        // From here on errors no longer close the screen, and onSaveInstanceState and
        // buildResultIntent include the report.
        loaded = true;
        submitButton.setEnabled(true);
        localReport = pacsReportBean;
        LogUtils.debug(TAG, "canOperateReport " + localReport);
        // Study values are applied first and patient detail second, so patient detail wins where
        // both supply a field.
        fillPatientInfo(localReport);

        LogUtils.debug(TAG, "mLocalPacsReportBean replace by PatDetailInfoBean before:" + localReport);
        replacePatDetail(patDetailInfo, localReport);
        LogUtils.debug(TAG, "mLocalPacsReportBean replace by PatDetailInfoBean after:" + localReport);
        // The old copies keep the values the report arrived with; applyReportState and the commit
        // code compare the user's later choices against them.
        localReport.setVisitsStatusold(localReport.getVisitsStatus());
        localReport.setCriticalValueold(localReport.getCriticalValue());
        showReportData();
        applyReportState();
        templatePresenter.loadPublicTemplates();
        templatePresenter.loadCustomTemplates();
        templatePresenter.loadHospitalTemplates();
    }

    //获取模板成功
    @Override
    public void showTemplateGroup(Map<Integer, List<TemplateItemBean>> map) {
        yinTemplateMap = map;
    }

    /**
     * 由PatDetailInfo替换报告中的信息
     *
     * @param report
     */
    private void replacePatDetail(PatDetailInfoBean infoBean, PacsReportBean report) {
        // Does nothing when either the patient detail or the report is null.
        if (infoBean == null) {
            return;
        }
        if (report == null) {
            return;
        }
        LogUtils.debug(TAG, "replace by PatDetailInfoBean");
        report.replaceReportBy(infoBean);
    }

    @Override
    public void showReason(String body) {
        // Shows the message with no button labels; neither callback acts, so closing the dialog is
        // all that happens.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), body, null, null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void selectSure() {
            }

            @Override
            public void selectCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void onCancel() {
        // Closes the host activity and posts a status change for this study with the code 2 for
        // other screens on the event bus.
        getActivity().finish();
        EventBus.getDefault().post(new PacsStatusChangedEvent(series.getStudyId(), 2));
    }

    @Override
    public void onReportSubmitted(int commitType) {
        // With localReport cleared, onTemplateSelected does nothing, onSaveInstanceState saves no
        // report and buildResultIntent returns an empty intent.
        submitButton.hideProgress();
        /* 提交成功修改本地保存的报告对象为空*/
        this.localReport = null;
        LogUtils.debug(TAG, "commitChangesSuccess");
        if (editListener != null) {
            editListener.onEditReportSuccess(commitType);
        }
    }

    /**
     * 获取模板成功
     */
    @Override
    public void showTemplateList(Map<Integer, List<TemplateItemBean>> map) {
        interimTemplateMap = map;
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    //模版选中
    @Override
    public void onTemplateSelected(TemplateItemBean data) {
        // Appending needs a report, so templates picked after a successful submit are ignored.
        if (localReport != null) {
            fillReportFromInput();
            // The typed text is stored first so it is not lost, and the template text is appended
            // with no separator: a finding "A" and a template finding "B" give "AB".
            String finding = localReport.getFinding() + data.getFinding();
            localReport.setFinding(finding);
            String conclusion = localReport.getConclusion() + data.getConclusion();
            localReport.setConclusion(conclusion);
            showReportData();
        }
    }

    /**
     * 编辑报告成功监听器
     */
    public interface OnEditReportSuccessListener {
        /**
         * commitType is passed through unchanged from the presenter's onReportSubmitted call.
         */
        void onEditReportSuccess(int commitType);
    }


}
