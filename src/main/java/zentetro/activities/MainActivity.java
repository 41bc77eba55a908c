/*
 * Decides where the app starts each time this screen comes to the foreground, by chaining
 * asynchronous Retrofit calls in which each step starts only from the success branch of the one
 * before. A saved token is checked first; a missing or rejected token sends the user to
 * LoginActivity. A valid token leads to loading the account name, then the agreement status (not
 * accepted opens AgreementActivity), then the student list, from which one student is chosen and
 * saved. Preferences and the MyApplication object carry the results to later screens. The flow
 * ends on NotificationsActivity or HomeActivity, and any failed step shows a dialog and stops the
 * chain there.
 */
package zentetro.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import zentetro.R;
import zentetro.models.AccountResponse;
import zentetro.models.V2.IsValidTokenResponse;
import zentetro.models.V2.StudentAppMenuResponse;
import zentetro.models.V2.StudentResponse;
import zentetro.models.V2.UserContractResponse;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no screen logic of its own beyond routing: every branch that succeeds starts another
 * activity and finishes this one.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and used by onResume and every nested callback, so onCreate must run
     * before any read or write here.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private String userId;
    private GlobalFunctions gf = new GlobalFunctions();

    private String regObjectId = "";
    private String regDeviceToken = "";
    private String regDeviceType = "";
    private String regInstallationId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Uses the default shared preferences, the same store the other screens read for keys such
        // as n4hsToken and n4hsSelectedStudentId.
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing or empty base address is replaced by a default and saved at once, so later
        // RestApiManager calls always have a server to use.
        String rServer = settings.getString("n4hsWebService", "");
        if (rServer.length() == 0) {
            editor.putString("n4hsWebService", "https://api.school-service.example/2/");
            editor.commit();
        }

        /* Obtenemos el token del usuario logueado */
        String token = settings.getString("n4hsToken", "");

        /* si no hay token mandamos a pedir los datos de login */
        if (token.length() == 0) {
            // CLEAR_TOP and NEW_TASK together with finish() keep this screen out of the back
            // stack, so Back from the login screen does not return here. The redirects to the
            // agreement, notifications and home screens use the same pattern.
            Intent i = new Intent(MainActivity.this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            //verificamos que el token no haya expirado para poder continuar sin pedir credenciales
            RestApiManager restMgr = RestApiManager.Factory.getIstance(this);
            // The token travels as a query parameter; each later step builds its own URL from the
            // same token string.
            String url = "UserTokens?token=" + token;
            // The callbacks run later, after onResume has returned. Only the success branch of
            // each callback starts the next request, which gives the chain its fixed order: token,
            // account, agreement, students, menus.
            restMgr.GetIsValidToken(url).enqueue(new Callback<IsValidTokenResponse>() {
                @Override
                public void onResponse(Call<IsValidTokenResponse> call, Response<IsValidTokenResponse> response) {
                    // A response with an HTTP error code reaches the dialog at the end of this
                    // method; a network failure reaches onFailure instead.
                    if (response.isSuccessful()) {
                        IsValidTokenResponse isValid = response.body();
                        // The server can answer successfully and still report the token as
                        // invalid; that case is treated like having no token.
                        if (!isValid.getValid()) {
                            Intent i = new Intent(MainActivity.this, LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            /* si todo salio bien estamos authorizados hasta el momento */
                            /* proceso ahora es verificar si el usuario es valido */
                            RestApiManager restMgr = RestApiManager.Factory.getIstance(MainActivity.this);
                            // Reached only when the token is confirmed valid, so the account
                            // lookup runs with a token the server has accepted.
                            String url = "Account?token=" + token;
                            restMgr.GetAccount(url).enqueue(new Callback<AccountResponse>() {
                                @Override
                                public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {
                                    if (response.isSuccessful()) {
                                        AccountResponse ar = response.body();
                                        // The display name is first and last name joined by one
                                        // space and is written before the agreement check, so it
                                        // is stored even if a later step fails.
                                        editor.putString("n4hsUserName", ar.getFirstName() + " " + ar.getLastName());
                                        editor.commit();

                                        /* leyendo si tiene convenio confidencial ... */
                                        RestApiManager restMgr = RestApiManager.Factory.getIstance(MainActivity.this);
                                        String url = "ContractAgreement/IsValid?token=" + token;

                                        // Checks whether the user has accepted the agreement
                                        // before any student data is loaded.
                                        restMgr.GetIsValidConfidentialAgreement(url).enqueue( new Callback<UserContractResponse>() {
                                            @Override
                                            public void onResponse(Call<UserContractResponse> call, Response<UserContractResponse> response) {
                                                // An error code stops the chain here with a dialog,
                                                // and the user stays on this screen.
                                                if (!response.isSuccessful()) {
                                                    DialogFactory.createSimpleOkDialog(MainActivity.this, "Inicio de sesión", "Ocurrió un error con el código: " + response.code()).show();
                                                    return;
                                                }
                                                UserContractResponse ucr = response.body();
                                                // When the agreement is not accepted, the student
                                                // list is not requested and the user goes to
                                                // AgreementActivity.
                                                if (!ucr.getAcceptance()) {
                                                    Intent i = new Intent(MainActivity.this, AgreementActivity.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    /* obteniendo el listado de estudiantes */
                                                    RestApiManager restMgr = RestApiManager.Factory.getIstance(MainActivity.this);
                                                    String url = "Student?Token=" + token;

                                                    // Note that the query key is spelled "Token" here,
                                                    // while the other URLs use "token".
                                                    restMgr.GetStudentList(url).enqueue(new Callback<List<StudentResponse>>() {
                                                        @Override
                                                        public void onResponse(Call<List<StudentResponse>> call, Response<List<StudentResponse>> response) {
                                                            if (!response.isSuccessful()) {
                                                                DialogFactory.createSimpleOkDialog(MainActivity.this, "Inicio de sesión", "Ocurrió un error con el código: " + response.code()).show();
                                                                return;
                                                            }
                                                            // Casting the application context works only if
                                                            // MyApplication is the app's application class. The
                                                            // full list is stored there so later screens can
                                                            // read it.
                                                            final MyApplication mApp = (MyApplication) getApplicationContext();
                                                            mApp.setgStudentList(response.body());

                                                            // Picks the student to show. For a saved ID "B" and
                                                            // IDs [A, B, C], the loop stops at position 1 with
                                                            // sExist true, and B is chosen. For an ID that is
                                                            // not in the list, the loop finishes and the first
                                                            // student is used instead.
                                                            boolean sExist = false;
                                                            int position = 0;
                                                            StudentResponse s = new StudentResponse();
                                                            String selStudent = settings.getString("n4hsSelectedStudentId", "");

                                                            // position is set before the comparison, so after a
                                                            // break it is the index of the match.
                                                            for (int i = 0; i < mApp.getgStudentList().size(); i++) {
                                                                position = i;
                                                                StudentResponse ss = mApp.getgStudentList().get(i);
                                                                if (selStudent.equalsIgnoreCase(ss.getID())) {
                                                                    sExist = true;
                                                                    break;
                                                                }
                                                            }

                                                            // For an empty list, neither branch replaces s, so
                                                            // the freshly constructed StudentResponse is what
                                                            // gets saved below.
                                                            if (!sExist) {
                                                                if (mApp.getgStudentList().size() > 0){
                                                                    s = mApp.getgStudentList().get(0);
                                                                }
                                                            } else {
                                                                // position came from the loop over this same list,
                                                                // so it is within range when reached here.
                                                                if (mApp.getgStudentList().size() > 0)
                                                                    try {
                                                                        s = mApp.getgStudentList().get(position);
                                                                    } catch (Exception e) {}
                                                            }

                                                            /* Actualizamos las preferencias salvadas en el móvil */
                                                            editor.putString("n4hsSelectedStudentId", s.getID());
                                                            // The chosen student is saved so that the next
                                                            // launch selects the same one again. The name key is
                                                            // "n4hStudentName", which other code must read by
                                                            // that exact spelling.
                                                            editor.putString("n4hStudentName", s.getName() + " " + s.getLastName());
                                                            editor.commit();

                                                            /* Actualizamos la variable global con la informacion del estudiante */
                                                            mApp.setgSelectedStudentId(s.getID());
                                                            // The application object is updated alongside the
                                                            // preferences, so screens reading either source see
                                                            // the same student.
                                                            mApp.setgSelectedStudentName(s.getName() + " " + s.getLastName());

                                                            // Reuses selStudent to carry the chosen ID, which
                                                            // may differ from the saved one when it was missing,
                                                            // into the menu request.
                                                            selStudent = s.getID();

                                                            /* leyendo los menus que tiene el estudiante seleccionado */
                                                            RestApiManager restMgr = RestApiManager.Factory.getIstance(MainActivity.this);
                                                            String url = "Student/Menus?token=" + token + "&studentId=" + selStudent;

                                                            // Navigation below does not wait for this call. The
                                                            // menus are stored on the application object
                                                            // whenever the response arrives, after this screen
                                                            // has already finished.
                                                            restMgr.GetStudentMenu(url).enqueue(new Callback<List<StudentAppMenuResponse>>() {
                                                                @Override
                                                                public void onResponse(Call<List<StudentAppMenuResponse>> call, Response<List<StudentAppMenuResponse>> response) {
                                                                    // An HTTP error leaves whatever menu list was stored
                                                                    // on the application object before, with no message.
                                                                    if (response.isSuccessful()) {
                                                                        mApp.setgSelectedStudentMenus(response.body());
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Call<List<StudentAppMenuResponse>> call, Throwable t) {
                                                                    // This screen has finished by now, so the message
                                                                    // is a toast and not a dialog on its window.
                                                                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                                                }
                                                            });

                                                            /* Vemos si viene de una notificacion push */
                                                            boolean ispushnot = false;
                                                            // The extras come from the intent that started this
                                                            // screen. A push notification can set
                                                            // IsPushNotification; any other launch reads the
                                                            // default false.
                                                            Bundle extras = getIntent().getExtras();
                                                            if (extras != null) {
                                                                ispushnot = extras.getBoolean("IsPushNotification", false);
                                                            }

                                                            if (ispushnot) {
                                                                // A push launch opens the notifications screen
                                                                // directly. setgLoadData(true) is set on both paths,
                                                                // and the target screen presumably uses it to reload
                                                                // its data.
                                                                mApp.setgCurrentMenu("Notificaciones");
                                                                mApp.setgLoadData(true);
                                                                Intent i = new Intent(MainActivity.this, NotificationsActivity.class);
                                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                startActivity(i);
                                                                finish();
                                                            }
                                                            else {
                                                                // Otherwise the current menu becomes the
                                                                // application's home menu before HomeActivity opens.
                                                                mApp.setgCurrentMenu(mApp.getgHomeMenu());
                                                                mApp.setgLoadData(true);
                                                                /* mandamos a la pantalla principal */
                                                                Intent i = new Intent(MainActivity.this, HomeActivity.class);
                                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                startActivity(i);
                                                                finish();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<List<StudentResponse>> call, Throwable t) {
                                                            // A network failure on the student list shows the
                                                            // exception message as it is, and the user stays on
                                                            // this screen.
                                                            DialogFactory.createSimpleOkDialog(MainActivity.this, "Inicio de sesión", t.getMessage()).show();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<UserContractResponse> call, Throwable t) {
                                                // Same handling as the other failures: the dialog
                                                // shows the raw exception message and the chain
                                                // ends.
                                                DialogFactory.createSimpleOkDialog(MainActivity.this, "Inicio de sesión", t.getMessage()).show();
                                            }
                                        });
                                    } else {
                                        // An unsuccessful account response shows a fixed message
                                        // about companies, whatever HTTP code was returned.
                                        DialogFactory.createSimpleOkDialog(MainActivity.this, "Inicio de sesión", "No hay compañías asiganadas al usuario").show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<AccountResponse> call, Throwable t) {
                                    // A network failure on the account call gets the generic
                                    // connectivity message, not the exception text.
                                    DialogFactory.createSimpleOkDialog(MainActivity.this, "Inicio de sesión", "No se pudo realizar la conexión con el servidor por favor verifique su conexión a Internet").show();
                                }
                            });
                        }
                    } else {
                        // An HTTP error on the token check shows the status code. The stored token
                        // is kept, so the next onResume tries again.
                        DialogFactory.createSimpleOkDialog(MainActivity.this, "Inicio de sesión", "Ocurrió un error con el código: " + response.code()).show();
                    }
                }

                @Override
                public void onFailure(Call<IsValidTokenResponse> call, Throwable t) {
                    // A network failure on the token check leaves the user on this screen with a
                    // connectivity message and does not redirect to login.
                    DialogFactory.createSimpleOkDialog(MainActivity.this, "Inicio de sesión", "No se pudo realizar la conexión con el servidor por favor verifique su conexión a Internet").show();
                }
            });
        }
    }

    /**
     * Only defers to the framework. Because onStart and onResume follow a restart, returning to
     * this screen runs the whole check chain again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
