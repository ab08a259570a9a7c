package ps.center.control.manager;

import android.content.Context;
import android.content.Intent;

import ps.center.control.ui.login.LoginActivity;

/**
 * Entry to signing in: the login screen.
 */
public class LoginManager {
    public static void login(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
