/*
 * Shows one month's list of school activities for the selected student and lets the user open any
 * entry. On creation the application flag gLoadData picks the data source. When it is true,
 * getData asks the server for the student's menus and, only if HS-EVENTS is among them, binds the
 * JSON list passed in the "MyActivityList" extra and stores it in preferences. When it is false,
 * loadData rebuilds the list from that stored copy. mData holds the bound activities, and showItem
 * indexes it by the clicked row to open EventsDetailItemActivity. Back clears the flag and returns
 * to EventsActivity.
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

import zentetro.R;
import zentetro.models.V2.StudentActivitiesResponse;
import zentetro.models.V2.StudentActivityResponse;
import zentetro.models.V2.StudentAppMenuResponse;
import zentetro.utilities.AdapterEventsDetail;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventsDetailActivity extends NavigationActivity {
    FloatingActionButton fab;
    MyApplication mApp;
    NavigationView navigationView;
    TextView mStudent;
    TextView mPeriod;
    ListView mlvData;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ProgressDialog mProgressDialog;
    private GlobalFunctions gf = new GlobalFunctions();

    /**
     * Activities currently bound to the list. It is reassigned together with each setAdapter call
     * so that a clicked row position indexes the same element the adapter shows.
     */
    List<StudentActivityResponse> mData = new ArrayList<StudentActivityResponse>();

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // An intent carrying EXIT=true closes the screen before any view is looked up. A missing
        // extra or a false value falls through to the normal setup.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false)) {
            finish();
        } else
            {
                    // The cast requires the application object to be MyApplication. It holds the
                    // gLoadData flag read below and cleared in moveBack.
                    mApp = (MyApplication) getApplicationContext();

                    settings = PreferenceManager.getDefaultSharedPreferences(this);
                    // The editor is kept so that getData can save the received list under
                    // "MyActivityList" for later loadData calls.
                    editor = settings.edit();

                    mlvData = (ListView) findViewById(R.id.lv_data);
                    mStudent = (TextView) findViewById(R.id.lbl_lbl_student);
                    mPeriod = (TextView) findViewById(R.id.lbl_period);

                    // Falls back to an empty label when no student name has been saved.
                    mStudent.setText(settings.getString("n4hStudentName", "")); //"Student full name"

                    mlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            showItem(position);
                        }
                    });

                    navigationView = (NavigationView) findViewById(R.id.nav_view);
                    // Highlights the navigation entry at index 3 for this screen.
                    navigationView.getMenu().getItem(3).setChecked(true);

                    fab = (FloatingActionButton) findViewById(R.id.fab);
                    fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEAD3D")));
                    fab.setImageResource(R.drawable.ic_navigate_before_white_24dp);

                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            moveBack();
                        }
                    });

                    // When EventsDetailItemActivity goes back, it clears gLoadData before
                    // restarting this screen. That return trip therefore takes the loadData branch
                    // and rebuilds from preferences without a network call.
                    if (mApp.getgLoadData()) {
                        getData();
                    } else {
                        loadData();
                    }
            }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onRestart(){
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
        mApp.setgLoadData(false);

        Intent i = new Intent(this, EventsActivity.class);
        // CLEAR_TOP removes any activities above an existing EventsActivity in the task, and
        // finish() closes this screen as well.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    private void getData() {
        // A new dialog is made per call and kept in the field, so the callbacks, the catch block
        // and onDestroy can all dismiss it.
        mProgressDialog = new ProgressDialog(EventsDetailActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");

        mProgressDialog.show();
        // Once it is non-cancelable, only the response, failure or catch paths can close the
        // dialog; the user cannot dismiss it with back or a touch.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        try{

            final String token = settings.getString("n4hsToken", "");
            final String std = settings.getString("n4hsSelectedStudentId", "");

            RestApiManager restMgr = RestApiManager.Factory.getIstance(EventsDetailActivity.this);
            // The token and student id come from preferences and are appended to the query as they
            // are. Each is an empty string when it has never been stored.
            String url = "Student/Menus?token=" + token + "&studentId=" + std;
            Call<List<StudentAppMenuResponse>> call=restMgr.GetStudentMenu(url);

            // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on
            // the main thread, which is why the callbacks can update views directly.
            call.enqueue(new Callback<List<StudentAppMenuResponse>>() {
                @Override
                public void onResponse(Call<List<StudentAppMenuResponse>> call, Response<List<StudentAppMenuResponse>> response) {
                    if (response.isSuccessful()) {
                        Boolean process = false;
                        List<StudentAppMenuResponse> r = response.body();
                        for (StudentAppMenuResponse item : r) {
                            // IDs are compared ignoring case, so "hs-events" also matches.
                            // The loop has no break and always visits every item.
                            if (item.getMenuID().equalsIgnoreCase("HS-EVENTS")) {
                                process = true;
                            }
                        }
                        // Without an HS-EVENTS menu the user sees a toast and is sent back to
                        // EventsActivity. Nothing is bound.
                        if (!process) {
                            Toast toast = Toast.makeText(getApplicationContext(), "La opción eventos no se encuentra disponible para este estudiante", Toast.LENGTH_LONG);
                            toast.show();

                            moveBack();
                        } else {
                        // The list is bound only when the launching intent carries a non-empty
                        // "MyActivityList" extra. Otherwise the screen stays empty after the check
                        // succeeds.
                        if ((getIntent().getExtras() != null) && (!getIntent().getExtras().getString("MyActivityList", "").equals(""))) {
                            Gson gson = new Gson();
                            String json = (getIntent().getExtras().getString("MyActivityList", ""));
                            int position = getIntent().getExtras().getInt("Position");
                            // commit writes synchronously. The saved JSON is what loadData parses
                            // when the screen is later opened with gLoadData false.
                            editor.putString("MyActivityList", json);
                            editor.commit();

                            StudentActivitiesResponse myItem = gson.fromJson(json, StudentActivitiesResponse.class);
                            // Guards against a parse that yields no object, leaving the list
                            // unbound.
                            if (myItem != null) {
                                mData = myItem.getActivities();
                                // The period label is the year, a space, then whatever
                                // gf.monthName returns for the month number.
                                mPeriod.setText(myItem.getYear() + " " + gf.monthName(myItem.getMonth()));
                                AdapterEventsDetail adapterData = new AdapterEventsDetail(myItem.getActivities(),getApplicationContext());
                                mlvData.setAdapter(adapterData);
                            }
                        }
                    }
                    } else {
                        DialogFactory.createSimpleOkDialog(EventsDetailActivity.this, "", "Ocurrió un error con el código: " + response.code()).show();
                    }
                    // Runs for both the success and the HTTP-error branches, including after
                    // moveBack has already finished the activity.
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<List<StudentAppMenuResponse>> call, Throwable t) {
                    // onFailure covers transport errors and response conversion errors; the
                    // throwable's message is shown in an OK dialog.
                    mProgressDialog.dismiss();
                    DialogFactory.createSimpleOkDialog(EventsDetailActivity.this, "", t.getMessage()).show();
                }

            });

        }catch(Exception e){
            // Only exceptions thrown while building or enqueuing the request land here. Errors
            // inside the callbacks happen later and are not caught by this block.
            mProgressDialog.dismiss();
            DialogFactory.createSimpleOkDialog(EventsDetailActivity.this, "", e.getMessage()).show();
        }



    }

    /**
     * The clicked row position indexes mData. The element is serialised to JSON because intent
     * extras carry strings, not this model type.
     */
    private void showItem(int position) {
        Gson gson = new Gson();

        StudentActivityResponse myItem = mData.get(position);

        String json = gson.toJson(myItem);

        Intent i = new Intent(this, EventsDetailItemActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MyItem", json);
        i.putExtra("Position", position);
        startActivity(i);
        // This screen closes. The item screen's back action relaunches it, and it then reads the
        // saved list through loadData.
        finish();
    }

    /**
     * Rebuilds the screen from the JSON last saved by getData, using the same binding steps as the
     * network path. If parsing returns null, mData and the adapter are left untouched.
     */
    private void loadData() {
        Gson gson = new Gson();
        String json = settings.getString("MyActivityList", "");

        StudentActivitiesResponse myItem = gson.fromJson(json, StudentActivitiesResponse.class);
        if (myItem != null) {
            mData = myItem.getActivities();
            mPeriod.setText(myItem.getYear() + " " + gf.monthName(myItem.getMonth()));
            AdapterEventsDetail adapterData = new AdapterEventsDetail(myItem.getActivities(),getApplicationContext());
            mlvData.setAdapter(adapterData);
        }
    }

}
