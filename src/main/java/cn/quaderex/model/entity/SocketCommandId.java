/*
 * Holds fixed integer codes as public constants, where each response code is its request code plus
 * one, for example 200001 and 200002.
 */
package cn.quaderex.model.entity;

public class SocketCommandId {
    public static final  int COMMAND_AUTH = 100000;
    public static final  int COMMAND_STOP = 100001;
    public static final  int COMMAND_STUDY_REQ = 200001;
    public static final  int COMMAND_STUDY_RESP = 200002;
    public static final  int COMMAND_HEART_REQ = 500000;
    public static final  int COMMAND_HEART_RESP = 500001;
}
