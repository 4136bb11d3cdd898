/*
 * Shows a paged list of patient examinations in a RecyclerView: a header row at position 0, then
 * one row per SeriesEntity, then a trailing load-more row once the list holds 20 or more entries.
 * An empty list is shown as a single empty-state row instead. getItemCount and getItemViewType
 * together fix this layout of positions, onCreateViewHolder turns each view type into a holder
 * subclass, and onBindViewHolder hands the position to that holder's bind. Paging state is set
 * from outside through setLoadingMore and read through canLoadMore. Favourite clicks go out
 * through ItemClickListener, and a rebind that carries a payload redraws only the favourite icon.
 */
package cn.quaderex.feitu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DensityUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.fragment.MyAttentionFragment;
import cn.quaderex.feitu.listener.Selectable;
import cn.quaderex.feitu.view.FlowLayout;
import cn.quaderex.util.EventPoster;
import cn.quaderex.util.StringUtils;

import com.example.administrator.feituapp.R;

import java.util.List;

public class SeriesListAdapter extends RecyclerView.Adapter<SeriesListAdapter.BaseSeriesHolder>{
    private static final String TAG = "i";

    private final LayoutInflater inflater;
    private final List<SeriesEntity> seriesList;
    private final Activity activity;
    private boolean loadingMore = false;
    /**
     * When the list is empty, 0 selects the search empty state and 1 the attention empty state;
     * see getItemViewType.
     */
    private int emptyMode = 0;

    /**
     * HeadHolder reads only whether this list is null or empty, to size and show the tag strip;
     * this adapter never puts tags into the strip.
     */
    private List<String> headTags;

    private ItemClickListener itemClickListener;

    /**
     * The lists are stored as given, so changes the caller later makes to them show up on the next
     * notify.
     */
    public SeriesListAdapter(Activity activity, List<SeriesEntity> seriesList,List<String> headTags,int emptyMode) {
        this.activity = activity;
        this.inflater  = LayoutInflater.from(activity);
        this.seriesList = seriesList;
        this.headTags = headTags;
        this.emptyMode = emptyMode;
    }

    @Override
    public int getItemCount() {
        // Counts one header slot, one slot per series and, from 20 series up, one load-more slot.
        // Example: 25 series give 1 + 25 + 1 = 27 positions, with the header at 0, series at 1 to
        // 25 and load-more at 26. Five series give 6 positions, and an empty list gives 1, which
        // holds the empty state.
        int itemCount = 1;
        if(seriesList.size()!=0){
            itemCount+=seriesList.size()>=20 ? (seriesList.size()+1) : seriesList.size();
        }
        return itemCount;
    }


    /**
     * Load more  == 1
     *
     * 头部  == 2
     * 其它  == 0
     */
    @Override
    public int getItemViewType(int position) {

        //如果病人列表为空， position为0， type == 3
        if((seriesList==null | seriesList.size()==0) && emptyMode==0){
            // An empty list fills its single position with an empty-state row: emptyMode 0 gives
            // type 3 and emptyMode 1 gives type 4. Any other emptyMode falls through to type 0,
            // whose bind returns at once when the list is empty.
            return 3;
        }

        if((seriesList==null | seriesList.size()==0) && emptyMode==1){
            return 4;
        }

        //如果不为空，20条以上
        if(seriesList.size()>=20 && position==(getItemCount()-1)){
            // The last slot exists only from 20 series up, which matches the extra slot added in
            // getItemCount.
            return 1;
        }

        //不为空,头部
        if(seriesList.size()>0 && position == 0){
            return 2;
        }

        // Positions 1 to size are series rows, and their holders read seriesList at position - 1.
        return 0;
    }

    /**
     * Declared non-static, so every row holder can read the adapter's list, activity, flags and
     * listener.
     */
    public abstract class BaseSeriesHolder extends RecyclerView.ViewHolder {

        protected BaseSeriesHolder(View itemView) {
            super(itemView);
        }

