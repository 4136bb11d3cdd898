/*
 * Lets the user pick a start date, an end date and an optional room number, then opens
 * MeetingSearchResultActivity with the range turned into millisecond timestamp strings. Tapping a
 * date view sets timeSelectMode and opens a DatePickerPopup seeded from the matching yyyy-MM-dd
 * field. The picker's listener writes the zero-padded result into that field and its TextView,
 * swapping the two dates when the start falls after the end. The search button reads the
 * TextViews, widens the end date to the last second of its day and passes everything on.
 */
package cn.quaderex.feitu.activity.videomeet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.util.StringUtils;
import cn.quaderex.view.picker.DatePickerPopup;
import cn.quaderex.view.picker.DateSelectListener;

import com.example.administrator.feituapp.R;

import java.util.Date;

public class MeetingSearchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MeetingSearchActivity.class.getSimpleName();
    private EditText roomNumEdit;
    private TextView startTimeView, endTimeView, searchBtn;
    private LinearLayout rootView;
    /**
     * Both default to today's date as yyyy-MM-dd text; showDatePicker parses them back into year,
     * month and day, so every assignment must keep that format.
     */
    private String startTime = DateUtils.format2(new Date(), "yyyy-MM-dd"), endTime = DateUtils.format2(new Date(), "yyyy-MM-dd");
    private DatePickerPopup datePicker;
    /**
     * Set by onClick just before the popup opens; the single listener in showDatePicker reads it
     * when a date arrives to decide which field and view to update.
     */
    private int timeSelectMode = 1;// 1 开始时间  2 结束时间

    /**
     * Builds a new popup on each call, seeded with elements 0, 1 and 2 of
     * DateUtils.parseYmd(initDateStr) as year, month and day; type becomes the popup's title.
     */
    private void showDatePicker(String initDateStr, String type) {
        LogUtils.debug(TAG, "------11111----------" + initDateStr);
        datePicker = new DatePickerPopup(this, DateUtils.parseYmd(initDateStr)[0], DateUtils.parseYmd(initDateStr)[1],
                DateUtils.parseYmd(initDateStr)[2]);
        datePicker.setListener(new DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                if (timeSelectMode == 1) {
                    // Pads month and day to two digits so the text stays parseable as yyyy-MM-dd;
                    // month 3 and day 7 give "-03" and "-07", while 11 stays "-11".
                    if (month <= 9) {
                        startTime = year + "-0" + month;
                    } else {
                        startTime = year + "-" + month;
                    }
                    if (day <= 9) {
                        startTime += ("-0" + day);
                    } else {
                        startTime += ("-" + day);
                    }
                    startTimeView.setText(startTime);
                } else {
                    if (month <= 9) {
                        endTime = year + "-0" + month;
                    } else {
                        endTime = year + "-" + month;
                    }
                    if (day <= 9) {
                        endTime += ("-0" + day);
                    } else {
                        endTime += ("-" + day);
                    }
                    endTimeView.setText(endTime);
                }
                // 如果开始时间晚于结束时间则切换
                String stTime = startTimeView.getText().toString();
                String etTime = endTimeView.getText().toString();
                if (!StringUtils.isEmpty(stTime) && !StringUtils.isEmpty(etTime) && DateUtils.isFirstDateAfter(stTime, etTime, "yyyy-MM-dd")) {
                    startTime = etTime;
                    endTime = stTime;
                    startTimeView.setText(startTime);
                    endTimeView.setText(endTime);
                }
            }
        });
        datePicker.setDateName(type);
        datePicker.showAtLocation(rootView, Gravity.CENTER_VERTICAL | Gravity.BOTTOM, 0, 0);
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);

        searchBtn = (TextView) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.select_start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = (TextView) findViewById(R.id.select_end_time);
        endTimeView.setOnClickListener(this);

        roomNumEdit = findViewById(R.id.input_roomNum);
    }

    @Override
    public void onClick(View v) {
        // This test stands apart from the else-if chain below; a start-date tap fails both later
        // id checks, so it only opens the picker.
        if (v.getId() == R.id.select_start_time) {
            hideKeyboard(this);
            timeSelectMode = 1;
            showDatePicker(startTime, "选择开始时间");
        }
        if (v.getId() == R.id.select_end_time) {
            hideKeyboard(this);
            timeSelectMode = 2;
            showDatePicker(endTime, "选择结束时间");
        } else if (v.getId() == R.id.search_btn) {
            // The button is not clickable while the timestamps are built and becomes clickable
            // again right after MeetingSearchResultActivity.start returns.
            searchBtn.setClickable(false);
            String roomNumId = roomNumEdit.getText().toString();
            String stStr = startTimeView.getText().toString();
            if (!StringUtils.isEmpty(stStr)) {
                // The placeholder text means no date was chosen, so an empty string is sent; an
                // empty view also leaves stStr empty.
                if (!stStr.equals("请选择会议时间")) {
                    // start of the selected day, in milliseconds
                    stStr = DateUtils.parse(stStr, "yyyy-MM-dd").getTime() / 1000 + "000";
                } else {
                    stStr = "";
                }
            }
            // This local shadows the endTime field and stays empty when the view is empty or still
            // shows the placeholder.
            String endTime = "";
            String etStr = endTimeView.getText().toString();
            if (!StringUtils.isEmpty(etStr)) {
                if (!etStr.equals("请选择会议时间")) {
                    // last second of the selected day, in milliseconds
                    endTime = (DateUtils.parse(etStr, "yyyy-MM-dd").getTime() / 1000) + (60 * 60 * 24 - 1) + "000";
                }
            } else {
                endTime = etStr;
            }
            MeetingSearchResultActivity.start(this, stStr, endTime, roomNumId);
            searchBtn.setClickable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_search);
        initStatusBar();
        initBackBtn();
        initTitle(getResources().getString(R.string.meeting_searchmeeting_title));
        initViews();
    }

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, MeetingSearchActivity.class);
        activity.startActivity(starter);
    }

    /**
     * peekDecorView returns null while the window has no decor view yet, in which case nothing is
     * hidden; otherwise its token is used to close the soft keyboard.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
