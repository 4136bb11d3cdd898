/*
 * Builds one search request for report studies from a Search filter and hands the results to a
 * SeriesSearchView. It resolves the hospitals to search, falling back to the user's first
 * authorized hospital, and joins their codes into one comma-separated string. It then computes
 * begin and end time bounds. For later pages it replaces the end bound with the last study time
 * seen, so the query continues from there. The response is parsed into a SeriesEntity list, and
 * any server message is shown as an error.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.DateUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.SeriesSearchView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SearchPresenter extends BaseListPresenter<Search> {
    private final static String TAG = "g";

    public SearchPresenter(SeriesSearchView view, Context context) {
        super(view);
        this.context = context;
    }

    private Context context;

    @Override
    public void onResult(final int pageSize, final int pageNo, final String lastStudyTime, final Search search,
                         final Boolean refresh) {
        LogUtils.debug(TAG, "getListData");
        List<SearchHospitalBean> hospitalBeans = search.getSelectedHospitals();
        StringBuilder hospitalStr = new StringBuilder();

        UserInfoBean userInfoBean = UserShared.getUserInfo(context);

        // A null selection means no hospital was chosen. The first authorized hospital is then
        // used and marked selected. If the user has no authorized hospitals, the list stays empty
        // and the joined string is "".
        if (hospitalBeans == null) {
            hospitalBeans = new ArrayList<>();
            List<UserInfoBean.HpListBean> authHospitals = userInfoBean.getAuthHospitals();
            if (authHospitals != null && authHospitals.size() > 0) {
                UserInfoBean.HpListBean bean = authHospitals.get(0);
                SearchHospitalBean searchHospitalBean = new SearchHospitalBean(bean.getHospitalCode(), bean.getHospitalName());
                searchHospitalBean.setSelected(true);
                hospitalBeans.add(searchHospitalBean);
            }
        }
        int size = hospitalBeans.size();
        // Commas go only between codes, so codes A, B and C become "A,B,C" and a single code has
        // no comma.
        for (int i = 0; i < size; i++) {
            SearchHospitalBean bean = hospitalBeans.get(i);
            hospitalStr.append(bean.getHospitalCode());
            if (i != size - 1) {
                hospitalStr.append(",");
            }
        }
        String times = search.getSearchTimeStyleStr();

        String beginPacsTime;
        String endPacsTime;
        final String selectedHospital = hospitalStr.toString();
        // The begin bound is set to three years ago, at the start hour, only when the joined
        // string equals ApiHelper.ALL_HOSPITALS and the time style is "0". Every other case uses
        // the begin date from the filter.
        if (ApiHelper.ALL_HOSPITALS.equals(selectedHospital) && times.equals("0")) {
            beginPacsTime = DateUtils.toDateTimeStart(DateUtils.format2(new Date(DateUtils.threeYearsAgoMillis()), "yyyy/MM/dd"), search.getStartHourStr());
        } else {
            beginPacsTime = DateUtils.toDateTimeStart(search.getBeginDate(), search.getStartHourStr());
        }

        // The end bound always starts from the filter's end date and hour. The paging branch below
        // may replace it.
        endPacsTime = DateUtils.toDateTimeEnd(search.getEndDate(), search.getEndHourStr());

        // Working copies, so that the paging branch can override the end time, the flag and the
        // refresh state without touching the parameters.
        String lastSearchEndTime = lastStudyTime;
        String flag = null;
        Boolean refresh2 = refresh;
        // For any pageNo other than 1 that has a lastStudyTime, the time is reformatted from
        // "yyyy-MM-dd HH:mm:ss" to "yyyyMMddHHmmss" and used as the end bound with flag "0". If
        // reformatting gives an empty string, flag stays null and the result is forced to count as
        // a refresh.
        if (pageNo != 1 && !TextUtils.isEmpty(lastStudyTime)) {
            Date lastEnd = DateUtils.parse(lastStudyTime, "yyyy-MM-dd HH:mm:ss");
            lastSearchEndTime = DateUtils.format2(lastEnd, "yyyyMMddHHmmss");
            if (!TextUtils.isEmpty(lastSearchEndTime)) {
                flag = "0";
                endPacsTime = lastSearchEndTime;
            } else {
                flag = null;
                refresh2 = true;
            }
        }

        LogUtils.debug(TAG, "lastSearchEndTime:" + lastSearchEndTime + "----------" + search.getAttributesList() + "--------------" + search.getVisitsStatus());


        // The two numeric arguments are fixed at 0 and 20 whatever pageNo and pageSize are. A
        // later page differs from the first only by the end bound and the flag chosen above.
        Call<ResponseBody> searchCall =
                ApiService.instance.listReportStudies(ApiHelper.getClientId(), 0, 20, beginPacsTime, endPacsTime, selectedHospital,
                        search.getPatName(), search.getPatNo(), search.getStudyNo(), search.getModality(),
                        search.getClinicId(), search.getClinicSource(), search.getPacsStatusIdStr(), search.getAttributesList(),
                        search.getVisitsStatus(), flag);
        // A final copy is needed so the anonymous callback can read the possibly overridden
        // refresh value.
        final Boolean finalRefresh = refresh2;

        searchCall.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean fromCache) {
                Type seriesType = new TypeToken<List<SeriesEntity>>() {
                }.getType();
                // Both lists default to an immutable empty list, so the view never receives a null
                // list.
                List<SeriesEntity> listDatas = Collections.emptyList();
                List<SeriesEntity> temp = Collections.emptyList();
                // A null entity is reported as an empty result with empty notice text.
                if (responseEntity == null) {
                    view.showSeriesSearchResult(listDatas, "", finalRefresh);
                    return false;
                }
                if (ApiHelper.isSuccess(responseEntity)) {
                    String responseStr = responseEntity.getResult();
                    LogUtils.debug(TAG, responseStr);
                    // Gson can return null here, for example when the result string is null. The
                    // null check below then falls back to the empty list.
                    temp = GsonHolder.gson.fromJson(responseStr, seriesType);

                    // A success response can still carry message text, and that text is shown as
                    // an error alongside the results.
                    String error = responseEntity.getMessageTxt();
                    LogUtils.debug(TAG, "messageTxt:" + error);
                    if (!TextUtils.isEmpty(error)) {
                        view.error(error);
                    }
                } else if (responseEntity.getCode().equals("N9999")) {
                    String error = responseEntity.getMessageTxt();
                    LogUtils.debug(TAG, "messageTxt:" + error);
                    if (!TextUtils.isEmpty(error)) {
                        view.error(error);
                    }
                }
                if (temp == null) {
                    view.showSeriesSearchResult(listDatas, responseEntity.getNoticeContent(), finalRefresh);
                } else {
                    view.showSeriesSearchResult(temp, responseEntity.getNoticeContent(), finalRefresh);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                // A message-level failure only reaches view.error. showSeriesSearchResult is not
                // called, so the refresh flag is not reported for this request.
                view.error(msg);
                return false;
            }
        });
        // The call is registered with RequestManager under this view after it has been enqueued.
        RequestManager.bindCall(this.view, searchCall);
    }


}
