/*
 * Shows the subjects and grades of one grading period for the selected student, but only after the
 * server confirms that the student's menu includes the grades option. onCreate wires the views and
 * the back button, then calls getData, which sends the menu request. Its callback either returns
 * to GradesActivity through moveBack or decodes the period passed as JSON in the launching intent
 * and binds its subjects to the list. The token and student id come from default shared
 * preferences. The progress dialog field is shared by getData, its callbacks and onDestroy.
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
import zentetro.models.V2.StudentGradeSubject;
import zentetro.utilities.AdapterGradesDetail;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GradesDetailActivity extends NavigationActivity {

    FloatingActionButton fab;
    NavigationView navigationView;

    TextView mStudent;
    TextView mPeriod;

    ListView mlvData;

    MyApplication mApp;

    private  GlobalFunctions gf = new GlobalFunctions();
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * A new instance is created on each getData call, and onDestroy dismisses whichever instance
     * was shown last.
     */
    ProgressDialog mProgressDialog;

    /**
     * Starts empty, so it is not null before the menu check passes; after that it is replaced by
     * the decoded period's subjects.
     */
    List<StudentGradeSubject> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent carrying EXIT=true makes this screen finish at once, without building views or
        // requesting data; with other extras, or none, the same setup runs.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("EXIT", false)) {
                finish();
            } else {

                mApp = (MyApplication) getApplicationContext();

                settings = PreferenceManager.getDefaultSharedPreferences(this);
                editor = settings.edit();

                mlvData = (ListView) findViewById(R.id.lv_data);

                mStudent = (TextView) findViewById(R.id.lbl_lbl_student);
                mPeriod = (TextView) findViewById(R.id.lbl_period);

                // Shows the stored student name, or an empty label if that preference was never
                // written.
                mStudent.setText(settings.getString("n4hStudentName", ""));

                mlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });

                navigationView = (NavigationView) findViewById(R.id.nav_view);
                // Marks the navigation drawer entry at index 2 (the third one) as the current
                // screen.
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

                // Runs last because the callback writes to the list and period label found above.
                getData();
            }
        } else {

            // With no extras at all, the same setup runs, and getData later skips the period
            // decoding because it also checks for extras.
            mApp = (MyApplication) getApplicationContext();

            settings = PreferenceManager.getDefaultSharedPreferences(this);
            editor = settings.edit();

            mlvData = (ListView) findViewById(R.id.lv_data);

            mStudent = (TextView) findViewById(R.id.lbl_lbl_student);
            mPeriod = (TextView) findViewById(R.id.lbl_period);

            mStudent.setText(settings.getString("n4hStudentName", ""));

            mlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            navigationView = (NavigationView) findViewById(R.id.nav_view);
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

            getData();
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
        // The flag lives on the application object, so the value set here outlives this activity.
        mApp.setgLoadData(false);
        Intent i = new Intent(this, GradesActivity.class);
        // CLEAR_TOP closes any activities above an existing GradesActivity instead of stacking a
        // new copy, and finish() removes this screen in every case.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    private void getData() {

        // Each call builds a new dialog, and it is made non-cancelable, so the user cannot dismiss
        // it while the request runs.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        try {

            // Both values default to empty strings, which are still placed in the URL, and the
            // server decides how to answer them.
            String token = settings.getString("n4hsToken", "");
            String std = settings.getString("n4hsSelectedStudentId", "");

            RestApiManager restMgr = RestApiManager.Factory.getIstance(this);
            // The token and student id are concatenated directly into the relative query path.
            String url = "Student/Menus?token=" + token + "&studentId=" + std;

            // The grades detail is only shown when the student's menu includes the grades option
            restMgr.GetStudentMenu(url).enqueue(new Callback<List<StudentAppMenuResponse>>() {
                @Override
                public void onResponse(Call<List<StudentAppMenuResponse>> call, Response<List<StudentAppMenuResponse>> response) {
                    if (response.isSuccessful()){

                        boolean process = false;
                        List<StudentAppMenuResponse> r = response.body();

                        // The loop scans every entry, even after a match; a single id matching
                        // HS-GRADES without regard to case is enough, e.g. "hs-grades" also
                        // counts.
                        for (StudentAppMenuResponse item : r)
                        {
                            if (item.getMenuID().equalsIgnoreCase("HS-GRADES"))
                            {
                                process = true;
                            }
                        }

                        if (!process) {

                            Toast toast = Toast.makeText(getApplicationContext(), "La opción calificaciones no se encuentra disponible para este estudiante", Toast.LENGTH_LONG);
                            toast.show();

                            // moveBack finishes this activity, but the dialog is still dismissed
                            // after this branch, at the end of onResponse.
                            moveBack();
                        } else {

                            if (getIntent().getExtras() != null) {
                                // The caller passes the period as JSON under MyItem; an absent or
                                // empty value leaves the list empty and the period label unset.
                                if (!getIntent().getExtras().getString("MyItem", "").equals("")) {

                                    Gson gson = new Gson();
                                    String json = getIntent().getExtras().getString("MyItem", "");
                                    int position = getIntent().getExtras().getInt("Position");

                                    // Gson maps the JSON onto StudentGradePeriods; a JSON null
                                    // literal yields null, which the next check guards against.
                                    StudentGradePeriods myItem = gson.fromJson(json, StudentGradePeriods.class);

                                    if (myItem != null) {

                                        mData = myItem.getSubjects();
                                        mPeriod.setText(myItem.getName());

                                        AdapterGradesDetail adapterData = new AdapterGradesDetail(myItem.getSubjects(), getApplicationContext());
                                        mlvData.setAdapter(adapterData);
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-2xx status shows its code, e.g. a 401 reply ends the message with
                        // 401, and the screen stays open with an empty list.
                        DialogFactory.createSimpleOkDialog(GradesDetailActivity.this, "", "Ocurrió un error con el código: " + response.code()).show();
                    }

                    // Reached on every path through onResponse, including after moveBack.
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<List<StudentAppMenuResponse>> call, Throwable t) {
                    // On a network or conversion failure, the throwable's message is shown as it
                    // is.
                    mProgressDialog.dismiss();
                    DialogFactory.createSimpleOkDialog(GradesDetailActivity.this, "", t.getMessage()).show();
                }
            });

        } catch (Exception ex) {
            // Catches exceptions thrown while building or enqueuing the request, before any
            // callback can run.
            mProgressDialog.dismiss();
            DialogFactory.createSimpleOkDialog(this, "", ex.getMessage()).show();
        }


    }
}
