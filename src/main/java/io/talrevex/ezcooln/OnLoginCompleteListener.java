/*
 * Login outcome callback with one method for success and one for failure.
 */
package io.talrevex.ezcooln;

public interface OnLoginCompleteListener {
    void onLoginSuccessed();
    void onLoginFailed();
}
