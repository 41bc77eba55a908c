/*
 * Robolectric tests of the home screen and of push messaging, run against the local school API
 * server. They check how HomeActivity lays out the school's information, both from the server and
 * when rebuilt from MyApplication's cache. They also cover the spinner being released on destroy
 * and the device's push registration reaching the server. MessageReceivingService must register
 * with GCM only on the first launch. Pushed broadcasts must become numbered notifications whose
 * tap goes through MainActivity to NotificationsActivity.
 */
package zentetro;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zentetro.activities.HomeActivity;
import zentetro.activities.MainActivity;
import zentetro.activities.NotificationsActivity;
import zentetro.utilities.MessageReceivingService;
import zentetro.utilities.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 to 7: home, push registration and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    SharedPreferences settings;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        settings = Api.start();
    }

    /**
     * Collects, in order, the text of each child of the school information layout. Any child that
     * is not a TextView would throw ClassCastException here.
     */
    private static List<String> sections(HomeActivity home) {
        LinearLayout info = home.findViewById(R.id.School_Information);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < info.getChildCount(); i++) {
            texts.add(((TextView) info.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void homeShowsSchoolAndRebuildsItFromCache() throws Exception {
        // Api.launch signs in and runs MainActivity, and the intent it starts opens the home
        // screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Api.launch("ana")).setup().get();
        MyApplication mApp = (MyApplication) home.getApplication();
        // The "\n\n\n" spacer is the last text added, so waiting for it and for the cached logo
        // means the page is complete.
        Api.await(() -> sections(home).contains("\n\n\n") && mApp.getgSchoolLogo() != null);
        // The description comes first, then heading and text pairs. Contact entries are grouped by
        // kind, one name and value per line, and locations are separated by a blank line. There is
        // no principles heading, so that section is left out.
        List<String> expected = Arrays.asList("Escuela primaria y secundaria fundada en 1985.",
                "MISIÓN", "Formar personas íntegras y responsables.",
                "VISIÓN", "Ser la escuela de referencia de la región.",
                "OFERTA ACADEMICA", "Primaria y secundaria con inglés diario.",
                "UBICACIONES", "Plantel Centro\nAv. Juárez 120, Centro\n\nPlantel Norte\nCalle Roble 45, Col. Norte",
                "TELÉFONOS", "Recepción 555 010 2030\nEnfermería 555 010 2031",
                "CORREO ELECTRÓNICO", "Informes informes@colegio.example",
                "SITIO WEB", "Página\nhttps://colegio.example",
                "\n\n\n");
        assertEquals(expected, sections(home));
        assertEquals("Colegio Sierra Azul", ((TextView) home.findViewById(R.id.school_name)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.school_logo)).getDrawable());

        // With loading turned off, a home screen started without a launch intent must rebuild the
        // same page from what MyApplication cached.
        mApp.setgLoadData(false);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(expected, sections(again));
        assertEquals("Colegio Sierra Azul", ((TextView) again.findViewById(R.id.school_name)).getText().toString());
    }

    @Test
    public void homeReleasesItsSpinnerWhenDestroyedWhileLoading() throws Exception {
        Intent launched = Api.launch("ana");
        // This block holds Api.server's monitor, so the server cannot enter any code synchronized
        // on it until the activity is destroyed.
        synchronized (Api.server) {
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, launched).setup();
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            home.pause().stop().destroy();
            // Destroying the activity while it is loading must dismiss its progress dialog.
            assertFalse(spinner.isShowing());
        }
    }

    @Test
    public void homeRegistersTheDeviceForPush() throws Exception {
        String token = Api.signIn("ana");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The registration is posted asynchronously, and the server keeps each body it receives in
        // registrations.
        Api.await(() -> Api.server.registrations.size() > 0);
        JsonObject registration = Api.server.registrations.get(0).getAsJsonObject();
        // The expected device token is requested from InstanceID in the same way.
        String deviceToken = InstanceID.getInstance(app).getToken("", "GCM", null);
        assertEquals(token, registration.get("TokenID").getAsString());
        assertEquals("G1", registration.get("GuardianID").getAsString());
        assertEquals(deviceToken, registration.get("DeviceToken").getAsString());
        // Only the endpoint prefix is fixed, so only the prefix is compared.
        assertTrue(registration.get("Endpoint").getAsString().startsWith("arn:aws:sns:us-east-1:000000000000:endpoint/GCM/"));
        assertEquals("Android", registration.get("DeviceOS").getAsString());
        // The home screen also starts the push service.
        assertEquals(MessageReceivingService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serviceRegistersWithGcmOnFirstLaunchOnly() throws Exception {
        // GCM keeps its registration token in this preferences file.
        SharedPreferences iid = app.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        Robolectric.buildService(MessageReceivingService.class).create();
        // A first launch stores a token and sets first_launch to false.
        Api.await(() -> iid.contains("token") && !settings.getBoolean("first_launch", true));

        iid.edit().clear().commit();
        // With first_launch already false, a second service start must not register again. The
        // sleep gives any background registration time to run before the check.
        Robolectric.buildService(MessageReceivingService.class).create();
        Thread.sleep(500);
        // The condition is always true, so this only runs the main looper once.
        Api.await(() -> true);
        assertFalse(iid.contains("token"));
    }

    @Test
    public void pushedMessagesBecomeNumberedNotificationsThatOpenNotifications() throws Exception {
        // This broadcast has the action and category a push receiver listens for, with a title and
        // a message extra.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("nodo4000.zentetro")
                .putExtra("title", "Aviso").putExtra("message", "Mañana no hay clases");
        app.sendBroadcast(push);
        app.sendBroadcast(push);
        Api.await(() -> true);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, notifications.size());
        // The two broadcasts produce two notifications with separate ids, so the second one is
        // found under id 2.
        Notification second = notifications.getNotification(2);
        assertEquals("Aviso", second.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mañana no hay clases", second.extras.getString(Notification.EXTRA_TEXT));

        // The tap intent starts MainActivity, which forwards a signed-in user to
        // NotificationsActivity.
        Intent tap = shadowOf(second.contentIntent).getSavedIntent();
        Api.signIn("ana");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Api.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NotificationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
