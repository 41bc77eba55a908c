/*
 * Lists a student's events, either fresh from the server or from a JSON copy kept in preferences,
 * and opens the detail screen for a tapped row. In onCreate, the application-wide gLoadData flag
 * picks the source: true fetches and false reads the cache. A fetch first asks for the student's
 * menus and continues only if one has the id HS-EVENTS. It then loads the activities, stores them
 * as JSON under gsonEvents and shows them. Back and the button both return to HomeActivity with
 * the flag cleared.
 */
package zentetro.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zentetro.R;
import zentetro.models.V2.StudentActivitiesResponse;
import zentetro.models.V2.StudentAppMenuResponse;
import zentetro.utilities.AdapterEvents;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsActivity extends NavigationActivity {

    private GlobalFunctions gf = new GlobalFunctions(); //We initialize the global.

    SharedPreferences settings; //Create a shared preference object
    SharedPreferences.Editor editor; //Create a shared preference editor object

    NavigationView navigationView;
    FloatingActionButton fab;
    /**
     * Application object cast from the application context; it holds the load flag and the current
     * menu name that screens share.
     */
    MyApplication mApp;

    /**
     * Created only in getData, so it stays null on the cache and EXIT paths; onDestroy checks for
     * that.
     */
    ProgressDialog mProgressDialog;
    TextView mStudent;
    ListView mlvData;

    Gson gson = new Gson();
    /**
     * Rows behind the list. Each fetch or cache read replaces it together with the adapter, so a
     * tapped position indexes the same event.
     */
    List<StudentActivitiesResponse> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //region GUI Setup
        super.onCreate(savedInstanceState);
        // Launched with EXIT, the screen finishes without building anything.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false)) {
            finish();
        } else {
            mApp = ((MyApplication) getApplicationContext());

            settings = PreferenceManager.getDefaultSharedPreferences(this);
            editor = settings.edit();

            mlvData = (ListView) findViewById(R.id.lv_data);

            mStudent = (TextView) findViewById(R.id.lbl_lbl_student);
            // Shows the selected student's name, or empty when none is stored.
            mStudent.setText(settings.getString("n4hStudentName", ""));

            mlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showItem(position);
                }
            });

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            // Marks the fourth navigation item, index 3, as the current one.
            navigationView.getMenu().getItem(3).setChecked(true);

            fab = (FloatingActionButton) findViewById(R.id.fab);
            // The button gets a fixed orange tint and a back-arrow icon, and it acts as a back
            // button.
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEAD3D")));
            fab.setImageResource(R.drawable.ic_navigate_before_white_24dp);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveBack();
                }
            });
            //endregion

            if (mApp.getgLoadData()) {
                 // A set flag means a fresh fetch; showItem sets it before opening the detail
                 // screen.
                 getData();
            } else {
                // With the flag cleared, the list is rebuilt from gsonEvents without any network
                // call.
                loadData();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // A request may still be running; its dialog goes with this screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        moveBack();
    }

    private void moveBack() {
        // Clears the flag and sets the current menu to Inicio before opening home with the stack
        // above it cleared.
        mApp.setgLoadData(false);
        mApp.setgCurrentMenu("Inicio");
        Intent i = new Intent(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * A new dialog is made on each call and kept in the field so onDestroy can dismiss it; each
     * branch below dismisses it.
     */
    public void getData() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        try {
            // Token and selected student id come from preferences and default to empty strings;
            // both are put into the query strings of the two requests.
            final String token = settings.getString("n4hsToken", "");
            final String std = settings.getString("n4hsSelectedStudentId", "");
            RestApiManager restMgr = RestApiManager.Factory.getIstance(this);
            String url = "Student/Menus?token=" + token + "&studentId=" + std;

            Call<List<StudentAppMenuResponse>> c = restMgr.GetStudentMenu(url);
            c.enqueue(new Callback<List<StudentAppMenuResponse>>() {
                @Override
                public void onResponse(Call<List<StudentAppMenuResponse>> call, Response<List<StudentAppMenuResponse>> response) {
                    if (response.isSuccessful()) {
                        Boolean process = false;
                        List<StudentAppMenuResponse> r = response.body();
                        // The loop checks every menu entry without stopping early; one match is
                        // enough.
                        for (StudentAppMenuResponse item : r) {
                            // The match ignores case, e.g. "hs-events" also grants access.
                            if (item.getMenuID().equalsIgnoreCase("HS-EVENTS")) {
                                process = true;
                            }
                        }
                        // Without that menu, the screen shows a toast and goes home instead of
                        // asking for events.
                        if (!process) {
                            Toast toast = Toast.makeText(getApplicationContext(), "La opción eventos no se encuentra disponible para este estudiante", Toast.LENGTH_LONG);
                            toast.show();
                            mProgressDialog.dismiss();
                            moveBack();
                        } else {
                            RestApiManager restMgr2 = RestApiManager.Factory.getIstance(EventsActivity.this);
                            String url2 = "Student/Activities?token=" + token + "&studentId=" + std;
                            // Second request, sent only after the menu check passes, so the two
                            // requests always run in this order.
                            restMgr2.GetStudentEventList(url2).enqueue(new Callback<List<StudentActivitiesResponse>>() {
                                @Override
                                public void onResponse(Call<List<StudentActivitiesResponse>> call, Response<List<StudentActivitiesResponse>> response) {
                                    if (response.isSuccessful()) {
                                        List<StudentActivitiesResponse> r = response.body();
                                        mData = r;
                                        String json = gson.toJson(r);
                                        // commit writes synchronously, so the cache is stored
                                        // before the list appears; loadData reads this key back.
                                        editor.putString("gsonEvents", json);
                                        editor.commit();
                                        AdapterEvents adapterData = new AdapterEvents(r, getApplicationContext());
                                        mlvData.setAdapter(adapterData);
                                    }
                                    // An error status on this request only closes the dialog and
                                    // leaves the list unchanged, with no message.
                                    mProgressDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<List<StudentActivitiesResponse>> call, Throwable t) {
                                    mProgressDialog.dismiss();
                                    DialogFactory.createSimpleOkDialog(EventsActivity.this, "", t.getMessage()).show();
                                }
                            });
                        }
                    } else {
                        mProgressDialog.dismiss();
                        DialogFactory.createSimpleOkDialog(EventsActivity.this, "", "Ocurrió un error con el código: " + response.code()).show();
                    }
                }

                @Override
                public void onFailure(Call<List<StudentAppMenuResponse>> call, Throwable t) {
                    mProgressDialog.dismiss();
                    DialogFactory.createSimpleOkDialog(EventsActivity.this, "", t.getMessage()).show();
                }
            });
        } catch (Exception e) {
            mProgressDialog.dismiss();
            DialogFactory.createSimpleOkDialog(EventsActivity.this, "", e.getMessage()).show();
        }
    }

    /**
     * Serializes the tapped event to JSON and passes it with its position to EventsDetailActivity,
     * then finishes this screen. For example, tapping row 2 sends mData.get(2) and Position 2.
     */
    private void showItem(int position) {
        mApp.setgLoadData(true);
        Gson gson = new Gson();
        StudentActivitiesResponse myItem = mData.get(position);
        String json = gson.toJson(myItem);

        Intent i = new Intent(this, EventsDetailActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MyActivityList", json);
        i.putExtra("Position", position);
        startActivity(i);
        finish();
    }

    /**
     * Reads back the JSON written by getData. The TypeToken keeps the element type, so Gson builds
     * StudentActivitiesResponse objects rather than generic maps; a cached array of three events
     * gives three rows.
     */
    private void loadData() {
        String gsonData = settings.getString("gsonEvents", "");
        Type listType = new TypeToken<ArrayList<StudentActivitiesResponse>>() {
        }.getType();
        List<StudentActivitiesResponse> r = gson.fromJson(gsonData, listType);
        mData = r;
        AdapterEvents adapterData = new AdapterEvents(r, getApplicationContext());
        mlvData.setAdapter(adapterData);
    }
}
