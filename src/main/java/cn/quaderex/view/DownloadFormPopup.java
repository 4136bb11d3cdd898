/*
 * Shows a full-screen form in which the user picks one of five image formats and one of three
 * ranges, types an email address, and asks the server to email the download. Each choice lives
 * only in the selected flag of its option view. onClick keeps one flag set per group and, on the
 * send button, reads the flags back into a format string and a range number. sendDownloadRequest
 * picks one of three API calls by that range, using values stored earlier by setDownloadParams, so
 * that method should run before sending. A successful reply notifies the close listener and
 * dismisses; a failure leaves the form open.
 */
package cn.quaderex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.EmailValidator;
import cn.quaderex.util.StringUtils;
import cn.quaderex.util.UiUtils;

import okhttp3.ResponseBody;

public class DownloadFormPopup extends PopupWindow implements View.OnClickListener {

    private TextView dcmTypeView;
    private TextView jpgTypeView;
    private TextView gifTypeView;
    private TextView bmpTypeView;
    private TextView aviTypeView;
    private TextView range1View;
    private TextView range2View;
    private TextView range3View;
    private EditText emailEditText;
    private TextView sendEmailButton;
    private ImageView closeImage;
    protected LayoutInflater inflater;
    protected View rootView;
    protected Context context;

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener closeListener;
    /**
     * Request parameters start as empty strings until setDownloadParams replaces them; range 1
     * uses only studyUid and patientId, range 2 adds the start, end and series values, range 3
     * adds frameRange.
     */
    private String studyUid = "";
    private String patientId = "";
    private String startNumber = "";
    private String endNumber = "";
    private String seriesUid = "";
    private String frameRange = "";

    public DownloadFormPopup(Context context) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.rootView = inflater.inflate(R.layout.download_dcm_sheet, null);
        this.setContentView(rootView);

        // 设置弹出框的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        // A fully transparent drawable lets the layout's own background show through the
        // full-screen window.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.update();

