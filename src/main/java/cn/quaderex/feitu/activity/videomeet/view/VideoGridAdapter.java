/*
 * Grid adapter that shows one ShowMeetingOne tile per user and connects each video-on user's
 * stream to that tile's renderer. refresh supplies the user list, the MVideo used for subscribe,
 * attach and detach, and the host id, and putStreams fills the user-id to stream-id map that
 * getView reads. A recycled row keeps its tile only while it shows the same user; otherwise the
 * old renderer is released and a fresh row is inflated.
 */
package cn.quaderex.feitu.activity.videomeet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.util.StringUtils;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.User;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoGridAdapter extends BaseAdapter {
    private static final String TAG = VideoGridAdapter.class.getName();
    private List<User> users = new ArrayList<User>();
    private MVideo video;
    private String currentId = "";
    /**
     * Keyed by user id; putStreams only adds or overwrites entries and never removes them.
     */
    private Map<String, String> streamIds = new HashMap<String, String>();
    private LayoutInflater inflater;

    public VideoGridAdapter(Context context, List<User> list) {
        // The constructor copies the list's elements, whereas refresh later keeps the caller's
        // list itself.
        users.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only this method sets video, which getView needs for every video-on user that has a stream.
     */
    public void refresh(List<User> list, MVideo m, String id) {
        currentId = id;
        video = m;
        // Lists of two or fewer users empty the grid: 3 users show 3 tiles, 2 users show none.
        if (list.size() > 2) {
            users = list;
        } else {
            users = new ArrayList<User>();
        }
        LogUtils.debug(TAG, "---------refreshGridVideo----------" + users.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = users.get(position);
        VideoItemHolder holder;
        LogUtils.debug(TAG, "-------Notificate Change:" + position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meeting_video_adapter, null);
            holder = new VideoItemHolder(convertView);
            holder.userId = user.getUserId();
            convertView.setTag(holder);
        } else {
            holder = (VideoItemHolder) convertView.getTag();
            // Reuse is keyed on user id, so a row recycled for another user is never rebound in
            // place.
            if (!holder.userId.equals(user.getUserId())) {
                // The old tile is dropped, so its renderer is taken off its stream and disposed.
                if (holder.meetingView.hasVideo()) {
                    video.detachRender(holder.meetingView.getRender());
                    holder.meetingView.getRender().dispose();
                }
                // Inflating a new row, rather than reusing convertView, gives the new user's tile
                // its own renderer.
                convertView = inflater.inflate(R.layout.meeting_video_adapter, null);
                holder = new VideoItemHolder(convertView);
                holder.userId = user.getUserId();
                convertView.setTag(holder);
            }
        }
        // Subscribe and attach run on every getView call for a video-on user with a known stream;
        // users without a map entry get no video bound.
        if (user.getStatus().isVideoOn()) {
            String streamId = streamIds.get(user.getUserId());
            if (!StringUtils.isEmpty(streamId)) {
                video.subscribe(streamId);
                bindVideo(holder.meetingView, streamId);
            }
        }
        // Overlays and badges are set last, after any video binding.
        holder.meetingView.updateCurrentUser(user, currentId);
        return convertView;
    }

    public void putStreams(Map<String, String> streams) {
        streamIds.putAll(streams);
    }

    public void onPageChanged(int pageIndex) {

    }

    private void bindVideo(ShowMeetingOne videoView, String stream) {
        // setShowVideo creates the renderer when needed, so it runs before attachRender reads
        // getRender.
        if (videoView != null) {
            videoView.setShowVideo(stream);
            video.attachRender(stream, videoView.getRender());
        }

    }

    public class VideoItemHolder {
        private String userId = "";
        public ShowMeetingOne meetingView;

        VideoItemHolder(View view) {
            LinearLayout bgLayout = (LinearLayout) view.findViewById(R.id.adapter_bgVV);
            meetingView = (ShowMeetingOne) view.findViewById(R.id.show_meeting_one);
        }
    }
}
