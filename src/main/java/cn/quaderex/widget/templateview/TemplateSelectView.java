/*
 * Lets the user walk down a tree of up to four levels of template items held in one map, where key
 * 0 holds the roots and each item's id is the key for its children. Two ListViews share one
 * content frame. The first list shows the roots, the second is reused for levels two, three and
 * four, and currentLevel records which level it holds. The title row shows the names picked so
 * far, and tapping the first or second title goes back. Only the second list's row buttons are
 * wired, so select and preview events come from level two or deeper.
 */
package cn.quaderex.widget.templateview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.model.entity.TemplateItemBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板选择控件
 *
 */
public class TemplateSelectView extends FrameLayout implements View.OnClickListener {

    private Context context;

    //一级标题
    private TextView firstLevelTitle;
    //二级标题
    private TextView secondLevelTitle;
    //三级标题
    private TextView thirdLevelTitle;
    //一级分隔线
    private View firstLevelSeparator;
    //二级分隔线
    private View secondLevelSeparator;
    //内容布局
    private FrameLayout contentLayout;
    //下划线背景
    private Drawable underlineBackground;

    //数据
    private Map<Integer, List<TemplateItemBean>> templateData = new HashMap<>();
    //一级数据
    private List<TemplateItemBean> firstLevelData;
    //二级数据
    private List<TemplateItemBean> secondLevelData;
    //三级数据
    private List<TemplateItemBean> thirdLevelData;
    //四级数据
    private List<TemplateItemBean> fourthLevelData;

    //一级列表
    private ListView firstLevelList;
    //二级列表
    private ListView secondLevelList;
    //一级数据适配器
    private TemplateListAdapter firstLevelAdapter;
    //二级数据适配器
    private TemplateListAdapter secondLevelAdapter;

    //当前选中的一级条目
    private TemplateItemBean selectedFirstItem;
    //当前选中的二级条目
    private TemplateItemBean selectedSecondItem;
    //当前选中的三级条目
    private TemplateItemBean selectedThirdItem;

    //预览监听器
    private OnPreviewListener previewListener;
    //选择监听器
    private OnSelectListener selectListener;

    /**
     * Returns the last non-null map passed to setTemplateData, or an empty map if there was none.
     */
    public Map<Integer, List<TemplateItemBean>> getTemplateData() {
        return templateData;
    }

    @Override
    public void onClick(View v) {
        // Only the first and second titles are handled, so a tap on the third title matches no
        // branch.
        if (v.getId() == R.id.tv_first_level_title) {
            showFirstLevel();
        } else if (v.getId() == R.id.tv_second_level_title) {
            showSecondLevel();
        }
    }

