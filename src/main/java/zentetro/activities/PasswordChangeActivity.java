/*
 * Lets the user change their password. The three trimmed fields are checked locally in a fixed
 * order, and only if every check passes is a request sent with the stored token through
 * RestApiManager. The first failing check sets the single message shown, and the process flag
 * skips the later checks. On success a non-cancelable dialog leads back to HomeActivity; an error
 * status clears all three fields and shows the code and message. The title is the stored user
 * name, and the floating button is hidden.
 */
package zentetro.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zentetro.R;
import zentetro.models.V2.GeneralResponse;
import zentetro.models.V2.PasswordChange;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.RestApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordChangeActivity extends NavigationActivity {
    private GlobalFunctions gf = new GlobalFunctions();
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ProgressDialog mProgressDialog;
    PasswordChange passwordChange;
    private Button nDoChange;
    private TextView nPasswordOld;
    private TextView nPassword;
    private TextView nConfirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches do the same setup; an intent carrying EXIT=true only finishes the screen
        // at once.
        if(getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("EXIT", false)) {
                finish();
            } else {
                settings = PreferenceManager.getDefaultSharedPreferences(this);
                editor = settings.edit();

                //Titulo de la Actividad
                setTitle(settings.getString("n4hsUserName", ""));

                //Controles
                nPasswordOld  = (TextView) findViewById(R.id.txt_password_old);
                nPassword  = (TextView) findViewById(R.id.txt_password);
                nConfirmation  = (TextView) findViewById(R.id.txt_passwordconfirmation);
                nDoChange = (Button) findViewById(R.id.btn_changepassword);

                nDoChange.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        doChange();
                    }
                });

                //Ocultar floating button
                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.setVisibility(View.GONE);
            }
        }else {
            settings = PreferenceManager.getDefaultSharedPreferences(this);
            editor = settings.edit();

            //Titulo de la Actividad
            setTitle(settings.getString("n4hsUserName", ""));

            //Controles
            nPasswordOld = (TextView) findViewById(R.id.txt_password_old);
            nPassword = (TextView) findViewById(R.id.txt_password);
            nConfirmation = (TextView) findViewById(R.id.txt_passwordconfirmation);
            nDoChange = (Button) findViewById(R.id.btn_changepassword);

            nDoChange.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    doChange();
                }
            });

            //Ocultar floating button
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setVisibility(View.GONE);
        }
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
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return super.onNavigationItemSelected(item);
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
        MoveBack();
    }


    /**
     * Used for the back key: clears the application load flag, then starts HomeActivity and
     * finishes this screen.
     */
    private void MoveBack() {
        mApp.setgLoadData(false);
        Intent i = new Intent(PasswordChangeActivity.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }


    /**
     * Trims all three inputs, so leading and trailing spaces never become part of the password,
     * then validates them before any network call.
     */
    private void doChange(){
        String passwordOld=nPasswordOld.getText().toString().trim();
        String password=nPassword.getText().toString().trim();
        String confirm=nConfirmation.getText().toString().trim();

        boolean process=true;
        String message="";


        // A field that is blank after trimming counts as empty.
        if(passwordOld.equals("") ||password.equals("") || confirm.equals(""))
        {
            process=false;
            message="Escriba la contraseña actual, la nueva contraseña y la confirmación";
        }

        // An unchanged password is rejected before the confirmation is compared.
        if(process==true && passwordOld.equals(password)) {
            process = false;
            message = "La contraseña anterior y la nueva contraseña deben de ser diferentes";
        }

        if(process==true &&  password.equals(confirm)==false){
            process=false;
            message="La contraseña y la confirmación son diferentes";
        }

        // Checked on its own so a 16-character password gets this specific message rather than the
        // general rule below.
        if(process==true && password.length()>15){
            process=false;
            message="La contraseña no puede ser mayor a 15 caracteres";
        }

        // The final rule is delegated to GlobalFunctions.isValidPassword; the message text lists
        // the requirements, but the method decides what is enforced.
        if(process==true  && gf.isValidPassword(password)==false){
            process=false;
            message="La contraseña debe de tener al menos una letra mayúscula, al menos "+
                    "una letra minúscula, al menos un numero y una longitud entre 8 y 15 caracteres";
        }

        // Exactly one message is shown: the one from the first check that failed.
        if(process==false){
            DialogFactory.createSimpleOkDialog(this, "Cambio de Contraseña", message).show();
        }else{
            //Cargar el Progresss
            mProgressDialog = new ProgressDialog(PasswordChangeActivity.this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("Actualizando . . .");
            mProgressDialog.show();
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);

            try{
                // The body carries the stored "n4hsToken" and the old and new passwords; the
                // confirmation is only checked locally.
                passwordChange=new PasswordChange();
                passwordChange.setToken(settings.getString("n4hsToken", ""));
                passwordChange.setOldPassword(passwordOld);
                passwordChange.setNewPassword(password);

                RestApiManager restMgr = RestApiManager.Factory.getIstance(PasswordChangeActivity.this);
                restMgr.ChangePassword(passwordChange).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                            // Dismissed first in both outcomes, so the result dialog does not
                            // appear under the spinner.
                            mProgressDialog.dismiss();
                            if (response.isSuccessful()) {

                                // Not cancelable, so the only way out is the Cerrar button, which
                                // goes to HomeActivity and finishes this screen.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PasswordChangeActivity.this)
                                        .setTitle("Cambio de Contraseña")
                                        .setMessage("Su nueva contraseña se estableció correctamente")
                                        .setCancelable(false)
                                        .setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                Intent i = new Intent(PasswordChangeActivity.this, HomeActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(i);
                                                finish();
                                            }
                                        });
                                alertDialog.create();
                                alertDialog.show();
                            } else {

                                // An error status clears all three fields, so the user has to
                                // enter every value again.
                                nPasswordOld.setText("");
                                nPassword.setText("");
                                nConfirmation.setText("");
                                DialogFactory.createSimpleOkDialog(PasswordChangeActivity.this, "Cambio de Contraseña", "Ocurrió un error con el código: " + response.code() + "; " + response.message()).show();

                            }

                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        mProgressDialog.dismiss();
                        DialogFactory.createSimpleOkDialog(PasswordChangeActivity.this, "Cambio de Contraseña", "No se pudo realizar la conexión con el servidor por favor verifique su conexión a Internet").show();
                    }
                });

            }catch (Exception e){
                mProgressDialog.dismiss();
                DialogFactory.createSimpleOkDialog(this,"", e.getMessage()).show();
            }

        }

    }

}
