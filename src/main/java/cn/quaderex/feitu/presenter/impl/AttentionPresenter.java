/*
 * Loads data for a hospital-search view in two ways. The first is the user's authorized hospitals,
 * read from the locally stored user info and turned into SearchHospitalBean entries. The second is
 * the classify list for one hospital code, fetched asynchronously through ApiService and parsed
 * from the JSON result. Both paths push results to the HospitalSearchView given at construction,
 * and a non-success response reaches the view's error method.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.HospitalSearchView;
import cn.quaderex.feitu.presenter.contract.SearchRetryView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class AttentionPresenter implements SearchRetryView {
    private HospitalSearchView view;
    private Context context;

    public AttentionPresenter(Context context, HospitalSearchView view) {
        this.view = view;
        this.context = context;
        Executors.newSingleThreadExecutor();
    }

    @Override
    public void loadAuthHospitals() {
        UserInfoBean userInfoBean = UserShared.getUserInfo(context);
        List<UserInfoBean.HpListBean> hList = userInfoBean.getAuthHospitals();
        // A null hospital list means the view is not called at all, so it keeps whatever it showed
        // before.
        if (hList != null) {
            List<SearchHospitalBean> listData = new ArrayList<>();
            for (UserInfoBean.HpListBean bean : hList) {
                String code = bean.getHospitalCode();
                String name = bean.getHospitalName();
                // Entries with an empty code or name are dropped. For example, three stored
                // hospitals where one has an empty name give a list of two.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                    listData.add(new SearchHospitalBean(code, name));
                }
            }
            // The list is sent even when every entry was filtered out, so the view can receive an
            // empty list.
            view.showHospitalSearch(listData);
        }
    }

    @Override
    public void loadFavorClassifies(String hospitalCode) {
        ApiService.instance.listFavorClassifies(hospitalCode, ApiHelper.getClientId()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean fromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String responseStr = responseEntity.getResult();
                    // A success with a null result string shows nothing and reports no error.
                    if (responseStr != null) {
                        List<AttentionClassifyModel> models = GsonUtils.fromJsonToList(responseStr, AttentionClassifyModel.class);
                        view.showClassifyList(models);
                    }
                } else {
                    // Every non-success response is routed through this callback's own onError
                    // with a fixed retry message, which forwards it to view.error.
                    onError("", "连接服务器超时，请重新加载");
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            public void onError(String s, String msg) {
                view.error(msg);
            }
        });
    }
}
