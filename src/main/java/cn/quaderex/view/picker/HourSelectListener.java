/*
 * Receives the confirmed time as a zero-padded four-character hour-minute string, such as "0715".
 */
package cn.quaderex.view.picker;

public interface HourSelectListener {
    void onHourSelected(String hour);
}
