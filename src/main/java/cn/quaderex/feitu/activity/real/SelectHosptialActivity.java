/*
 * Walks the user through province, city, district and hospital choices and returns the chosen
 * hospital. Four fragments share one container; each reports its pick through onSelect with its
 * level 1 to 4, and onSelect adds or reshows the next fragment, updates the three breadcrumb
 * labels and records the choice in static fields of SelectedProvince, SelectedCity and
 * SelectedArea. Tapping a label returns to that level, and back navigation pops the fragment stack
 * one level at a time. The select button becomes active only after a hospital pick and returns its
 * id, hsid and name with result code 169.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.real.select.SelectCallback;
import cn.quaderex.feitu.activity.real.hospitalselect.ProvinceFragment;
import cn.quaderex.feitu.activity.real.hospitalselect.SelectAreaFragment;
import cn.quaderex.feitu.activity.real.hospitalselect.SelectHospitalFragment;
import cn.quaderex.feitu.activity.real.hospitalselect.SelectProvinceFragment;
import cn.quaderex.feitu.fragment.SelectedArea;
import cn.quaderex.feitu.fragment.SelectedCity;
import cn.quaderex.feitu.fragment.SelectedProvince;
import cn.quaderex.feitu.security.ResourceUtils;

import com.example.administrator.feituapp.R;

/**
 * 选择医院的Activity
 */
