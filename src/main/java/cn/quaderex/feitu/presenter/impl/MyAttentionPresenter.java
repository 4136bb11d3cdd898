/*
 * Loads one page of the user's followed studies for the id in mode and shows them through
 * SeriesSearchView. onResult settles the hospital code and enqueues listFavorStudies. The callback
 * then decodes an AttentionBean, moves its total onto the first item and passes the list, the
 * notice text and the refresh flag to the view. Errors arriving in handleMessage go to view.error.
 */
package cn.quaderex.feitu.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.callback.SeriesSearchView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.AttentionBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SearchAttent;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.Collections;
import java.util.List;

public class MyAttentionPresenter extends BaseListPresenter<SearchAttent> {
    private Activity activity;

    public MyAttentionPresenter(SeriesSearchView view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    /**
     * Falls back to the hospital stored for the activity when the given code is null or empty. For
     * example, an empty code yields ApiHelper.getHospitalCode(activity), while a non-empty code is
     * kept as is.
     */
    private String defaultHospitalCode(String hospitalCode) {
        return TextUtils.isEmpty(hospitalCode) ? ApiHelper.getHospitalCode(activity) : hospitalCode;
    }

    @Override
    public void onResult(int pageSize, int pageNo, String lastStudyTime, SearchAttent mode, final Boolean isRefresh) {

        String hospitalCode = defaultHospitalCode(mode.getHospitalCode());
        String sectionId = mode.getAttentId();

        // Users whose real-name check has not passed are always queried against their stored
        // hospital, overriding any code taken from mode.
        boolean isRealNamePassed = UserShared.isRealNameAuthenticationPassed(activity);
        if (!isRealNamePassed) {
            hospitalCode = ApiHelper.getHospitalCode(activity);
        }

        // The API version is fixed at "V3.1".
        Call<ResponseBody> call = ApiService.service.listFavorStudies(
                hospitalCode,
                sectionId,
                ApiHelper.getToken(),
                pageNo,
                pageSize,
                "V3.1"
        );

        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(final ResponseEntity responseEntity, final Boolean isFromCache) {

                LogUtils.debug("ListMyAttentionPresente", "ok responseEntity");
                // Both start as immutable empty lists, so the view never receives null. empty is
                // the fallback when the bean carries a null list.
                List<SeriesEntity> items = Collections.emptyList();
                List<SeriesEntity> empty = Collections.emptyList();
                if (responseEntity == null) {
                    // A null entity is shown as an empty list with no notice and refresh set to
                    // true, whatever isRefresh was.
                    view.showSeriesSearchResult(items, "", true);
                    return false;
                }

                if (ApiHelper.isSuccess(responseEntity)) {
                    String json = responseEntity.getResult();
                    // A null bean leaves items as the empty list.
                    AttentionBean attentionBean = GsonUtils.fromJsonType(json, AttentionBean.class);
                    if (attentionBean != null) {
                        items = attentionBean.getList();
                        // The total is stored on the first item whenever at least one item came
                        // back.
                        if (items != null && !items.isEmpty()) {
                            items.get(0).setCount(attentionBean.getTotal());
                        }
                    }
                }

                if (items == null) {
                    items = empty;
                }
                // An unsuccessful entity still reaches the view, with an empty list and the
                // entity's notice content.
                view.showSeriesSearchResult(items, responseEntity.getNoticeContent(), isRefresh);
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                LogUtils.debug("ListMyAttentionPresente", "error responseEntity");
                view.error(msg);
                return false;
            }
        });


        RequestManager.bindCall(view, call);
    }
}
