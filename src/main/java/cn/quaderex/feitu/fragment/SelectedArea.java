package cn.quaderex.feitu.fragment;

/**
 * 选择医院时已选的区县：firstValue 为 id，secondValue 为名称
 */
public class SelectedArea {
    public static String firstValue;
    public static String secondValue;
}
