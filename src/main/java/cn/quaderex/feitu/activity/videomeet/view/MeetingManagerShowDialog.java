/*
 * Overlay panel that lists meeting participants with the host moved to the top, and forwards
 * close, mute-all, unmute-all and per-user audio actions to one MeetingManagerListener. initView
 * inflates the panel, attaches a MeetingManagerAdapter and routes its audio taps to onUserAction.
 * updateUsers reorders the incoming list and pushes it with the host id into the adapter, while
 * setDialogSize switches the content panel between a full-size layout below a top margin and a
 * fixed centred box.
 */
package cn.quaderex.feitu.activity.videomeet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.common2.util.DensityUtils;
import cn.priladex.avd.User;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;
import java.util.List;

public class MeetingManagerShowDialog extends RelativeLayout implements View.OnClickListener{
    private MeetingManagerListener listener;
    private Context context;
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private MeetingManagerAdapter adapter;
    /**
     * Starts empty and is given to the adapter at construction; updateUsers later replaces it with
     * the reordered list.
     */
    private List<User> users = new ArrayList<User>();

    public MeetingManagerShowDialog(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public MeetingManagerShowDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public void setListener(MeetingManagerListener l){
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        // Both the close button and the shade view behind the panel trigger the same close
        // callback.
        if(v.getId() == R.id.close_menager_btn || v.getId() == R.id.shade_view){
            if(listener != null){
                listener.onCloseClick();
            }
        }else if(v.getId() == R.id.all_close_audio){
            if(listener != null){
                // 1 asks to close everyone's audio and 2 to open it, the same codes the adapter
                // sends per user.
                listener.onAudioAll(1);
            }
        }else if(v.getId() == R.id.all_open_audio){
            if(listener != null){
                listener.onAudioAll(2);
            }
        }
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.show_meeting_memager_dialoog,this,true);
        contentLayout = (LinearLayout)findViewById(R.id.show_dialog_content);
        recyclerView = (RecyclerView)findViewById(R.id.menager_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The empty host id means no row shows the host label until updateUsers supplies one.
        adapter = new MeetingManagerAdapter(context,users,"");
        adapter.setListener(new MeetingManagerAdapter.OnUserAudioClickListener() {
            @Override
            public void onUserAudioClick(String uid, int type) {
                if(listener != null){
                    // The adapter's 1 or 2 audio code is passed through unchanged as actionType.
                    listener.onUserAction(uid,type);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.all_close_audio).setOnClickListener(this);
        findViewById(R.id.all_open_audio).setOnClickListener(this);
        findViewById(R.id.close_menager_btn).setOnClickListener(this);
        findViewById(R.id.shade_view).setOnClickListener(this);
    }

    public void setDialogSize(int type){
        // type 1 fills the parent below a 64dp top margin; any other value gives a 360dp by 320dp
        // box centred in the parent.
        if(type == 1){
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,DensityUtils.dp2px(64.0F),0,0);
            contentLayout.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(DensityUtils.dp2px(360.0F),DensityUtils.dp2px(320.0F));
            layoutParams.addRule(CENTER_IN_PARENT);
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    public void updateUsers(List<User> users,String manager){
        // The host goes first and other users keep their order: users [a, h, b] with manager h
        // become [h, a, b]; an unmatched or null manager leaves the order as given.
        List<User> showUsers = new ArrayList<User>();
        for(User user:users){
            if(user.getUserId().equals(manager)){
                showUsers.add(0,user);
            }else {
                showUsers.add(user);
            }
        }
        this.users = showUsers;
        adapter.updateManagers(showUsers,manager);
    }

    public interface MeetingManagerListener{
        void onCloseClick();
        void onUserAction(String uid,int actionType);
        void onAudioAll(int type);
    }
}
