/*
 * Signs a user in through two chained server calls and opens MainActivity on success. attemptLogin
 * validates the fields and sends SignIn. When that reply holds a user id and a token, its callback
 * sends GetAccount with the token. Only an account with a company id leads to the token and user
 * id being stored in default shared preferences and to MoveNext running. A single progress dialog
 * created in onCreate is reused by every attempt and dismissed on each outcome. onDestroy ends the
 * process when this screen is finishing.
 */
package zentetro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import zentetro.R;
import zentetro.models.AccountResponse;
import zentetro.models.V2.LoginResponse;
import zentetro.models.UserSession;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.RestApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private EditText mUserView;
    private EditText mPasswordView;
    private View mProgressView;
    private View mLoginFormView;
    private Button mLoginIn;
    private Button mPasswordRecover;
    private Button mSignIn;

    private GlobalFunctions gf = new GlobalFunctions();
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * The account callback builds its own local UserSession and does not fill this field instance.
     */
    UserSession us = new UserSession();

    /**
     * Holds the last GetAccount body; it is assigned inside the account callback.
     */
    AccountResponse accountResponse;

    ProgressDialog mProgressDialog;

    /**
     * Static; each onCreate stores the newest instance here.
     */
    public static Activity loginActivity ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        loginActivity  = this;

        // With EXIT=true, finish() is requested before super.onCreate, yet the setup below still
        // runs; the activity is then destroyed as finishing, so onDestroy kills the process.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("EXIT", false)) {
                this.finish();
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();

        // Created once and reused by every login attempt, unlike the per-request dialogs in other
        // screens.
        mProgressDialog = new ProgressDialog(this);

        mUserView = (EditText) findViewById(R.id.txt_user);
        mPasswordView = (EditText) findViewById(R.id.txt_password);
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        mLoginIn = (Button) findViewById(R.id.btn_login);
        mLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mPasswordRecover = (Button) findViewById(R.id.btn_recover_password);
        mPasswordRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(LoginActivity.this, PasswordRecoverActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removes focus from both fields each time the screen returns to the foreground.
        mUserView.clearFocus();
        mPasswordView.clearFocus();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {

        // Relaunch this activity with the EXIT flag so that it finishes itself
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
        finish();

    }

    private void MoveNext() {

        // The fields are cleared so the form is empty if the user comes back; this method does not
        // call finish(), so the login screen is not closed here.
        mUserView.setText("");
        mPasswordView.setText("");

        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public void attemptLogin() {

        // Both values are trimmed, so input made only of spaces counts as empty, and leading or
        // trailing spaces never reach the server.
        String username = mUserView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();

        if (username.length() == 0 || password.length() == 0) {
            DialogFactory.createSimpleOkDialog(this, "Inicio de sesión", "Ingrese el usuario y contraseña").show();
            return;
        }

        // Made non-cancelable so the user cannot dismiss it while the chained requests run.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Iniciando Sesión");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        RestApiManager restMgr = RestApiManager.Factory.getIstance(this);
        // Uri.encode escapes reserved characters, e.g. the password a&b becomes a%26b, so the
        // password cannot split into an extra query parameter.
        String url = "Account/SignIn?user=" + Uri.encode(username) + "&password=" + Uri.encode(password);

        restMgr.SignIn(url)
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                        // Any non-2xx status is reported as wrong credentials, the same as an
                        // empty id or token.
                        if (response.isSuccessful()) {

                            LoginResponse login = response.body();

                            // The null checks come before the equals calls, and both the user id
                            // and the token must be present and non-empty.
                            if (login != null && login.getUserID() != null && login.getToken() != null
                                    && !"".equals(login.getUserID()) && !"".equals(login.getToken())) {

                                RestApiManager restMgr = RestApiManager.Factory.getIstance(LoginActivity.this);
                                // The sign-in token authorizes the account request; the value
                                // stored later is the account's own token id.
                                String url = "Account?token=" + login.getToken();

                                restMgr.GetAccount(url)
                                        .enqueue(new Callback<AccountResponse>() {
                                            @Override
                                            public void onResponse(Call<AccountResponse> call, Response<AccountResponse> response) {

                                                if (response.isSuccessful()) {

                                                    accountResponse = response.body();

                                                    // "".equals(null) is false, so a null company id
                                                    // passes the first test and is then refused by the
                                                    // second, which shows the no-companies message.
                                                    if (!"".equals(accountResponse.getCompanyID()) && accountResponse.getCompanyID() != null) {

                                                        UserSession us = new UserSession();
                                                        us.setUserID(accountResponse.getID());
                                                        us.setCompanyID(accountResponse.getCompanyID());
                                                        us.setSessionID(accountResponse.getTokenID());
                                                        // The session id and the token id both take the
                                                        // account's token id.
                                                        us.setTokenID(accountResponse.getTokenID());
                                                        us.setTokenType(accountResponse.getUserType());

                                                        // Only these two values are persisted, and
                                                        // GradesDetailActivity reads n4hsToken back as the
                                                        // token for its requests; commit() writes
                                                        // synchronously before the next screen starts.
                                                        editor.putString("n4hsToken", us.getTokenID());
                                                        editor.putString("n4hsUserID", us.getUserID());
                                                        editor.commit();

                                                        // Dismissed before MoveNext launches MainActivity.
                                                        mProgressDialog.dismiss();

                                                        MoveNext();

                                                    } else {
                                                        mProgressDialog.dismiss();
                                                        DialogFactory.createSimpleOkDialog(LoginActivity.this, "Inicio de sesión", "No hay compañías asiganadas al usuario").show();
                                                    }

                                                } else {
                                                    mProgressDialog.dismiss();
                                                    DialogFactory.createSimpleOkDialog(LoginActivity.this, "Inicio de sesión", "Ocurrió un error con el código: " + response.code()).show();
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<AccountResponse> call, Throwable t) {
                                                // A connection failure on either call shows the same
                                                // connectivity message.
                                                mProgressDialog.dismiss();
                                                DialogFactory.createSimpleOkDialog(LoginActivity.this, "Inicio de sesión", "No se pudo realizar la conexión con el servidor por favor verifique su conexión a Internet").show();
                                            }
                                        });


                            } else {
                                mProgressDialog.dismiss();
                                DialogFactory.createSimpleOkDialog(LoginActivity.this, "Inicio de sesión", "Nombre de usuario y/o contraseña incorrectos").show();
                            }


                        } else {
                            mProgressDialog.dismiss();
                            DialogFactory.createSimpleOkDialog(LoginActivity.this, "Inicio de sesión", "Nombre de usuario y/o contraseña incorrectos").show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        mProgressDialog.dismiss();
                        DialogFactory.createSimpleOkDialog(LoginActivity.this, "Inicio de sesión", "No se pudo realizar la conexión con el servidor por favor verifique su conexión a Internet").show();
                    }
                });
    }

    @Override
    protected void onDestroy() {

        // A sign-in request may still be running; its dialog goes with this screen.
        mProgressDialog.dismiss();
        // Closing the login screen terminates the whole application process. A rotation or the
        // system destroying it in the background is not a close, and leaves the process running.
        if (isFinishing()) {
            // killProcess ends this process, so super.onDestroy below is only reached for destroys
            // that are not finishing, such as rotations.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        super.onDestroy();
    }

}
