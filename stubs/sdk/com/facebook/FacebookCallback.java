// Stand-in for the Facebook SDK's FacebookCallback: the listener a login reports to.
// CallbackManager calls exactly one of these methods for each finished login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
