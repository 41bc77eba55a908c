/*
 * Checks the section screens against the server. It covers grade periods and subjects, event
 * months, activities and one activity's detail, pending payments, and notifications with paging
 * and read marking, including back navigation. Other tests check that each list screen reports a
 * 401 and closes its spinner, and that closing a screen mid-load closes the spinner. Another
 * checks that sections outside the chosen student's menus go home with a toast. Helpers wait for a
 * list's adapter and read row and label text by view id.
 */
package zentetro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import zentetro.activities.EventsActivity;
import zentetro.activities.EventsDetailActivity;
import zentetro.activities.EventsDetailItemActivity;
import zentetro.activities.GradesActivity;
import zentetro.activities.GradesDetailActivity;
import zentetro.activities.HomeActivity;
import zentetro.activities.NotificationsActivity;
import zentetro.activities.NotificationsDetailActivity;
import zentetro.activities.PaymentsActivity;
import zentetro.utilities.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 17: grades, events, payments, notifications and the section access check. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    /**
     * Settings from Api.start, used for the saved token and the selected student.
     */
    SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        settings = Api.start();
    }

    /**
     * Waits until the adapter is set, then has the shadow create the rows so counts and item
     * clicks act on real row views.
     */
    private static ListView list(Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.lv_data);
        Api.await(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Builds the row straight from the adapter with no recycled view, then reads the TextView with
     * the given id.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void gradesShowPeriodsThenSubjects() throws Exception {
        Api.launch("ana");
        GradesActivity grades = Robolectric.buildActivity(GradesActivity.class).setup().get();
        ListView periods = list(grades);
        assertEquals(2, periods.getCount());
        // The header labels show the cycle and the selected student's name.
        assertEquals("Ciclo 2026-2027", text(grades, R.id.lbl_period));
        assertEquals("MARIA PEREZ", text(grades, R.id.lbl_lbl_student));
        assertEquals("Segundo bimestre", row(periods, 1, R.id.title));

        // Clicking period 0 opens its subjects; Api.next gives the activity that was started.
        shadowOf(periods).performItemClick(0);
        GradesDetailActivity detail = Api.next(grades, GradesDetailActivity.class);
        ListView subjects = list(detail);
        assertEquals("Primer bimestre", text(detail, R.id.lbl_period));
        assertEquals(2, subjects.getCount());
        assertEquals("Matemáticas", row(subjects, 0, R.id.title));
        assertEquals("9.5", row(subjects, 0, R.id.detail));

        // Back from the detail starts GradesActivity again, which shows both periods and the cycle
        // label once more.
        detail.onBackPressed();
        GradesActivity back = Api.next(detail, GradesActivity.class);
        assertEquals(2, ((ListView) back.findViewById(R.id.lv_data)).getCount());
        assertEquals("Ciclo 2026-2027", text(back, R.id.lbl_period));
    }

    @Test
    public void eventsShowMonthsActivitiesAndOneActivity() throws Exception {
        Api.launch("ana");
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ListView months = list(events);
        assertEquals(2, months.getCount());
        // Months are titled with the year, then the month name in upper case.
        assertEquals("2026 NOVIEMBRE", row(months, 0, R.id.title));

        shadowOf(months).performItemClick(0);
        EventsDetailActivity month = Api.next(events, EventsDetailActivity.class);
        ListView activities = list(month);
        assertEquals("2026 NOVIEMBRE", text(month, R.id.lbl_period));
        assertEquals(2, activities.getCount());
        // The second activity of the month, dated 27/11/2026, is the one opened below.
        assertEquals("27/11/2026", row(activities, 1, R.id.detail));

        shadowOf(activities).performItemClick(1);
        EventsDetailItemActivity activity = Api.next(month, EventsDetailItemActivity.class);
        assertEquals("Junta de padres", text(activity, R.id.lbl_title));
        assertEquals("Padres de familia", text(activity, R.id.lbl_audience));
        assertEquals("27/11/2026", text(activity, R.id.lbl_date));
        assertEquals("Entrega de boletas.", text(activity, R.id.lbl_description));

        // Each back step goes up one level: to the month, then to the month list, and both still
        // show two rows.
        activity.onBackPressed();
        EventsDetailActivity monthAgain = Api.next(activity, EventsDetailActivity.class);
        assertEquals(2, ((ListView) monthAgain.findViewById(R.id.lv_data)).getCount());
        monthAgain.onBackPressed();
        EventsActivity eventsAgain = Api.next(monthAgain, EventsActivity.class);
        assertEquals(2, ((ListView) eventsAgain.findViewById(R.id.lv_data)).getCount());
    }

    @Test
    public void paymentsListThePendingOnes() throws Exception {
        Api.launch("ana");
        ListView payments = list(Robolectric.buildActivity(PaymentsActivity.class).setup().get());
        assertEquals(2, payments.getCount());
        assertEquals("Colegiatura diciembre", row(payments, 0, R.id.title));
        // The detail is the amount with two decimals, two spaces, then the due date.
        assertEquals("$3500.00  10/12/2026", row(payments, 0, R.id.detail));
    }

    /**
     * Reads page 0 of S1's notifications from the server with the saved token, to see the read
     * state the app left there.
     */
    private JsonObject firstOnServer() throws Exception {
        URL url = new URL("http://127.0.0.1:" + Api.server.port() + "/2/Student/Notifications?token="
                + settings.getString("n4hsToken", "") + "&studentId=S1&page=0");
        JsonArray page = new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonArray();
        return page.get(0).getAsJsonObject();
    }

    @Test
    public void notificationsPageAndAreMarkedReadWhenOpened() throws Exception {
        Api.launch("ana");
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ListView items = list(notifications);
        View add = notifications.findViewById(R.id.fab);
        // Five rows come first, and the button is visible. One press loads two more, for seven,
        // after which the button is gone.
        assertEquals(5, items.getCount());
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Api.await(() -> items.getCount() == 7);
        assertEquals(View.GONE, add.getVisibility());
        // An asterisk marks an unread notification.
        assertEquals("*", row(items, 0, R.id.isnew));

        // Rows are created again because the count changed since the last populate.
        shadowOf(items).populateItems();
        shadowOf(items).performItemClick(0);
        NotificationsDetailActivity detail = Api.next(notifications, NotificationsDetailActivity.class);
        assertEquals("Aviso 1", text(detail, R.id.lbl_title));
        assertEquals("1/11/2026", text(detail, R.id.lbl_date));
        assertTrue(text(detail, R.id.lbl_description).startsWith("Contenido del aviso 1."));
        // Polls until the server shows the first notification as read, since opening it marks it
        // in the background.
        Api.await(() -> {
            try {
                return !firstOnServer().get("New").getAsBoolean();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // ViewedOn must be filled as well.
        assertFalse(firstOnServer().get("ViewedOn").getAsString().isEmpty());

        detail.onBackPressed();
        NotificationsActivity back = Api.next(detail, NotificationsActivity.class);
        ListView cached = back.findViewById(R.id.lv_data);
        // Seven rows after back is more than one page, so the list was kept rather than reloaded.
        // The opened row's marker is now blank instead of an asterisk.
        assertEquals(7, cached.getCount());
        assertEquals(" ", row(cached, 0, R.id.isnew));
    }

    /**
     * Sets the load flag in MyApplication, builds the section and waits until it starts an
     * activity. The section must show the given toast and send the user home.
     */
    private void assertRefused(Class<? extends Activity> section, String toast) throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).setgLoadData(true);
        Activity screen = Robolectric.buildActivity(section).setup().get();
        Api.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sectionsReportAnExpiredSessionAndDropTheSpinner() throws Exception {
        Api.launch("ana");
        // Requests after this are answered with 401.
        Api.server.load();
        for (Class<? extends Activity> section : Arrays.asList(GradesActivity.class, EventsActivity.class,
                EventsDetailActivity.class, PaymentsActivity.class, NotificationsActivity.class)) {
            Robolectric.buildActivity(section).setup();
            assertEquals(section.getSimpleName(), "Ocurrió un error con el código: 401", Api.awaitMessage());
            // Each section must have closed its progress dialog by the time the error shows.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(section.getSimpleName(), dialog instanceof ProgressDialog && dialog.isShowing());
            }
            // Dismissed so the next section's message is read on its own.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    public void sectionsClosedWhileLoadingReleaseTheSpinner() throws Exception {
        Api.launch("ana");
        for (Class<? extends Activity> section : Arrays.asList(GradesActivity.class, GradesDetailActivity.class,
                EventsActivity.class, EventsDetailActivity.class, PaymentsActivity.class, NotificationsActivity.class)) {
            // Holding the server's lock keeps each section still loading. Destroying it then must
            // close the spinner it showed.
            synchronized (Api.server) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(section).setup();
                Dialog spinner = ShadowDialog.getLatestDialog();
                assertTrue(section.getSimpleName(), spinner.isShowing());
                screen.pause().stop().destroy();
                assertFalse(section.getSimpleName(), spinner.isShowing());
            }
        }
    }

    @Test
    public void sectionsOutsideTheStudentsMenusGoHome() throws Exception {
        // S2 is expected to lack events and payments, and luis's S3 to lack grades and
        // notifications. Each toast names the refused section.
        Api.signIn("ana");
        settings.edit().putString("n4hsSelectedStudentId", "S2").commit();
        assertRefused(EventsActivity.class, "La opción eventos no se encuentra disponible para este estudiante");
        assertRefused(PaymentsActivity.class, "La opción Pagos no se encuentra disponible para este estudiante");
        Api.signIn("luis");
        settings.edit().putString("n4hsSelectedStudentId", "S3").commit();
        assertRefused(GradesActivity.class, "La opción calificaciones no se encuentra disponible para este estudiante");
        assertRefused(NotificationsActivity.class, "La opción notificaciones no se encuentra disponible para este estudiante");
    }
}
