/*
 * Lets a user ask the server to recover a password by entering a login name. A tap on the recover
 * button rejects empty input, shows a blocking progress dialog and sends an asynchronous request
 * with the login URL-encoded into the query. The reply decides which dialog appears, and only a
 * 2xx reply whose body reports success leads back to the login screen. Every way out of this
 * screen goes through MoveBack, which opens LoginActivity. The current instance is also exposed
 * through a static field.
 */
package zentetro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import zentetro.R;
import zentetro.models.V2.PasswordResetResponse;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.RestApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordRecoverActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before super.onCreate, so it refers to the most recently created
     * instance of this screen.
     */
    public static Activity passwordRecoverActivity;
    private EditText mUserView;
    private GlobalFunctions gf = new GlobalFunctions();
    /**
     * Rewritten on every tap with the trimmed text from the user field, and only read inside that
     * same click handler.
     */
    private String login;
    private Button mGoBack;
    private Button mPasswordRecover;
    /**
     * Created once in onCreate and reused for every request. Both callbacks dismiss it, and so
     * does onDestroy.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        passwordRecoverActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recover);

        mProgressDialog = new ProgressDialog(this);

        mUserView = (EditText) findViewById(R.id.txt_user);
        mPasswordRecover = (Button) findViewById(R.id.btn_recover_password);
        mPasswordRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming makes input of only spaces count as empty, so it gets the "please enter
                // the user" prompt and no request is sent.
                login = mUserView.getText().toString().trim();

                if (login.length() == 0) {
                    DialogFactory.createSimpleOkDialog(PasswordRecoverActivity.this, "Recuperación de contraseña", "Por favor ingrese el usuario").show();
                } else {
                    // The dialog is made non-cancelable so the user cannot dismiss it while the
                    // call runs. Only a callback or onDestroy closes it.
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setMessage("Validando información  .  .  .");
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    RestApiManager restMgr = RestApiManager.Factory.getIstance(PasswordRecoverActivity.this);
                    // Uri.encode escapes reserved characters, so a login such as "a b&c" is sent
                    // as "a%20b%26c" and cannot add extra query parameters.
                    String url = "Account/PasswordRecover?user=" + Uri.encode(login);

                    // Aca asignamos la llamada con las variables que acabamos de ingresar
                    restMgr.PasswordReset(url).enqueue(new Callback<PasswordResetResponse>() {
                        @Override
                        public void onResponse(Call<PasswordResetResponse> call, Response<PasswordResetResponse> response) {
                            // Dismissed before any branching, so the progress dialog closes on
                            // every outcome that produces a response.
                            mProgressDialog.dismiss();
                            // Any non-2xx status, whatever its cause, is reported to the user as
                            // an unregistered login.
                            if (response.isSuccessful()) {
                                PasswordResetResponse pwdReset = response.body();
                                // A 2xx body can still report failure. Its server message is shown
                                // and the user stays here to try again.
                                if (!pwdReset.getSuccess()) {
                                    DialogFactory.createSimpleOkDialog(PasswordRecoverActivity.this, "Recuperación de contraseña", pwdReset.getMessage()).show();
                                } else {
                                    // The success dialog is non-cancelable, so the only way out of
                                    // it is "Cerrar", which returns to the login screen.
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(PasswordRecoverActivity.this)
                                            .setTitle("Recuperación de contraseña")
                                            .setMessage(pwdReset.getMessage())
                                            .setCancelable(false)
                                            .setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    MoveBack();
                                                }
                                            });
                                    alertDialog.create();
                                    alertDialog.show();
                                }
                            } else {
                                DialogFactory.createSimpleOkDialog(PasswordRecoverActivity.this, "Recuperación de contraseña", "El usuario ingresado no se encuentra registrado.").show();
                            }
                        }

                        @Override
                        public void onFailure(Call<PasswordResetResponse> call, Throwable t) {
                            // Retrofit calls this for transport problems such as no connection,
                            // and for errors raised while building the request or reading the
                            // body.
                            mProgressDialog.dismiss();
                            // Este mensaje se ejecuta cuando hay un problema de conexion con los valores de la conexion
                            DialogFactory.createSimpleOkDialog(PasswordRecoverActivity.this, "Recuperación de contraseña", "No se pudo realizar la conexión con el servidor por favor verifique su conexión a Internet").show();
                        }
                    });
                }
            }
        });

        mGoBack = (Button) findViewById(R.id.btn_back);
        mGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the hardware back key.
                MoveBack();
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
        // Replaces the default finish-on-back, so back always navigates to LoginActivity through
        // an intent.
        MoveBack();
    }

    private void MoveBack() {
        // CLEAR_TOP finishes the activities above an existing LoginActivity in the task, including
        // this one, and brings that LoginActivity forward. This method itself never calls finish.
        Intent i = new Intent(PasswordRecoverActivity.this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
