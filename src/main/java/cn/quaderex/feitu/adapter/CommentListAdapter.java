/*
 * Binds each SeriesEntity to one row of a list that supports load-more. Each row gets patient
 * name, study number and time, hospital, modality, sex and age, a clinic-source badge, follow-up
 * and attribute tags, a status area and a report icon. The mode field picks what the status area
 * shows: mode 0 is a favorite star whose clicks go to OnFavorClickListener, mode 1 a report
 * status, mode 2 a remote diagnosis state with an urgent marker, and any other value a diagnosis
 * state. The sex icon, age line, follow-up and attribute tags are set visible or hidden on every
 * path, so a recycled row never keeps a tag from its previous item.
 */
package cn.quaderex.feitu.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.util.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.administrator.feituapp.R;

import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<SeriesEntity, BaseViewHolder> implements LoadMoreModule {

    /**
     * Receives favorite clicks from mode 0 rows; while it is null those clicks do nothing.
     */
    private OnFavorClickListener listener;
    private boolean showStatus = true;

    /**
     * Defaults to 0, so a new adapter shows the favorite star; setMode itself does not redraw rows
     * that are already bound.
     */
    private int mode = 0;

    public CommentListAdapter(int layoutResId, List<SeriesEntity> data) {
        super(layoutResId, data);
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isShowStatus() {
        return showStatus;
    }

    /**
     * Runs for every bound row. Any text field that StringUtils.isEmpty reports as empty is shown
     * as an empty string, and the study number and time always keep their fixed label prefixes.
     */
    @Override
    protected void convert(BaseViewHolder helper, final SeriesEntity entity) {
        helper.setText(R.id.pat_name, StringUtils.isEmpty(entity.getPatName()) ? "" : entity.getPatName());
        helper.setText(R.id.pat_checkNum, "检查编号: " + (StringUtils.isEmpty(entity.getStudyNo()) ? "" : entity.getStudyNo()));
        helper.setText(R.id.pat_checkTime, "检查时间: " + (StringUtils.isEmpty(entity.getStudyTime()) ? "" : entity.getStudyTime()));
        String hospitalName = "";
        // In mode 2 the hospital name gets a remote prefix that stays even without a name, so an
        // empty name shows just 【远程】.
        if (mode == 2) {
            hospitalName = "【远程】";
            if (!StringUtils.isEmpty(entity.getHospitalName())) {
                hospitalName += entity.getHospitalName();
            }
        } else {
            hospitalName = (StringUtils.isEmpty(entity.getHospitalName()) ? "" : entity.getHospitalName());
        }
        helper.setText(R.id.pat_hospitalName, hospitalName);
        String imgType = (StringUtils.isEmpty(entity.getModality()) ? "" : entity.getModality());
        helper.setText(R.id.pat_imgtype, imgType);

        // Gender is matched in both letter and Chinese form: M or 男 and F or 女 show the matching
        // icon, and any other value hides it.
        String sex = (StringUtils.isEmpty(entity.getPatGender()) ? "" : entity.getPatGender());
        ImageView sexIv = (ImageView) helper.getView(R.id.pat_sex);
        if (sex.equals("M") || sex.equals("男")) {
            sexIv.setImageResource(R.mipmap.comment_adpter_ageny_m);
            sexIv.setVisibility(View.VISIBLE);
        } else if (sex.equals("F") || sex.equals("女")) {
            sexIv.setImageResource(R.mipmap.comment_adpter_ageny_f);
            sexIv.setVisibility(View.VISIBLE);
        } else {
            sexIv.setVisibility(View.GONE);
        }

        // The sex string is then reused as text for the age line. Only the other and unknown codes
        // keep a text value; male, female and anything else become empty, so male and female
        // appear only as the icon.
        if (sex.equals("O") || sex.equals("其他")) {
            sex = "其他";
        } else if (sex.equals("U") || sex.equals("未知")) {
            sex = "未知";
        } else {
            sex = "";
        }

        String age = "";
        if (!StringUtils.isEmpty(entity.getPatAge())) {
            age = entity.getPatAge();
        }
        TextView ageText = (TextView) helper.getView(R.id.pat_age);
        // The age line joins the remaining sex text and the age. If both are empty it is hidden.
        // If both are present it reads, for example, 其他  35 with two spaces. If only one is
        // present it shows just that one.
        if (StringUtils.isEmpty(age) && StringUtils.isEmpty(sex)) {
            ageText.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isEmpty(age) && !StringUtils.isEmpty(sex)) {
                age = sex + "  " + age;//性别加年龄
            } else {
                age = !StringUtils.isEmpty(age) ? age : sex;//判断有一个是空的取另一个值
            }

            ageText.setText(age);
            ageText.setVisibility(View.VISIBLE);
        }
        
        // clinicSource codes 1 to 6 each pick their own badge drawable and label. An empty value
        // or any other code falls back to the 其他 label on drawable 7. All branches use the same
        // text color.
        TextView jiuzText = (TextView) helper.getView(R.id.pat_jiuz);
        if (StringUtils.isEmpty(entity.getClinicSource())) {
            jiuzText.setBackground(getContext().getResources().getDrawable(R.drawable.clinic_source_checktype_7));
            jiuzText.setText("其他");
            jiuzText.setTextColor(getContext().getResources().getColor(R.color.setting_item_normal));
        } else if (entity.getClinicSource().equals("1")) {
            jiuzText.setBackground(getContext().getResources().getDrawable(R.drawable.clinic_source_checktype_1));
            jiuzText.setText("门诊");
            jiuzText.setTextColor(getContext().getResources().getColor(R.color.setting_item_normal));
        } else if (entity.getClinicSource().equals("2")) {
            jiuzText.setBackground(getContext().getResources().getDrawable(R.drawable.clinic_source_checktype_2));
            jiuzText.setText("住院");
            jiuzText.setTextColor(getContext().getResources().getColor(R.color.setting_item_normal));
        } else if (entity.getClinicSource().equals("3")) {
            jiuzText.setBackground(getContext().getResources().getDrawable(R.drawable.clinic_source_checktype_3));
            jiuzText.setText("新生儿");
            jiuzText.setTextColor(getContext().getResources().getColor(R.color.setting_item_normal));
        } else if (entity.getClinicSource().equals("4")) {
            jiuzText.setBackground(getContext().getResources().getDrawable(R.drawable.clinic_source_checktype_4));
            jiuzText.setText("体检");
            jiuzText.setTextColor(getContext().getResources().getColor(R.color.setting_item_normal));
        } else if (entity.getClinicSource().equals("5")) {
            jiuzText.setBackground(getContext().getResources().getDrawable(R.drawable.clinic_source_checktype_5));
            jiuzText.setText("急诊");
            jiuzText.setTextColor(getContext().getResources().getColor(R.color.setting_item_normal));
        } else if (entity.getClinicSource().equals("6")) {
            jiuzText.setBackground(getContext().getResources().getDrawable(R.drawable.clinic_source_checktype_6));
            jiuzText.setText("住院急诊");
            jiuzText.setTextColor(getContext().getResources().getColor(R.color.setting_item_normal));
        } else {
            jiuzText.setBackground(getContext().getResources().getDrawable(R.drawable.clinic_source_checktype_7));
            jiuzText.setText("其他");
            jiuzText.setTextColor(getContext().getResources().getColor(R.color.setting_item_normal));
        }

        TextView sui = (TextView) helper.getView(R.id.pat_sui);
        TextView yinyang = (TextView) helper.getView(R.id.pat_yinyang);
        TextView chuanran = (TextView) helper.getView(R.id.pat_chuanran);

        // The follow-up tag 随 appears only when visitsStatus is 1 or 2.
        if (!StringUtils.isEmpty(entity.getVisitsStatus())) {
            if (entity.getVisitsStatus().equals("1") || entity.getVisitsStatus().equals("2")) {
                sui.setVisibility(View.VISIBLE);
                sui.setText("随");
            } else {
                sui.setVisibility(View.GONE);
            }
        } else {
            sui.setVisibility(View.GONE);
        }
        //第一位为阴阳性，第二位为传染标记
        String attributes = entity.getAttributes();
        // Only the first two characters are read. A first character of 1 shows 阳 and 2 shows 阴; a
        // second character of 1 shows 传染. For example "21" shows 阴 and 传染, "1" alone shows 阳 with
        // no infection tag, and "30" hides both tags.
        if (!StringUtils.isEmpty(attributes)) {
            if (attributes.length() >= 2) {
                String str1 = attributes.substring(0, 1);
                String str2 = attributes.substring(1, 2);
                if (str1.equals("1")) {
                    yinyang.setVisibility(View.VISIBLE);
                    yinyang.setText("阳");
                } else if (str1.equals("2")) {
                    yinyang.setVisibility(View.VISIBLE);
                    yinyang.setText("阴");
                } else {
                    yinyang.setVisibility(View.GONE);
                }
                if (str2.equals("1")) {
                    chuanran.setVisibility(View.VISIBLE);
                    chuanran.setText("传染");
                } else {
                    chuanran.setVisibility(View.GONE);
                }
            } else if (attributes.length() == 1) {
                if (attributes.trim().equals("1")) {
                    yinyang.setVisibility(View.VISIBLE);
                    yinyang.setText("阳");
                    chuanran.setVisibility(View.GONE);
                } else if (attributes.trim().equals("2")) {
                    yinyang.setVisibility(View.VISIBLE);
                    yinyang.setText("阴");
                    chuanran.setVisibility(View.GONE);
                } else {
                    yinyang.setVisibility(View.GONE);
                    chuanran.setVisibility(View.GONE);
                }
            } else {
                yinyang.setVisibility(View.GONE);
                chuanran.setVisibility(View.GONE);
            }
        } else {
            yinyang.setVisibility(View.GONE);
            chuanran.setVisibility(View.GONE);
        }

        // Every row contains both the star and the report status view; each mode shows one of them
        // and hides the other.
        ImageView studyF = (ImageView) helper.getView(R.id.pat_fovar);
        TextView reportStatus = (TextView) helper.getView(R.id.pat_report_status);

        if (mode == 0) {
            studyF.setVisibility(View.VISIBLE);
            reportStatus.setVisibility(View.GONE);
            // A favor of 0 draws the star as not collected; any nonzero value draws it as
            // collected.
            if (entity.getFavor() == 0) {
                studyF.setImageResource(R.mipmap.check_list_uncollect);
            } else {
                studyF.setImageResource(R.mipmap.check_list_collect);
            }
            // The listener gets the requested new state (true when the item is not yet a
            // favorite), the entity, and the row's layout position at click time. The adapter does
            // not change favor here, so the star only changes once the entity is updated and the
            // row is bound again.
            studyF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFavorClick(entity.getFavor() == 0, entity, helper.getLayoutPosition());
                    }
                }
            });
        } else if (mode == 1) {
            reportStatus.setVisibility(View.VISIBLE);
            styleReportStatus(reportStatus, entity);
            studyF.setVisibility(View.GONE);
        } else if (mode == 2) {
            LinearLayout diagnoseView = (LinearLayout) helper.getView(R.id.comment_hosptial_v);
            ImageView urgentImg = (ImageView) helper.getView(R.id.pat_urgent);
            reportStatus.setVisibility(View.VISIBLE);
            //远程诊断
            styleDiagnosisWithUrgent(reportStatus, urgentImg, diagnoseView,entity);
            studyF.setVisibility(View.GONE);
            sui.setVisibility(View.GONE);
            yinyang.setVisibility(View.GONE);
            chuanran.setVisibility(View.GONE);
        } else {
            reportStatus.setVisibility(View.VISIBLE);
            styleDiagnosisStatus(reportStatus, entity);
            studyF.setVisibility(View.GONE);
            sui.setVisibility(View.GONE);
            yinyang.setVisibility(View.GONE);
            chuanran.setVisibility(View.GONE);

        }

        // The report icon shows when either rpFlag or pacsReport equals 1. INVISIBLE rather than
        // GONE keeps its space in the row when there is no report.
        ImageView report = (ImageView) helper.getView(R.id.pat_report);
        int patreportcount = entity.getRpFlag();
        int preportcount = entity.getPacsReport();
        if (patreportcount == 1 || preportcount == 1) {//判断是否上传了报告
            LogUtils.debug("CommentImgListAdapter", "isReport");
            report.setVisibility(View.VISIBLE);
        } else {
            LogUtils.debug("CommentImgListAdapter", "not isReport");
            report.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Maps status to a label and one color, used for both the text and a 1dp border. The view's
     * background must be a GradientDrawable or the cast fails. Status 0 with draftFlag 1 reads
     * 报告中, the same as status 1. Status 2 with interimReport 1 reads 临时报告 instead of 已报告. Statuses
     * 4 and 5 both read 已审核. An unlisted status clears the text and leaves the color at 0, which
     * is fully transparent for both text and border.
     */
    private void styleReportStatus(TextView reportStatus, SeriesEntity entity) {
        int textColor = 0;
        switch (entity.getStatus()) {
            case 0:
                textColor = getRecyclerView().getContext().getResources().getColor(R.color.commeent_pacs_status_1);
                reportStatus.setText("未报告");
                if (!StringUtils.isEmpty(entity.getDraftFlag()) && entity.getDraftFlag().equals("1")) {
                    textColor = getRecyclerView().getContext().getResources().getColor(R.color.commeent_pacs_status_2);
                    reportStatus.setText("报告中");
                }
                break;
            case 1:
                textColor = getRecyclerView().getContext().getResources().getColor(R.color.commeent_pacs_status_2);
                reportStatus.setText("报告中");
                break;
            case 2:
                if ("1".equals(entity.getInterimReport())) {
                    textColor = getRecyclerView().getContext().getResources().getColor(R.color.commeent_pacs_status_1);
                    reportStatus.setText("临时报告");
                } else {
                    textColor = getRecyclerView().getContext().getResources().getColor(R.color.commeent_pacs_status_3);
                    reportStatus.setText("已报告");
                }
                break;
            case 3:
                textColor = getRecyclerView().getContext().getResources().getColor(R.color.commeent_pacs_status_4);
                reportStatus.setText("审核中");
                break;
            case 4:
            case 5:
                textColor = getRecyclerView().getContext().getResources().getColor(R.color.commeent_pacs_status_5);
                reportStatus.setText("已审核");
                break;
            case 8:
                textColor = getRecyclerView().getContext().getResources().getColor(R.color.commeent_pacs_status_1);
                reportStatus.setText("已回退");
                break;
            default:
                reportStatus.setText("");
                break;
        }
        GradientDrawable background = (GradientDrawable) reportStatus.getBackground();
        reportStatus.setTextColor(textColor);
        background.setStroke(DensityUtils.dp2px(getContext(), 1.0F), textColor);
    }

    /**
     * Groups diagnosisState into three labels: 0 is 未申请, 1 through 6 are 已申请, 7 is 已完成; any other
     * value gives an empty label with the commeent_status_2 color. State 7 swaps in the
     * comment_status_bg background and strokes it with commeent_status_b. Other states stroke the
     * existing GradientDrawable background in the label color and hide the text view when the
     * label is empty. The diagnose container is hidden only for state 0, and the urgent image
     * follows entity.isUrgent.
     */
    private void styleDiagnosisWithUrgent(TextView diagnosisTextView, ImageView Urgentimg, LinearLayout diagnoseView, SeriesEntity entity) {
        int diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_2);
        String diagnosis = "";
        switch (entity.getDiagnosisState()) {
            case 0:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_1);
                diagnosis = "未申请";
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_2);
                diagnosis = "已申请";
                break;
            case 7:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_text);
                diagnosis = "已完成";
                break;
            default:
                break;
        }
        if (entity.getDiagnosisState() == 7) {
            diagnoseView.setVisibility(View.VISIBLE);
            diagnosisTextView.setVisibility(View.VISIBLE);
            diagnosisTextView.setText(diagnosis);
            diagnosisTextView.setTextColor(diagnosisColor);
            diagnosisTextView.setBackground(getContext().getDrawable(R.drawable.comment_status_bg));
            int color = getContext().getResources().getColor(R.color.commeent_status_b);
            GradientDrawable background = (GradientDrawable) diagnosisTextView.getBackground();
            background.setStroke(DensityUtils.dp2px(1.0F), color);
        } else {
            if(entity.getDiagnosisState()==0){
                diagnoseView.setVisibility(View.GONE);
            }else{
                diagnoseView.setVisibility(View.VISIBLE);
            }
            GradientDrawable background = (GradientDrawable) diagnosisTextView.getBackground();
            if (TextUtils.isEmpty(diagnosis)) {
                diagnosisTextView.setVisibility(View.INVISIBLE);
            } else {
                diagnosisTextView.setVisibility(View.VISIBLE);
            }
            diagnosisTextView.setText(diagnosis);
            diagnosisTextView.setTextColor(diagnosisColor);
            background.setStroke(DensityUtils.dp2px(1.0F), diagnosisColor);
        }
        if (entity.isUrgent()) {
            Urgentimg.setVisibility(View.VISIBLE);
        } else {
            Urgentimg.setVisibility(View.GONE);
        }
    }
    /**
     * Labels diagnosisState values 1 to 7 and 10, each with its own color. Any other value,
     * including 0, leaves an empty label and makes the view INVISIBLE. States 7 and 10 use a fixed
     * text color, the comment_status_bg background and a commeent_status_b border. The other
     * states stroke the existing background in the label color, so state 2 draws 报告中 with text and
     * border in commeent_status_4.
     */
    private void styleDiagnosisStatus(TextView diagnosisTextView, SeriesEntity entity) {
        int diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_text);
        String diagnosis = "";
        switch (entity.getDiagnosisState()) {
            case 1:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_1);
                diagnosis = "未报告";
                break;
            case 2:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_4);
                diagnosis = "报告中";
                break;
            case 3:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_3);
                diagnosis = "已报告";
                break;
            case 4:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_4);
                diagnosis = "审核中";
                break;
            case 5:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_2);
                diagnosis = "已审核";
                break;
            case 6:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_1);
                diagnosis = "新申请";
                break;
            case 7:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_text);
                diagnosis = "已签发";
                break;
            case 10:
                diagnosisColor = getContext().getResources().getColor(R.color.commeent_status_text);
                diagnosis = "已转诊";
                break;
            default:
                break;
        }
        if (entity.getDiagnosisState() == 7 || entity.getDiagnosisState() == 10) {
            int textColor = getContext().getResources().getColor(R.color.commeent_status_text);
            diagnosisTextView.setVisibility(View.VISIBLE);
            diagnosisTextView.setText(diagnosis);
            diagnosisTextView.setTextColor(textColor);
            diagnosisTextView.setBackground(getContext().getDrawable(R.drawable.comment_status_bg));
            int color = getContext().getResources().getColor(R.color.commeent_status_b);
            GradientDrawable background = (GradientDrawable) diagnosisTextView.getBackground();
            background.setStroke(DensityUtils.dp2px(1.0F), color);
        } else {
            if (TextUtils.isEmpty(diagnosis)) {
                diagnosisTextView.setVisibility(View.INVISIBLE);
            } else {
                diagnosisTextView.setVisibility(View.VISIBLE);
            }
            GradientDrawable background = (GradientDrawable) diagnosisTextView.getBackground();
            diagnosisTextView.setText(diagnosis);
            diagnosisTextView.setTextColor(diagnosisColor);
            background.setStroke(DensityUtils.dp2px(1.0F), diagnosisColor);
        }
    }

    /**
     * Set this before mode 0 rows are clicked; clicks made while it is null are dropped.
     */
    public void setFavorListener(OnFavorClickListener listener) {
        this.listener = listener;
    }

    /**
     * newState is true when the click should add the item to favorites. position is the holder's
     * layout position, read when the click happens.
     */
    public interface OnFavorClickListener {
        /**
         * 收藏状态改变时的回调
         */
        void onFavorClick(boolean newState, SeriesEntity entity, int position);
    }
}
