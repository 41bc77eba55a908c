/*
 * Robolectric tests that drive the sign-in, password recovery and agreement screens through their
 * real views against the local school API server. Api.start reloads the server's data before each
 * test and points the app's saved web service setting at it. The helpers fill in fields and click
 * a button, then wait for the message dialog. Whenever a second dialog is expected,
 * ShadowAlertDialog is reset first, so awaitMessage cannot return the message that is still
 * showing from the previous attempt.
 */
package zentetro;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Process;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.net.URL;
import java.util.Scanner;

import zentetro.activities.AgreementActivity;
import zentetro.activities.LoginActivity;
import zentetro.activities.MainActivity;
import zentetro.activities.PasswordRecoverActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 4: sign in, password recovery and the confidentiality agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * These are the app's default preferences, where the session token and the user id are read
     * and written.
     */
    SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        // The data is reloaded for every test, so tokens and acceptances recorded by an earlier
        // test do not carry over.
        settings = Api.start();
    }

    /**
     * Returns the text of the first non-progress dialog shown after the click, and fails with
     * "timed out" after 15 seconds if none appears.
     */
    private String signIn(LoginActivity login, String user, String password) throws Exception {
        ((EditText) login.findViewById(R.id.txt_user)).setText(user);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return Api.awaitMessage();
    }

    @Test
    public void signInSavesTokenAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_user)).setText("ana");
        ((EditText) login.findViewById(R.id.txt_password)).setText("Clave2026");
        login.findViewById(R.id.btn_login).performClick();
        // The sign-in answer arrives asynchronously, so the main looper keeps running until
        // MainActivity has been requested.
        Api.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // "G1" is the user id that the server data assigns to this account.
        assertEquals("G1", settings.getString("n4hsUserID", ""));
        // The token is issued by the server, so the test only checks that one was saved.
        assertTrue(settings.getString("n4hsToken", "").length() > 0);
    }

    @Test
    public void signInRefusals() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A password made only of whitespace counts as missing.
        assertEquals("Ingrese el usuario y contraseña", signIn(login, "ana", " "));
        // The previous dialog is still showing, and without this reset it would be read again as
        // the new message.
        ShadowAlertDialog.reset();
        assertEquals("Nombre de usuario y/o contraseña incorrectos", signIn(login, "ana", "otra"));
        ShadowAlertDialog.reset();
        // These credentials are accepted, but the account has no companies assigned, so the
        // sign-in is still refused.
        assertEquals("No hay compañías asiganadas al usuario", signIn(login, "eva", "Clave2026"));
        // None of the three refusals may leave a token saved.
        assertEquals("", settings.getString("n4hsToken", ""));
    }

    @Test
    public void backClosesLoginButRotationDoesNot() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // recreate simulates a configuration change such as a rotation, which must not kill the
        // process.
        controller.recreate();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        LoginActivity login = controller.get();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // Back finishes the login screen and starts another activity with the EXIT extra set to
        // true.
        assertTrue(shadowOf(login).getNextStartedActivity().getBooleanExtra("EXIT", false));
        controller.pause().stop().destroy();
        // The process is killed only after this back-press path, once the activity is destroyed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private String recover(PasswordRecoverActivity recover, String user) throws Exception {
        ((EditText) recover.findViewById(R.id.txt_user)).setText(user);
        recover.findViewById(R.id.btn_recover_password).performClick();
        return Api.awaitMessage();
    }

    @Test
    public void recoveryShowsServerMessageAndReturnsToLogin() throws Exception {
        PasswordRecoverActivity recover = Robolectric.buildActivity(PasswordRecoverActivity.class).setup().get();
        // The server's message is shown as received.
        assertEquals("Se enviaron las instrucciones a ana@correo.example", recover(recover, "ana"));
        // Dismissing the confirmation dialog leads back to the login screen.
        Api.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(recover).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recoveryRefusals() throws Exception {
        PasswordRecoverActivity recover = Robolectric.buildActivity(PasswordRecoverActivity.class).setup().get();
        // A user made only of spaces is refused as empty.
        assertEquals("Por favor ingrese el usuario", recover(recover, "  "));
        ShadowAlertDialog.reset();
        assertEquals("El usuario ingresado no se encuentra registrado.", recover(recover, "nadie"));
    }

    @Test
    public void acceptingTheAgreementIsRecordedAndOpensMain() throws Exception {
        // Api.signIn saves the token the way LoginActivity would, so the agreement screen finds a
        // session without going through the login screen.
        String token = Api.signIn("luis");
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        TextView text = agreement.findViewById(R.id.agreement_text);
        // The agreement text is loaded asynchronously, so the test waits until it appears.
        Api.await(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("Aviso de privacidad."));

        agreement.findViewById(R.id.sign_agreement_button).performClick();
        assertEquals("¡Gracias por descargar y utilizar Handschool!", Api.awaitMessage());
        Api.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());

        // The acceptance is checked directly at the server under the same token, and the answer
        // comes back as a single JSON line.
        URL isValid = new URL("http://127.0.0.1:" + Api.server.port() + "/2/ContractAgreement/IsValid?token=" + token);
        assertEquals("{\"Acceptance\":true}", new Scanner(isValid.openStream()).nextLine());
    }

    @Test
    public void agreementRefusalsAreShownAndAcceptingCanBeRetried() throws Exception {
        // The server does not know this token, so the agreement request fails and its 401 status
        // is shown inside the error message.
        settings.edit().putString("n4hsToken", "expired").commit();
        Robolectric.buildActivity(AgreementActivity.class).setup();
        assertEquals("Ocurrió un error con el código: 401", Api.awaitMessage());
        ShadowAlertDialog.reset();

        Api.signIn("luis");
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        TextView text = agreement.findViewById(R.id.agreement_text);
        Api.await(() -> text.getText().length() > 0);
        // Reloading the server's data after the text has arrived makes the following accept
        // request fail with 401.
        Api.server.load();
        Button accept = agreement.findViewById(R.id.sign_agreement_button);
        accept.performClick();
        assertEquals("Ocurrió un error con el código: 401", Api.awaitMessage());
        // The accept button is enabled again after the failure, so the user can retry.
        assertTrue(accept.isEnabled());
    }

    @Test
    public void decliningTheAgreementCloses() throws Exception {
        Api.signIn("luis");
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        ((Button) agreement.findViewById(R.id.close_agreement_button)).performClick();
        assertTrue(agreement.isFinishing());
        assertTrue(shadowOf(agreement).getNextStartedActivity().getBooleanExtra("EXIT", false));
    }
}