public class SelectHosptialActivity extends BaseActivity implements SelectCallback, View.OnClickListener {
    private static final String TAG = SelectHosptialActivity.class.getSimpleName();
    /**
     * Current depth, from 1 (province) to 4 (hospital); onSelect raises it and goBack lowers it,
     * never below 1.
     */
    private int level = 1;
    /**
     * Despite its name this holds the support FragmentManager, from which every transaction here
     * is begun.
     */
    private FragmentManager transaction;
    /**
     * The four fragments are created once with the activity and reused; whether a fragment is
     * already added decides in onSelect between adding it and just showing it.
     */
    ProvinceFragment provinceFragment = new ProvinceFragment();
    SelectProvinceFragment cityFragment = new SelectProvinceFragment();
    SelectAreaFragment areaFragment = new SelectAreaFragment();
    SelectHospitalFragment hospitalFragment = new SelectHospitalFragment();
    private TextView provinceView, cityView, areaView;
    private View provinceBgView, cityBgView, areaBgView;
    private Button selectButton;
    /**
     * All of this selection state starts empty; hospitalId, hsid and hospitalName stay empty until
     * a level-4 pick.
     */
    private String provinceName = "", cityName = "", areaName = "", provinceId = "", areaId = "", hospitalId = "", hsid = "", hospitalName = "";
    //控制线条宽度，每个等级对应不同的宽度
    private int provinceWidth, cityWidth, areaBgWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_hospital);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
    }

    private void initView() {
        transaction = getSupportFragmentManager();
        provinceFragment.setCallback(this);
        // The province fragment is put on the back stack too, so the stack holds one entry at
        // level 1; the back handling therefore finishes the screen only when the count is 1 or
        // less.
        FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
        ft.add(R.id.select_hospital_content, provinceFragment, "PROVINCE");
        ft.addToBackStack(null);
        ft.commit(); // 提交事务
        selectButton = (Button) findViewById(R.id.select_btn);
        provinceView = (TextView) findViewById(R.id.province);
        cityView = (TextView) findViewById(R.id.city);
        areaView = (TextView) findViewById(R.id.area);


        //线条背景
        provinceBgView = findViewById(R.id.province_bg);
        cityBgView = findViewById(R.id.city_bg);
        areaBgView = findViewById(R.id.area_bg);

        //默认状态
        provinceView.setText("请选择");
        provinceView.setTextColor(getResources().getColor(R.color.primary_bar_txt));

        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        areaView.setOnClickListener(this);

    }

    @Override
    public void initBackBtn() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (transaction.getBackStackEntryCount() > 1) {
                    goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province:
                selectProvince();
                break;
            case R.id.city:
                selectCity();
                break;
            case R.id.area:
                selectArea();
                break;
            // Reachable only after a level-4 pick has attached this listener to the button.
            case R.id.select_btn:
                Intent intent = new Intent();
                intent.putExtra("ID", hospitalId);
                intent.putExtra("HSID", hsid);
                intent.putExtra("NAME", hospitalName);
                setResult(169, intent);
                finish();
                break;
        }
    }

    /**
     * 选择省份
     */
    private void selectProvince() {
        // Returning to the province level clears the labels, district and hospital, then hides
        // every fragment and shows the province one; fragments stay added and the back stack is
        // not popped.
        resetSelection();
        removeFragments();
        FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
        ft.show(provinceFragment);
        ft.commit();
    }

    /**
     * 选择城市
     */
    private void selectCity() {
        // Re-applies the stored values, which clears the district and redraws the labels, before
        // the city fragment is shown.
        showCitySelection(cityName, provinceName);
        removeFragments();
        FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
        ft.show(cityFragment);
        ft.commit();
    }

    /**
     * 展示城市选择的内容
     *
     * @param cityName     省份的id
     * @param provinceName 省份的名称
     */
    private void showCitySelection(String cityName, String provinceName) {
        this.cityName = cityName;
        this.provinceName = provinceName;
        //显示省份
        provinceView.setTextColor(getResources().getColor(R.color.setting_version_title));
        provinceView.setText(this.provinceName + ">");
        cityView.setText("请选择");
        cityView.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        areaView.setText("");
        areaName = "";
        areaId = "";
        adjustLevelWidths();
    }

    /**
     * 选择地区
     */
    private void selectArea() {
        // Re-applies the stored values, which clears areaId and redraws the labels, before the
        // district fragment is shown.
        showAreaSelection(provinceId, areaName);
        removeFragments();
        FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
        ft.show(areaFragment);
        ft.commit();
    }

    /**
     * 展示地区选择的内容
     */
    private void showAreaSelection(String provinceId, String areaName) {
        this.provinceId = provinceId;
        this.areaName = areaName;
        //显示省份
        provinceView.setTextColor(getResources().getColor(R.color.setting_version_title));
        provinceView.setText(provinceName + ">");
        //显示城市
        cityView.setTextColor(getResources().getColor(R.color.setting_version_title));
        cityView.setText(this.areaName + " >");
        //地区
        areaView.setText("请选择");
        areaView.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        this.areaId = "";
        adjustLevelWidths();
    }

    /**
     * 展示医院选择的内容
     *
     * @param hospitalId   所选地区的id
     * @param hospitalName 所选地区的名称
     */
    private void showHospitalSelection(String hospitalId, String hospitalName) {
        this.areaId = hospitalName;
        //显示省份
        provinceView.setTextColor(getResources().getColor(R.color.setting_version_title));
        // Marks all three labels as chosen, each with a trailing arrow; onSelect runs
        // adjustLevelWidths afterwards.
        provinceView.setText(provinceName + " >");
        //显示城市
        cityView.setTextColor(getResources().getColor(R.color.setting_version_title));
        cityView.setText(this.areaName + " >");
        //地区
        areaView.setTextColor(getResources().getColor(R.color.setting_version_title));
        areaView.setText(this.areaId + " >");
    }

    /**
     * 清除Fragment
     */
    private void removeFragments() {
        // Hides each visible fragment in its own transaction without removing it, so callers can
        // then show a single one.
        if (provinceFragment.isVisible()) {
            FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
            ft.hide(provinceFragment);
            ft.commit();
        }
        if (cityFragment.isVisible()) {
            FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
            ft.hide(cityFragment);
            ft.commit();
        }
        if (areaFragment.isVisible()) {
            FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
            ft.hide(areaFragment);
            ft.commit();
        }
        if (hospitalFragment.isVisible()) {
            FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
            ft.hide(hospitalFragment);
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the back button: pop one level while more than one entry is
        // stacked, otherwise finish. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (transaction.getBackStackEntryCount() > 1) {
                goBack();
                return false;
            } else {
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Lowers level by one to match the popped fragment and leaves level 1 as it is. One pop undoes
     * the latest add-and-hide transaction from onSelect, since only those transactions and the
     * initial add go on the back stack.
     */
    public void goBack() {
        if (level == 4) {
            level = 3;
        } else if (level == 2) {
            level = 1;
        } else if (level == 3) {
            level = 2;
        }
        transaction.popBackStack();
    }

    @Override
    public void onSelect(String hsid, String name, int level, String id) {
        LogUtils.debug(TAG, "SelectHosptialActivity id" + id + "  name" + name);
        // Any pick above the hospital level clears a previously chosen hospital and disables the
        // select button.
        if (level < 4) {
            clearHospital();
        }
        if (level == 1) {
            this.level = 2;
            //显示市
            cityFragment.setHost(this);
            showCitySelection(id, name);

            // The pick is also written to static fields, which keep their values beyond this
            // activity and are not cleared on back navigation.
            SelectedProvince.firstValue = id;
            SelectedProvince.secondValue = name;
            provinceName = name;
            // The first pick adds the city fragment over the hidden province fragment and pushes
            // it on the back stack; a later pick, made after returning to a lower level, only
            // unhides it.
            if (!cityFragment.isAdded()) {
                cityFragment.bindActivity(this);
                FragmentTransaction addTransaction = transaction.beginTransaction();
                addTransaction.hide(provinceFragment);
                addTransaction.add(R.id.select_hospital_content, cityFragment);
                addTransaction.addToBackStack(null);
                addTransaction.commit();
            } else {
                removeFragments();
                FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
                ft.show(cityFragment);
                ft.commit();
            }
        } else if (level == 2) {
            this.level = 3;
            //显示区县
            areaFragment.setHost(this);
            showAreaSelection(id, name);
            SelectedCity.firstValue = id;
            SelectedCity.secondValue = name;
            if (!areaFragment.isAdded()) {
                areaFragment.bindActivity(this);
                FragmentTransaction addTransaction = transaction.beginTransaction();
                addTransaction.hide(cityFragment);
                addTransaction.add(R.id.select_hospital_content, areaFragment);
                addTransaction.addToBackStack(null);
                addTransaction.commit();
            } else {
                removeFragments();
                FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
                ft.show(areaFragment);
                ft.commit();
            }
        } else if (level == 3) {
            this.level = 4;
            hospitalFragment.setCallback(this);
            //显示医院
            showHospitalSelection(id, name);
            SelectedArea.firstValue = id;
            SelectedArea.secondValue = name;
            if (!hospitalFragment.isAdded()) {
                hospitalFragment.bindActivity(this);
                FragmentTransaction addTransaction = transaction.beginTransaction();
                addTransaction.hide(areaFragment);
                addTransaction.add(R.id.select_hospital_content, hospitalFragment);
                addTransaction.addToBackStack(null);
                addTransaction.commit();
            } else {
                removeFragments();
                FragmentTransaction ft = transaction.beginTransaction(); // 开启一个Fragment事务
                ft.show(hospitalFragment);
                ft.commit();
            }
            // The button becomes visible once the hospital list is shown, but stays inactive until
            // a hospital is picked.
            selectButton.setVisibility(View.VISIBLE);
        } else if (level == 4) {
            selectButton.setOnClickListener(this);
            selectButton.setBackground(ResourceUtils.getDrawable2(this, R.drawable.corners_login_bg));
            hospitalId = id;
            this.hsid = hsid;
            hospitalName = name;
        }
        // Runs after every pick so the underlines follow whichever labels now read 请选择.
        adjustLevelWidths();
    }

    /**
     * 调整宽度
     */
    private void adjustLevelWidths() {
        // Hides all three lines. Then, for each label still reading 请选择, it waits for the next
        // layout pass, when the new text has been measured, sizes the line under that label to the
        // label's width and shows it. Each listener removes itself, so it runs only once.
        hideLevelBackgrounds();
        if (provinceView.getText().equals("请选择")) {
            provinceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    provinceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    provinceWidth = provinceView.getWidth();
                    provinceBgView.setVisibility(View.VISIBLE);
                    setLayoutWidth(provinceBgView, provinceWidth);
                }
            });
        }

        if (cityView.getText().equals("请选择")) {
            cityView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cityView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    cityWidth = cityView.getWidth();
                    cityBgView.setVisibility(View.VISIBLE);
                    setLayoutWidth(cityBgView, cityWidth);
                }
            });

        }

        if (areaView.getText().equals("请选择")) {
            areaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    areaView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    areaBgWidth = areaView.getWidth();
                    areaBgView.setVisibility(View.VISIBLE);
                    setLayoutWidth(areaBgView, areaBgWidth);
                }
            });

        }
    }


    /**
     * 设置布局的宽度
     */
    public boolean setLayoutWidth(View view, int layoutWidth) {
        // The view must sit in a LinearLayout, because its params are cast to
        // LinearLayout.LayoutParams; the method always returns true.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
        linearParams.width = layoutWidth;// 控件的宽度
        view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中
        return true;
    }

    /**
     * 隐藏线条背景
     */
    private void hideLevelBackgrounds() {
        provinceBgView.setVisibility(View.INVISIBLE);
        cityBgView.setVisibility(View.INVISIBLE);
        areaBgView.setVisibility(View.INVISIBLE);
    }

    /**
     * 重置所有的选择
     */
    private void resetSelection() {
        // Back to the starting state: only the province label shows 请选择, and the district and
        // hospital values are cleared.
        provinceView.setText("请选择");
        provinceView.setTextColor(getResources().getColor(R.color.primary_bar_txt));
        cityView.setText("");
        areaView.setText("");
        areaName = "";
        areaId = "";
        clearHospital();
        adjustLevelWidths();
    }

    /**
     * 清除已选择的医院
     */
    private void clearHospital() {
        // Removing the listener and switching to the inactive background is what disables the
        // select button; its visibility is left unchanged.
        hospitalId = "";
        hsid = "";
        hospitalName = "";
        selectButton.setOnClickListener(null);
        selectButton.setBackground(ResourceUtils.getDrawable2(this, R.drawable.corners_un_login_bg));
    }
}
