/*
 * Binds meeting users into RecyclerView rows showing name, a hospital or host label, and video and
 * audio icons whose selected state mirrors each user's status. The list and the host's id come
 * from the constructor and are replaced together by updateManagers, which redraws every row.
 * Tapping a row's audio icon reports the user id and an audio code to the listener set with
 * setListener.
 */
package cn.quaderex.feitu.activity.videomeet.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.bean.MeetingUserData;
import cn.quaderex.okhttp.GsonHolder;
import cn.priladex.avd.User;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class MeetingManagerAdapter extends RecyclerView.Adapter<MeetingManagerAdapter.UserViewHolder> {
    private static final String TAG = "cn.quaderex.feitu.activity.videomeet.view.b";
    /**
     * The constructor and updateManagers assign the caller's list here directly, so this initial
     * empty list is replaced at once and the field may become null.
     */
    private List<User> users = new ArrayList<User>();
    /**
     * Compared with each row's user id to decide which row gets the host label.
     */
    private String currentManagerId;
    private OnUserAudioClickListener listener;

    public MeetingManagerAdapter(Context context,List<User> list,String current){
        this.users = list;
        this.currentManagerId = current;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return users == null?0:users.size();
    }

    @Override
    public MeetingManagerAdapter.UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MeetingManagerAdapter.UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_meeting_manager_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(MeetingManagerAdapter.UserViewHolder holder, int position) {
        User user = users.get(position);
        holder.nameText.setText(user.getUserName());
        String userData = user.getUserData();
        // Gson returns null for a null or empty string, in which case non-host rows show an empty
        // hospital label.
        MeetingUserData data = GsonHolder.gson.fromJson(userData, MeetingUserData.class);
        // The host row shows a fixed green host label instead of a hospital name; every other row
        // shows its hospital in white, which also resets a recycled holder's colour.
        if(user.getUserId().equals(currentManagerId)){
            holder.hospitalText.setText("(主持人，我)");
            holder.hospitalText.setTextColor(Color.parseColor("#15AD31"));
        }else {
            holder.hospitalText.setText(data == null ? "" : data.getOwnHospitalName());
            holder.hospitalText.setTextColor(Color.parseColor("#ffffff"));
        }

        // Both branches set the selected state explicitly so a recycled holder never keeps the
        // previous user's icon state.
        if(user.getStatus().isVideoOn()){
            holder.videoIcon.setSelected(true);
        }else {
            holder.videoIcon.setSelected(false);
        }
        if(user.getStatus().isAudioOn()){
            holder.audioIcon.setSelected(true);
        }else{
            holder.audioIcon.setSelected(false);
        }
        // A new listener replaces any earlier one on each bind, and it reads the captured user's
        // audio flag at tap time: audio on sends (uid, 1), audio off sends (uid, 2).
        holder.audioIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    if(user.getStatus().isAudioOn()){
                        listener.onUserAudioClick(user.getUserId(),1);
                    }else {
                        listener.onUserAudioClick(user.getUserId(),2);
                    }
                }
            }
        });
        holder.videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                }
            }
        });
    }

    public void setListener(OnUserAudioClickListener l){
        this.listener = l;
    }


    /**
     * Replaces list and host id together and rebinds all rows, since no finer change notification
     * is issued.
     */
    public void updateManagers(List<User> list,String current){
        this.users = list;
        this.currentManagerId = current;
        LogUtils.debug(TAG,"--------------upDataCurrentManager---------------");
        notifyDataSetChanged();
    }

    /**
     * Looks up the four row views once per inflated row so each bind reuses them.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView hospitalText;
        private ImageView audioIcon;
        private ImageView videoIcon;
        public UserViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView)itemView.findViewById(R.id.adapter_user_name_tv);
            hospitalText = (TextView)itemView.findViewById(R.id.adapter_hospital_tv);
            audioIcon = (ImageView)itemView.findViewById(R.id.meeting_audio_img);
            videoIcon = (ImageView)itemView.findViewById(R.id.meeting_video_img);
        }
    }




    /**
     * type is 1 when the user's audio was on at tap time and 2 when it was off.
     */
    public interface OnUserAudioClickListener{
        void onUserAudioClick(String uid,int type);
    }
}