        /**
         * Receives the adapter position, which counts the header.
         */
        protected abstract void bind(int position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BaseSeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        BaseSeriesHolder holder;
        // The view type from getItemViewType picks both the layout and the holder; any type not
        // listed, in practice 0, becomes a series row.
        switch (viewType){
            case 1:
                //加载更多
                view = inflater.inflate(R.layout.layout_item_load_more,parent,false);
                holder = new LoadMoreHolder(view);
                break;
            case 2:
                //头部
                view = inflater.inflate(R.layout.recycler_view_head_layout,parent,false);
                holder = new HeadHolder(view);
                break;
            case 3:
                //病人无检查
                view = inflater.inflate(R.layout.layout_empty_view,parent,false);
                holder = new EmptySearchHolder(view);
                break;
            case 4:
                //医生无关注
                view = inflater.inflate(R.layout.layout_empty_view_a,parent,false);
                holder = new EmptyAttentionHolder(view);
                break;
            default:
                //PatientItem
                view = inflater.inflate(R.layout.layout_comment_imgitem,parent,false);
                holder = new PatientItemHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Refreshes nothing by itself; the load-more row shows the new state the next time it is
     * bound.
     */
    public void setLoadingMore(boolean isLoading){
        this.loadingMore = isLoading;
    }


    /**
     * Uses the same threshold of 20 that adds the load-more row, so paging is offered only when
     * that row exists.
     */
    public boolean canLoadMore(){
        //如果病人列表大于20条 且当前状态不在加载更多中
       return seriesList.size()>=20 && !loadingMore;
    }

    @Override
    public void onBindViewHolder(BaseSeriesHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(BaseSeriesHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload takes the short path, whatever it contains, and only the row's
        // favourite icon is redrawn while the rest stays as last bound. This path expects a series
        // row, since it looks up the favourite view and indexes the list with the header offset.
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            //刷新收藏状态
            View itemView = holder.itemView;
            ImageView favorView = itemView.findViewById(R.id.pat_fovar);
            // position 0 is the header row
            SeriesEntity series = seriesList.get(position - 1);
            if (series.getFavor()==1){
                favorView.setImageResource(R.mipmap.check_list_collect);
            }else{
                favorView.setImageResource(R.mipmap.check_list_uncollect);
            }
        }
    }

    public void setOnScrollListener(Selectable selectable) {

    }

    class PatientItemHolder extends BaseSeriesHolder {

        /**
         * Set on each bind and read by both click handlers, so they act on the series the holder
         * shows now; it stays null until the first bind.
         */
        private SeriesEntity series;

        protected TextView nameView;
        protected ImageView sexIcon;
        protected TextView ageView;
        protected TextView checkNumView;
        protected TextView checkTimeView;
        protected TextView hospitalNameView;
        protected TextView clinicSourceView;
        protected TextView modalityView;
        protected TextView yinYangView;
        protected TextView visitsStatusView;
        protected TextView infectiousView;
        protected ImageView reportView;
        protected ImageView favorView;

        protected PatientItemHolder(View itemView){
            super(itemView);

            // 姓名  姓别  年龄   检查编号    检查时间    医院名称      诊疗类型    检查设备     阴阳     是否随访     是否传染    是否报告
            nameView = itemView.findViewById(R.id.pat_name);
            sexIcon = itemView.findViewById(R.id.pat_sex);
            ageView = itemView.findViewById(R.id.pat_age);
            checkNumView = itemView.findViewById(R.id.pat_checkNum);
            checkTimeView = itemView.findViewById(R.id.pat_checkTime);
            hospitalNameView = itemView.findViewById(R.id.pat_hospitalName);
            clinicSourceView = itemView.findViewById(R.id.pat_jiuz);
            modalityView = itemView.findViewById(R.id.pat_imgtype);
            yinYangView = itemView.findViewById(R.id.pat_yinyang);
            visitsStatusView = itemView.findViewById(R.id.pat_sui);
            infectiousView = itemView.findViewById(R.id.pat_chuanran);
            reportView = itemView.findViewById(R.id.pat_report);
            favorView = itemView.findViewById(R.id.pat_fovar);
            favorView.setVisibility(View.VISIBLE);

            // Registered once per holder. It passes true when the series' favour value is 0,
            // meaning the requested new state is favourite, together with the holder's adapter
            // position, which counts the header. The adapter does not change the favour value
            // itself.
            favorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onFavorChanged(series.getFavor() == 0,series, getPosition());
                    }
                }
            });
        }

        protected void openPatientInfo(int position){
            // A click that comes before the first bind finds no series and does nothing.
            if (series==null){
                return;
            }
            Log.d(TAG,"----88880000000000888888--------"+series.getFavorClassifyIds()+series.getPatName()+String.valueOf(series.getFavor()));
            PatientInfoActivity.start(activity, series, null, false, true, true,true);
        }

