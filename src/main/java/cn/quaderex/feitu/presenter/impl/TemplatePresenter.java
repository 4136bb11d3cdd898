/*
 * Every load is asynchronous. Hospital and custom templates each take two requests:
 * getTemplateItem fetches a first list, and only on success getTemplate fetches more items of the
 * same type. Those items are appended to the first list before grouping. Public templates take one
 * getTemplate request keyed by the user's own hospital code. Each set has its own view callback:
 * showTemplateList, showTemplateUpdate or showTemplateGroup. Every failure path sends null to that
 * callback, and message-level failures also pass their text to view.error.
 */
package cn.quaderex.feitu.presenter.impl;

import android.content.Context;

import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.callback.TemplateView;
import cn.quaderex.feitu.presenter.contract.LoadingStateView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.callback.ResponseCallback;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter that loads report templates in three sets (hospital, custom and public) and hands each
 * set to the view as a map grouped by parent id.
 */
public class TemplatePresenter implements LoadingStateView {
    private Context context;
    private TemplateView view;

    public TemplatePresenter(Context context, TemplateView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadHospitalTemplates() {
        //加载医院模板列表
        String userToken = ApiHelper.getAccessToken(context);
        // First of two requests. On success the parsed list goes to loadHospitalTemplatesWith. Any
        // failure or missing result sends null and the second request is never made.
        ApiService.instance.getTemplateItem("hospitalTemplate", "0", userToken, ApiHelper.getClientId()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean fromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {

                    String responseStr = responseEntity.getResult();
                    if (responseStr != null) {
                        List<TemplateItemBean> templates = GsonUtils.fromJsonToList(responseStr, TemplateItemBean.class);
                        if (templates != null) {
                            loadHospitalTemplatesWith(templates);
                        } else {
                            view.showTemplateList(null);
                        }
                    } else {
                        view.showTemplateList(null);
                    }
                } else {
                    view.showTemplateList(null);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                // The list is cleared to null before the message is shown, so the view is never
                // left holding stale templates after an error.
                view.showTemplateList(null);
                view.error(msg);
                return false;
            }
        });
    }

    @Override
    public void loadCustomTemplates() {
        //更新模板 TYPE:custom
        requestCustomTemplates();
    }

