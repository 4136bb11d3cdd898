/*
 * Shows a popup listing window presets for one imaging modality and reports the entry the user
 * taps. Each preset is a map with "title", "WL" and "WW" string entries. reloadPresets fills
 * presetList through loadPresets, which prefers presets stored in the user's habit JSON and
 * otherwise builds a fixed list per modality, and hands that list to the adapter. showAt marks the
 * last chosen row and places the window. A tap on a row reaches onPresetSelected, which closes the
 * window and passes that row's map to the registered listener, while the static selectedIndex
 * carries the chosen position across instances.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.R;
import cn.quaderex.adapter.PresetAdapter;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.listener.DismissCallback;
import cn.quaderex.listener.PresetSelectListener;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PresetSelectListener so the adapter can report taps on rows back to this window as a
 * position.
 */
public class PresetPopupWindow extends PopupWindow implements PresetSelectListener {

    protected LayoutInflater inflater;
    protected View contentView;
    private PresetAdapter presetAdapter;
    private Context context;
    private OnPresetSelectedListener listener;
    private DismissCallback dismissListener;
    private UserInfoBean userInfo;
    protected ViewFlipper viewFlipper;
    /**
     * Static, so every instance shares it and it outlives any one window; each constructor sets it
     * to -2, onPresetSelected stores the tapped position, and showAt passes it to the adapter.
     */
    public static int selectedIndex = -2;

    /**
     * Stays null until loadPresets runs; onPresetSelected indexes into it, so it must be the list
     * the adapter is showing, which reloadPresets keeps true by updating both together.
     */
    List<Map<String, String>> presetList;

