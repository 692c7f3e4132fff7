package com.adjust.lib.mvp;

/**
 * Base presenter holding a view and a model.
 * Generic {@link View} type allows the presenter to call type-safe method implementations.
 */
public abstract class BasePresenter<T extends View, M extends BaseModel> {

  protected static final String TAG = "BasePresenter";

  protected T mView;
  protected M mModel;

  public void setUpVM(Object view,Object model){
    setUpVM(((T) view),((M) model));
  }

  public BasePresenter(final T view) {
    mView = view;
  }

  public void setUpVM(final T view, final M model) {
    mView = view;
    mModel = model;
  }

  public void onUnsubscribe() {
    mView = null;
  }

  public boolean isViewAttached() {
    return mView != null;
  }

  public T getView() {
    return mView;
  }

  public M getModel() {
    return mModel;
  }

  public void setModel(M model) {
    mModel = model;
  }
}
