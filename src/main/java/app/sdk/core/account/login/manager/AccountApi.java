package app.sdk.core.account.login.manager;

/**
 * The account adapter XYGame holds; AccountManager is the one in use.
 */
public interface AccountApi {
}
