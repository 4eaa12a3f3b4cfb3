/*
 * View contract that WithdrawPresenter uses for toasts, loading state, success and string lookup.
 */
package app.turntable.view;

public interface BaseView {
    void onWithdrawSuccess();
    void hideLoading();
    void setInputType(int inputType);
    void showToast(int id);
    String getString(int id);
    String getString(int id, Object...args);
}
