/*
 * Checks where MainActivity sends the user at launch: to login with no token or a refused one, to
 * the agreement screen for a user who has not accepted it, to home with a student chosen, and to
 * notifications for a push intent. It also checks that no screen opens when a later request is
 * answered with 401. Each test gets fresh settings from Api.start and signs a user in where
 * needed. It then builds MainActivity and reads the class of the first activity that MainActivity
 * starts.
 */
package zentetro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zentetro.activities.AgreementActivity;
import zentetro.activities.HomeActivity;
import zentetro.activities.LoginActivity;
import zentetro.activities.MainActivity;
import zentetro.activities.NotificationsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: launch routing from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Settings returned by Api.start; tests seed the token and the selected student here and read
     * back what MainActivity saved.
     */
    SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        settings = Api.start();
    }

    /**
     * Returns the class name of the first activity MainActivity starts. It waits with Api.await
     * because that start comes only after setup returns, so reading at once could find nothing.
     */
    private String launch(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Api.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutTokenOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch(null));
    }

    @Test
    public void validTokenOpensHomeWithFirstStudentSelected() throws Exception {
        Api.signIn("ana");
        assertEquals(HomeActivity.class.getName(), launch(null));
        assertEquals("Ana Pérez", settings.getString("n4hsUserName", ""));
        assertEquals("S1", settings.getString("n4hsSelectedStudentId", ""));
        assertEquals("MARIA PEREZ", settings.getString("n4hStudentName", ""));
    }

    @Test
    public void savedStudentIsKept() throws Exception {
        Api.signIn("ana");
        // Seeded in lower case; after launch the stored id is expected as S2, matching the student
        // as listed.
        settings.edit().putString("n4hsSelectedStudentId", "s2").commit();
        launch(null);
        assertEquals("S2", settings.getString("n4hsSelectedStudentId", ""));
    }

    @Test
    public void invalidTokenOpensLogin() throws Exception {
        // The server does not accept this token, so routing must fall back to login.
        settings.edit().putString("n4hsToken", "expired").commit();
        assertEquals(LoginActivity.class.getName(), launch(null));
    }

    @Test
    public void agreementNotAcceptedOpensAgreement() throws Exception {
        Api.signIn("luis");
        assertEquals(AgreementActivity.class.getName(), launch(null));
    }

    /**
     * Launches for a signed-in user, holding the stand-in's answers back while each reply is
     * handled, and expires the session once the given number of replies were handled: the request
     * that the last one sent is refused.
     */
    private MainActivity launchExpiringAfter(int replies) throws Exception {
        Api.signIn("ana");
        MainActivity main;
        synchronized (Api.server) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // Fifteen-second cap, so a reply that never comes fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        // handled counts the main-looper drains that found work, and the loop polls every 10 ms.
        // Each drain runs while the server's lock is held.
        for (int handled = 0; handled < replies; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            synchronized (Api.server) {
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    // With replies 2, the second handled reply triggers load(), so the request
                    // that reply sends gets the 401.
                    if (++handled == replies) {
                        Api.server.load();
                    }
                }
            }
        }
        return main;
    }

    @Test
    public void refusedAgreementCheckOrStudentListIsShown() throws Exception {
        // Runs once for each count, so a refusal at either step must show the 401 message and
        // start no activity.
        for (int replies : new int[]{2, 3}) {
            MainActivity main = launchExpiringAfter(replies);
            assertEquals("Ocurrió un error con el código: 401", Api.awaitMessage());
            assertNull(shadowOf(main).getNextStartedActivity());
            // Clears the dialogs so the next round does not read this round's message.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void pushNotificationOpensNotifications() throws Exception {
        Api.signIn("ana");
        // Only the IsPushNotification extra marks the launch as coming from a push; a signed-in
        // user then goes to notifications rather than home.
        Intent push = new Intent().putExtra("IsPushNotification", true);
        assertEquals(NotificationsActivity.class.getName(), launch(push));
    }
}
