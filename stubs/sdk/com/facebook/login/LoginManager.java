// Stand-in for the Facebook SDK's LoginManager, only for logOut(). The stand-in keeps no
// signed-in session between logins (each login asks FacebookActivity again), so logging out has
// nothing to clear.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        // no session is kept by the stand-in
    }
}
