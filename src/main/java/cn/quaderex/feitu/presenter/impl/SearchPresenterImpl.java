/*
 * Feeds a hospital search screen with hospitals and with each hospital's image types, department
 * names and ward tags. Hospitals come from the server's authorized-sender list or from the stored
 * user info. Per-hospital data is read from a greenDAO table first and fetched from the server
 * only on a miss, and each fetched answer is written back so that later calls hit the table. For
 * several hospitals at once, the type lists are intersected on a single-thread executor and the
 * result is posted to the UI thread. A static list of default type codes answers every free-choice
 * request.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.quaderex.common2.database.GreenDaoManager;
import cn.quaderex.common2.greendao.entity.HospitalImageTypeEntity;
import cn.quaderex.common2.greendao.entity.HospitalImageTypeEntityDao;
import cn.quaderex.common2.model.CheckBean;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.AppController;
import cn.quaderex.feitu.callback.SearchResultView;
import cn.quaderex.feitu.presenter.contract.HospitalSearchView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.ReceiveHospitalBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SearchHospitalBean;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;
import cn.quaderex.helper.ApiHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import org.greenrobot.greendao.query.QueryBuilder;
import retrofit2.Call;
import retrofit2.Response;

public class SearchPresenterImpl implements HospitalSearchView {
    /**
     * Written with its full name because the contract interface this class implements has the same
     * simple name.
     */
    private cn.quaderex.feitu.callback.HospitalSearchView hospitalView;
    /**
     * Receives nearly every result and error from this class.
     */
    private SearchResultView imageTypeView;

    /**
     * A single thread, so loadCommonCheckTypes runs its database lookups and blocking request one batch
     * at a time and off the calling thread.
     */
    private final ExecutorService executor;
    /**
     * Static, so all instances share it. It is filled once in the static block at the bottom, and
     * callers get a new ArrayList copy, so a view that edits its list leaves the defaults
     * unchanged, although the TypeListBean objects inside are shared.
     */
    private static List<CheckBean.TypeListBean> typeList = new ArrayList<>();


    private Context context;

    public SearchPresenterImpl(Context context, SearchResultView imageTypeView) {
        this.imageTypeView = imageTypeView;
        this.context = context;
        // A core size of 0 with a maximum of 1 keeps at most one worker, which ends after 60 idle
        // seconds. The unbounded queue holds later batches, which run in submission order.
        executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Loads the authorized sender hospitals and hands them to the view as SearchHospitalBean
     * items. The list is delivered only when the user has an own hospital code. Otherwise, and
     * when the result is null, the view gets nothing.
     */
    @Override
    public void loadSenderHospitals() {
        Call<ResponseBody> call = ApiService.api.listAuthSenders(ApiHelper.getToken());
        call.enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleMessage(String msg) {
                return false;
            }

            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    if (result != null) {
                        List<ReceiveHospitalBean> list = GsonUtils.fromJsonToList(result, ReceiveHospitalBean.class);
                        // The user info is read when the response arrives, not when the request
                        // was sent. The own hospital code only gates delivery and is not used to
                        // filter the list.
                        String ownHospitalCode = UserShared.getUserInfo(AppController.getInstance()).getOwnHospitalCode();
                        if (ownHospitalCode != null) {
                            List<SearchHospitalBean> searchHospitals = new ArrayList<>();
                            // Only code and name are carried over from each ReceiveHospitalBean.
                            for (ReceiveHospitalBean receiveHospitalBean : list) {
                                String hospitalCode = receiveHospitalBean.getHospitalCode();
                                String hospitalName = receiveHospitalBean.getHospitalName();
                                SearchHospitalBean searchHospitalBean = new SearchHospitalBean(hospitalCode, hospitalName);
                                searchHospitals.add(searchHospitalBean);
                            }
                            imageTypeView.showHospitalMatches(searchHospitals);
                        }

                    }

                } else {
                    // A business failure is routed through onError with a fixed timeout message,
                    // so the view shows the same text for it as for a transport failure.
                    onError("", "连接服务器超时，请重新加载");
                }
                return false;
            }

            @Override
            public void onError(String code, String msg) {
                imageTypeView.error(msg);
            }
        });

    }

    /**
     * An empty code returns before any view callback. searchMode 0 with tabEdit 0 shows the defaults
     * without a lookup. Otherwise the database is tried first and the server second. tabEdit 0
     * shows the check types, and any other value shows the ward tags and department names.
     */
    @Override
    public void loadHospitalCheck(String hospitalCode, int searchMode, int tabEdit) {
        if (TextUtils.isEmpty(hospitalCode)) return;
        String code = hospitalCode;
        if (searchMode == 0 && tabEdit == 0) {//自由选择
            imageTypeView.showCheckTypes(new ArrayList<>(typeList));
        } else {//常用类型和科室
            // This query runs on the calling thread, unlike the executor work in loadCommonCheckTypes.
            HospitalImageTypeEntityDao dao = GreenDaoManager.getInstance().getSession().getHospitalImageTypeEntityDao();

            QueryBuilder<HospitalImageTypeEntity> builder = dao.queryBuilder();
            builder.where(HospitalImageTypeEntityDao.Properties.HospitalCode.eq(code));
            // Only the first matching row is used, even if several exist for one code.
            List<HospitalImageTypeEntity> entities = builder.build().list();
            if (entities != null && entities.size() > 0) {//数据库里有
                HospitalImageTypeEntity entity = entities.get(0);
                if (tabEdit == 0) {
                    imageTypeView.showCheckTypes(entity.getTypeList());
                } else {
                    // A cache hit shows tags before names, while the server path below shows names
                    // before tags.
                    imageTypeView.showTagList(entity.getAuthWards());
                    imageTypeView.showNameList(entity.getDeptList());

                }
            } else {
                // Reached only when the table has no row for this hospital.
                Call<ResponseBody> call = ApiService.api.checkHospital(code, 0, ApiHelper.getToken());
                call.enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleMessage(String msg) {
                        return false;
                    }

                    @Override
                    protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                        if (ApiHelper.isSuccess(responseEntity)) {
                            String result = responseEntity.getResult();
                            if (result != null) {
                                CheckBean checkBean = GsonUtils.fromJson2(result, CheckBean.class);
                                if (checkBean != null) {
                                    // The answer is stored before it is shown, so the next call
                                    // for this hospital is served from the database. hospitalCode
                                    // and tabEdit are captured from the enclosing call.
                                    dao.insertOrReplace(new HospitalImageTypeEntity(hospitalCode, checkBean.getTypeList(), checkBean.getDeptList(), checkBean.getAuthWards()));
                                    if (tabEdit == 0) {
                                        imageTypeView.showCheckTypes(checkBean.getTypeList());

                                    } else {
                                        imageTypeView.showNameList(checkBean.getDeptList());
                                        imageTypeView.showTagList(checkBean.getAuthWards());
                                    }

                                }


                            }
                        }

                        return false;
                    }

                    @Override
                    public void onError(String code, String msg) {
                        imageTypeView.error(msg);
                    }
                });
            }


        }

    }


    /**
     * searchMode 0 shows the defaults. Otherwise the image types common to all given hospitals are
     * worked out on the executor and posted to the UI thread.
     */
    @Override
    public void loadCommonCheckTypes(List<SearchHospitalBean> searchHospitalsList, int searchMode, int tabEdit) {
        LogUtils.debug("SearchPresenterImpl", "getImageType");
        if (searchMode == 0) {//自由选择
            imageTypeView.showCheckTypes(new ArrayList<>(typeList));
        } else {//常用类型和科室

            // Everything in run() happens on the executor thread, so the per-hospital queries and
            // the blocking request below stay off the caller's thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    HospitalImageTypeEntityDao dao = GreenDaoManager.getInstance().getSession().getHospitalImageTypeEntityDao();

                    StringBuilder requestHospitalCode = new StringBuilder();
                    // Maps each hospital code to its cached or fetched entity. Hospitals with no
                    // data from either source never enter it.
                    Map<String, HospitalImageTypeEntity> map = new HashMap();

                    boolean needRequest = false;

                    // A null or empty list skips the loop, leaves needRequest false and map empty,
                    // and ends with showCheckTypes(null).
                    if (searchHospitalsList != null && searchHospitalsList.size() > 0) {
                        for (SearchHospitalBean hospitalBean : searchHospitalsList) {
                            String hospitalCode = hospitalBean.getHospitalCode();
                            //判断数据库中是否存在
                            QueryBuilder<HospitalImageTypeEntity> builder = dao.queryBuilder();
                            builder.where(HospitalImageTypeEntityDao.Properties.HospitalCode.eq(hospitalCode));
                            List<HospitalImageTypeEntity> hospitalImageTypeEntities = builder.build().list();

                            LogUtils.debug("SearchPresenterImpl", "from db :" + hospitalImageTypeEntities);
                            // Each miss is collected so that all misses are fetched in one request
                            // instead of one each.
                            if (hospitalImageTypeEntities == null|| hospitalImageTypeEntities.size() == 0) {//需要请求接口
                                needRequest = true;
                                requestHospitalCode.append(hospitalCode);
                                requestHospitalCode.append(",");

                            } else {
                                HospitalImageTypeEntity entity = hospitalImageTypeEntities.get(0);
                                map.put(hospitalCode, entity);
                            }

                        }
                    }

                    LogUtils.debug("SearchPresenterImpl", "needRequset:" + needRequest);

                    if (needRequest) {//需要请求接口

                        //删除最后一个","
                        int lastIndex = requestHospitalCode.length();
                        requestHospitalCode.delete(lastIndex - 1, lastIndex);

                        // Example: misses for hospitals A and B build "A,B," and, after the trim
                        // above, send "A,B".
                        Call<ResponseBody> singleTypeAllCall = ApiService.api.checkHospitalV2(requestHospitalCode.toString(), 0, ApiHelper.getToken());
                        try {
                            // execute() blocks this executor thread until the response arrives.
                            Response<ResponseBody> response = singleTypeAllCall.execute();
                            // The callback is called directly with the finished response instead
                            // of being enqueued. The intersection below expects map to be filled
                            // by the time onResponse returns.
                            new ResponseCallback<ResponseBody>() {
                                @Override
                                protected boolean handleMessage(String msg) {
                                    return false;
                                }

                                @Override
                                protected boolean handleEntity(ResponseEntity responseEntity, Boolean isCache) {
                                    if (ApiHelper.isSuccess(responseEntity)) {
                                        String result = responseEntity.getResult();
                                        if (result != null) {
                                            // The answer maps each hospital code to its CheckBean.
                                            // Each entry is put into map and also stored in the
                                            // table as a separate entity with the same data.
                                            Map<String, CheckBean> singleTypeAllMap = GsonUtils.fromJsonType(result, new TypeToken<Map<String, CheckBean>>() {
                                            }.getType());
                                            if (singleTypeAllMap != null) {
                                                Set<String> keySet = singleTypeAllMap.keySet();
                                                for (String code : keySet) {
                                                    CheckBean checkBean = singleTypeAllMap.get(code);
                                                    HospitalImageTypeEntity entity = new HospitalImageTypeEntity(code, checkBean.getTypeList(), checkBean.getDeptList(), checkBean.getAuthWards());
                                                    map.put(code, entity);

                                                    dao.insertOrReplace(new HospitalImageTypeEntity(code, checkBean.getTypeList(), checkBean.getDeptList(), checkBean.getAuthWards()));
                                                }
                                            }

                                        }
                                    }

                                    return false;
                                }
                            }.onResponse(singleTypeAllCall, response);

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppController.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any exception from the request ends this batch. The error is
                                    // posted to the UI thread and no type list is shown.
                                    imageTypeView.error("连接服务器超时，请重新加载");
                                }
                            });
                            return;
                        }


                    }


                    //请求结束
                    // 判断类型列表是否一致
                    Set<String> keySet = map.keySet();
                    Log.d("SearchPresenterImpl", "hospitalCodeList:" + keySet);
                    // This local shadows the static defaults. It stays null until the first
                    // hospital with a type list is seen.
                    List<CheckBean.TypeListBean> typeList = null;//存储typeList的交集

                    // HashMap order is unspecified, so the result keeps the element order of
                    // whichever hospital is visited first.
                    for (String hospitalCode : keySet
                    ) {
                        HospitalImageTypeEntity entity = map.get(hospitalCode);
                        List<CheckBean.TypeListBean> imageTypes = entity.getTypeList();
                        LogUtils.debug("SearchPresenterImpl", hospitalCode + "   " + imageTypes);

                        // A null type list stops the loop and sends the intersection built so far,
                        // or null if it was the first hospital visited.
                        if (imageTypes == null) {
                            break;
                        }
                        if (typeList == null) {
                            typeList = new ArrayList<>();
                            typeList.addAll(imageTypes);

                        } else {//取交集
                            Iterator<CheckBean.TypeListBean> iterator = typeList.iterator();
                            while (iterator.hasNext()) {
                                CheckBean.TypeListBean next = iterator.next();
                                // Membership is decided by TypeListBean.equals. Example: [CT, MR,
                                // US] against [MR, US, DX] leaves [MR, US].
                                if (!imageTypes.contains(next)) {
                                    iterator.remove();
                                }
                            }

                        }
                        Log.d("SearchPresenterImpl", hospitalCode + "  typeList:" + typeList);

                    }

                    // Copied into a final local so the Runnable can capture it, and posted because
                    // showCheckTypes touches the view.
                    final List<CheckBean.TypeListBean> finalTypeList = typeList;
                    AppController.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageTypeView.showCheckTypes(finalTypeList);
                        }
                    });


                }
            });

        }

    }

    @Override
    public void loadAuthHospitals() {
        // Runs synchronously from stored user info, without a request.
        UserInfoBean userInfo = UserShared.getUserInfo(context);
        List<UserInfoBean.HpListBean> authHospitals = userInfo.getAuthHospitals();
        // A null list sends no callback, while a list whose entries all lack a code or name sends
        // an empty list.
        if (authHospitals != null) {
            List<SearchHospitalBean> list = new ArrayList<>();
            for (UserInfoBean.HpListBean hpListBean : authHospitals) {
                String hospitalCode = hpListBean.getHospitalCode();
                String hospitalName = hpListBean.getHospitalName();
                if (!TextUtils.isEmpty(hospitalCode) && !TextUtils.isEmpty(hospitalName)) {
                    SearchHospitalBean bean = new SearchHospitalBean(hospitalCode, hospitalName);
                    list.add(bean);
                }
            }
            // The same list object goes to each view that is set.
            if (imageTypeView != null) {
                imageTypeView.showSearchHospitals(list);
            }
            if (hospitalView != null) {
                hospitalView.showHospitalSearch(list);
            }


        }
    }


    static {
        // Sixteen default type codes, each built with 0 as its second argument, in the order the
        // free-choice mode shows them.
        typeList.clear();
        typeList.add(new CheckBean.TypeListBean("CT", 0));
        typeList.add(new CheckBean.TypeListBean("MR", 0));
        typeList.add(new CheckBean.TypeListBean("DR", 0));
        typeList.add(new CheckBean.TypeListBean("XA", 0));
        typeList.add(new CheckBean.TypeListBean("DX", 0));
        typeList.add(new CheckBean.TypeListBean("CR", 0));
        typeList.add(new CheckBean.TypeListBean("MG", 0));
        typeList.add(new CheckBean.TypeListBean("US", 0));
        typeList.add(new CheckBean.TypeListBean("ES", 0));
        typeList.add(new CheckBean.TypeListBean("PS", 0));
        typeList.add(new CheckBean.TypeListBean("OT", 0));
        typeList.add(new CheckBean.TypeListBean("SC", 0));
        typeList.add(new CheckBean.TypeListBean("RF", 0));
        typeList.add(new CheckBean.TypeListBean("ECG", 0));
        typeList.add(new CheckBean.TypeListBean("NM", 0));
        typeList.add(new CheckBean.TypeListBean("PT", 0));
    }
}
