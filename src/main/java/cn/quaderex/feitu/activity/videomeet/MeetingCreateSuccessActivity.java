/*
 * Shows the summary of a just-created meeting from intent extras, lets the user copy its time,
 * room number and password to the clipboard, and on leaving posts "MeetingCreateSuccess" on the
 * event bus so the creation screen closes too. start writes the extras under fixed keys, and
 * initViews and copyMeetingInfo read the same keys, so renaming a key means changing all three
 * places.
 */
package cn.quaderex.feitu.activity.videomeet;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;

import org.greenrobot.eventbus.EventBus;

public class MeetingCreateSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView roomIdText;
    private TextView startHmText;
    private TextView startYmdText;
    private TextView diffText;
    private TextView endHmText;
    private TextView endYmdText;
    private TextView descText;

    private void initViews() {
        findViewById(R.id.suer_btn).setOnClickListener(this);
        findViewById(R.id.copy_btn).setOnClickListener(this);
        Intent intent = getIntent();
        titleText = findViewById(R.id.meeting_title);
        roomIdText = findViewById(R.id.meeting_roomId);
        // 创建的日期和时间
        startHmText = findViewById(R.id.meeting_start_hm);
        startYmdText = findViewById(R.id.meeting_start_ymd);
        endHmText = findViewById(R.id.meeting_end_hm);
        endYmdText = findViewById(R.id.meeting_end_ymd);
        diffText = findViewById(R.id.meeting_time_deff);
        descText = findViewById(R.id.descript_L);

        // The password extra is not shown on screen; only the clipboard text uses it.
        titleText.setText(intent.getStringExtra("roomTitleStr"));
        roomIdText.setText(intent.getStringExtra("roomNumStr"));
        diffText.setText(intent.getStringExtra("diffNum"));
        descText.setText(intent.getStringExtra("descriptStr"));
        startHmText.setText(intent.getStringExtra("startHM"));
        startYmdText.setText(intent.getStringExtra("startTime"));
        endHmText.setText(intent.getStringExtra("endHM"));
        endYmdText.setText(intent.getStringExtra("endTime"));
    }

    /**
     * Every value arrives as a string already formatted by the caller; this page only displays or
     * joins them and does no date handling of its own.
     */
    public static void start(Activity context, String title, String roomNum, String pwd, String startTime, String startHM, String endTime, String endHM, String timeDiff, String descript) {
        Intent intent = new Intent(context, MeetingCreateSuccessActivity.class);
        intent.putExtra("roomTitleStr", title);
        intent.putExtra("roomNumStr", roomNum);
        intent.putExtra("pwdStr", pwd);
        intent.putExtra("startTime", startTime);
        intent.putExtra("startHM", startHM);
        intent.putExtra("endTime", endTime);
        intent.putExtra("endHM", endHM);
        intent.putExtra("diffNum", timeDiff);
        intent.putExtra("descriptStr", descript);
        context.startActivity(intent);
    }

    private void copyMeetingInfo() {

        Intent intent = getIntent();
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Joins each date with its HH:mm slot as shown on screen, giving text such as a date
        // followed by " 14:00".
        String startStr = intent.getStringExtra("startTime") + " " + intent.getStringExtra("startHM");
        String endStr = intent.getStringExtra("endTime") + " " + intent.getStringExtra("endHM");
        // The password line is added only when pwdStr is not empty by StringUtils.isEmpty, which
        // is the case for a meeting created without encryption.
        ClipData clipData = ClipData.newPlainText(null, "会议时间：" + startStr + " - " + endStr + "\n会议室号：" + intent.getStringExtra("roomNumStr") +
                (StringUtils.isEmpty(intent.getStringExtra("pwdStr")) ? "" : "\n会议密码：" + intent.getStringExtra("pwdStr")));
        // 把数据集设置（复制）到剪贴板
        cm.setPrimaryClip(clipData);
        showDialog("复制成功");
    }

    @Override
    public void onBackPressed() {
        // The event is posted after super, and the creating activity stays registered until its
        // own onDestroy, so it still receives the event and finishes.
        super.onBackPressed();
        EventBus.getDefault().post("MeetingCreateSuccess");
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the confirm button share one path: post the event, then finish.
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.suer_btn:
                EventBus.getDefault().post("MeetingCreateSuccess");
                finish();
                break;
            case R.id.copy_btn:
                copyMeetingInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_create_success);
        initStatusBar();
        // The back arrow is shown and sent to onClick, so it takes the same path as confirm.
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.suer_btn).setOnClickListener(this);
        initTitle(getResources().getString(R.string.meeting_main_create_title));
        initViews();
    }
}
