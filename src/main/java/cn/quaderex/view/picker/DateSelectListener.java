/*
 * Receives the confirmed date as a year, a 1-based month and a 1-based day.
 */
package cn.quaderex.view.picker;

public interface DateSelectListener {
    void onDateSelected(int year, int month, int day);
}
