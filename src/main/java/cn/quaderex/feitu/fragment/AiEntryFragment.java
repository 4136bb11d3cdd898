/*
 * Shows a screen of six buttons that open AI product demos. onCreateView inflates the layout and
 * then binds every button to this fragment as its click listener. Each click first passes the base
 * class's real-name check. The pulmonary nodule, bone age and eye ground buttons map to demo types
 * 0, 1 and 2 and open the demo list with the button's text as its title. The other three buttons
 * only show a dialog.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.activity.AIDemoListActivity;

import com.example.administrator.feituapp.R;

/**
 * des:AI产品
 */

public class AiEntryFragment extends BaseFragment implements View.OnClickListener {
  private View rootView;

  private Button btPulmonaryNodule;
  private Button btBoneAge;
  private Button btEyeGround;
  private Button btCervicalCancer;
  private Button btGastroscope;
  private Button btThyroidGland;

  /**
   * Starts the demo list screen for the given type code, using the clicked button's label as the
   * title.
   */
  private void openDemo(int type, CharSequence title) {
    AIDemoListActivity.start(getContext(),type,title);
  }

  /**
   * Needs rootView to be inflated already, so it can only run after the inflate call in
   * onCreateView.
   */
  private void bindButtons() {
    btPulmonaryNodule = (Button) rootView.findViewById(R.id.bt_pulmonary_nodule);
    btBoneAge = (Button) rootView.findViewById(R.id.bt_bone_age);
    btEyeGround = (Button) rootView.findViewById(R.id.bt_eye_ground);
    btCervicalCancer = (Button) rootView.findViewById(R.id.bt_cervical_cancer);
    btGastroscope = (Button) rootView.findViewById(R.id.bt_gastroscope_pathological);
    btThyroidGland = (Button) rootView.findViewById(R.id.bt_thyroid_gland);

    btPulmonaryNodule.setOnClickListener(this);
    btBoneAge.setOnClickListener(this);
    btEyeGround.setOnClickListener(this);
    btCervicalCancer.setOnClickListener(this);
    btGastroscope.setOnClickListener(this);
    btThyroidGland.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // When the base class check fails, the click is dropped here without any further feedback.
    if (!isRealNameVerified()) {
      return;
    }

    // -1 is the sentinel for no demo. Any view id not matched below keeps it, and the guard
    // further down then skips navigation.
    int type = -1;
    switch (v.getId()) {
      case R.id.bt_pulmonary_nodule:
        type = 0;
        break;
      case R.id.bt_bone_age:
        type = 1;
        break;
      case R.id.bt_eye_ground:
        type = 2;
        break;
      case R.id.bt_cervical_cancer:
      // These three ids fall through together and return early, so they never reach openDemo.
      case R.id.bt_gastroscope_pathological:
      case R.id.bt_thyroid_gland:
        showDialog("该功能暂未开放");
        return;
    }
    if (v instanceof Button && type != -1) {
      openDemo(type, ((Button) v).getText());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The root view has to be assigned before bindButtons, which looks up the buttons through it.
    rootView = inflater.inflate(R.layout.fragment_cloud_ai, container, false);
    bindButtons();
    return rootView;
  }
}
