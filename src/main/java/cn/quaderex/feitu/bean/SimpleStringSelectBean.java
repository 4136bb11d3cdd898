/*
 * Holds one option as public mutable fields that SimpleStringSelectAdapter reads directly, with
 * selected driving its highlight.
 */
package cn.quaderex.feitu.bean;

/**
 * 单选列表中的一项：显示名、对应的代码、是否选中
 */
public class SimpleStringSelectBean {
    public String name;
    public String id;
    public boolean selected;

    public SimpleStringSelectBean(String name, String id, boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }
}
