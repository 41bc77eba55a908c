/*
 * Shows the grade periods of the selected student and opens a detail screen for the chosen period.
 * When the application flag gLoadData is true, getData runs two chained requests. First it checks
 * the student's menus for HS-GRADES, and only then does it fetch the grades. The grades response
 * is stored as JSON under "gsonGrades" and its periods are bound to the list. When the flag is
 * false, loadData rebuilds the same view from that stored JSON. Back clears the flag, sets the
 * current menu to "Inicio" and returns to HomeActivity.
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
import zentetro.models.V2.StudentAppMenuResponse;
import zentetro.models.V2.StudentGradePeriods;
import zentetro.models.V2.StudentGradeResponse;
import zentetro.utilities.AdapterGrades;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GradesActivity extends NavigationActivity {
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
     * One Gson instance serves the grades callback, which writes the JSON, and loadData, which
     * reads it back.
     */
    Gson gson = new Gson();

    /**
     * Periods currently bound to the list. showItem indexes this by the clicked row, so it is
     * replaced together with each new adapter.
     */
    List<StudentGradePeriods> mData = new ArrayList<StudentGradePeriods>();

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // EXIT=true in the intent closes the screen before setup. Any other value or a missing
        // extra continues normally.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false)) {
            finish();
        } else
            {
                    // The cast requires the application object to be MyApplication; its gLoadData
                    // flag decides below between network and cached data.
                    mApp = (MyApplication) getApplicationContext();

                    settings = PreferenceManager.getDefaultSharedPreferences(this);
                    editor = settings.edit();

                    mlvData = (ListView) findViewById(R.id.lv_data);
                    mStudent = (TextView) findViewById(R.id.lbl_lbl_student);
                    mPeriod = (TextView) findViewById(R.id.lbl_period);

                    // Shows an empty label when no student name is stored.
                    mStudent.setText(settings.getString("n4hStudentName", "")); //"Student full name"

                    mlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            showItem(position);
                        }
                    });

                    navigationView = (NavigationView) findViewById(R.id.nav_view);
                    // Highlights the navigation entry at index 2 for the grades screen.
                    navigationView.getMenu().getItem(2).setChecked(true);

                    fab = (FloatingActionButton) findViewById(R.id.fab);
                    fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEAD3D")));
                    fab.setImageResource(R.drawable.ic_navigate_before_white_24dp);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            moveBack();
                        }
                    });

                    // gLoadData true fetches from the server. False reuses the "gsonGrades" JSON
                    // saved by an earlier successful getData.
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

        // The current menu name is set on the application object before switching to the home
        // screen.
        mApp.setgCurrentMenu("Inicio");
        Intent i = new Intent(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TOP removes screens above an existing HomeActivity, and finish() closes this one
        // too.
        startActivity(i);
        finish();
    }

    public void getData() {
        // Each call creates a fresh dialog kept in the field, so every callback path and onDestroy
        // can dismiss it.
        mProgressDialog = new ProgressDialog(GradesActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");

        mProgressDialog.show();
        // The dialog cannot be cancelled by the user. It closes only through the dismiss calls in
        // the callbacks or the catch block.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        try {
            final String token = settings.getString("n4hsToken", "");
            final String std = settings.getString("n4hsSelectedStudentId", "");

            RestApiManager restMgr = RestApiManager.Factory.getIstance(GradesActivity.this);
            // The token and student id are read from preferences with empty defaults and appended
            // to the query as they are.
            String url = "Student/Menus?token=" + token + "&studentId=" + std;
            Call<List<StudentAppMenuResponse>> call = restMgr.GetStudentMenu(url);

            // The call is asynchronous. Retrofit on Android runs these callbacks on the main
            // thread, so views are updated directly inside them.
            call.enqueue(new Callback<List<StudentAppMenuResponse>>() {
                @Override
                public void onResponse(Call<List<StudentAppMenuResponse>> call, Response<List<StudentAppMenuResponse>> response) {
                    if (response.isSuccessful()) {
                        Boolean process = false;
                        List<StudentAppMenuResponse> r = response.body();
                        for (StudentAppMenuResponse item : r) {
                            // IDs are compared ignoring case, so "hs-grades" also matches.
                            // The loop has no break and always visits every item.
                            if (item.getMenuID().equalsIgnoreCase("HS-GRADES")) {
                                process = true;
                            }
                        }
                        if (!process) {
                            Toast toast = Toast.makeText(getApplicationContext(), "La opción calificaciones no se encuentra disponible para este estudiante", Toast.LENGTH_LONG);
                            toast.show();

                            // The dialog is dismissed here because no second request will start on
                            // this path. On the success path, dismissal waits for the grades
                            // request to finish.
                            mProgressDialog.dismiss();
                            moveBack();
                        } else {
                            // The grades request is nested inside the menu callback, so it starts
                            // only after HS-GRADES is confirmed. token and std are final so the
                            // inner callback can capture them.
                            RestApiManager restMgr = RestApiManager.Factory.getIstance(GradesActivity.this);
                            String url = "Student/Grades?token=" + token + "&studentId=" + std;
                            Call<StudentGradeResponse> gradesCall = restMgr.GetStudentGrades(url);

                            gradesCall.enqueue(new Callback<StudentGradeResponse>() {
                                @Override
                                public void onResponse(Call<StudentGradeResponse> call, Response<StudentGradeResponse> response) {
                                    // A non-success status on the grades call only closes the
                                    // dialog. No message is shown, and the list keeps whatever it
                                    // already held.
                                    if (response.isSuccessful()) {
                                        StudentGradeResponse r = response.body();
                                        String json = gson.toJson(r);
                                        // Storing the whole response as JSON lets loadData rebuild
                                        // the screen later without a request. commit writes
                                        // synchronously.
                                        editor.putString("gsonGrades", json);
                                        editor.commit();

                                        mData = r.getPeriods();
                                        // The period label shows the response's annual calendar
                                        // name, not a month.
                                        mPeriod.setText(r.getAnnualCalendarName());
                                        AdapterGrades adapterData = new AdapterGrades(r.getPeriods(), getApplicationContext());
                                        mlvData.setAdapter(adapterData);
                                    }
                                    mProgressDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<StudentGradeResponse> call, Throwable t) {
                                    mProgressDialog.dismiss();
                                    DialogFactory.createSimpleOkDialog(GradesActivity.this, "", t.getMessage()).show();
                                }

                            });
                        }
                    } else {
                        // An HTTP error on the menu request closes the dialog and reports the
                        // status code in an OK dialog.
                        mProgressDialog.dismiss();
                        DialogFactory.createSimpleOkDialog(GradesActivity.this, "", "Ocurrió un error con el código: " + response.code()).show();
                    }
                }

                @Override
                public void onFailure(Call<List<StudentAppMenuResponse>> call, Throwable t) {
                    // A transport or conversion failure on the menu request shows the throwable's
                    // message.
                    mProgressDialog.dismiss();
                    DialogFactory.createSimpleOkDialog(GradesActivity.this, "", t.getMessage()).show();
                }

            });
        }
        catch(Exception e){
            // Only exceptions raised while the request is built or enqueued are caught here;
            // failures inside the callbacks occur later.
            mProgressDialog.dismiss();
            DialogFactory.createSimpleOkDialog(GradesActivity.this, "", e.getMessage()).show();
        }
    }

    /**
     * The clicked row indexes mData. The period is passed as JSON in "MyItem" with its position,
     * and this screen closes.
     */
    private void showItem(int position) {
        Gson gson = new Gson();

        StudentGradePeriods myItem = mData.get(position);

        String json = gson.toJson(myItem);

        Intent i = new Intent(this, GradesDetailActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MyItem", json);
        i.putExtra("Position", position);
        startActivity(i);
        finish();
    }

    /**
     * Rebuilds the screen from the JSON last stored under "gsonGrades", following the same steps
     * as a successful grades response.
     */
    private void loadData() {
        String gsonData = settings.getString("gsonGrades", "");
        StudentGradeResponse r = gson.fromJson(gsonData, StudentGradeResponse.class);

        mData = r.getPeriods();
        mPeriod.setText(r.getAnnualCalendarName());
        AdapterGrades adapterData = new AdapterGrades(r.getPeriods(), getApplicationContext());
        mlvData.setAdapter(adapterData);
    }

}
