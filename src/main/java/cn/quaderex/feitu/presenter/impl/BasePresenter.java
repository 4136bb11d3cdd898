/*
 * Abstract base that stores the SeriesView which subclasses such as MyPatientPresenter send study
 * lists and errors to.
 */
package cn.quaderex.feitu.presenter.impl;

import cn.quaderex.feitu.presenter.contract.SearchResultView;
import cn.quaderex.feitu.view.SeriesView;

public abstract class BasePresenter implements SearchResultView {
    protected SeriesView view;

    public BasePresenter(SeriesView view) {
        this.view = view;
    }
}
