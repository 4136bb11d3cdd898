package cn.quaderex.listener;

/**
 * Statuses picked in the status panel: comma-joined ids and names, "-1"/"全部" for all.
 */
public interface StatusSelectCallback {
    void onSelect(String ids, String names);
}
