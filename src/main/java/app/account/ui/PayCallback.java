/*
 * Actions that a hosted payment page asks its container to perform.
 */
package app.account.ui;

public interface PayCallback {

    void hideWebFragment();

    void switchAccount();

    boolean openUrl(String url,boolean isClose);

    void onSuccess();

    void onFail(String message);

}
