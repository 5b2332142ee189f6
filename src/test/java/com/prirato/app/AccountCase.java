package com.prirato.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import java.security.Permission;

import org.robolectric.Robolectric;

/** What the account tests share: the drawer, the logout's exit, the sign-in screens, the stored login. */
public abstract class AccountCase extends AppCase {

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("krishi", Context.MODE_PRIVATE);
    }

    /** The fragment a home shows. */
    protected static Fragment shown(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the home's drawer and taps a row. */
    protected Fragment drawer(FragmentActivity home, int row) {
        click(home, R.id.menu);
        tapRow((RecyclerView) home.findViewById(R.id.RecyclerView), row);
        return shown(home);
    }

    /** The name in the drawer's header. */
    protected String drawerName(Activity home) {
        idleFor(100);
        return text(home, R.id.name);
    }

    /** Types the login and taps "log in" on a buyer or seller login screen. */
    protected void logInWith(Activity screen, String email, String password) {
        type(screen, R.id.edtEmail, email);
        type(screen, R.id.edtPassword, password);
        click(screen, R.id.btnLogin);
    }

    /** Answers YES to the home's logout question; the app's System.exit is stopped. True if it tried to exit. */
    protected boolean logOutYes() {
        boolean[] exited = {false};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("the exit", () -> exited[0]);
        } catch (RuntimeException e) {
            if (!exited[0]) {
                throw e;
            }
        } finally {
            System.setSecurityManager(before);
        }
        settle();
        return exited[0];
    }

    /**
     * Taps a social sign-in icon and lets the sign-in screen it starts for result answer, as the
     * system would: the screen is built, and its result handed back to the login screen.
     */
    protected void signIn(Activity screen, int icon) {
        click(screen, icon);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity signIn;
        try {
            signIn = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).create().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(screen).receiveResult(started, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        settle();
    }
}
