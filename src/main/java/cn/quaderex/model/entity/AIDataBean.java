package cn.quaderex.model.entity;

import cn.quaderex.common2.model.SeriesEntity;

import java.io.Serializable;

//当前的序列的信息
public class AIDataBean  implements Serializable {
    //    是否显示AI的布尔
    public boolean isShowAi = false;
    //    是否显示AI进度条
    public boolean isShowAiProgress = true;
    //    当前序列信息
    public SeriesEntity.ImageSeriesBean imageSeriesBean;
    //    索引
    public int index;
}
