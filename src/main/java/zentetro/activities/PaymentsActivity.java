/*
 * Shows the selected student's pending payments in a list, inside the navigation-drawer screen
 * that NavigationActivity provides. onCreate first checks for an EXIT extra and finishes at once
 * if it is set. Otherwise it reads the student name, token and student id from the default
 * SharedPreferences and calls getData. getData chains two asynchronous requests: it fetches the
 * student's menu list first, and only if that list has an "HS-PAYMENTS" entry does it send the
 * pending-payments request and bind the result through AdapterPendingPayment. One progress dialog
 * covers both requests. Back, the floating button and a missing menu entry all leave through
 * moveBack, which resets application state and opens HomeActivity.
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
import zentetro.models.V2.StudentPendingPaymentsResponse;
import zentetro.utilities.AdapterPendingPayment;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentsActivity extends NavigationActivity {
    FloatingActionButton fab;
    TextView mStudent;
    MyApplication mApp;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    NavigationView navigationView;
    /**
     * Replaced with a new instance on each getData call. onDestroy dismisses whichever instance is
     * current.
     */
    ProgressDialog mProgressDialog;
    Gson gson = new Gson();
    private GlobalFunctions gf = new GlobalFunctions();
    ListView mlvData;

    List<StudentPendingPaymentsResponse> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Si se recibe EXIT debemos terminar la actividad
        Boolean ExitApp = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false);
        if (ExitApp) {
            // With EXIT set, the screen closes before any view lookup, preference read or request.
            finish();
        } else {
            mApp = (MyApplication) getApplicationContext();
            settings = PreferenceManager.getDefaultSharedPreferences(PaymentsActivity.this);
            editor = settings.edit();

            mlvData = (ListView) findViewById(R.id.lv_data);

            mStudent = (TextView) findViewById(R.id.lbl_lbl_student);
            // If no name is stored, the empty default leaves the label blank.
            mStudent.setText(settings.getString("n4hStudentName", ""));

            mlvData.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });

            // ----------------------- MENU DE NAVEGACION ------------------------
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            // The drawer entry is chosen by position. If the menu order changes, a different entry
            // shows as checked.
            navigationView.getMenu().getItem(4).setChecked(true);
            // ----------------------- FIN MENU DE NAVEGACION --------------------

            // -------------------------------- BOTON FLOTANTE -------------------
            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEAD3D")));
            fab.setImageResource(R.drawable.ic_navigate_before_white_24dp);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveBack();
                }
            });
            // ------------------------------FIN BOTON FLOTANTE -------------------------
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
        // Both values are written to the shared MyApplication object before HomeActivity is
        // started.
        mApp.setgLoadData(false);
        mApp.setgCurrentMenu("Inicio");
        Intent i = new Intent(PaymentsActivity.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // This screen calls finish itself, so it leaves the back stack even when no HomeActivity
        // was already in the task.
        finish();
    }

    /**
     * The progress dialog is shown here and must be dismissed on each ending path: an empty menu
     * match, either request's non-2xx or failure result, the payments success, and the catch
     * below.
     */
    public void getData() {
        mProgressDialog = new ProgressDialog(PaymentsActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        try {
            // Missing preferences fall back to empty strings. With both missing, the query becomes
            // "token=&studentId=", and the server decides what that means.
            String token = settings.getString("n4hsToken", "");
            String std = settings.getString("n4hsSelectedStudentId", "");
            String url;
            RestApiManager restMgr = RestApiManager.Factory.getIstance(PaymentsActivity.this);

            // For example, token "abc" and student "7" give "Student/Menus?token=abc&studentId=7".
            url = "Student/Menus?token=" + token + "&studentId=" + std;
            restMgr.GetStudentMenu(url).enqueue(new Callback<List<StudentAppMenuResponse>>() {
                @Override
                public void onResponse(Call<List<StudentAppMenuResponse>> call, Response<List<StudentAppMenuResponse>> response) {
                    List<StudentAppMenuResponse> r;
                    if (response.isSuccessful()) {
                        r = response.body();
                        // Solo se continua si el estudiante tiene habilitado el menu de pagos
                        Boolean process = false;
                        // The loop keeps scanning after a match, so duplicate entries are
                        // harmless. An empty menu list leaves process false and sends the user
                        // home.
                        for (StudentAppMenuResponse item : r) {
                            // The server value is compared ignoring case, so "hs-payments" also
                            // matches.
                            if (item.getMenuID().equalsIgnoreCase("HS-PAYMENTS")) {
                                process = true;
                            }
                        }
                        if (!process) {
                            mProgressDialog.dismiss();
                            // The toast uses the application context, so it stays visible after
                            // moveBack finishes this activity.
                            Toast toast = Toast.makeText(getApplicationContext(), "La opción Pagos no se encuentra disponible para este estudiante", Toast.LENGTH_LONG);
                            toast.show();
                            moveBack();
                        } else {

                            RestApiManager restMgr = RestApiManager.Factory.getIstance(PaymentsActivity.this);
                            // Reuses the token and student id read before the menu call. The
                            // callbacks capture them as effectively final locals.
                            String url = "Student/PendingPayments?token=" + token + "&studentId=" + std;
                            restMgr.GetStudentPendingPayments(url).enqueue(new Callback<List<StudentPendingPaymentsResponse>>() {
                                @Override
                                public void onResponse(Call<List<StudentPendingPaymentsResponse>> call, Response<List<StudentPendingPaymentsResponse>> response) {
                                    List<StudentPendingPaymentsResponse> r;
                                    // A non-2xx payments reply only closes the dialog. The list
                                    // stays empty and no message is shown.
                                    if (response.isSuccessful()) {
                                        r = response.body();
                                        // A new adapter is built from the body list on each call,
                                        // replacing any adapter set earlier.
                                        AdapterPendingPayment adapterData = new AdapterPendingPayment(r, getApplicationContext());
                                        mlvData.setAdapter(adapterData);

                                    }
                                    mProgressDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<List<StudentPendingPaymentsResponse>> call, Throwable t) {
                                    mProgressDialog.dismiss();
                                    DialogFactory.createSimpleOkDialog(PaymentsActivity.this, "", t.getMessage()).show();
                                }
                            });
                        }
                    } else {
                        // A non-2xx menu reply closes the dialog and shows its code. The screen
                        // stays open with an empty list.
                        mProgressDialog.dismiss();
                        DialogFactory.createSimpleOkDialog(PaymentsActivity.this, "", "Ocurrió un error con el código: " + response.code()).show();
                    }
                }

                @Override
                public void onFailure(Call<List<StudentAppMenuResponse>> call, Throwable t) {
                    mProgressDialog.dismiss();
                    DialogFactory.createSimpleOkDialog(PaymentsActivity.this, "", t.getMessage()).show();
                }
            });
        } catch (Exception e) {
            mProgressDialog.dismiss();
            DialogFactory.createSimpleOkDialog(PaymentsActivity.this, "", e.getMessage()).show();
        }

    }
}
