/*
 * Receives the confirmed year, 1-based month and day, and the hour/minute label index.
 */
package cn.quaderex.feitu.activity.videomeet.datepicker;

public interface OnDateSetListener {
    void onDateSet(int year, int month, int day, int hourMinuteIndex);
}
