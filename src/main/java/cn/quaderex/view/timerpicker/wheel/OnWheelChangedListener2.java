package cn.quaderex.view.timerpicker.wheel;

/**
 * onChanged is told each time the current item changes; onScrollingFinished when a scroll of the
 * wheel comes to rest.
 */
public interface OnWheelChangedListener2 {
    void onChanged(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
