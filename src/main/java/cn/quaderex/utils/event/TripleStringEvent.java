package cn.quaderex.utils.event;

/**
 * Favourite state of a study: flag (favoured or not), first (study uuid), second (classify ids).
 */
public class TripleStringEvent<T> {
    private final Boolean flag;
    private final String first;
    private final String second;

    public TripleStringEvent(Boolean flag, String first, String second) {
        this.flag = flag;
        this.first = first;
        this.second = second;
    }

    public boolean isFlag() {
        return flag != null && flag;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
