/*
 * Displays the contract text from the ContractAgreement service as read-only content with
 * clickable links, inside the navigation shell. On creation it shows a blocking progress dialog
 * and requests the contract with the stored token. Every outcome dismisses the dialog, and
 * failures open an error dialog. Launched with the EXIT extra, it finishes at once without
 * building its views or dialog. Back returns to HomeActivity with gLoadData cleared.
 */
package zentetro.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;

import zentetro.R;
import zentetro.models.V2.ContractAgreementResponse;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.RestApiManager;
import zentetro.utilities.TextViewEx;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfidentialPolicyActivity extends NavigationActivity {

    private GlobalFunctions gf = new GlobalFunctions(); //We initialize the global.
    SharedPreferences settings; //Create a shared preference object
    SharedPreferences.Editor editor; //Create a shared preference editor object
    private TextViewEx Message;
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The EXIT path skips all setup, so mProgressDialog stays null; onDestroy checks for that.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false)) {

            finish();
        } else {
            //region GUIset up
            mProgressDialog = new ProgressDialog(this);
            settings = PreferenceManager.getDefaultSharedPreferences(this);
            editor = settings.edit();

            // The title is the stored user name, or empty when none is saved.
            this.setTitle(settings.getString("n4hsUserName", ""));

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            // The handler would reload the contract, but the button is hidden just below, so the
            // load runs only from onCreate.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData();
                }
            });
            fab.setVisibility(View.GONE);
            //endregion

            getData();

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

    //region MenuInfo
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return super.onNavigationItemSelected(item);
    }


    /**
     * Clears gLoadData before going home. It then opens HomeActivity with the stack above it
     * cleared and finishes this screen.
     */
    private void MoveBack() {
        mApp.setgLoadData(false);
        Intent i = new Intent(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * The dialog is shown before the request and made non-cancellable, so the user waits for the
     * reply. Every branch below dismisses it, including the catch for errors thrown while building
     * or queueing the call.
     */
    private void getData() {
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        try {
            final String token = settings.getString("n4hsToken", "");
            RestApiManager restMgr = RestApiManager.Factory.getIstance(this);
            // The relative path carries the token as a query parameter; an empty token still sends
            // the request.
            String url = "ContractAgreement?token=" + token;

            Call<ContractAgreementResponse> c = restMgr.ServiceContract(url);
            c.enqueue(new Callback<ContractAgreementResponse>() {
                @Override
                public void onResponse(Call<ContractAgreementResponse> call, Response<ContractAgreementResponse> response) {
                    if (response.isSuccessful()) {
                        ContractAgreementResponse ar = response.body();
                        // The view is looked up on each reply. Linkify.ALL detects every link kind
                        // it knows, and LinkMovementMethod makes those links respond to taps.
                        Message = (TextViewEx) findViewById(R.id.agreement_text);
                        Message.setAutoLinkMask(Linkify.ALL);
                        Message.setText(ar.getMessage(), true);
                        Message.setClickable(true);
                        Message.setLinksClickable(true);
                        Message.setMovementMethod(LinkMovementMethod.getInstance());
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        // The error text joins the HTTP status code and the reason phrase,
                        // separated by a semicolon.
                        DialogFactory.createSimpleOkDialog(ConfidentialPolicyActivity.this, "", "Ocurrió un error con el código: " + response.code() + "; " + response.message()).show();
                    }
                }

                @Override
                public void onFailure(Call<ContractAgreementResponse> call, Throwable t) {
                    mProgressDialog.dismiss();
                    // Transport failures get a connectivity hint followed by the exception
                    // message.
                    DialogFactory.createSimpleOkDialog(ConfidentialPolicyActivity.this, "", "No se pudo realizar la conexión con el servidor por favor verifique su conexión a Internet. " + t.getMessage()).show();
                }
            });


        } catch (Exception e) {
            mProgressDialog.dismiss();
            DialogFactory.createSimpleOkDialog(ConfidentialPolicyActivity.this, "", e.getMessage()).show();
        }
    }

}
