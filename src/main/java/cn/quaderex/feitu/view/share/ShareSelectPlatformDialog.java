/*
 * Bottom sheet where the user picks a share duration, privacy and teaching options and a target
 * platform. The study is then shared through a presenter and handed to ShareManager. The
 * constructor builds the views and the duration list and creates a SharePresenter with this dialog
 * as its ShareView. Tapping any of the five platform buttons records the platform, shows a loading
 * dialog and calls shareStudy with the current options. showShareData then builds the ShareData
 * and shares it, while error reports a failure. setShareInfo has to be called before a platform is
 * tapped, because its fields go straight into the request and the share title.
 */
package cn.quaderex.feitu.view.share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.adapter.ShareTimeAdapter;
import cn.quaderex.feitu.bean.ShareData;
import cn.quaderex.feitu.bean.ShareTimeLimitCheckEntity;
import cn.quaderex.feitu.callback.ShareView;
import cn.quaderex.feitu.presenter.impl.SharePresenter;
import cn.quaderex.feitu.presenter.contract.FormSubmitView;
import cn.quaderex.feitu.util.share.ShareManager;
import cn.quaderex.feitu.util.share.ShareManager.SharePlatform;
import cn.quaderex.feitu.view.LoadingDialog;
import cn.quaderex.model.entity.ShareDataBean;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectPlatformDialog extends BottomSheetDialog implements com.chad.library.adapter.base.listener.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ShareView {
    private Context context;

    private ShareTimeAdapter timeAdapter;
    private List<ShareTimeLimitCheckEntity> timeLimitEntityList;

    private FormSubmitView presenter;

    /**
     * Time value of the selected duration entry, kept in step with selectTimeLimitName. The
     * default 1 matches the entry that initTimeLimitData preselects.
     */
    private int shareTime = 1;
    private String studyTime ,pntStudyUuid,hospitalCode,patientName;
    private CheckBox cb_encryption, cb_anonymous, cb_study_history;

    private CheckBox train_report,train_film,train_img,train_btn;
    private LoadingDialog loadingDialog;

    /**
     * May be null; every call on it in this class is guarded.
     */
    private ShareDialogListener listener;

    /**
     * Set by the platform button that sent the request and read again in showShareData.
     */
    private SharePlatform platform;
    private String selectTimeLimitName;

    /**
     * onDismiss fires only for the cancel button. onPlatformSelected and onShareSuccess fire on
     * each showShareData, and onShareError fires from error.
     */
    public interface ShareDialogListener {
        void onDismiss(Dialog dialog);

        void onShareSuccess(ShareDataBean shareDataModel);

        void onShareError(String message);

        void onPlatformSelected(SharePlatform platform);
    }

    public ShareSelectPlatformDialog(Context context, ShareDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_select_platform,
            null, false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        // initViews has to run first because it creates timeLimitEntityList and timeAdapter, which
        // initTimeLimitData fills and refreshes.
        initViews(view);
        initTimeLimitData();
    }

    public void setShareInfo(String pntStudyUuid, String studyTime, String hospitalCode, String patientName) {
        this.studyTime = studyTime;
        this.pntStudyUuid = pntStudyUuid;
        this.hospitalCode = hospitalCode;
        this.patientName = patientName;
    }


    @Override
    public void error(String desc) {
        // loadingDialog is created by the share request in onClick, so it already exists whenever
        // a request has been sent.
        LogUtils.debug("ShareStudyDialog", "err " + desc);
        loadingDialog.dismiss();
        if (listener != null) {
            listener.onShareError(desc);
        }
    }

    @Override
    public void onClick(View v) {

        // Cancel dismisses the dialog and notifies the owner. The tv_share_cancel test further
        // down keeps it from also starting a request.
        if (v.getId() == R.id.tv_share_cancel) {
            dismiss();
            if (listener != null) {
                listener.onDismiss(this);
            }
        } else if (v.getId() == R.id.tv_wechat_friend) { // 微信好友
            // Each platform button only records its platform here, then falls through to the
            // shared request below.
            platform = SharePlatform.WeChatSession;
        } else if (v.getId() == R.id.tv_wechat_friend_group) { // 微信朋友圈
            platform = SharePlatform.WeChatTimeline;
        } else if (v.getId() == R.id.tv_wechat_favorite) { // 微信收藏
            platform = SharePlatform.WeChatFavorite;
        } else if (v.getId() == R.id.tv_copy_url) { // 复制链接
            platform = SharePlatform.Clipboard;
        } else if (v.getId() == R.id.tv_create_qrcode) { // 生成二维码
            platform = SharePlatform.QRCode;
        } else if (v.getId()==R.id.train_btn){
            //培训知识响应函数
            if (train_btn.isChecked()){
                // Checking the teaching box checks and enables all three sub-options at full
                // opacity. Unchecking it clears and disables them at half opacity, so a disabled
                // sub-option is never left checked.
                train_film.setChecked(true);
                train_report.setChecked(true);
                train_img.setChecked(true);
                train_film.setClickable(true);
                train_report.setClickable(true);
                train_img.setClickable(true);
                train_film.setEnabled(true);
                train_report.setEnabled(true);
                train_img.setEnabled(true);
                train_film.setAlpha(1);
                train_report.setAlpha(1);
                train_img.setAlpha(1);
            }else {
                train_film.setChecked(false);
                train_report.setChecked(false);
                train_img.setChecked(false);
                train_film.setClickable(false);
                train_report.setClickable(false);
                train_img.setClickable(false);
                train_film.setEnabled(false);
                train_report.setEnabled(false);
                train_img.setEnabled(false);
                train_film.setAlpha(0.5f);
                train_report.setAlpha(0.5f);
                train_img.setAlpha(0.5f);
            }
            // Toggling the teaching box only updates the sub-options and never starts a share.
            return;
        }

        if (v.getId() != R.id.tv_share_cancel) {
            // The loading dialog is created on the first share request and reused afterwards.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            boolean encryption = cb_encryption.isChecked();
            boolean anonymous = cb_anonymous.isChecked();
            // canRevoke is sent as 1 or 0 rather than as a boolean.
            int canRevoke = cb_study_history.isChecked() ? 1 : 0;
            boolean canTeach=train_btn.isChecked();
            // Joins the checked sub-options in the order report, image, film, so report and film
            // give "report,film". It stays empty when teaching is off or no sub-option is checked.
            String teachKnowledge="";
            if (canTeach){
                if (train_report.isChecked()){
                    teachKnowledge = "report";
                }
                if (train_img.isChecked()){
                    if (!StringUtils.isEmpty(teachKnowledge)) {
                        teachKnowledge = teachKnowledge + "," +"image";
                    }else {
                        teachKnowledge = "image";
                    }
                }
                if (train_film.isChecked()){
                    if (!StringUtils.isEmpty(teachKnowledge)) {
                        teachKnowledge = teachKnowledge + "," +"film";
                    }else {
                        teachKnowledge = "film";
                    }
                }
            }
            loadingDialog.show();
            // This dialog is the presenter's ShareView; its showShareData and error methods close
            // the loading dialog again.
            presenter.shareStudy(hospitalCode, pntStudyUuid, studyTime, shareTime, anonymous, encryption, canRevoke, "1",canTeach,teachKnowledge);
        }
    }


    private void initViews(View view) {
        RecyclerView timeRv = (RecyclerView) view.findViewById(R.id.rv_share_time_limit);
        timeRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        // One empty placeholder entry is added for the adapter and is replaced by the real options
        // in initTimeLimitData.
        timeLimitEntityList = new ArrayList<>();
        timeLimitEntityList.add(new ShareTimeLimitCheckEntity());
        timeAdapter = new ShareTimeAdapter(R.layout.item_share_time_layout, timeLimitEntityList);
        timeRv.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(this);

        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);

        cb_encryption = (CheckBox) view.findViewById(R.id.cb_encryption);
        cb_anonymous = (CheckBox) view.findViewById(R.id.cb_anonymous);
        cb_study_history = (CheckBox) view.findViewById(R.id.cb_study_history);
        train_btn= (CheckBox) view.findViewById(R.id.train_btn);
        train_btn.setOnClickListener(this);
        train_report = (CheckBox)view.findViewById(R.id.train_report);
        train_img = (CheckBox)view.findViewById(R.id.train_img);
        train_film = (CheckBox)view.findViewById(R.id.train_film);

        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_friend_group).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_favorite).setOnClickListener(this);
        view.findViewById(R.id.tv_copy_url).setOnClickListener(this);
        view.findViewById(R.id.tv_create_qrcode).setOnClickListener(this);
    }


    private void initTimeLimitData() {
        String hour = context.getResources().getString(R.string.share_one_hour);
        String sixHour = context.getResources().getString(R.string.share_six_hours);
        String day = context.getResources().getString(R.string.share_one_day);
        String week = context.getResources().getString(R.string.share_seven_days);
        String month = context.getResources().getString(R.string.share_thirty_days);
        timeLimitEntityList.clear();
        // The option values are 1, 6, 24, 168 and 720; the products show the day-based options
        // counted in hours. Only the first option starts selected.
        timeLimitEntityList.add(new ShareTimeLimitCheckEntity(hour, 1, true));
        timeLimitEntityList.add(new ShareTimeLimitCheckEntity(sixHour, 6, false));
        timeLimitEntityList.add(new ShareTimeLimitCheckEntity(day, 1 * 24, false));
        timeLimitEntityList.add(new ShareTimeLimitCheckEntity(week, 7 * 24, false));
        timeLimitEntityList.add(new ShareTimeLimitCheckEntity(month, 30 * 24, false));
        timeAdapter.notifyDataSetChanged();

        // Created here with this dialog as its view, which the constructor does before any click
        // can reach onClick.
        presenter = new SharePresenter(this);

        // Matches the preselected first entry, so the share data has a duration name even if the
        // user never taps the list.
        selectTimeLimitName = hour;
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // getItemOrNull leaves the selection unchanged for an out-of-range position. Otherwise the
        // tapped entry becomes the only selected one, and its time and title become the share
        // duration.
        ShareTimeLimitCheckEntity checkEntity = (ShareTimeLimitCheckEntity) adapter.getItemOrNull(position);
        if (checkEntity != null) {
            for (ShareTimeLimitCheckEntity entity : timeLimitEntityList) {
                entity.setSelect(false);
            }
            checkEntity.setSelect(true);
            shareTime = checkEntity.getTime();
            selectTimeLimitName = checkEntity.getTitle();
        }
        timeAdapter.notifyDataSetChanged();
    }


    @Override
    public void showShareData(ShareDataBean bean) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (ShareSelectPlatformDialog.this.listener != null) {
            ShareSelectPlatformDialog.this.listener.onPlatformSelected(platform);
        }

        ShareData data = new ShareData();
        // bean.getUrl() is appended to AppConfig.BASE_URL to form the shared link.
        data.webpageUrl = AppConfig.BASE_URL + bean.getUrl();
        // The anonymous box is read when this method runs, not when the request was sent. When it
        // is checked, the title shows "***" in place of the patient name.
        if (cb_anonymous.isChecked()){
            data.title = context.getResources().getString(R.string.wechat_share_title, "***");
        }else {
            data.title = context.getResources().getString(R.string.wechat_share_title, patientName);
        }
        data.description = context.getResources().getString(R.string.wechat_share_description);
        data.verifyCode = bean.getEncCode();
        data.limitTime = shareTime;
        data.limitTimeStr = selectTimeLimitName;
        // Shares through the platform recorded by the button before the sheet closes and the owner
        // gets onShareSuccess.
        ShareManager.getInstance(context).setPlatform(platform).setShareData(data).share();
        dismiss();
        if (ShareSelectPlatformDialog.this.listener != null) {
            ShareSelectPlatformDialog.this.listener.onShareSuccess(bean);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
