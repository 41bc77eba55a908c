/*
 * Shows the terms-of-use contract from the server and records whether the user accepts or refuses
 * it. Each time the screen resumes, it requests the contract with the stored token, keeps the
 * reply in r and enables the accept button. Accepting posts the contract id, token and acceptance
 * flag, and on success leads to MainActivity. Refusing or pressing back relaunches this activity
 * with an EXIT extra, and that launch finishes the login and password-recovery screens held in
 * static fields. While the agreement is showing, those screens are only hidden.
 */
package zentetro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.bluejamesbond.text.DocumentView;

import zentetro.R;
import zentetro.models.V2.ContractAgreementResponse;
import zentetro.models.V2.UserContractResponse;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.RestApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgreementActivity extends AppCompatActivity {


    private GlobalFunctions gf = new GlobalFunctions(); //We initialize the global.
    SharedPreferences settings; //Create a shared preference object
    SharedPreferences.Editor editor; //Create a shared preference editor object
    /**
     * Session token read from the default preferences under n4hsToken; it is empty when none is
     * stored and is sent as-is in both requests.
     */
    String token = "";
    /**
     * Starts as an empty response and is replaced by the server's contract in onResume; the accept
     * handler reads its id.
     */
    ContractAgreementResponse r = new ContractAgreementResponse();

    private Button mAcceptButton;
    private Button mDoNotAcceptButton;
    private DocumentView mAgreementText;
    /**
     * Static handle to the latest instance, set first thing in onCreate.
     */
    public static Activity agreementActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        agreementActivity = AgreementActivity.this;
        // closeApp starts this activity again with EXIT set; that launch finishes the login and
        // password-recovery screens and this instance.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false)) {
            closeLoginWindows();
            finish();
        }
        //region GUI Setup
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        settings = PreferenceManager.getDefaultSharedPreferences(this);
        editor = settings.edit();
        // Read once per creation, so onResume uses the token from the moment the screen was built.
        token = settings.getString("n4hsToken", "");
        mAgreementText = (DocumentView) findViewById(R.id.agreement_text);
        mDoNotAcceptButton = (Button) findViewById(R.id.close_agreement_button);
        mAcceptButton = (Button) findViewById(R.id.sign_agreement_button);
        // Enabled once the contract arrives in onResume, so that the acceptance carries its id.
        mAcceptButton.setEnabled(false);
        //endregion

        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps cannot send the acceptance more than once. A
                // refusal or a failed request enables it again.
                mAcceptButton.setEnabled(false);
                final UserContractResponse ucr = new UserContractResponse();
                ucr.setAcceptance(true);
                ucr.setToken(token);
                // The id comes from the contract loaded in onResume.
                ucr.setContractID(r.getId());

                RestApiManager restMgr = RestApiManager.Factory.getIstance(AgreementActivity.this);
                // The request body carries acceptance true, the token and the contract id; the
                // response body itself is never read, only its status.
                Call<UserContractResponse> acceptanceAgreement = restMgr.ConfidentialAgreementAccepted(ucr);
                acceptanceAgreement.enqueue(new Callback<UserContractResponse>() {
                    @Override
                    public void onResponse(Call<UserContractResponse> call, Response<UserContractResponse> response) {
                        // A non-2xx status re-enables the button and shows the HTTP code, so the
                        // user can try again.
                        if (!response.isSuccessful()) {
                            mAcceptButton.setEnabled(true);
                            DialogFactory.createSimpleOkDialog(AgreementActivity.this, "Condiciones de uso y privacidad", "Ocurrió un error con el código: " + response.code()).show();
                            return;
                        }
                        // The dialog cannot be cancelled, so its one button is the only way on: to
                        // MainActivity with the back stack above it cleared and this screen
                        // finished.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AgreementActivity.this)
                                .setTitle("Handschool")
                                .setMessage("¡Gracias por descargar y utilizar Handschool!")
                                .setCancelable(false)
                                .setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent i = new Intent(AgreementActivity.this, MainActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(i);
                                        AgreementActivity.this.finish();


                                    }
                                });

                        alertDialog.create();
                        alertDialog.show();
                    }

                    @Override
                    public void onFailure(Call<UserContractResponse> call, Throwable t) {
                        // A transport failure, such as no connection, re-enables the button and
                        // shows the exception message.
                        mAcceptButton.setEnabled(true);
                        DialogFactory.createSimpleOkDialog(AgreementActivity.this, "Condiciones de uso y privacidad", t.getMessage()).show();
                    }
                });

            }
        });


        mDoNotAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeApp();
            }
        });

        // Login and password recovery stay in the back stack but hidden while the agreement shows;
        // they are finished only on the EXIT path.
        hideLoginWindows();


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the contract text is fetched again each time.
        RestApiManager restMgr = RestApiManager.Factory.getIstance(this);
        String url = "ContractAgreement?token="+this.token;
        Call<ContractAgreementResponse> getConfidentialPolicyContract = restMgr.ServiceContract(url);
        getConfidentialPolicyContract.enqueue(new Callback<ContractAgreementResponse>() {
            @Override
            public void onResponse(Call<ContractAgreementResponse> call, Response<ContractAgreementResponse> response) {
                // On an error status the accept button stays disabled, so until a later resume
                // succeeds the user can only refuse.
                if (!response.isSuccessful()) {
                    DialogFactory.createSimpleOkDialog(AgreementActivity.this, "Condiciones de uso y privacidad", "Ocurrió un error con el código: " + response.code()).show();
                    return;
                }
                // Keeping the body in r gives the accept handler the contract id; accepting is
                // allowed only after this point.
                r = response.body();
                mAgreementText.setText(r.getMessage());
                mAcceptButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ContractAgreementResponse> call, Throwable t) {
                DialogFactory.createSimpleOkDialog(AgreementActivity.this, "Condiciones de uso y privacidad", t.getMessage()).show();

            }
        });


    }
    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onBackPressed() {
        // Back works the same as refusing the agreement.
        closeApp();
    }

    /**
     * Finishing alone would leave the login screens behind. Relaunching with CLEAR_TOP and EXIT
     * lets the new launch close them, and this instance finishes right away.
     */
    public void closeApp() {

        Intent i = new Intent(this, AgreementActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT", true);
        startActivity(i);


        finish();


    }

    /**
     * Each static reference is null when that screen was never created; only the non-null ones are
     * hidden.
     */
    private void hideLoginWindows() {
        if (LoginActivity.loginActivity != null) {
            LoginActivity.loginActivity.setVisible(false);
        }
        if (PasswordRecoverActivity.passwordRecoverActivity != null) {
            PasswordRecoverActivity.passwordRecoverActivity.setVisible(false);
        }
    }

    /**
     * Same null checks as hideLoginWindows, but here the screens are finished instead of hidden.
     */
    private void closeLoginWindows() {
        if (LoginActivity.loginActivity != null) {
            LoginActivity.loginActivity.finish();
        }
        if (PasswordRecoverActivity.passwordRecoverActivity != null) {
            PasswordRecoverActivity.passwordRecoverActivity.finish();
        }
    }

}
