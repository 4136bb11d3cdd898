package cn.quaderex.listener;

/**
 * A row of the window preset list was tapped.
 */
public interface PresetSelectListener {

    void onPresetSelected(int position);
}