        closeImage = rootView.findViewById(R.id.close_img);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close image notifies the listener before dismissing, the same order
                // used after a successful request.
                closeListener.onClose();
                dismiss();
            }
        });
        dcmTypeView = rootView.findViewById(R.id.dwnType1);
        // The first format option and, further down, the first range option start selected,
        // matching the "dcm" and range 1 fallbacks used when sending.
        dcmTypeView.setSelected(true);
        dcmTypeView.setOnClickListener(this);
        jpgTypeView = rootView.findViewById(R.id.dwnType2);
        jpgTypeView.setOnClickListener(this);
        gifTypeView = rootView.findViewById(R.id.dwnType3);
        gifTypeView.setOnClickListener(this);
        bmpTypeView = rootView.findViewById(R.id.dwnType4);
        bmpTypeView.setOnClickListener(this);
        aviTypeView = rootView.findViewById(R.id.dwnType5);
        aviTypeView.setOnClickListener(this);
        range1View = rootView.findViewById(R.id.dwnRange1);
        range1View.setSelected(true);
        range1View.setOnClickListener(this);
        range2View = rootView.findViewById(R.id.dwnRange2);
        range2View.setOnClickListener(this);
        range3View = rootView.findViewById(R.id.dwnRange3);
        range3View.setOnClickListener(this);
        sendEmailButton = rootView.findViewById(R.id.sendEmailBtn);
        sendEmailButton.setOnClickListener(this);
        emailEditText = rootView.findViewById(R.id.emailEditT);
        // The background view shares this click handler, but its id matches no branch, so a tap on
        // it only hides the keyboard.
        View showStatueBg = rootView.findViewById(R.id.showbg);
        // 添加点击事件
        showStatueBg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, including option taps and the background, first hides the soft keyboard
        // that the email field may have opened.
        hideKeyboard(v);
        // Each branch clears the other options of its group, so one range and one format stay
        // selected; for example tapping dwnRange2 after dwnRange1 leaves only range2View selected.
        if (v.getId() == R.id.dwnRange1) {
            range1View.setSelected(true);
            range2View.setSelected(false);
            range3View.setSelected(false);

        } else if (v.getId() == R.id.dwnRange2) {
            range1View.setSelected(false);
            range2View.setSelected(true);
            range3View.setSelected(false);

        } else if (v.getId() == R.id.dwnRange3) {
            range1View.setSelected(false);
            range2View.setSelected(false);
            range3View.setSelected(true);
        } else if (v.getId() == R.id.dwnType1) {
            dcmTypeView.setSelected(true);
            jpgTypeView.setSelected(false);
            gifTypeView.setSelected(false);
            bmpTypeView.setSelected(false);
            aviTypeView.setSelected(false);
        } else if (v.getId() == R.id.dwnType2) {
            dcmTypeView.setSelected(false);
            jpgTypeView.setSelected(true);
            gifTypeView.setSelected(false);
            bmpTypeView.setSelected(false);
            aviTypeView.setSelected(false);
        } else if (v.getId() == R.id.dwnType3) {
            dcmTypeView.setSelected(false);
            jpgTypeView.setSelected(false);
            gifTypeView.setSelected(true);
            bmpTypeView.setSelected(false);
            aviTypeView.setSelected(false);
        } else if (v.getId() == R.id.dwnType4) {
            dcmTypeView.setSelected(false);
            jpgTypeView.setSelected(false);
            gifTypeView.setSelected(false);
            bmpTypeView.setSelected(true);
            aviTypeView.setSelected(false);
        } else if (v.getId() == R.id.dwnType5) {
            dcmTypeView.setSelected(false);
            jpgTypeView.setSelected(false);
            gifTypeView.setSelected(false);
            bmpTypeView.setSelected(false);
            aviTypeView.setSelected(true);
        } else if (v.getId() == R.id.sendEmailBtn) {
            String e = emailEditText.getText().toString().trim();
            // An empty or invalid trimmed address shows a prompt toast and returns, so no request
            // is sent.
            if (StringUtils.isEmpty(e) || !EmailValidator.isValid(e)) {
                UiUtils.showToast(context, "请输入正确的邮箱");
                return;
            } else {
                // The format string follows the selected option in the order dcm, jpg, gif, bmp,
                // avi, and keeps "dcm" if none is selected.
                String fileTp = "dcm";
                if (dcmTypeView.isSelected()) {
                    fileTp = "dcm";
                } else if (jpgTypeView.isSelected()) {
                    fileTp = "jpg";
                } else if (gifTypeView.isSelected()) {
                    fileTp = "gif";
                } else if (bmpTypeView.isSelected()) {
                    fileTp = "bmp";
                } else if (aviTypeView.isSelected()) {
                    fileTp = "avi";
                }
                // The range number is 1, 2 or 3 for the first, second or third range option,
                // falling back to 1.
                int range = 1;
                if (range1View.isSelected()) {
                    range = 1;
                } else if (range2View.isSelected()) {
                    range = 2;
                } else if (range3View.isSelected()) {
                    range = 3;
                }
                sendDownloadRequest(e, fileTp, range);
            }
        }
    }

    /**
     * Stores the values the three request variants read; selectedNumber is used only for the third
     * range option's label.
     */
    public void setDownloadParams(String studyUid, String patientId, String startNumber, String endNumber, String seriesUid, String frameRange, int selectedNumber) {
        this.studyUid = studyUid;
        this.patientId = patientId;
        this.startNumber = startNumber;
        this.endNumber = endNumber;
        this.seriesUid = seriesUid;
        this.frameRange = frameRange;
        // The count goes on a second line in parentheses, so a count of 3 shows as (3) under the
        // label text.
        range3View.setText("当前/勾选影像" + "\n(" + selectedNumber + ")");
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Range 1 sends only the study and patient, 2 adds startNumber, endNumber and seriesUid, and
     * any other value sends frameRange; every variant also passes the literal "app", the address,
     * the format and ApiHelper's token, and shares the callback below.
     */
    private void sendDownloadRequest(String email, String fileTp, int range) {
        (range == 1 ? ApiService.service.sendImageDownloadEmail(studyUid, fileTp, "app", email, patientId, ApiHelper.getToken())
                : range == 2 ? ApiService.service.sendSeriesDownloadEmail(studyUid, fileTp, "app", email, patientId, startNumber, endNumber, seriesUid, ApiHelper.getToken())
                : ApiService.service.sendImagesDownloadEmail(studyUid, fileTp, "app", email, patientId, frameRange, ApiHelper.getToken()))
                .enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean successful) {
                // The server message is shown either way, but only a success notifies the close
                // listener and dismisses, so the user can retry after a failure.
                if (ApiHelper.isSuccess(entity)) {
                    UiUtils.showToast(context, entity.getMessage());
                    closeListener.onClose();
                    dismiss();
                } else {
                    UiUtils.showToast(context, entity.getMessage());
                }
                return true;
            }

            @Override
            protected boolean handleMessage(String errorMessage) {
                // The error text is shown as a toast and the popup stays open.
                UiUtils.showToast(context, errorMessage);
                return false;
            }
        });
    }

    public void hideKeyboard(View v) {/** 隐藏键盘方法*/
        // 取得系统输入法服务
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘   int参数：隐藏模式标识，传递0，无论强制显示或隐藏
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
