package cn.quaderex.model.entity;

/**
 * 收藏分类: one favourite category of studies/favor/classify, {id, name}.
 */
public class AttentionClassifyModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
