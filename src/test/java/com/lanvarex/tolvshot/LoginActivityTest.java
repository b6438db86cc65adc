/*
 * Drives the login screen through its launch intent against the test data. A wrong password for
 * Ana must leave a toast, the form open and no token; the right one must then store her token,
 * finish the form and start MainActivity. Each answer comes back through the main looper, so
 * waitFor idles it until the expected state appears.
 */
package com.lanvarex.tolvshot;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ApiTest {

    private static void entrar(LoginActivity a, String email, String senha) {
        ((EditText) a.findViewById(R.id.email)).setText(email);
        ((EditText) a.findViewById(R.id.senha)).setText(senha);
        a.findViewById(R.id.entrar).performClick();
    }

    @Test
    public void keepsTheFormOnAWrongPasswordAndOpensHomeOnTheRightOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The static token survives between tests in one process, so it is cleared to make the
        // null check after the wrong password mean something.
        LoginActivity.userToken = null;
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        entrar(a, "ana@x.com", "errada");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("E-mail ou senha inválidos", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(LoginActivity.userToken);

        entrar(a, "ana@x.com", "segredo");
        waitFor(a::isFinishing);
        assertEquals(ANA, LoginActivity.userToken);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