    /**
     * Follows the same two-step path as the hospital set, but every outcome goes to
     * showTemplateUpdate instead of showTemplateList.
     */
    private void requestCustomTemplates() {
        String userToken = ApiHelper.getAccessToken(context);

        ApiService.instance.getTemplateItem("custom", "0", userToken, ApiHelper.getClientId()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean fromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {
                    String responseStr = responseEntity.getResult();
                    if (responseStr != null) {
                        List<TemplateItemBean> templates = GsonUtils.fromJsonToList(responseStr, TemplateItemBean.class);
                        if (templates != null) {
                            loadCustomTemplatesWith(templates);
                        } else {
                            view.showTemplateUpdate(null);
                        }
                    } else {
                        view.showTemplateUpdate(null);
                    }
                } else {
                    view.showTemplateUpdate(null);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.showTemplateUpdate(null);
                view.error(msg);
                return false;
            }
        });
    }

    /**
     * Groups templates under their pid. A null input returns null. For example, items with id/pid
     * 1/0, 2/1 and 3/1 give {0:[1], 1:[2,3]}, each group keeping input order. Because the result
     * is a HashMap, key order is not kept.
     */
    private Map<Integer, List<TemplateItemBean>> groupByParent(List<TemplateItemBean> templates) {
        Map<Integer, List<TemplateItemBean>> result = null;
        if (templates == null) {
            return result;
        }
        result = new HashMap<Integer, List<TemplateItemBean>>();
        for (TemplateItemBean child : templates) {
            int key = child.getPid();
            List<TemplateItemBean> groupList = result.get(key);
            if (groupList == null) {
                groupList = new ArrayList<TemplateItemBean>();
                groupList.add(child);
                result.put(key, groupList);
            } else {
                groupList.add(child);
            }
        }
        //mark templates that have children
        for (TemplateItemBean parent : templates) {
            int key = parent.getId();
            if (result.containsKey(key)) {
                parent.setHasChildren(true);
            }
        }
        return result;
    }

    @Override
    public void loadPublicTemplates() {
        //加载公共模板 type:public
        UserInfoBean userInfoBean = UserShared.getUserInfo(context);
        // The public set is keyed by the user's own hospital code rather than the access token the
        // other sets send.
        String pacsHpCode = userInfoBean.getOwnHospitalCode();
        ApiService.instance.getTemplate("public", pacsHpCode, ApiHelper.getClientId())
                .enqueue(new ResponseCallback<ResponseBody>() {
                    @Override
                    protected boolean handleEntity(ResponseEntity responseEntity, Boolean fromCache) {
                        if (ApiHelper.isSuccess(responseEntity)) {

                            String responseStr = responseEntity.getResult();
                            if (responseStr != null) {
                                List<TemplateItemBean> templates = GsonUtils.fromJsonToList(responseStr, TemplateItemBean.class);
                                // If parsing fails, groupByParent returns null, so the view gets
                                // the same null it gets on a failed request.
                                Map<Integer, List<TemplateItemBean>> result = groupByParent(templates);
                                view.showTemplateGroup(result);
                            } else {
                                view.showTemplateGroup(null);
                            }
                        } else {
                            view.showTemplateGroup(null);
                        }
                        return false;
                    }

                    @Override
                    protected boolean handleMessage(String msg) {
                        view.showTemplateGroup(null);
                        view.error(msg);
                        return false;
                    }
                });
    }

    /**
     * Receives the list from the first request and appends the second response to it in place, so
     * the grouped map holds items from both responses.
     */
    private void loadHospitalTemplatesWith(final List<TemplateItemBean> templates) {
        String userToken = ApiHelper.getAccessToken(context);

        ApiService.instance.getTemplate("hospitalTemplate", userToken, ApiHelper.getClientId()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean fromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {

                    String responseStr = responseEntity.getResult();
                    if (responseStr != null) {
                        List<TemplateItemBean> hospitalTemplates = GsonUtils.fromJsonToList(responseStr, TemplateItemBean.class);
                        // If the second list parses to null, the first list is still grouped and
                        // shown on its own. For example, five items from the first request and
                        // null from the second give a map of those five.
                        if (hospitalTemplates != null) {
                            templates.addAll(hospitalTemplates);
                        }

                        // Grouping runs over the combined list, so an item from one response can
                        // be marked as parent of items from the other.
                        Map<Integer, List<TemplateItemBean>> result = groupByParent(templates);
                        view.showTemplateList(result);
                    } else {
                        // A missing result here discards the first list too, and the view gets
                        // null.
                        view.showTemplateList(null);
                    }
                } else {
                    view.showTemplateList(null);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.showTemplateList(null);
                view.error(msg);
                return false;
            }
        });
    }

    /**
     * Same merge as loadHospitalTemplatesWith for the custom type, reporting to
     * showTemplateUpdate.
     */
    private void loadCustomTemplatesWith(final List<TemplateItemBean> templates) {
        String userToken = ApiHelper.getAccessToken(context);

        ApiService.instance.getTemplate("custom", userToken, ApiHelper.getClientId()).enqueue(new ResponseCallback<ResponseBody>() {
            @Override
            protected boolean handleEntity(ResponseEntity responseEntity, Boolean fromCache) {
                if (ApiHelper.isSuccess(responseEntity)) {

                    String responseStr = responseEntity.getResult();
                    if (responseStr != null) {
                        List<TemplateItemBean> customTemplates = GsonUtils.fromJsonToList(responseStr, TemplateItemBean.class);
                        if (customTemplates != null) {
                            templates.addAll(customTemplates);
                        }
                        Map<Integer, List<TemplateItemBean>> result = groupByParent(templates);
                        view.showTemplateUpdate(result);
                    } else {
                        view.showTemplateUpdate(null);
                    }
                } else {
                    view.showTemplateUpdate(null);
                }
                return false;
            }

            @Override
            protected boolean handleMessage(String msg) {
                view.showTemplateUpdate(null);
                view.error(msg);
                return false;
            }
        });
    }

}
