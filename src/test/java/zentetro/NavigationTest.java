/*
 * Exercises navigation from HomeActivity and GradesActivity. It checks the drawer's header image,
 * its student title and which sections it shows for the chosen student. It checks the student
 * picker, which saves the new student and reopens the section, and that a refused switch leaves
 * the drawer's sections as they were. It also checks the options menu's password, privacy and
 * logout items. Tests start from Api.start settings and wait with Api.await for background loads
 * before reading views.
 */
package zentetro;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zentetro.activities.ConfidentialPolicyActivity;
import zentetro.activities.GradesActivity;
import zentetro.activities.HomeActivity;
import zentetro.activities.PasswordChangeActivity;
import zentetro.utilities.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 to 10: the drawer, the student switch and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Settings from Api.start, used to preselect a student and to check the saved token and
     * student id.
     */
    SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        settings = Api.start();
    }

    @Test
    public void drawerShowsLogoStudentAndAllowedSections() throws Exception {
        // Selects the second student before HomeActivity is built, so the drawer title and its
        // visible sections come from S2.
        settings.edit().putString("n4hsSelectedStudentId", "S2").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Api.launch("ana")).setup().get();
        // Waits until MyApplication holds the school logo, which the drawer header image shows.
        Api.await(() -> ((MyApplication) home.getApplication()).getgSchoolLogo() != null);

        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);

        NavigationView nav = home.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertNotNull(((ImageView) nav.findViewById(R.id.imageView)).getDrawable());
        // The expected title ends with a space and is not upper case like the picker entry.
        assertEquals("Jose Perez ", menu.findItem(R.id.nav_students).getTitle().toString());
        assertTrue(menu.findItem(R.id.nav_grades).isVisible());
        // For S2, events and payments are hidden while grades and notifications show; SectionsTest
        // expects the same two sections to be refused for S2.
        assertFalse(menu.findItem(R.id.nav_events).isVisible());
        assertFalse(menu.findItem(R.id.nav_payments).isVisible());
        assertTrue(menu.findItem(R.id.nav_notifications).isVisible());
        assertTrue(menu.findItem(R.id.nav_home).isChecked());

        // Choosing a section both finishes home and starts that section's activity.
        menu.performIdentifierAction(R.id.nav_grades, 0);
        assertTrue(home.isFinishing());
        assertEquals(GradesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingStudentSavesItAndReloadsTheSection() throws Exception {
        Api.launch("ana");
        GradesActivity grades = Robolectric.buildActivity(GradesActivity.class).setup().get();
        Api.await(() -> ((ListView) grades.findViewById(R.id.lv_data)).getAdapter() != null);

        ((NavigationView) grades.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_students, 0);
        // Called with a condition that is already true, so the latest dialog can be read right
        // after it.
        Api.await(() -> true);
        AlertDialog students = ShadowAlertDialog.getLatestAlertDialog();
        // ana has two students; item 1 is the second one, which the picker lists by full name.
        assertEquals(2, students.getListView().getAdapter().getCount());
        assertEquals("JOSE PEREZ LUNA", students.getListView().getAdapter().getItem(1).toString());
        shadowOf(students).clickOnItem(1);

        Api.await(() -> shadowOf(grades).peekNextStartedActivity() != null);
        // Picking item 1 stores S2, sets a shorter student name and two menus in MyApplication,
        // and starts GradesActivity again.
        assertEquals("S2", settings.getString("n4hsSelectedStudentId", ""));
        assertEquals("JOSE PEREZ", ((MyApplication) grades.getApplication()).getgSelectedStudentName());
        assertEquals(2, ((MyApplication) grades.getApplication()).getgSelectedStudentMenus().size());
        assertEquals(GradesActivity.class.getName(), shadowOf(grades).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSwitchKeepsTheMenusTheDrawerShows() throws Exception {
        Api.launch("ana");
        GradesActivity grades = Robolectric.buildActivity(GradesActivity.class).setup().get();
        Api.await(() -> ((ListView) grades.findViewById(R.id.lv_data)).getAdapter() != null);
        // Requests after this are answered with 401, so the switch below fails.
        Api.server.load();

        NavigationView nav = grades.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_students, 0);
        Api.await(() -> true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Ocurrió un error con el código: 401", Api.awaitMessage());
        ((DrawerLayout) grades.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Grades stays visible: a refused switch must not clear the menus the drawer is built
        // from.
        assertTrue(nav.getMenu().findItem(R.id.nav_grades).isVisible());
    }

    @Test
    public void optionsMenuOpensScreensAndLogsOut() throws Exception {
        Api.launch("ana");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each item is clicked on a newly built HomeActivity, so each check reads only the
        // activity started by that item.
        shadowOf(home).clickMenuItem(R.id.action_change_password);
        assertEquals(PasswordChangeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_privacy_alert);
        assertEquals(ConfidentialPolicyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals("¿Desea cerrar sesión?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming logout empties the saved token, finishes home and starts HomeActivity with
        // EXIT set to true.
        Api.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", settings.getString("n4hsToken", "x"));
        assertTrue(home.isFinishing());
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
    }
}
