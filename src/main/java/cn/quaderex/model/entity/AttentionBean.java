package cn.quaderex.model.entity;

import java.util.List;

import cn.quaderex.common2.model.SeriesEntity;

/**
 * One page of studies/favor: the favoured studies and the total count over all pages.
 */
public class AttentionBean {
    private int total;
    private List<SeriesEntity> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SeriesEntity> getList() {
        return list;
    }

    public void setList(List<SeriesEntity> list) {
        this.list = list;
    }
}
