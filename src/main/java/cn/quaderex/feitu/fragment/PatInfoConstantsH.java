/*
 * Holds two public static mutable strings, shared by every caller in the process.
 */
package cn.quaderex.feitu.fragment;

public class PatInfoConstantsH {
    public static String firstValue = "";
    public static String secondValue = "";
}
