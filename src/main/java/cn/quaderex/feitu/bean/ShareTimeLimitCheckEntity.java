/*
 * Holds one time-limit option that can be selected: a display title, a time value and a selected
 * flag, all set either together in the constructor or one at a time with setters.
 */
package cn.quaderex.feitu.bean;

public class ShareTimeLimitCheckEntity {
    private String title;
    private int time;
    private boolean isSelect;
    public ShareTimeLimitCheckEntity() {

    }

    public int getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // With title A, time 5 and isSelect false, this gives "ShareTimeLimitCheckEntity":
        // {"title": "A", "time": 5, "isSelect": false}. That is a quoted key followed by an
        // object.
        return "\"ShareTimeLimitCheckEntity\": {" +
                "\"title\": \"" + title + "\"" +
                ", \"time\": " + time +
                ", \"isSelect\": " + isSelect +
                "}";
    }

    public ShareTimeLimitCheckEntity(String title, int time, boolean isSelect) {
        this.title = title;
        this.time = time;
        this.isSelect = isSelect;
    }
}
