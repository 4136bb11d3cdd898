package cn.quaderex.common2.greendao.entity;

/**
 * One entry of an input history (the meeting room numbers entered before), set with setText and
 * shown with getContent.
 */
public class EditTextHistoryEntity {
    private Long id;
    private String content;
    private Long addDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setText(String content) {
        this.content = content;
    }

    public Long getAddDate() {
        return addDate;
    }

    public void setAddDate(Long addDate) {
        this.addDate = addDate;
    }

    @Override
    public String toString() {
        return "EditTextHistoryEntity{id=" + id + ", content='" + content + "', addDate=" + addDate + '}';
    }
}