    /**
     * Which level the second list shows: 1 after showFirstLevel, 2 to 4 after the matching show
     * method. The second list's click handler reads it to decide which data to look up next.
     */
    private int currentLevel = 0;

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.previewListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }


    public interface OnPreviewListener {

        void onPreview(TemplateItemBean itemBean);
    }

    public interface OnSelectListener {

        void onSelect(TemplateItemBean itemBean);
    }

    /**
     * A null map empties the first list only. The previous map, the second list's contents and the
     * current level are kept.
     */
    public void setTemplateData(Map<Integer, List<TemplateItemBean>> map) {
        if (map == null) {
            firstLevelAdapter.setItems(null);
            firstLevelAdapter.notifyDataSetChanged();
            return;
        }
        this.templateData = map;
        // Titles and lists are reset to the first level before the new roots load. The second
        // adapter is emptied so no rows from the old map stay behind.
        showFirstLevel();
        // A map without key 0 leaves the first list empty, because getCount treats a null list as
        // zero.
        firstLevelData = templateData.get(0);
        firstLevelAdapter.setItems(firstLevelData);
        firstLevelAdapter.notifyDataSetChanged();
        secondLevelAdapter.setItems(null);
        secondLevelAdapter.notifyDataSetChanged();
    }

    public TemplateSelectView(Context context) {
        this(context, null);
    }

    public TemplateSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View selectView = LayoutInflater.from(getContext()).inflate(R.layout.widget_template_view, null);
        addView(selectView);

        firstLevelTitle = selectView.findViewById(R.id.tv_first_level_title);
        secondLevelTitle = selectView.findViewById(R.id.tv_second_level_title);
        thirdLevelTitle = selectView.findViewById(R.id.tv_third_level_title);

        firstLevelSeparator = selectView.findViewById(R.id.view_first_level_separator);
        secondLevelSeparator = selectView.findViewById(R.id.view_second_level_separator);

        contentLayout = selectView.findViewById(R.id.fl_content);

        underlineBackground = context.getDrawable(R.drawable.bg_bt_underline);

        firstLevelTitle.setOnClickListener(this);
        secondLevelTitle.setOnClickListener(this);
        thirdLevelTitle.setOnClickListener(this);


        // Both lists are created in code and stacked in the same frame, and their visibility
        // decides which one shows.
        firstLevelList = new ListView(context);
        secondLevelList = new ListView(context);

        // firstLevelData and secondLevelData are still null here, so both adapters start empty
        // until setTemplateData supplies a map.
        firstLevelAdapter = new TemplateListAdapter(context, firstLevelData);
        firstLevelList.setAdapter(firstLevelAdapter);

        secondLevelAdapter = new TemplateListAdapter(context, secondLevelData);
        // These forward the row buttons to the view's own listeners, which are read at click time,
        // so listeners set after construction still receive events.
        secondLevelAdapter.setOnPreviewListener(new TemplateListAdapter.OnPreviewListener() {
            @Override
            public void onPreview(TemplateItemBean itemBean) {
                if (previewListener != null) {
                    previewListener.onPreview(itemBean);
                }
            }
        });
        secondLevelAdapter.setOnSelectListener(new TemplateListAdapter.OnSelectListener() {
            @Override
            public void onSelect(TemplateItemBean item) {
                if (selectListener != null) {
                    selectListener.onSelect(item);
                }
            }
        });
        secondLevelList.setAdapter(secondLevelAdapter);

        contentLayout.addView(firstLevelList);
        contentLayout.addView(secondLevelList);

        firstLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped root's id is used to look up its children. The first title takes the
                // root's name even when it has no children, and in that case the view stays at
                // level one.
                selectedFirstItem = (TemplateItemBean) parent.getItemAtPosition(position);
                secondLevelData = templateData.get(selectedFirstItem.getId());
                firstLevelTitle.setText(selectedFirstItem.getName());
                if (secondLevelData != null && secondLevelData.size() > 0) {
                    showSecondLevel();
                }
            }
        });

        secondLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the map {0:[A id 5], 5:[B id 9], 9:[C]}, tapping A shows [B] at level 2.
                // Tapping B here loads [C] into this same list and moves to level 3. At level 4,
                // taps match no branch.
                if (currentLevel == 2) {
                    selectedSecondItem = (TemplateItemBean) parent.getItemAtPosition(position);
                    thirdLevelData = templateData.get(selectedSecondItem.getId());
                    secondLevelTitle.setText(selectedSecondItem.getName());
                    if (thirdLevelData != null && thirdLevelData.size() > 0) {
                        showThirdLevel();
                    }
                } else if (currentLevel == 3) {
                    selectedThirdItem = (TemplateItemBean) parent.getItemAtPosition(position);
                    fourthLevelData = templateData.get(selectedThirdItem.getId());
                    thirdLevelTitle.setText(selectedThirdItem.getName());
                    if (fourthLevelData != null && fourthLevelData.size() > 0) {
                        showFourthLevel();
                    }
                }
            }
        });
    }

    /**
     * Returns to the roots by hiding the second list and the second and third titles and resetting
     * all three titles to the prompt text. It leaves the first adapter's items unchanged.
     */
    private void showFirstLevel() {
        firstLevelList.setVisibility(VISIBLE);
        firstLevelTitle.setBackground(underlineBackground);

        firstLevelTitle.setText("请选择");
        secondLevelTitle.setVisibility(GONE);
        secondLevelTitle.setBackground(underlineBackground);
        secondLevelTitle.setText("请选择");
        thirdLevelTitle.setVisibility(GONE);
        thirdLevelTitle.setBackground(underlineBackground);
        thirdLevelTitle.setText("请选择");
        firstLevelSeparator.setVisibility(GONE);
        secondLevelSeparator.setVisibility(GONE);

        secondLevelList.setVisibility(GONE);

        currentLevel = 1;
    }

    /**
     * Shows secondLevelData in the shared list while the first title keeps the chosen root's name.
     * Tapping the second title from level three therefore reloads the same children and resets the
     * titles after it.
     */
    private void showSecondLevel() {

        secondLevelList.setVisibility(VISIBLE);
        secondLevelTitle.setVisibility(VISIBLE);
        thirdLevelTitle.setVisibility(GONE);

        secondLevelTitle.setBackground(underlineBackground);
        firstLevelTitle.setBackground(null);
        thirdLevelTitle.setText("请选择");

        secondLevelTitle.setText("请选择");
        firstLevelSeparator.setVisibility(VISIBLE);
        secondLevelSeparator.setVisibility(GONE);
        firstLevelList.setVisibility(GONE);
        secondLevelList.setVisibility(VISIBLE);

        secondLevelAdapter.setItems(secondLevelData);
        secondLevelAdapter.notifyDataSetChanged();

        currentLevel = 2;
    }

    /**
     * The second title keeps the name of the item chosen at level two, the third title becomes the
     * prompt, and the shared list is refilled with thirdLevelData.
     */
    private void showThirdLevel() {
        secondLevelTitle.setBackground(underlineBackground);
        thirdLevelTitle.setText("请选择");
        thirdLevelTitle.setVisibility(VISIBLE);
        thirdLevelTitle.setBackground(underlineBackground);
        secondLevelTitle.setBackground(null);
        thirdLevelTitle.setText("请选择");

        firstLevelSeparator.setVisibility(VISIBLE);
        secondLevelSeparator.setVisibility(VISIBLE);

        firstLevelList.setVisibility(GONE);
        secondLevelList.setVisibility(VISIBLE);

        secondLevelAdapter.setItems(thirdLevelData);
        secondLevelAdapter.notifyDataSetChanged();

        currentLevel = 3;
    }

    /**
     * Only the list contents and the level change here; titles and separators stay as they were at
     * level three.
     */
    private void showFourthLevel() {

        secondLevelAdapter.setItems(fourthLevelData);
        secondLevelAdapter.notifyDataSetChanged();

        currentLevel = 4;
    }

}
