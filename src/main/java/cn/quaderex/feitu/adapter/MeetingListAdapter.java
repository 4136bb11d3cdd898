/*
 * Binds a list of meeting entities into RecyclerView rows. Each row shows subject and room, a
 * status found by comparing the current clock with the parsed start and end times, a join control,
 * and a time range whose format depends on whether the meeting stays within one day or one year.
 * The host supplies the list through the constructor or setMeetings, and a MeetingItemListener
 * through setListener. Long presses on the row container and taps on the join control are passed
 * back as adapter positions. Both time strings must follow yyyy-MM-dd HH:mm:ss, with a space
 * between date and clock, for the full row to be built.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.model.entity.MeetingListInfoEntity;

import com.example.administrator.feituapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeetingListAdapter extends RecyclerView.Adapter<MeetingListAdapter.MeetingViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports zero rows, so the list can be supplied later through
     * setMeetings.
     */
    private List<MeetingListInfoEntity> meetings;
    private MeetingItemListener listener;

    public MeetingListAdapter(Context context, List<MeetingListInfoEntity> meetings) {
        this.context = context;
        this.meetings = meetings;
    }

    @Override
    public int getItemCount() {
        if (meetings == null) {
            return 0;
        }
        return meetings.size();
    }

    /**
     * Stores the caller's list reference itself and redraws every row, so later changes to that
     * list show up on the next bind.
     */
    public void setMeetings(List<MeetingListInfoEntity> meetings) {
        this.meetings = meetings;
        notifyDataSetChanged();
    }

    /**
     * Each row inflates layout_meeting_list without attaching it to the parent, because
     * RecyclerView adds the view itself.
     */
    @Override
    public MeetingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_meeting_list, viewGroup, false);
        MeetingViewHolder viewHolder = new MeetingViewHolder(itemView);
        return viewHolder;
    }

    public void setListener(MeetingItemListener listener) {
        this.listener = listener;
    }

    private static final String TAG = "cn.quaderex.feitu.a.j";

    @Override
    public void onBindViewHolder(@NonNull final MeetingViewHolder holder, final int position) {
        // The listeners below capture this position when the row is bound, so a callback reports
        // the index that was current at bind time.
        final MeetingListInfoEntity meeting = meetings.get(position);
        String start = meeting.getTimeToStart();
        String end = meeting.getTimeToEnd();
        // Both parsers read yyyy-MM-dd HH:mm:ss using the device's default time zone, and the Date
        // values they produce drive both the status and the displayed clock times.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startTime = null;
        Date endTime = null;
        holder.subjectView.setText(meeting.getSubject());
        holder.roomView.setText(meeting.getRoomNumber());
        // The long-press listener is set before parsing, so long presses still work on rows whose
        // times fail to parse.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });
        // If either string cannot be parsed, the row shows the raw strings joined by " - ", clears
        // the status and date text, and hides the join control. It then returns before the join
        // click listener is attached.
        try {
            startTime = format.parse(start);
            endTime = format1.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.statusView.setText("");
            holder.joinView.setVisibility(View.GONE);
            holder.timeRangeView.setText(start + " - " + end);
            holder.timeView.setText("");
            return;
        }
        // All three values are whole seconds, so the comparisons below ignore milliseconds.
        long currentTime = new Date().getTime() / 1000;
        long startTimeSec = startTime.getTime() / 1000;
        long endTimeSec = endTime.getTime() / 1000;
        // Status uses half-open intervals: before start is not started, from start up to but
        // excluding end is in progress, and from end onward is ended. Only the in-progress case
        // always shows the join control.
        if (currentTime < startTimeSec) {
            holder.statusView.setText("未开始");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.meeting_statues_red));
            // getEarlyTime is divided by 1000 so it can be compared in seconds. For a start at
            // 10:00:00 and an early time of 600000, the join control appears from 09:50:00 onward
            // while the status still reads not started.
            if (meeting.isCanJoinEarly()) {
                //查看会议是否可以提前进入
                if (currentTime < startTimeSec - meeting.getEarlyTime() / 1000) {
                    holder.joinView.setVisibility(View.GONE);
                } else {
                    holder.joinView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.joinView.setVisibility(View.GONE);
            }
        } else if (currentTime >= startTimeSec && currentTime < endTimeSec) {
            holder.statusView.setText("进行中");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.meeting_text_blue));
            holder.joinView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setText("已结束");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.meeting_text_desc_gray));
            holder.joinView.setVisibility(View.GONE);
        }
        // Splitting on the space puts the date text at index 0 and the clock text at index 1; only
        // index 0 is used, for the same-day check and the date label.
        String[] startAlli = meeting.getTimeToStart().split(" ");
        String[] endAlli = meeting.getTimeToEnd().split(" ");
        LogUtils.debug("12321321", "-------------------" + startAlli[0] + "" + startAlli[1]);
        LogUtils.debug("12321321", "-------------------" + endAlli[0] + "" + endAlli[1]);

        // Same day, judged by identical date text, shows only the clock range, for example 09:00 -
        // 10:30.
        if (startAlli[0].equals(endAlli[0])) {
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startTime);
            int startHour = startCal.get(Calendar.HOUR_OF_DAY);
            int startMin = startCal.get(Calendar.MINUTE);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endTime);
            int endHour = endCal.get(Calendar.HOUR_OF_DAY);
            int endMin = endCal.get(Calendar.MINUTE);

            String time = String.format("%02d:%02d - %02d:%02d", startHour, startMin, endHour, endMin);
            holder.timeRangeView.setText(time);
        } else {
            // Different days prefix each end with month and day in MM-dd HH:mm form. Calendar
            // months count from zero, hence the +1 so that January prints as 01.
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startTime);
            int startYear = startCal.get(Calendar.YEAR);
            int startMon = startCal.get(Calendar.MONTH) + 1;
            int startDay = startCal.get(Calendar.DAY_OF_MONTH);
            int startHour = startCal.get(Calendar.HOUR_OF_DAY);
            int startMin = startCal.get(Calendar.MINUTE);

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endTime);
            int endYear = endCal.get(Calendar.YEAR);
            int endMon = endCal.get(Calendar.MONTH) + 1;
            int endDay = endCal.get(Calendar.DAY_OF_MONTH);
            int endHour = endCal.get(Calendar.HOUR_OF_DAY);
            int endMin = endCal.get(Calendar.MINUTE);

            String time = String.format("%02d-%02d %02d:%02d - %02d-%02d %02d:%02d", startMon, startDay, startHour, startMin, endMon, endDay, endHour, endMin);
            // When the years differ as well, the whole string is rebuilt with the year in front of
            // each end.
            if (startYear != endYear) {
                time = String.format("%02d-%02d-%02d %02d:%02d - %02d-%02d-%02d %02d:%02d", startYear, startMon, startDay, startHour, startMin, endYear, endMon, endDay, endHour, endMin);
            }
            LogUtils.debug(TAG, "-------" + time);
            holder.timeRangeView.setText(time);
        }
        // The date label always shows the start's date text, even when the meeting ends on a later
        // day.
        holder.timeView.setText(startAlli[0]);

        // This listener is attached only on rows whose times parsed, and it reports the bound
        // position only if a listener has been set.
        holder.joinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onJoinClick(position);
                }
            }
        });
    }

    /**
     * Holds the row's container and text views, looked up once per inflated row so rebinding
     * avoids findViewById.
     */
    public class MeetingViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView timeView;
        private TextView statusView;
        private TextView subjectView;
        private TextView timeRangeView;
        private TextView roomView;
        private TextView joinView;

        public MeetingViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.meeting_list_one);
            timeView = itemView.findViewById(R.id.meeting_time);
            statusView = itemView.findViewById(R.id.meeting_statues);
            subjectView = itemView.findViewById(R.id.meeting_title);
            timeRangeView = itemView.findViewById(R.id.meeting_time_hm);
            roomView = itemView.findViewById(R.id.meeting_num);
            joinView = itemView.findViewById(R.id.meeting_join);
        }
    }

    /**
     * Both callbacks receive only the adapter position of the row, not the meeting entity.
     */
    public interface MeetingItemListener {
        void onJoinClick(int position);

        void onItemLongClick(int position);
    }
}
