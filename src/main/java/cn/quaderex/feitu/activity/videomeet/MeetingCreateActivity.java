/*
 * Collects a meeting's title, start and end slots, optional password, optional reminder lead time
 * and description, then creates the meeting through three chained network calls. The confirm
 * button validates the form, sets the submitting flag and calls fetchRoomId, whose result feeds
 * createMeeting, whose result feeds submitMeeting, which on success opens the success page. Start
 * and end are each held as a "yyyy-MM-dd" date string plus an index into timeList, and every time
 * string compared or sent is rebuilt from those two parts. The activity listens on the event bus
 * for the success page's "MeetingCreateSuccess" string and finishes itself when it arrives.
 */
package cn.quaderex.feitu.activity.videomeet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.quaderex.helper.ApiHelper;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.videomeet.datepicker.MeetingDatePicker;
import cn.quaderex.feitu.activity.videomeet.datepicker.OnDateSetListener;
import cn.quaderex.listener.OnClassifySelectListener;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.view.GoalPickerPopupAlt;

import com.example.administrator.feituapp.R;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingCreateActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = MeetingCreateSuccessActivity.class.getSimpleName();

    private EditText titleEdit;
    private LinearLayout rootView;
    private TextView startHmText;
    private TextView startYmdText;
    private TextView diffText;
    private TextView endHmText;
    private TextView endYmdText;
    private TextView preTimeText;
    private Switch preTimeSwitch;
    private Switch needPwdSwitch;
    private EditText pwdEdit;
    private TextView descNumText;
    private EditText descEdit;
    private MeetingDatePicker timePicker;
    private GoalPickerPopupAlt preTimePopup;
    //---data----------------------
    private String startDate;
    private String endDate;
    /**
     * Replaced in onCreate by the time-slot resource array; startIndex and endIndex point into it
     * with four slots per hour, as the startIndex note says, so hour h begins at index h * 4.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * Set just before the picker opens, because the single onDateSet callback reads it to decide
     * whether the start or the end fields get the picked value.
     */
    private int pickTarget = 1; // 1:start, 2:end
    /**
     * Blocks a second submit while the request chain runs; it is set in onClick and cleared on
     * each failure path and after the last call completes.
     */
    private boolean submitting = false;
    private int startIndex; // 分15钟的index
    private int endIndex;
    /**
     * One index is used for both preTimeList, the shown text, and preTimeNumList, the value sent
     * to the server, so the two arrays must line up entry for entry and hold at least six entries
     * for this default.
     */
    private int preTimeIndex = 5;
    private List<String> preTimeList = new ArrayList<>();
    private List<String> preTimeNumList = new ArrayList<>();

    /**
     * 显示提前控制时间
     */
    private void showPreTimePicker() {
        // A new popup is built on each open, preselecting the current index; only the chosen index
        // comes back, and the label text is looked up in preTimeList.
        final String[] preTimes = getResources().getStringArray(R.array.meeting_pre_time);
        preTimePopup = new GoalPickerPopupAlt(this, preTimeIndex, preTimes);
        preTimePopup.setOnSelectListener(new OnClassifySelectListener() {
            @Override
            public void onSelect(int position) {
                preTimeIndex = position;
                preTimeText.setText(preTimeList.get(preTimeIndex));
            }
        });
        preTimePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Keeps start before end after either side is picked: if the start lies after the end, the two
     * dates and the two indices are swapped and all four labels rewritten, then the duration label
     * is recomputed.
     */
    private void refreshTimeRange() {
        String startStr = startDate + " " + timeList.get(startIndex) + ":00";
        String endStr = endDate + " " + timeList.get(endIndex) + ":00";
        if (DateUtils.isFirstDateAfter(startStr, endStr, "yyyy-MM-dd HH:mm:ss")) {
            String tempDate = startDate;
            startDate = endDate;
            endDate = tempDate;

            int temp = startIndex;
            startIndex = endIndex;
            endIndex = temp;

            startYmdText.setText(startDate);
            startHmText.setText(timeList.get(startIndex));
            endYmdText.setText(endDate);
            endHmText.setText(timeList.get(endIndex));
        }
        Date start = DateUtils.parse(startStr, "yyyy-MM-dd HH:mm:ss");
        Date end = DateUtils.parse(endStr, "yyyy-MM-dd HH:mm:ss");
        // the strings were built before a possible swap, so take the absolute difference
        long diffm = Math.abs(end.getTime() - start.getTime()) / 1000 / 60;
        // Example: a start of 15:00 and an end of 13:30 on the same day gives 90 minutes, so hh =
        // 1 and mm = 30 and the label reads "1小时30分"; equal times give an empty label.
        int hh = (int) (diffm / 60);
        int mm = (int) (diffm % 60);
        String diffStr = (hh == 0 ? "" : hh + "小时") + (mm == 0 ? "" : mm + "分");
        diffText.setText(diffStr);
    }

    private void initViews() {
        // Shared by the title, password and description fields: if the inserted text holds any
        // character other than ASCII letters, digits, underscore or the CJK ideograph range, the
        // whole insertion is dropped by returning "", not just the bad characters, so pasting "ab
        // c" inserts nothing; returning null keeps the text as typed.
        InputFilter filter = new InputFilter() {
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean find = pattern.matcher(source).find();
                if (!find) return null;
                return "";
            }
        };
        rootView = findViewById(R.id.root_view);
        // 创建会议的标题
        titleEdit = findViewById(R.id.meeting_title_edit);
        // The length filter comes first in the array, so the title is capped at 30 characters
        // before the character check is applied.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), filter});
        // 创建的日期和时间
        startHmText = findViewById(R.id.start_hm);
        startYmdText = findViewById(R.id.start_ymd);
        diffText = findViewById(R.id.diff_timme);
        endHmText = findViewById(R.id.end_hm);
        endYmdText = findViewById(R.id.end_ymd);
        // 加密会议的密码
        pwdEdit = findViewById(R.id.edit_pwd);
        pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), filter});
        // The password field starts disabled and dimmed to match the switch's unchecked state
        // below; the listener toggles the same five properties together.
        pwdEdit.setFocusable(false);
        pwdEdit.setFocusableInTouchMode(false);
        pwdEdit.setClickable(false);
        pwdEdit.setEnabled(false);
        pwdEdit.setAlpha(0.7f);
        needPwdSwitch = findViewById(R.id.need_pwd_switch);
        needPwdSwitch.setChecked(false);
        needPwdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEdit.setFocusable(true);
                    pwdEdit.setFocusableInTouchMode(true);
                    pwdEdit.setAlpha(1f);
                    pwdEdit.setClickable(true);
                    pwdEdit.setEnabled(true);
                } else {
                    pwdEdit.setFocusable(false);
                    pwdEdit.setFocusableInTouchMode(false);
                    pwdEdit.setAlpha(0.7f);
                    pwdEdit.setClickable(false);
                    pwdEdit.setEnabled(false);
                }
            }
        });
        preTimeText = findViewById(R.id.pretime);
        preTimeText.setClickable(false);
        preTimeText.setOnClickListener(this);
        preTimeSwitch = findViewById(R.id.pre_time_swich);
        // The reminder starts switched on with the entry at preTimeIndex shown, which needs
        // preTimeList to be loaded already; that is why onCreate fills the lists before calling
        // initViews.
        preTimeSwitch.setChecked(true);
        preTimeText.setText(preTimeList.get(preTimeIndex));
        preTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    preTimeText.setClickable(true);
                    preTimeText.setAlpha(1f);
                } else {
                    preTimeText.setClickable(false);
                    preTimeText.setAlpha(0.7f);
                }

            }
        });
        descEdit = findViewById(R.id.descript_edit);
        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200), filter});
        // The counter shows the current length out of 200, matching the LengthFilter; descNumText
        // is looked up after this watcher is added, but the watcher only runs once the text
        // changes.
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String num = s.toString().length() + "/" + 200;
                descNumText.setText(num);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        descNumText = findViewById(R.id.desc_num);
        preTimeText.setOnClickListener(this);
        findViewById(R.id.startTimeBtn).setOnClickListener(this);
        findViewById(R.id.endTimeBtn).setOnClickListener(this);
        findViewById(R.id.sure_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch hides the soft keyboard first so the bottom popups are not covered by it.
        if (v.getId() == R.id.pretime) {
            hideKeyboard(this);
            showPreTimePicker();
        } else if (v.getId() == R.id.startTimeBtn) {
            hideKeyboard(this);
            // pickTarget must be set before showTimePicker, since the picker's callback reads it.
            pickTarget = 1;
            showTimePicker(startDate, startIndex, "开始时间");
        } else if (v.getId() == R.id.endTimeBtn) {
            hideKeyboard(this);
            pickTarget = 2;
            showTimePicker(endDate, endIndex, "结束时间");
        } else if (v.getId() == R.id.sure_btn) {
            hideKeyboard(this);
            // 大前提条件判断：
            if (titleEdit.getText().toString().length() < 3) {
                showDialog("会议主题长度不能小于3个字符！");
                return;
            }
            String startStr = startDate + " " + timeList.get(startIndex) + ":00";
            String endStr = endDate + " " + timeList.get(endIndex) + ":00";
            String curTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
            if (!DateUtils.isFirstDateAfter(startStr, curTime, "yyyy-MM-dd HH:mm:ss")) {
                showDialog("会议开始时间不能小于当前时间");
                return;
            }
            if (!DateUtils.isFirstDateAfter(endStr, curTime, "yyyy-MM-dd HH:mm:ss")) {
                showDialog("会议结束时间不能小于当前时间");
                return;
            }
            if (needPwdSwitch.isChecked() && pwdEdit.getText().toString().length() == 0) {
                showDialog("加密会议。必须设置密码");
                return;
            }
            // The flag is checked only after validation passes, so a repeat tap while a chain runs
            // is ignored; it stays true until a failure or the final call resets it.
            if (submitting) {
                return;
            }
            submitting = true;
            String token = ApiHelper.getToken(this);
            fetchRoomId(token);
        }

    }

    //--------------------Life----------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_create);
        // Registered here and unregistered in onDestroy, so onEvent can receive the success page's
        // event for the whole life of this screen.
        EventBus.getDefault().register(this);
        Resources resources = getResources();
        String[] preTimeArray = resources.getStringArray(R.array.meeting_pre_time);
        String[] preTimeNumArray = resources.getStringArray(R.array.meeting_pre_time_num);
        String[] timeArray = resources.getStringArray(R.array.hour_minue);
        // The lists are built from the resource arrays before initViews, which reads preTimeList
        // at preTimeIndex.
        preTimeList = Arrays.asList(preTimeArray);
        preTimeNumList = Arrays.asList(preTimeNumArray);
        timeList = Arrays.asList(timeArray);
        initStatusBar();
        initBackBtn();
        initTitle(getResources().getString(R.string.meeting_main_create_title));
        initViews();

        // Defaults put the start at the top of the hour one hour from now and the end at the top
        // of the hour three hours from now. Example: at 13:40 one hour later is 14:40, so h = 14
        // and startIndex = 56, the 14:00 slot; 16:40 gives endIndex = 64. The dates come from the
        // same helpers, so a slot past midnight gets the next day's date.
        Date curHour = DateUtils.oneHourLater();
        long h = curHour.getHours();
        long h2 = DateUtils.threeHoursLater().getHours();
        startDate = DateUtils.format2(DateUtils.oneHourLater(), "yyyy-MM-dd");
        endDate = DateUtils.format2(DateUtils.threeHoursLater(), "yyyy-MM-dd");
        startIndex = ((int) h) * 4;
        endIndex = ((int) h2) * 4;
        startYmdText.setText(startDate);
        startHmText.setText(timeList.get(startIndex));
        endYmdText.setText(endDate);
        endHmText.setText(timeList.get(endIndex));
        // Both defaults are rounded down to the hour and lie two hours apart, so the label is set
        // directly here; refreshTimeRange recomputes it after any pick.
        diffText.setText("2小时");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof String) {
            String str = (String) event;
            if (str.equals("MeetingCreateSuccess")) {
                this.finish();
            }
        }
    }

    /**
     * Second step of the chain: sends the room value from fetchRoomId and the title; on success
     * the returned result goes to submitMeeting as the room number, leaving submitting set until
     * that call ends; on a server-reported failure it clears the flag and shows the server's
     * message.
     */
    private void createMeeting(String roomNum, String topLabel) {
        String token = ApiHelper.getToken(this);
        ApiService.ApiService.createConsultationRoom(token, roomNum, topLabel, ApiHelper.getHospitalCode(this)).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                if (ApiHelper.isSuccess(entity)) {
                    submitMeeting(entity.getResult());

                } else {
                    LogUtils.debug(TAG, "--------roomIdStr--------11111");
                    submitting = false;
                    showDialog(entity.getMessage());
                }
                return true;
            }

            @Override
            protected boolean handleMessage(String message) {
                showDialog("创建会议失败！");
                return false;
            }

            @Override
            public void onError(String code, String message) {
                // Also runs when the response cannot be read and no other handler is called.
                submitting = false;
            }
        });
    }

    /**
     * Forwards the values the success page shows; the duration is read from the label as
     * refreshTimeRange last wrote it, and the password is passed only when the switch is on,
     * otherwise an empty string, which makes the success page leave the password line out of the
     * copied text.
     */
    private void openSuccessPage(String roomNum) {
        String startTime = startDate;
        String startHM = timeList.get(startIndex);
        String endTime = endDate;
        String endHM = timeList.get(endIndex);
        String diffNum = diffText.getText().toString();
        String descript = descEdit.getText().toString();
        String pwdStr = "";
        if (needPwdSwitch.isChecked()) {
            pwdStr = pwdEdit.getText().toString();
        }
        MeetingCreateSuccessActivity.start(MeetingCreateActivity.this,
                titleEdit.getText().toString(), roomNum, pwdStr, startTime, startHM, endTime, endHM, diffNum, descript);
    }

    /**
     * Final step: builds the "yyyy-MM-dd HH:mm:ss" start and end from the dates and slot indices,
     * sends 1 or 0 for the password and reminder switches with empty strings when off, and takes
     * the reminder value from preTimeNumList at the same index as the shown label.
     */
    private void submitMeeting(String roomNum) {
        String topLabel = titleEdit.getText().toString();
        String startTime = startDate + " " + timeList.get(startIndex) + ":00";
        String endTime = endDate + " " + timeList.get(endIndex) + ":00";
        String pwd = "";
        int needPwd = 0;
        if (needPwdSwitch.isChecked()) {
            needPwd = 1;
            pwd = pwdEdit.getText().toString();
        }
        int needTimeRemind = 0;
        String remindTime = "";
        if (preTimeSwitch.isChecked()) {
            needTimeRemind = 1;
            remindTime = preTimeNumList.get(preTimeIndex);
        }
        String desc = descEdit.getText().toString();
        ApiService.ApiService.createVideoConsultation(ApiHelper.getToken(this), ApiHelper.getHospitalCode(this), topLabel, roomNum, needPwd, pwd, startTime, endTime, needTimeRemind, remindTime, desc)
                .enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                if (ApiHelper.isSuccess(entity)) {
                    // 创建会议成功
                    openSuccessPage(roomNum);
                    submitting = false;
                } else {
                    submitting = false;
                    showDialog(entity.getMessage());
                }
                return true;
            }

            @Override
            protected boolean handleMessage(String message) {
                showDialog("网络请求失败，请重试！");
                return false;
            }

            @Override
            public void onError(String code, String message) {
                submitting = false;
            }
        });
    }

    /**
     * First step of the chain: requests a room value for the token and hospital code; on success
     * it is passed to createMeeting with the title as read at that moment.
     */
    private void fetchRoomId(String token) {
        ApiService.ApiService.getConsultationToken(token, ApiHelper.getHospitalCode(this)).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity entity, Boolean isCache) {
                if (ApiHelper.isSuccess(entity)) {
                    String topLabel = titleEdit.getText().toString();
                    createMeeting(entity.getResult(), topLabel);

                } else {
                    LogUtils.debug(TAG, "--------roomIdStr--------11111");
                    submitting = false;
                    showDialog(entity.getMessage());
                }
                return true;
            }

            @Override
            protected boolean handleMessage(String message) {
                showDialog("网络请求失败，请重试！");
                return false;
            }

            @Override
            public void onError(String code, String message) {
                submitting = false;
            }
        });
    }

    /**
     * Puts no extras in the intent; the form builds its defaults from the current time.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, MeetingCreateActivity.class);
        context.startActivity(intent);
    }

    private void showTimePicker(String date, int index, String title) {

        // parseYmd returns the date parts of the stored string, read here as year, month and day
        // at indices 0 to 2; the index preselects the current time slot.
        timePicker = new MeetingDatePicker(this, DateUtils.parseYmd(date)[0], DateUtils.parseYmd(date)[1], DateUtils.parseYmd(date)[2], index);
        timePicker.setCallback(new OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day, int hhmm) {
                LogUtils.debug(TAG, "--callback--" + year + " -----" + month + "------" + day + "------" + hhmm);
                if (pickTarget == 1) {
                    // Month and day are zero-padded to two digits so the string fits the
                    // "yyyy-MM-dd" form that refreshTimeRange and the server call parse; month 3
                    // and day 7 give "-03-07".
                    if (month <= 9) {
                        startDate = year + "-" + "0" + month;
                    } else {
                        startDate = year + "-" + month;
                    }
                    if (day <= 9) {
                        startDate = startDate + "-" + "0" + day;
                    } else {
                        startDate = startDate + "-" + day;
                    }
                    startYmdText.setText(startDate);
                    startHmText.setText(timeList.get(hhmm));
                    // The index is stored before refreshTimeRange, which reads it and may swap it
                    // with the other side's index.
                    startIndex = hhmm;
                    refreshTimeRange();
                } else {
                    if (month <= 9) {
                        endDate = year + "-" + "0" + month;
                    } else {
                        endDate = year + "-" + month;
                    }
                    if (day <= 9) {
                        endDate = endDate + "-" + "0" + day;
                    } else {
                        endDate = endDate + "-" + day;
                    }
                    endYmdText.setText(endDate);
                    endHmText.setText(timeList.get(hhmm));
                    endIndex = hhmm;
                    refreshTimeRange();
                }
            }
        });
        timePicker.setTitle(title);
        timePicker.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏输入键盘
     *
     * @param context context
     */
    public void hideKeyboard(Activity context) {
        // peekDecorView returns null while the window has no decor view yet, and then there is no
        // keyboard to hide.
        View view = context.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