        @Override
        protected void bind(int position) {
            if (seriesList.size()==0) {
                return;
            }
            // Replaced on every bind, so a click always uses the position of the latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPatientInfo(position);
                }
            });

            // Skips the header slot: position 1 shows the first series.
            series = seriesList.get(position-1);
            nameView.setText(series.getPatName());

            if (series.getModality()!=null && !TextUtils.isEmpty(series.getModality())){
                modalityView.setVisibility(View.VISIBLE);
                modalityView.setText(series.getModality());
            }else{
                modalityView.setVisibility(View.GONE);
            }

            String checkTime = StringUtils.isEmpty(series.getStudyTime()) ? "" : series.getStudyTime();
            checkTimeView.setText("检查时间:  "+checkTime);

            String hospital = StringUtils.isEmpty(series.getHospitalName()) ? "" : series.getHospitalName();
            hospitalNameView.setText(hospital);

            String checkNum = StringUtils.isEmpty(series.getStudyNo()) ? "" : series.getStudyNo();
            checkNumView.setText("检查编号:  "+checkNum);

            // M or 男 shows one gender icon and F or 女 the other. O/其他 and U/未知 hide the icon and
            // produce a text label instead. Any other non-empty code hides the icon without a
            // label, and an empty value produces the 未知 label.
            String sex = series.getPatGender();
            String gender = "";
            if (!StringUtils.isEmpty(sex)){
                if (sex.equals("M")||sex.equals("男")) {
                    sexIcon.setImageResource(R.mipmap.comment_adpter_ageny_m);
                    sexIcon.setVisibility(View.VISIBLE);
                }else if(sex.equals("F")||sex.equals("女")){
                    sexIcon.setImageResource(R.mipmap.comment_adpter_ageny_f);
                    sexIcon.setVisibility(View.VISIBLE);
                }else{
                    sexIcon.setVisibility(View.GONE);
                    if (sex.equals("O")||sex.equals("其他")){
                        gender = "其他";
                    }else if (sex.equals("U")||sex.equals("未知")){
                        gender = "未知";
                    }
                }
            }else{
                sexIcon.setVisibility(View.GONE);
                gender = "未知";
            }

            String age = series.getPatAge();
            // The age view joins the gender label and the age. Example: gender "U" with age "30"
            // shows "未知  30"; gender "M" with age "30" shows just "30"; an unrecognised code with
            // no age hides the view.
            if(StringUtils.isEmpty(age) && StringUtils.isEmpty(gender)){
                ageView.setVisibility(View.GONE);
            }else{
                if(!StringUtils.isEmpty(age) && !StringUtils.isEmpty(gender)){
                    gender = gender +"  " +age;
                }else if(!StringUtils.isEmpty(age)){
                    gender = age;
                }
                ageView.setText(gender);
                ageView.setVisibility(View.VISIBLE);
            }

            // Only status "1" or "2" shows the follow-up marker; any other value hides it.
            if (!StringUtils.isEmpty(series.getVisitsStatus())){
                if(series.getVisitsStatus().equals("1") || series.getVisitsStatus().equals("2")){
                    visitsStatusView.setVisibility(View.VISIBLE);
                    visitsStatusView.setText("随");
                }else{
                    visitsStatusView.setVisibility(View.GONE);
                }
            }else{
                visitsStatusView.setVisibility(View.GONE);
            }

            // The first character is the result flag ("1" positive, "2" negative, anything else
            // hidden), and the second is the infectious flag ("1" shows the marker). Example: "11"
            // shows positive and infectious. A single character is trimmed before it is compared,
            // so "2" alone shows negative and no infectious marker.
            String attributes = series.getAttributes();
            if (!StringUtils.isEmpty(attributes)){
                if (attributes.length()>=2){
                    String yinyang = attributes.substring(0, 1);
                    String chuanranbing = attributes.substring(1,2);

                    if (yinyang.equals("1")){
                        yinYangView.setVisibility(View.VISIBLE);
                        yinYangView.setText("阳");
                    }else if(yinyang.equals("2")){
                        yinYangView.setVisibility(View.VISIBLE);
                        yinYangView.setText("阴");
                    }else{
                        yinYangView.setVisibility(View.GONE);
                    }

                    if (chuanranbing.equals("1")){
                        infectiousView.setVisibility(View.VISIBLE);
                        infectiousView.setText("传染");
                    }else{
                        infectiousView.setVisibility(View.GONE);
                    }
                }else if(attributes.length()==1){
                    infectiousView.setVisibility(View.GONE);
                    if (attributes.trim().equals("1")){
                        yinYangView.setVisibility(View.VISIBLE);
                        yinYangView.setText("阳");
                    }else if (attributes.trim().equals("2")){
                        yinYangView.setVisibility(View.VISIBLE);
                        yinYangView.setText("阴");
                    }else{
                        yinYangView.setVisibility(View.GONE);
                        infectiousView.setVisibility(View.GONE);
                    }
                }else{
                    yinYangView.setVisibility(View.GONE);
                    infectiousView.setVisibility(View.GONE);
                }
            }else{
                yinYangView.setVisibility(View.GONE);
                infectiousView.setVisibility(View.GONE);
            }

            // A favour value of 0 shows the empty icon; any other value shows the filled one.
            if (series.getFavor()==0){
                favorView.setImageResource(R.mipmap.check_list_uncollect);
            }else{
                favorView.setImageResource(R.mipmap.check_list_collect);
            }

            int mRpFlag = series.getRpFlag();
            int mPacsFlag = series.getPacsReport();
            // The report icon shows when either the report flag or the PACS report flag is 1;
            // otherwise INVISIBLE hides it but keeps its space in the row.
            if (mRpFlag == 1 || mPacsFlag == 1){
                LogUtils.debug(TAG,"isReport");
                reportView.setVisibility(View.VISIBLE);
            }else{
                LogUtils.debug(TAG,"not isReport");
                reportView.setVisibility(View.INVISIBLE);
            }

            String jiuz = series.getClinicSource();
            TextView jiuzhenView = clinicSourceView;
            // Clinic-source codes "1" to "6" each get their own background and label. An empty
            // code, or any other code, falls back to the seventh background with the 其他 label.
            // Every branch sets the same text colour.
            if (StringUtils.isEmpty(jiuz)){
                jiuzhenView.setBackground(activity.getResources().getDrawable(R.drawable.clinic_source_checktype_7));
                jiuzhenView.setText("其他");
                jiuzhenView.setTextColor(activity.getResources().getColor(R.color.setting_item_normal));

            }else{
                if(jiuz.equals("1")){
                    //门诊
                    jiuzhenView.setBackground(activity.getResources().getDrawable(R.drawable.clinic_source_checktype_1));
                    jiuzhenView.setText("门诊");
                    jiuzhenView.setTextColor(activity.getResources().getColor(R.color.setting_item_normal));
                }else if(jiuz.equals("2")){
                    //住院
                    jiuzhenView.setBackground(activity.getResources().getDrawable(R.drawable.clinic_source_checktype_2));
                    jiuzhenView.setText("住院");
                    jiuzhenView.setTextColor(activity.getResources().getColor(R.color.setting_item_normal));
                }else if(jiuz.equals("3")){
                    //新生儿
                    jiuzhenView.setBackground(activity.getResources().getDrawable(R.drawable.clinic_source_checktype_3));
                    jiuzhenView.setText("新生儿");
                    jiuzhenView.setTextColor(activity.getResources().getColor(R.color.setting_item_normal));
                }else if(jiuz.equals("4")){
                    //体检
                    jiuzhenView.setBackground(activity.getResources().getDrawable(R.drawable.clinic_source_checktype_4));
                    jiuzhenView.setText("体检");
                    jiuzhenView.setTextColor(activity.getResources().getColor(R.color.setting_item_normal));
                }else if(jiuz.equals("5")){
                    //急诊
                    jiuzhenView.setBackground(activity.getResources().getDrawable(R.drawable.clinic_source_checktype_5));
                    jiuzhenView.setText("急诊");
                    jiuzhenView.setTextColor(activity.getResources().getColor(R.color.setting_item_normal));
                }else if(jiuz.equals("6")){
                    //住院急诊
                    jiuzhenView.setBackground(activity.getResources().getDrawable(R.drawable.clinic_source_checktype_6));
                    jiuzhenView.setText("住院急诊");
                    jiuzhenView.setTextColor(activity.getResources().getColor(R.color.setting_item_normal));
                }else{
                    //其他
                    jiuzhenView.setBackground(activity.getResources().getDrawable(R.drawable.clinic_source_checktype_7));
                    jiuzhenView.setText("其他");
                    jiuzhenView.setTextColor(activity.getResources().getColor(R.color.setting_item_normal));
                }
            }
        }
    }

    class HeadHolder extends BaseSeriesHolder {

        protected FlowLayout tagFlowLayout;

        protected HeadHolder(View itemView) {
            super(itemView);
            tagFlowLayout = itemView.findViewById(R.id.head_flow_layout);
        }

        @Override
        protected void bind(int position) {

            // A missing list, an empty list or missing tags hides the strip without changing its
            // height.
            if(headTags == null || seriesList == null || seriesList.size()==0){
                tagFlowLayout.setVisibility(View.GONE);
            }else{
                ViewGroup.LayoutParams lp = tagFlowLayout.getLayoutParams();
                // This holder only appears at position 0, so one of these two branches runs. When
                // tags exist, the strip gets a height of 30 dp converted to pixels; when there are
                // none, it collapses to 1 pixel and is hidden.
                if(position==0 && headTags.size()>0){
                    int height = DensityUtils.dpToPx(activity,30.0F);
                    lp.height = height;
                    tagFlowLayout.setVisibility(View.VISIBLE);
                }else if(position==0 && headTags.size()==0){
                    lp.height = 1;
                    tagFlowLayout.setVisibility(View.GONE);
                }
                // Setting the layout params again is what makes the changed height take effect.
                tagFlowLayout.setLayoutParams(lp);
            }

        }
    }

    class LoadMoreHolder extends BaseSeriesHolder {

        protected TextView loadMoreText;

        protected LoadMoreHolder(View itemView) {
            super(itemView);
            loadMoreText = itemView.findViewById(R.id.load_more_test);
        }

        @Override
        protected void bind(int position) {
            LogUtils.debug(TAG,"LoadMoreViewHolder");
            // While loading, the row shows a loading message. Otherwise the text is set to a
            // finished message and then hidden, so the row appears blank.
            if(loadingMore){
                loadMoreText.setVisibility(View.VISIBLE);
                loadMoreText.setText("正在加载...");
            }else{
                loadMoreText.setText("加载完成!");
                loadMoreText.setVisibility(View.GONE);
            }
        }
    }

    class EmptySearchHolder extends BaseSeriesHolder {

        protected Button searchButton;

        protected EmptySearchHolder(View itemView) {
            super(itemView);
            // The cast requires the root of layout_empty_view to be a RelativeLayout.
            RelativeLayout linearLayout = (RelativeLayout) itemView;
            ImageView imageView = itemView.findViewById(R.id.empty_img);
            TextView textView = itemView.findViewById(R.id.empty_content_text);
            searchButton = itemView.findViewById(R.id.research_btn);
            // The null check lets a layout without research_btn still be bound.
            if (searchButton != null){
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchActivity.startSearchActivity(activity,0,273);
                    }
                });
            }
        }

        /**
         * Nothing changes per position; the empty state is static.
         */
        @Override
        protected void bind(int position) {

        }
    }

    class EmptyAttentionHolder extends BaseSeriesHolder {

        protected Button attentionButton;

        protected EmptyAttentionHolder(View itemView) {
            super(itemView);
            RelativeLayout linearLayout = (RelativeLayout) itemView;
            ImageView imageView = itemView.findViewById(R.id.empty_img);
            TextView textView = itemView.findViewById(R.id.empty_content_text);

            // Unlike the search button, this one is not null-checked, so layout_empty_view_a must
            // contain attention_btn.
            attentionButton = itemView.findViewById(R.id.attention_btn);
            attentionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts MyAttentionFragment.TAG2 with code 0 through EventPoster; what happens
                    // next depends on whoever receives that event.
                    EventPoster.postStringAndCode(MyAttentionFragment.TAG2,0);
                }
            });
        }

        @Override
        protected void bind(int position) {

        }
    }

    /**
     * Reports a favourite toggle requested from a series row. For the icon to change, the receiver
     * has to update the series and trigger a rebind, such as notifyItemChanged with a payload,
     * which reaches the icon-only path of onBindViewHolder.
     */
    public interface ItemClickListener{
        void onFavorChanged(boolean isFavor,SeriesEntity series, int position);
    }

}
