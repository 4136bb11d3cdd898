/*
 * Receives a list of strings to display. No error callback is declared.
 */
package cn.quaderex.feitu.callback;

import java.util.List;

public interface StringListView {
    void showStringList(List<String> outsideBeanList);
}
