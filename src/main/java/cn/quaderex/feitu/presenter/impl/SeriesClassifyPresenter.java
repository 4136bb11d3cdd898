/*
 * Presenter that lists, assigns and adds favourite study categories for a SeriesChoiceView, always
 * carrying the series and its list position back to the view so it can update that row. Listing
 * and adding use the current user's own hospital code from UserShared, while assigning uses the
 * series' hospital code. Each call is skipped silently when its hospital code is empty, and failed
 * responses reach view.error through onError. None of the calls is bound through RequestManager.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.util.Log;

import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.SeriesChoiceView;
import cn.quaderex.feitu.presenter.contract.SeriesView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.util.StringUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;

import java.util.List;

/**
 * 设置检查备注数据分类
 */
public class SeriesClassifyPresenter implements SeriesView {

    private SeriesChoiceView view;
    /**
     * Used only to read the stored user info that holds the own hospital code.
     */
    private Context context;

    public SeriesClassifyPresenter(Context context, SeriesChoiceView view) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadFavorClassifies(final SeriesEntity series , final int position) {

        final String attentionOwnHospitalCode = UserShared.getUserInfo(context).getOwnHospitalCode();
        // With no own hospital code, no request is sent and the view gets no callback.
        if (!StringUtils.isEmpty(attentionOwnHospitalCode)) {
            Call<ResponseBody> call = ApiService.service.listFavorClassifies(attentionOwnHospitalCode, ApiHelper.getToken());
            call.enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {
                    if (ApiHelper.isSuccess(entity)) {
                        String result = entity.getResult();
                        // A success with a null result calls neither the view nor onError, so the
                        // view gets no callback at all.
                        if (result !=null){
                            // Parsed with GsonUtils' default fromJsonToList rather than the shared
                            // GsonHolder instance, and the list is handed on as parsed.
                            List<AttentionClassifyModel> list = GsonUtils.fromJsonToList(result, AttentionClassifyModel.class);
                            view.showSeriesClassify(series,position,list);
                        }

                    } else {
                        onError("", "连接服务器超时，请重新加载");
                    }
                    return false;
                }

                @Override
                public void onError(String code, String errorMsg) {
                    view.error(errorMsg);

                }

                @Override
                protected boolean handleMessage(String message) {
                    return false;
                }
            });
        }
    }

    @Override
    public void updateFavorStudy(final SeriesEntity series, final int position, final String classify, final Boolean isNote) {
        // studyUuid and studyId are sent as read; only hospitalCode is checked for emptiness.
        String  hospitalCode = series.getHospitalCode();
        String studyUuid = series.getStudyUuid();
        String studyId = series.getStudyId();


        if (!StringUtils.isEmpty(hospitalCode)) {
            Call<ResponseBody> call = ApiService.service.updateFavorStudy(hospitalCode,studyUuid,studyId,classify, ApiHelper.getToken());
            call.enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {

                    if (ApiHelper.isSuccess(entity)) {

                        String result = entity.getResult();
                        if (result !=null){
                            // classify and isNote are echoed back unchanged so the view can apply
                            // the choice it made; the result text itself is only checked for null.
                            view.showSeriesChoiceWithNote(series,position,classify,isNote);
                        }

                    } else {
                        onError("", "连接服务器超时，请重新加载");
                    }
                    return false;
                }

                @Override
                public void onError(String code, String errorMsg) {
                    view.error(errorMsg);

                }

                @Override
                protected boolean handleMessage(String message) {
                    return false;
                }
            });
        }
    }

    /**
     * 设置自定义的检查类别增加，刷新数据
     */
    @Override
    public void addFavorClassify(final SeriesEntity series, final int position, final String classify) {
        final String attentionOwnHospitalCode = UserShared.getUserInfo(context).getOwnHospitalCode();
        if (!StringUtils.isEmpty(attentionOwnHospitalCode)) {
            Call<ResponseBody> call = ApiService.service.addFavorClassify(attentionOwnHospitalCode, classify, ApiHelper.getToken());
            call.enqueue(new ResponseCallback<ResponseBody>() {
                @Override
                protected boolean handleEntity(ResponseEntity entity, Boolean fromCache) {

                    if (ApiHelper.isSuccess(entity)) {
                        String result = entity.getResult();
                        if (result !=null){
                            // Adding a category only refreshes the choice for this series and
                            // position; the new category list is not passed to the view here.
                            view.showSeriesChoice(series,position);
                        }

                        Log.d("-----","-----333333-----------"+entity.getCode());

                    } else {
                        Log.d("-----","-----11111-----------"+entity.getCode());

                        // E0000 is the only code given its own message, the duplicate category
                        // name text; every other failure code gets the reconnect text.
                        if(entity.getCode().equals("E0000")){
                            onError("", "类别名重复");
                        }else {
                            onError("", "连接服务器超时，请重新加载");
                        }

                    }
                    return false;
                }

                @Override
                public void onError(String code, String errorMsg) {
                    view.error(errorMsg);

                }

                @Override
                protected boolean handleMessage(String message) {
                    return false;
                }
            });
        }
    }


}
