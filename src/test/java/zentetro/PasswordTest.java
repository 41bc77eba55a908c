/*
 * Drives PasswordChangeActivity for signed-in user ana: fills the three fields, presses the button
 * and returns the message shown. Tests check the order in which local rules reject input, a wrong
 * old password that the server refuses and that clears the fields, and a valid change. After the
 * valid change, the new password is used to sign in directly on the server. A last test loads
 * ConfidentialPolicyActivity and checks its text and first link.
 */
package zentetro;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Scanner;

import zentetro.activities.ConfidentialPolicyActivity;
import zentetro.activities.HomeActivity;
import zentetro.activities.PasswordChangeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: change password and the privacy notice. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Built fresh after signing in for each test, so its fields start empty.
     */
    PasswordChangeActivity screen;

    @Before
    public void setUp() throws Exception {
        Api.start();
        Api.signIn("ana");
        screen = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
    }

    private String change(String old, String password, String confirmation) throws Exception {
        // Reset first so the message read is the one this click shows, not a dialog left by an
        // earlier call.
        ShadowAlertDialog.reset();
        ((TextView) screen.findViewById(R.id.txt_password_old)).setText(old);
        ((TextView) screen.findViewById(R.id.txt_password)).setText(password);
        ((TextView) screen.findViewById(R.id.txt_passwordconfirmation)).setText(confirmation);
        screen.findViewById(R.id.btn_changepassword).performClick();
        return Api.awaitMessage();
    }

    @Test
    public void validChangeIsStoredAndGoesHome() throws Exception {
        // Old password Clave2026 is accepted; the dialog's negative button then leads home.
        assertEquals("Su nueva contraseña se estableció correctamente", change("Clave2026", "Nueva2027", "Nueva2027"));
        Api.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Signs in on the server directly with the new password; UserID G1 in the reply shows it
        // took effect.
        URL signIn = new URL("http://127.0.0.1:" + Api.server.port() + "/2/Account/SignIn?user=ana&password=Nueva2027");
        assertTrue(new Scanner(signIn.openStream()).nextLine().contains("\"UserID\":\"G1\""));
    }

    @Test
    public void localRulesComeFirstInOrder() throws Exception {
        // The empty-field rule wins even though the confirmation also differs.
        assertEquals("Escriba la contraseña actual, la nueva contraseña y la confirmación", change("Clave2026", "", "x"));
        assertEquals("La contraseña anterior y la nueva contraseña deben de ser diferentes", change("Clave2026", "Clave2026", "Clave2026"));
        assertEquals("La contraseña y la confirmación son diferentes", change("Clave2026", "Nueva2027", "Nueva2028"));
        // Sixteen characters, one over the 15 allowed, and checked before the upper-case rule.
        assertEquals("La contraseña no puede ser mayor a 15 caracteres", change("Clave2026", "Nueva20270000000", "Nueva20270000000"));
        // All lower case, and then only five letters with no digit: both fail the same rule, whose
        // message starts with this text.
        assertTrue(change("Clave2026", "nueva2027", "nueva2027").startsWith("La contraseña debe de tener al menos una letra mayúscula"));
        assertTrue(change("Clave2026", "Nueva", "Nueva").startsWith("La contraseña debe de tener al menos una letra mayúscula"));
    }

    @Test
    public void wrongOldPasswordClearsTheFields() throws Exception {
        // The server refuses Otra2026 with 400, and the message carries both the code and the
        // reason.
        assertEquals("Ocurrió un error con el código: 400; Bad Request", change("Otra2026", "Nueva2027", "Nueva2027"));
        assertEquals("", ((TextView) screen.findViewById(R.id.txt_password_old)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.txt_password)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.txt_passwordconfirmation)).getText().toString());
    }

    @Test
    public void privacyNoticeShowsTheContractWithLinks() throws Exception {
        ConfidentialPolicyActivity policy = Robolectric.buildActivity(ConfidentialPolicyActivity.class).setup().get();
        TextView text = policy.findViewById(R.id.agreement_text);
        Api.await(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("Aviso de privacidad."));
        // The first URL span in the text must be the privacy link.
        assertEquals("https://colegio.example/privacidad", text.getUrls()[0].getURL());
    }
}
