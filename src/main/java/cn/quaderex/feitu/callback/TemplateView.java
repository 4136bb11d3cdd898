/*
 * Receives template items grouped in a map from an integer key to item lists, for the group, list
 * and update cases.
 */
package cn.quaderex.feitu.callback;

import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.view.ErrorCallback;

import java.util.List;
import java.util.Map;

public interface TemplateView extends ErrorCallback {
    /**
     * All three methods share the same map type, so only the method called tells the cases apart.
     */
    void showTemplateGroup(Map<Integer, List<TemplateItemBean>> map);

    void showTemplateList(Map<Integer, List<TemplateItemBean>> map);

    void showTemplateUpdate(Map<Integer, List<TemplateItemBean>> map);
}
