/*
 * Callback interface with one method that receives an error message string.
 */
package cn.quaderex.view;

public interface ErrorCallback {

    public void error(String errorMessage);
}
