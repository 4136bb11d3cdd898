/*
 * Lists meetings that match the start and end timestamps and room number handed over as Intent
 * extras. onCreate normalises the extras to strings, and initViews binds the shared meetings list
 * to a MeetingListAdapter before requesting page 1 with a page size of 30. Results are appended to
 * that list, pushed to the adapter and reflected in the no-result view. Adapter callbacks index
 * into the same list by position: a long press opens CopyDialog, whose onCopy fills the clipboard;
 * join opens MeetingJoinActivity; delete removes the item locally.
 */
package cn.quaderex.feitu.activity.videomeet;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.videomeet.view.CopyDialog;
import cn.quaderex.feitu.adapter.MeetingListAdapter;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.MeetingListInfoEntity;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.MeetingListReponse;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class MeetingSearchResultActivity extends BaseActivity implements MeetingListAdapter.MeetingItemListener,
        CopyDialog.CopyDialogListener {
    private static final String TAG = MeetingSearchResultActivity.class.getSimpleName();
    /**
     * The adapter holds this same list, and positions from adapter callbacks index into it, so
     * every change goes through this list followed by setMeetings.
     */
    private List<MeetingListInfoEntity> meetings = new ArrayList<>();
    private MeetingListAdapter meetingAdapter;
    private RecyclerView resultList;
    private LinearLayout noResultView;
    /**
     * Sent as the page number with a fixed page size of 30; the shown code keeps it at 1.
     */
    private int page = 1;
    private String startTime = "", endTime = "", roomNumId = "";

    private void initViews() {
        noResultView = findViewById(R.id.search_no_v);
        resultList = findViewById(R.id.search_list);

        meetingAdapter = new MeetingListAdapter(this, meetings);
        meetingAdapter.setListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(mLayoutManager);
        resultList.setAdapter(meetingAdapter);

        loadMeetings();
    }


    private void loadMeetings() {
        // Filters by the three strings taken from the extras, together with the hospital code and
        // token from ApiHelper.
        ApiService.ApiService.listVideoConsultations(ApiHelper.getHospitalCode(this), ApiHelper.getToken(this), page, 30, startTime,
                endTime, roomNumId).enqueue(
                new ResponseCallback<ResponseBody>() {

                    @Override
                    protected boolean handleEntity(ResponseEntity entity, Boolean back) {
                        if (ApiHelper.isSuccess(entity)) {
                            MeetingListReponse response = GsonHolder.gson.fromJson(entity.getResult(), MeetingListReponse.class
                            );
                            List<MeetingListInfoEntity> arr = response.getConsultations();
                            // Appends rather than replaces, so the list keeps whatever it held
                            // before this response.
                            meetings.addAll(arr);
                            LogUtils.debug(TAG, "----meetingListArr----" + meetings.size());
                            // The adapter refresh is posted with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    meetingAdapter.setMeetings(meetings);
                                }
                            });
                            // An empty result list shows the no-result view, just as a failed
                            // response does in the else branch.
                            if (meetings.size() > 0) {
                                noResultView.setVisibility(View.GONE);
                            } else {
                                noResultView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noResultView.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }

                    @Override
                    protected boolean handleMessage(String text) {
                        noResultView.setVisibility(View.VISIBLE);
                        return false;
                    }
                }
        );
    }

    @Override
    public void onItemLongClick(int position) {
        LogUtils.debug(TAG, "-------------------");
        // Passes the row's view to CopyDialog; findViewByPosition returns null when that position
        // is not currently laid out.
        View root = resultList.getLayoutManager().findViewByPosition(position);
        CopyDialog cd = new CopyDialog(this, root, position);
        cd.setListener(this);
        cd.show();
    }

    @Override
    public void onCopy(int position) {
        LogUtils.debug(TAG, "---------Copy-----------");
        MeetingListInfoEntity entity = meetings.get(position);
        String subject = "会议主题：" + entity.getSubject();
        String roomNum = "\n会议室号：" + entity.getRoomNumber();
        // The password line is added only when a password exists, so the text has either two or
        // three lines.
        String pwd = StringUtils.isEmpty(entity.getPassword()) ? "" : "\n会议密码：" + entity.getPassword();
        String content = subject + roomNum + pwd;

        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label and the composed multi-line text.
        cm.setPrimaryClip(ClipData.newPlainText(null, content));
        showDialog("复制成功");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_search_result);

        // Each extra is read twice; a missing or empty extra becomes "", so none of these fields
        // is ever null.
        startTime = StringUtils.isEmpty(getIntent().getStringExtra("startTime")) ? "" : getIntent().getStringExtra("startTime");
        endTime = StringUtils.isEmpty(getIntent().getStringExtra("endTime")) ? "" : getIntent().getStringExtra("endTime");
        roomNumId = StringUtils.isEmpty(getIntent().getStringExtra("roomNumId")) ? "" : getIntent().getStringExtra("roomNumId");

        initStatusBar();
        initBackBtn();
        initTitle(getResources().getString(R.string.meeting_searchmeeting_title));
        findViewById(R.id.re_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static void start(Activity activity, String startTime, String endTime, String roomNumId) {
        Intent starter = new Intent(activity, MeetingSearchResultActivity.class);
        starter.putExtra("startTime", startTime);
        starter.putExtra("endTime", endTime);
        starter.putExtra("roomNumId", roomNumId);
        activity.startActivity(starter);
    }


    @Override
    public void onJoinClick(int position) {
        MeetingListInfoEntity entity = meetings.get(position);
        MeetingJoinActivity.launchWithMeeting(this, entity.getRoomNumber(), entity.getPassword());
    }

    @Override
    public void onDelete(int position) {
        LogUtils.debug(TAG, "-----Delete----------");
        // Removes the item only from the local list and then refreshes the adapter.
        meetings.remove(position);
        meetingAdapter.setMeetings(meetings);
    }
}
