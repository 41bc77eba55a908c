package zentetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import schoolapi.SchoolApiServer;
import zentetro.activities.MainActivity;
import zentetro.utilities.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the school API stand-in, started once per test JVM, and waits on the main looper.
 */
public final class Api {
    static SchoolApiServer server;

    /** Fresh stand-in data, and the app pointed at the stand-in through its saved setting. */
    public static SharedPreferences start() throws Exception {
        if (server == null) {
            server = new SchoolApiServer(0, Paths.get("stubs/school-data.json"));
        }
        server.load();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        settings.edit().putString("n4hsWebService", "http://127.0.0.1:" + server.port() + "/2/").commit();
        return settings;
    }

    /** Signs the user in at the stand-in and saves the token and user id as LoginActivity does. */
    public static String signIn(String user) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + "/2/Account/SignIn?user=" + user + "&password=Clave2026");
        JsonObject login = new JsonParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        String token = login.get("Token").getAsString();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("n4hsToken", token).putString("n4hsUserID", login.get("UserID").getAsString()).commit();
        return token;
    }

    /**
     * Signs the user in and runs MainActivity until it hands on and the selected student's menus
     * are loaded. Answers the intent of the screen it opens.
     */
    public static Intent launch(String user) throws Exception {
        signIn(user);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setgSelectedStudentMenus(new ArrayList<>());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shadowOf(main).peekNextStartedActivity() != null && app.getgSelectedStudentMenus().size() > 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the activity that the given one started, with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks a button of the newest dialog and runs what it posts. */
    public static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the newest dialog that is not a progress dialog, once one shows. */
    public static String awaitMessage() throws InterruptedException {
        await(() -> message() != null);
        return message();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        return shadowOf(dialog).getMessage().toString();
    }
}
