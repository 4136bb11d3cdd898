/*
 * Wraps a patient detail bean; getDetail and getPatDetailInfo both return the reference given to
 * the constructor.
 */
package cn.quaderex.utils.event;

import cn.quaderex.model.entity.PatDetailInfoBean;

public class PatDetailUpdateEvent {
    private final PatDetailInfoBean detail;

    public PatDetailUpdateEvent(PatDetailInfoBean detail) {
        this.detail = detail;
    }

    public PatDetailInfoBean getDetail() {
        return detail;
    }

    public PatDetailInfoBean getPatDetailInfo() {
        return detail;
    }
}
