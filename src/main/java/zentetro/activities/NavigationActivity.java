/*
 * Provides the shared toolbar, navigation drawer and options menu for the app's screens, and picks
 * the layout from the runtime class's simple name so that each screen extending it gets its own
 * layout. The drawer is rebuilt on each slide from the state held in MyApplication: school logo,
 * selected student name, the feature items that student may see, and the item matching the current
 * menu. Picking the students item opens a context menu of all students. Choosing one saves that
 * student, fetches its menus through RestApiManager and restarts the current list screen through
 * reLoad. Navigation and options choices set the current menu name and the load-data flag before
 * they start the target activity, and logout clears the stored token before relaunching.
 */
package zentetro.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.StudentAppMenuResponse;
import zentetro.models.V2.StudentResponse;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screens use it by extending it, and onCreate, reLoad and the navigation branches compare against
 * their class names, so a renamed screen class must be updated in all three places.
 */
public class NavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private GlobalFunctions gf = new GlobalFunctions();
    /**
     * Default shared preferences hold the token, user name and selected student; the editor is
     * reused for every write, and each write is committed synchronously with commit().
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Application-wide state shared by every screen; the cast requires the manifest's application
     * class to be MyApplication.
     */
    MyApplication mApp;
    DrawerLayout drawer;
    /**
     * Assigned only at the end of onCreate; the drawer listener reads it on slide, which happens
     * after onCreate has finished.
     */
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
        mApp = (MyApplication)getApplicationContext();
        // The simple name is lowercased before it is compared. A class whose name is not listed
        // gets no content view, and every listed layout must contain toolbar, toolbar_title,
        // drawer_layout and nav_view, because those ids are looked up below without checks.
        if (getClass().getSimpleName().toLowerCase().equals("homeactivity")) {
            setContentView(R.layout.activity_home);
        } else if (getClass().getSimpleName().toLowerCase().equals("gradesactivity")){
            setContentView(R.layout.activity_grades);
        } else if (getClass().getSimpleName().toLowerCase().equals("gradesdetailactivity")){
            setContentView(R.layout.activity_grades_detail);
        } else if (getClass().getSimpleName().toLowerCase().equals("eventsactivity")){
            setContentView(R.layout.activity_events);
        } else if (getClass().getSimpleName().toLowerCase().equals("eventsdetailactivity")){
            setContentView(R.layout.activity_events_detail);
        } else if (getClass().getSimpleName().toLowerCase().equals("eventsdetailitemactivity")){
            setContentView(R.layout.activity_events_detail_item);
        } else if (getClass().getSimpleName().toLowerCase().equals("paymentsactivity")){
            setContentView(R.layout.activity_payments);
        } else if (getClass().getSimpleName().toLowerCase().equals("notificationsactivity")){
            setContentView(R.layout.activity_notifications);
        } else if (getClass().getSimpleName().toLowerCase().equals("notificationsdetailactivity")){
            setContentView(R.layout.activity_notifications_detail);
        } else if (getClass().getSimpleName().toLowerCase().equals("passwordchangeactivity")) {
            setContentView(R.layout.activity_password_change);
        } else if (getClass().getSimpleName().toLowerCase().equals("confidentialpolicyactivity")) {
            setContentView(R.layout.activity_confidential_policy);
        } else if (getClass().getSimpleName().toLowerCase().equals("navigationactivity")) {
            setContentView(R.layout.activity_navigation);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the custom toolbar_title TextView can show the stored
        // user name, or nothing when none is stored.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(settings.getString("n4hsUserName", ""));

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer; only onDrawerSlide adds
        // behaviour, while the open and close overrides just call up.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Refresh logo, student name and the menus allowed for the selected student
                super.onDrawerSlide(drawerView, slideOffset);


                // This runs on each slide callback, so a student switch or menu change made
                // elsewhere shows up the next time the drawer is dragged or opened.
                ImageView iv = (ImageView)navigationView.findViewById(R.id.imageView);
                iv.setImageBitmap(mApp.getgSchoolLogo());
                Menu nav_Menu = navigationView.getMenu();

                // All four feature items are hidden first and then re-shown only for matching menu
                // IDs; an empty menu list leaves all four hidden.
                nav_Menu.findItem(R.id.nav_grades).setVisible(false);
                nav_Menu.findItem(R.id.nav_events).setVisible(false);
                nav_Menu.findItem(R.id.nav_payments).setVisible(false);
                nav_Menu.findItem(R.id.nav_notifications).setVisible(false);

                // With an empty student name, the items stay hidden and neither the students title
                // nor the checked item is touched.
                if (mApp.getgSelectedStudentName().length() > 0) {
                    // Each space-separated word is title-cased and empty pieces are skipped, e.g.
                    // "JUAN  perez" splits into "JUAN", "", "perez" and becomes "Juan Perez " with
                    // a trailing space.
                    String[] strArray = mApp.getgSelectedStudentName().split(" ");
                    StringBuilder builder = new StringBuilder();
                    for (String s : strArray) {
                        if (s.length() > 0) {
                            String cap = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
                            builder.append(cap + " ");
                        }

                    }
                    nav_Menu.findItem(R.id.nav_students).setTitle(builder.toString());
                    List<StudentAppMenuResponse> gSelectedStudentMenus = mApp.getgSelectedStudentMenus();
                    for (StudentAppMenuResponse value : gSelectedStudentMenus) {
                        // IDs are matched ignoring case; unknown IDs are ignored, and duplicates
                        // just set the same item visible again.
                        if (value.getMenuID().equalsIgnoreCase("HS-GRADES")) {
                            nav_Menu.findItem(R.id.nav_grades).setVisible(true);
                        }
                        if (value.getMenuID().equalsIgnoreCase("HS-EVENTS")) {
                            nav_Menu.findItem(R.id.nav_events).setVisible(true);
                        }
                        if (value.getMenuID().equalsIgnoreCase("HS-PAYMENTS")) {
                            nav_Menu.findItem(R.id.nav_payments).setVisible(true);
                        }
                        if (value.getMenuID().equalsIgnoreCase("HS-NOTIFICATIONS")) {
                            nav_Menu.findItem(R.id.nav_notifications).setVisible(true);
                        }
                    }

                    Menu m = navigationView.getMenu();
                    // Only top-level items are scanned, and an item is checked when its title
                    // equals gCurrentMenu ignoring case, so the names passed to setgCurrentMenu
                    // must match the drawer titles. Items are never unchecked here.
                    for (int i=0;i<m.size();i++) {
                        MenuItem mi = m.getItem(i);
                        if (mi.getTitle().toString().toLowerCase().equals(mApp.getgCurrentMenu().toLowerCase())) {
                            navigationView.getMenu().getItem(i).setChecked(true);
                        }
                    }
                }
            }
        };
        // Registering the toggle is what routes slide events to onDrawerSlide; syncState matches
        // the icon to the drawer's current state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps go to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);



    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Each item id equals the student's index in gStudentList, which onContextItemSelected
        // uses to look the student up again, so the list must not change between showing the menu
        // and the selection.
        int count = 0;
        for (StudentResponse std :  mApp.getgStudentList()) {
            // The label joins name, last name and surname with single spaces.
            menu.add(0, count, 0, std.getName() + " " + std.getLastName()  + " "  + std.getSurname());
            count++;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // With an empty list the selection is ignored and the method goes straight to
        // unregistering the drawer.
        if (mApp.getgStudentList().size() > 0) {
            try {
                String token = settings.getString("n4hsToken", "");

                // item.getItemId() is the list index assigned in onCreateContextMenu.
                StudentResponse std = mApp.getgStudentList().get(item.getItemId());

                // The selection is saved before the request completes, so it stays even if the
                // menu fetch fails. The stored name leaves out the surname shown in the context
                // menu.
                editor.putString("n4hsSelectedStudentId", std.getID());
                editor.putString("n4hStudentName", std.getName() + " " + std.getLastName());
                editor.commit();
                mApp.setgSelectedStudentId(std.getID());
                mApp.setgSelectedStudentName(std.getName() + " " + std.getLastName());

                // The token and student id are sent as query parameters of a relative URL.
                RestApiManager restMgr = RestApiManager.Factory.getIstance(NavigationActivity.this);
                String url = "Student/Menus?token=" + token + "&studentId=" + std.getID();
                // The request is asynchronous; onResponse and onFailure run after this method has
                // already returned.
                restMgr.GetStudentMenu(url).enqueue(new retrofit2.Callback<List<StudentAppMenuResponse>>() {
                    @Override
                    public void onResponse(Call<List<StudentAppMenuResponse>> call, Response<List<StudentAppMenuResponse>> response) {
                        // Retrofit's body() is null for a non-2xx status, so the menus held are
                        // kept and the code is shown.
                        if (!response.isSuccessful()) {
                            DialogFactory.createSimpleOkDialog(NavigationActivity.this, "", "Ocurrió un error con el código: " + response.code()).show();
                            return;
                        }
                        // The new menu list replaces the old one before reLoad restarts the
                        // current list screen, which reads it for the new student.
                        mApp.setgSelectedStudentMenus(response.body());
                        reLoad();
                    }

                    @Override
                    public void onFailure(Call<List<StudentAppMenuResponse>> call, Throwable t) {
                        // Reached on network or conversion errors, and the throwable's message is
                        // shown as is.
                        DialogFactory.createSimpleOkDialog(NavigationActivity.this, "", t.getMessage()).show();

                    }
                });
            } catch (Exception ex) {

            }
        }
        // Removing the registration stops a long press on the drawer from reopening the student
        // list; the students item registers it again each time.
        unregisterForContextMenu(drawer);
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        // Returning true is what makes the inflated options menu appear.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each branch sets the current menu name and load flag, then starts the target with
        // CLEAR_TOP and NEW_TASK. This screen is finished unless it is already the target class,
        // in which case it is left for CLEAR_TOP to handle.
        if (id == R.id.action_change_password) {
            mApp.setgCurrentMenu("Cambiar Contraseña");
            mApp.setgLoadData(true);
            Intent i = new Intent(NavigationActivity.this, PasswordChangeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            if (getClass() != PasswordChangeActivity.class) {
                finish();
            }
        } else if (id == R.id.action_privacy_alert) {
            mApp.setgCurrentMenu("Aviso Privacidad");
            mApp.setgLoadData(true);
            Intent i = new Intent(NavigationActivity.this, ConfidentialPolicyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            if (getClass() != ConfidentialPolicyActivity.class) {
                finish();
            }
        }  else if (id == R.id.action_logout) {
            // Logout asks for confirmation first; only the positive button calls closeApp, and the
            // negative one just dismisses the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(NavigationActivity.this).create();
            alertDialog.setTitle("Handschool");
            alertDialog.setMessage("¿Desea cerrar sesión?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closeApp();
                        }
                    });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });
            alertDialog.show();
        } return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Navigation branches follow the same pattern as the options menu: set the current menu
        // name that the drawer later matches against item titles, raise the load flag, start the
        // target and finish this screen unless it is the target.
        if (id == R.id.nav_home) {
            mApp.setgCurrentMenu("Inicio");
            mApp.setgLoadData(true);
            Intent i = new Intent(NavigationActivity.this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            if (getClass() != HomeActivity.class) {
                finish();
            }
        } else if (id == R.id.nav_students) {
            // The students item opens no screen; it shows the student context menu anchored to the
            // drawer, and only when there is at least one student.
            if (mApp.getgStudentList().size() > 0) {
                registerForContextMenu(drawer);
                openContextMenu(drawer);
            }

        } else if (id == R.id.nav_grades) {
            mApp.setgCurrentMenu("Calificaciones");
            mApp.setgLoadData(true);
            Intent i = new Intent(NavigationActivity.this, GradesActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            if (getClass() != GradesActivity.class) {
                finish();
            }
        } else if (id == R.id.nav_events) {
            mApp.setgCurrentMenu("Eventos");
            mApp.setgLoadData(true);
            Intent i = new Intent(NavigationActivity.this, EventsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            if (getClass() != EventsActivity.class) {
                finish();
            }
        } else if (id == R.id.nav_payments) {
            mApp.setgCurrentMenu("Pagos");
            mApp.setgLoadData(true);
            Intent i = new Intent(NavigationActivity.this, PaymentsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            if (getClass() != PaymentsActivity.class) {
                finish();
            }
        } else if (id == R.id.nav_notifications) {
            mApp.setgCurrentMenu("Notificaciones");
            mApp.setgLoadData(true);
            Intent i = new Intent(NavigationActivity.this, NotificationsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            if (getClass() != NotificationsActivity.class) {
                finish();
            }
        }

        // The drawer is closed after every selection, including the students item, whose context
        // menu is already open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logout clears the saved token, finishes the login, password-recovery and agreement
     * activities through their static references when set, then relaunches this same class with
     * CLEAR_TOP and an EXIT extra set to true before finishing itself.
     */
    private void closeApp() {

        // An empty token is written instead of removing the key, so later reads with the ""
        // default see the same value either way.
        editor.putString("n4hsToken", "");
        editor.commit();

        if(LoginActivity.loginActivity != null){
            LoginActivity.loginActivity.finish();
        }
        if(PasswordRecoverActivity.passwordRecoverActivity != null){
            PasswordRecoverActivity.passwordRecoverActivity.finish();
        }
        if(AgreementActivity.agreementActivity != null){
            AgreementActivity.agreementActivity.finish();
        }

        // The runtime class is used, so the relaunch targets whichever screen is current.
        Intent i = new Intent(getApplicationContext(), this.getClass());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT", true);
        startActivity(i);

        finish();

    }

    /**
     * Restarts the current list screen after a student switch, and detail screens map back to
     * their list: grades detail to grades, both event detail screens to events, notifications
     * detail to notifications. Home, password change, privacy policy and the base class get no
     * intent, so they stay as they are and only the drawer changes on its next slide.
     */
    private void reLoad () {
        Intent i = null;
        if (this.getClass().getSimpleName().toLowerCase().equals("gradesactivity")) {
            i = new Intent(NavigationActivity.this, GradesActivity.class);
            mApp.setgLoadData(true);
        } else if (this.getClass().getSimpleName().toLowerCase().equals("gradesdetailactivity")) {
            i = new Intent(NavigationActivity.this, GradesActivity.class);
            mApp.setgLoadData(true);
        } else if (this.getClass().getSimpleName().toLowerCase().equals("eventsactivity")) {
            i = new Intent(NavigationActivity.this, EventsActivity.class);
            mApp.setgLoadData(true);
        } else if (this.getClass().getSimpleName().toLowerCase().equals("eventsdetailactivity")) {
            i = new Intent(NavigationActivity.this, EventsActivity.class);
            mApp.setgLoadData(true);
        } else if (this.getClass().getSimpleName().toLowerCase().equals("eventsdetailitemactivity")) {
            i = new Intent(NavigationActivity.this, EventsActivity.class);
            mApp.setgLoadData(true);
        } else if (this.getClass().getSimpleName().toLowerCase().equals("paymentsactivity")) {
            i = new Intent(NavigationActivity.this, PaymentsActivity.class);
            mApp.setgLoadData(true);
        } else if (this.getClass().getSimpleName().toLowerCase().equals("notificationsactivity")) {
            i = new Intent(NavigationActivity.this, NotificationsActivity.class);
            mApp.setgLoadData(true);
        } else if (this.getClass().getSimpleName().toLowerCase().equals("notificationsdetailactivity")) {
            i = new Intent(NavigationActivity.this, NotificationsActivity.class);
            mApp.setgLoadData(true);
        }
        // The restart uses the same CLEAR_TOP and NEW_TASK flags as navigation and always finishes
        // this instance, even when the target is its own class.
        if (i != null) {
            mApp.setgLoadData(true);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }
}
