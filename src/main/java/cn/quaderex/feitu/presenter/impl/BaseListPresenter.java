/*
 * Abstract base for list presenters, keeping the SeriesSearchView that subclasses report results
 * and errors to.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.feitu.callback.SeriesSearchView;
import cn.quaderex.feitu.presenter.contract.ResultCallbackView;

public abstract class BaseListPresenter<T> implements ResultCallbackView<T> {
    protected SeriesSearchView view;

    public BaseListPresenter(SeriesSearchView view) {
        this.view = view;
    }
}