    public PresetPopupWindow(Context context) {
        super(context);
        // The user info is read once here and loadPresets works from this snapshot, so habit
        // changes saved after construction only appear in a newly built window.
        userInfo = UserShared.getUserInfo(context);
        this.context = context;
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_preset_layout, null);
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        RecyclerView presetListView = contentView.findViewById(R.id.preset_list);
        presetListView.setLayoutManager(manager);
        // Sets the shared index on every construction, so a new window starts from -2 rather than
        // a position chosen in an earlier window.
        selectedIndex = -2;
        // presetList is still null at this point; the adapter only receives real data when
        // reloadPresets calls setPresets.
        presetAdapter = new PresetAdapter(presetList);
        presetListView.setAdapter(presetAdapter);
        presetAdapter.setPresetSelectListener(this);
        viewFlipper.addView(contentView);
        // The flipper holds only contentView; the interval works out to 100000 * 60 = 6,000,000
        // ms.
        viewFlipper.setFlipInterval(100000 * 60);
        this.setContentView(viewFlipper);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a transparent background and outside-touchable, so a tap outside the
        // popup closes it through the dismiss override below.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.update();
        this.setOutsideTouchable(true);
    }

    public void setListener(OnPresetSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Should run before the first showAt, since the adapter starts without data; it rebuilds
     * presetList for the modality and then refreshes the whole list.
     */
    public void reloadPresets(String modality) {
        loadPresets(modality);
        presetAdapter.setPresets(presetList);
        presetAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // The callback runs before the window closes, on every path that calls dismiss, including
        // a selection in onPresetSelected.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    // Uses the user's saved presets for the modality if present, otherwise the built-in defaults.
    public void loadPresets(String modality) {
        // A null or empty habit string goes straight to the defaults. Each lookup below uses
        // getJSONObject, which throws JSONException for a missing key or a non-object value, and
        // the empty catch turns any such failure, at any depth, into the built-in list.
        if(!TextUtils.isEmpty(userInfo.getHabit())){
            try {
                JSONObject habitObject = new JSONObject (userInfo.getHabit());
                JSONObject viewers = habitObject.getJSONObject("viewer");
                if(viewers!=null){
                    JSONObject presets = viewers.getJSONObject("presets");
                    if(presets!=null){
                        // Example: a habit of
                        // {"viewer":{"presets":{"CT":{"Lung":{"center":"-600","width":"1500"}}}}}
                        // with modality "CT" yields one map with title Lung, WL -600 and WW 1500.
                        JSONObject modalityPreset = presets.getJSONObject(modality);
                        if(modalityPreset!=null){
                            List<Map<String,String>> list = new ArrayList<>();
                            // Each key becomes a title, in the order the JSONObject iterates its
                            // keys; an entry lacking "center" or "width" throws and discards the
                            // whole user list, not just that entry.
                            Iterator<String> it = modalityPreset.keys();
                            while(it.hasNext()){
                                String title = it.next();
                                JSONObject userPreset = modalityPreset.getJSONObject(title);
                                String center = userPreset.getString("center");
                                String width = userPreset.getString("width");
                                Map<String,String> data = new HashMap<>();
                                data.put("title",title);
                                data.put("WL",center);
                                data.put("WW",width);
                                list.add(data);
                            }
                            // A modality object that exists but is empty gives an empty list here
                            // and still returns, so the defaults are not used.
                            presetList = list;
                            return;
                        }
                    }
                }
            }catch (JSONException e){ }
        }
        // Defaults are picked by exact, case-sensitive match on the modality string; CR, DX and DR
        // share one list, and null or any unlisted modality falls to the last branch.
        List<Map<String,String>> list = new ArrayList<>();
        if ("CT".equals (modality)) {
            Map<String, String> item1 = new HashMap<> ();
            item1.put ("title", "脑窗");
            item1.put ("WL", "40");
            item1.put ("WW", "80");
            Map<String, String> item2 = new HashMap<> ();
            item2.put ("title", "血管窗");
            item2.put ("WL", "300");
            item2.put ("WW", "600");
            Map<String, String> item3 = new HashMap<> ();
            item3.put ("title", "腹部窗");
            item3.put ("WL", "40");
            item3.put ("WW", "400");
            Map<String, String> item4 = new HashMap<> ();
            item4.put ("title", "骨窗");
            item4.put ("WL", "300");
            item4.put ("WW", "1500");
            Map<String, String> item5 = new HashMap<> ();
            item5.put ("title", "肺窗");
            item5.put ("WL", "-400");
            item5.put ("WW", "1500");
            Map<String, String> item6 = new HashMap<> ();
            item6.put ("title", "纵膈窗");
            item6.put ("WL", "40");
            item6.put ("WW", "400");
            list.add(item1);
            list.add(item2);
            list.add(item3);
            list.add(item4);
            list.add(item5);
            list.add(item6);
        } else if ("MR".equals (modality)) {
            Map<String, String> item1 = new HashMap<> ();
            item1.put ("title", "STIR");
            item1.put ("WL", "1800");
            item1.put ("WW", "670");
            Map<String, String> item2 = new HashMap<> ();
            item2.put ("title", "TF");
            item2.put ("WL", "50");
            item2.put ("WW", "95");
            Map<String, String> item3 = new HashMap<> ();
            item3.put ("title", "T2");
            item3.put ("WL", "70");
            item3.put ("WW", "130");
            Map<String, String> item4 = new HashMap<> ();
            item4.put ("title", "T1");
            item4.put ("WL", "300");
            item4.put ("WW", "400");
            Map<String, String> item5 = new HashMap<> ();
            item5.put ("title", "Neck");
            item5.put ("WL", "900");
            item5.put ("WW", "1500");
            Map<String, String> item6 = new HashMap<> ();
            item6.put ("title", "Brain");
            item6.put ("WL", "400");
            item6.put ("WW", "600");
            list.add(item1);
            list.add(item2);
            list.add(item3);
            list.add(item4);
            list.add(item5);
            list.add(item6);
        } else if ("CR".equals (modality) || "DX".equals (modality) || "DR".equals(modality)) {
            Map<String, String> item1 = new HashMap<> ();
            item1.put ("title", "CHEST");
            item1.put ("WL", "2000");
            item1.put ("WW", "4000");
            Map<String, String> item2 = new HashMap<> ();
            item2.put ("title", "ABD");
            item2.put ("WL", "16000");
            item2.put ("WW", "28000");
            Map<String, String> item3 = new HashMap<> ();
            item3.put ("title", "SKULL");
            item3.put ("WL", "1200");
            item3.put ("WW", "2400");
            Map<String, String> item4 = new HashMap<> ();
            item4.put ("title", "PH");
            item4.put ("WL", "4400");
            item4.put ("WW", "5200");
            Map<String, String> item5 = new HashMap<> ();
            item5.put ("title", "SPINE");
            item5.put ("WL", "2000");
            item5.put ("WW", "4000");
            Map<String, String> item6 = new HashMap<> ();
            item6.put ("title", "EXTRE");
            item6.put ("WL", "4400");
            item6.put ("WW", "6300");
            Map<String, String> item7 = new HashMap<> ();
            item7.put ("title", "HAND");
            item7.put ("WL", "13300");
            item7.put ("WW", "26600");
            list.add(item1);
            list.add(item2);
            list.add(item3);
            list.add(item4);
            list.add(item5);
            list.add(item6);
            list.add(item7);
        }else if ("XA".equals (modality)) {
            Map<String, String> item1 = new HashMap<> ();
            item1.put ("title", "DSA");
            item1.put ("WL", "200");
            item1.put ("WW", "400");
            Map<String, String> item2 = new HashMap<> ();
            item2.put ("title", "DSA(8bit)");
            item2.put ("WL", "40");
            item2.put ("WW", "80");
            list.add(item1);
            list.add(item2);
        } else {
            Map<String, String> item1 = new HashMap<> ();
            item1.put ("title", "20/40");
            item1.put ("WL", "20");
            item1.put ("WW", "40");
            Map<String, String> item2 = new HashMap<> ();
            item2.put ("title", "40/80");
            item2.put ("WL", "40");
            item2.put ("WW", "80");
            Map<String, String> item3 = new HashMap<> ();
            item3.put ("title", "80/160");
            item3.put ("WL", "80");
            item3.put ("WW", "160");
            Map<String, String> item4 = new HashMap<> ();
            item4.put ("title", "160/320");
            item4.put ("WL", "160");
            item4.put ("WW", "320");
            Map<String, String> item5 = new HashMap<> ();
            item5.put ("title", "320/640");
            item5.put ("WL", "320");
            item5.put ("WW", "640");
            Map<String, String> item6 = new HashMap<> ();
            item6.put ("title", "640/1280");
            item6.put ("WL", "640");
            item6.put ("WW", "1280");
            Map<String, String> item7 = new HashMap<> ();
            item7.put ("title", "1280/2560");
            item7.put ("WL", "1280");
            item7.put ("WW", "2560");
            Map<String, String> item8 = new HashMap<> ();
            item8.put ("title", "2560/5120");
            item8.put ("WL", "2560");
            item8.put ("WW", "5120");
            list.add(item1);
            list.add(item2);
            list.add(item3);
            list.add(item4);
            list.add(item5);
            list.add(item6);
            list.add(item7);
            list.add(item8);
        }
        presetList = list;
        // Logged only when the defaults were used, because the user-preset path returns earlier.
        Log.d("----user.habit----","-----------"+userInfo.getHabit ());
    }
    /**
     * reset is forwarded to the adapter together with the shared selectedIndex; the window is
     * pinned to the top of the anchor's window with a 52 dp vertical offset.
     */
    public void showAt(View anchor, boolean reset) {
        presetAdapter.setSelectedPosition (selectedIndex, reset);
        showAtLocation(anchor, Gravity.TOP, 0, DensityUtils.dip2px(this.context, 52.0F));
    }


    /**
     * Receives the map of the chosen preset, with its "title", "WL" and "WW" entries.
     */
    public interface OnPresetSelectedListener {
        void onPresetSelected(Map<String, String> preset);
    }

    @Override
    public void onPresetSelected(int position) {
        // With no listener set, a tap neither closes the window nor records the position.
        if (listener != null) {
            // Closing first means dismissListener fires before the selection listener is told.
            dismiss();
            selectedIndex = position;
            // position indexes presetList, so this relies on the adapter showing this same list.
            Map<String,String> selectedPreset = presetList.get (position);
            listener.onPresetSelected(selectedPreset);
        }
    }
}
