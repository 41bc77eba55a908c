/*
 * Shows a school's home page: its logo, name, description, optional mission, vision, values and
 * academic-offer sections, then locations, phones, emails and websites, all built as views
 * appended to one LinearLayout. When the application object asks for a reload, getData fetches the
 * logo and the school record over REST and then chains four contact requests, rendering each reply
 * as it arrives and saving every reply as JSON in default shared preferences. Otherwise loadImage
 * and loadData rebuild the same page from those saved strings. Each creation also runs
 * RegisterDevice, which turns a GCM token into an Amazon SNS endpoint and posts it to the server.
 */
package zentetro.activities;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.bluejamesbond.text.DocumentView;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zentetro.R;
import zentetro.models.V2.DeviceRegistrationContent;
import zentetro.models.V2.SchoolContactInfoResponse;
import zentetro.models.V2.SchoolInformationResponse;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MessageReceivingService;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;
import zentetro.utilities.TextViewEx;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends NavigationActivity; onCreate calls through to it first, and the two menu overrides below
 * pass every selection straight to it unchanged.
 */
public class HomeActivity extends NavigationActivity {

    /**
     * Application object, cast from getApplicationContext in onCreate. Its reload flag chooses
     * between getData and the cached path, and loadImage hands it each decoded logo.
     */
    MyApplication mApp;
    private String numOfMissedMessages;

    private SharedPreferences savedValues;

    /**
     * Created and shown only by getData, and dismissed when its request chain ends, fails, or the
     * activity is destroyed. It stays null on the cached path, which is why onDestroy checks it
     * before dismissing.
     */
    ProgressDialog mProgressDialog;

    private GlobalFunctions gf = new GlobalFunctions();
    /**
     * Default shared preferences and a single editor, both obtained in onCreate. Every network
     * callback writes through this same editor and commits at once, so the cached copy is updated
     * piece by piece as replies arrive rather than all together.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    ImageView nSchoolLogo;
    /**
     * Logo currently on screen; loadImage recycles it before decoding a replacement so the old
     * pixel buffer is released.
     */
    Bitmap bitmap;
    TextView nSchoolName;
    DocumentView nSchoolInfo;
    /**
     * Scroll view that holds nSchoolInformation; loadData hides it while views are appended and
     * shows it again once the whole page is built.
     */
    ScrollView main_scroll;
    /**
     * Every section header and body is appended here, and the order of the addView calls is the
     * order on screen.
     */
    LinearLayout nSchoolInformation;

    /**
     * One Gson instance serializes the REST replies into preference strings and parses them back
     * in loadData, so both directions use the same field mapping.
     */
    Gson gson = new Gson();
    /**
     * GCM registration token, assigned in RegisterDevice.onPostExecute on the main thread before
     * the worker thread that reads it is started.
     */
    String deviceToken = "";
    /**
     * Session token and user id read from preferences in onCreate; the registration worker sends
     * both with the device token. getData reads its own local copy of the token instead.
     */
    String token = "";
    String userId = "";

    NavigationView navigationView;
    private TextView tView;

    /**
     * Preference key for the logo, stored exactly as the Base64 text the server returned.
     */
    String gsonImage = "SchoolLogoHA";
    /**
     * Preference key for the school record, stored as Gson JSON of SchoolInformationResponse.
     */
    String gsonData = "SchoolInformationHA";
    /**
     * Keys for the four contact lists, named by request type: CI1 holds type=1 (shown as phones),
     * CI2 type=2 (emails), CI3 type=3 (websites), CI4 type=4 (locations). loadData reads them back
     * under the same pairing.
     */
    String gsonCI1 = "SchoolCI1HA";
    String gsonCI2 = "SchoolCI2HA";
    String gsonCI3 = "SchoolCI3HA";
    String gsonCI4 = "SchoolCI4HA";

    /**
     * Shared static flag: false while this screen is in the foreground, true before the first
     * onResume and after every onStop.
     */
    public static Boolean inBackground = true;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run even on the EXIT path, because Android throws if an activity's onCreate never
        // calls through to super.
        super.onCreate(savedInstanceState);

        // onBackPressed relaunches this activity with EXIT set to true. That new instance arrives
        // here and finishes without building anything, so the back key leaves the app instead of
        // reopening the home page.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false)) {
            // Si se recibe como parametro EXIT = true se mata la aplicacion.
            finish();
        } else {
            // Preferences, editor and application object are set before anything else because
            // getData, loadData, loadImage and the registration worker all depend on them.
            settings = PreferenceManager.getDefaultSharedPreferences(this);
            editor = settings.edit();
            mApp = ((MyApplication) getApplicationContext());

            // Read once here on the main thread, so the registration worker started later sees
            // settled values.
            token = settings.getString("n4hsToken", "");
            userId = settings.getString("n4hsUserID", "");
            // Referenciar elementos graficos.
            nSchoolLogo = (ImageView) findViewById(R.id.school_logo);
            nSchoolName = (TextView) findViewById(R.id.school_name);
            // The info container is looked up inside the scroll view. main_scroll is fetched
            // separately below for the visibility toggling in loadData.
            nSchoolInformation = (LinearLayout) findViewById(R.id.main_scroll).findViewById(R.id.School_Information);
            main_scroll = (ScrollView) findViewById(R.id.main_scroll);
            navigationView = (NavigationView) findViewById(R.id.nav_view);

            // Marks the first navigation menu entry as checked so the drawer shows this screen as
            // the current one.
            navigationView.getMenu().getItem(0).setChecked(true);
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            // GONE also frees the button's space in the layout, unlike INVISIBLE.
            fab.setVisibility(View.GONE);

            // Only hides the login and password-recovery windows that sit behind this screen; they
            // are finished later, by closeLoginWindows when back is pressed.
            hideLoginWindows();

            // Starts the token fetch off the main thread; page loading below goes on without
            // waiting for it.
            RegisterDevice regDevice = new RegisterDevice();
            regDevice.execute("");

            // Iniciar el servicio de recepcion de mensajes.
            startService(new Intent(this, MessageReceivingService.class));

            // Verificar el estatus de la Global, para verificar si se debe recargar la informacion.
            if (mApp.getgLoadData()) {
                // Se recarga la informacion.
                getData();
            } else {
                // Tomar la informacion almacenada en el app.
                loadImage(settings.getString(gsonImage, ""));
                // Cached path: loadImage above restores the saved logo and loadData rebuilds the
                // text sections from the saved JSON, with no network access and no progress
                // dialog.
                loadData();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onResume so inBackground tracks whether this screen is visible.
        inBackground = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The request chain of getData may still be running; its dialog goes with this screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return to the foreground, including the first start.
        inBackground = false;
    }

    // En el caso de que la aplicacion ya este abierta
    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see this delivery's extras. onCreate
        // does not run again, so an EXIT extra that arrives this way does not finish the activity.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @NonNull
    private String getMessage(int numOfMissedMessages) {
        String msg;
        msg = "";
        String linesOfMessageCount = getString(R.string.lines_of_message_count);
        if (numOfMissedMessages > 0) {

            String plural = (numOfMissedMessages > 1) ? "s" : "";
            Log.i("onResume", "missed " + numOfMissedMessages + " message" + plural);
            tView.append("You missed " + numOfMissedMessages + " message" + plural + ". Your most recent was:\n");

            // Show the most recent notification from the saved lines
            int i = 0;
            while (i < savedValues.getInt(linesOfMessageCount, 0)) {
                String msgLine = savedValues.getString("MessageLine" + i, "");
                msg += msgLine + "\n";
                i++;
            }

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.notification_number);

            // Clear saved line numbers
            SharedPreferences.Editor editor = savedValues.edit();
            editor.putInt(this.numOfMissedMessages, 0);
            editor.putInt(linesOfMessageCount, 0);
            editor.commit();
        } else {
            Log.i("onResume", "no missed messages");
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        msg = msg + key + "=" + extras.getString(key) + "\n";
                    }
                }
            }
        }
        msg += "\n";
        return msg;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    // Menu Navigation.
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return super.onNavigationItemSelected(item);
    }

    /** Manejar cuando se preciona la tecla de regresar el dispositivo */
    @Override
    public void onBackPressed() {
        // Finishes the login, password-recovery and agreement activities first, so none of them
        // can reappear once this screen is gone.
        closeLoginWindows();
        // Ir al Activity para salir de la aplicacion.
        Intent OpActivity = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP closes every activity above an existing HomeActivity in the task; the
        // relaunched copy then sees EXIT and finishes itself in onCreate.
        OpActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        OpActivity.putExtra("EXIT", true);
        startActivity(OpActivity);
        // This instance finishes too, so no HomeActivity is left once the relaunched copy exits.
        finish();
    }

    /**
     * Works only through static references that those activities publish. A null reference means
     * that screen is not open, and it is skipped.
     */
    private void hideLoginWindows() {
        // Esconder el Activity la ventana de registro para dar avance a confirmar
        if (LoginActivity.loginActivity != null) {
            LoginActivity.loginActivity.setVisible(false);
        }

        // Esconder ventana de recuperar contraseña.
        if (PasswordRecoverActivity.passwordRecoverActivity != null) {
            PasswordRecoverActivity.passwordRecoverActivity.setVisible(false);
        }
    }

    /**
     * Unlike hideLoginWindows, this finishes the activities instead of hiding them, and it also
     * covers the agreement screen.
     */
    private void closeLoginWindows() {
        // Cerrar el Activity de registro, de recuperar contraseña y de acuerdo.
        if (LoginActivity.loginActivity != null) {
            LoginActivity.loginActivity.finish();
        }
        if (PasswordRecoverActivity.passwordRecoverActivity != null) {
            PasswordRecoverActivity.passwordRecoverActivity.finish();
        }
        if (AgreementActivity.agreementActivity != null) {
            AgreementActivity.agreementActivity.finish();
        }
    }

    /**
     * Fetches the page from the server. The logo request runs on its own, while the school-record
     * request starts a strictly sequential chain: each contact request is enqueued only from the
     * previous success handler, so sections appear in the fixed order locations, phones, emails,
     * websites. Retrofit delivers these callbacks on the main thread, which is why they can touch
     * views directly. The dialog closes only at the end of the chain or at the first unsuccessful
     * or failed step; the logo request never closes it.
     */
    private void getData() {
        // Cargar la informacion solicitada por servicio.
        // Mostrar progreso.
        mProgressDialog = new ProgressDialog(HomeActivity.this);
        // Indeterminate because no step reports progress; the dialog just spins until one of the
        // chain's end points dismisses it.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");
        mProgressDialog.show();

        // Prevenir que se cancele el dialogo presionado el back button
        mProgressDialog.setCancelable(false);
        // Prevenir que se cierre el dialogo presionando afuera
        mProgressDialog.setCanceledOnTouchOutside(false);

        // This catch only sees exceptions thrown while the first two calls are built and enqueued.
        // Anything that goes wrong inside a callback happens later, outside this block.
        try {
            // Local copy of the session token, captured by every callback below to build the later
            // contact URLs.
            String token = settings.getString("n4hsToken", "");
            // Logotipo del colegio
            RestApiManager restMgr = RestApiManager.Factory.getIstance(this);
            // The token travels as a query parameter inside the path string handed to
            // RestApiManager.
            String parameters = "School/Image?token=" + token;
            Call<String> call = restMgr.GetSchoolImage(parameters);
            // Independent of the information chain: it may complete before or after it, and it
            // never touches the progress dialog.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // An unsuccessful logo reply is ignored, which leaves the current logo in
                    // place and caches nothing.
                    if (response.isSuccessful()) {
                        String imageData = response.body();
                        // Guardar archivo Json
                        editor.putString(gsonImage, imageData);
                        // Committed before decoding, so the cached path in onCreate can restore
                        // this same logo on later starts.
                        editor.commit();
                        loadImage(imageData);
                    }
                }

                // Shows the transport error text only; closing the progress dialog is left to the
                // information chain.
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    DialogFactory.createSimpleOkDialog(HomeActivity.this, "", t.getMessage())
                            .show();
                }
            });
            // Mostrar informacion de la empresa.
            RestApiManager restMgr2 = RestApiManager.Factory.getIstance(this);
            // Second request; its success handler renders the record and drives every remaining
            // request.
            String parameters2 = "School/Information?token=" + token;
            Call<SchoolInformationResponse> call2 = restMgr2.GetSchoolInformation(parameters2);
            call2.enqueue(new Callback<SchoolInformationResponse>() {
                @Override
                public void onResponse(Call<SchoolInformationResponse> call, Response<SchoolInformationResponse> response) {
                    if (response.isSuccessful()) {
                        final SchoolInformationResponse info = response.body();
                        // The whole record is kept as JSON under gsonData, and loadData parses
                        // that string back to the same type.
                        String sSchoolInformation = gson.toJson(info);
                        // The ID saved here is also the id parameter of all four contact requests
                        // further down.
                        editor.putString("n4hsCompanyID", info.getID());
                        editor.putString(gsonData, sSchoolInformation);
                        editor.commit();

                        nSchoolName.setText(info.getName());

                        // The description has no header. It is shown only when non-empty and
                        // always comes before the optional sections.
                        if (!info.getDescription().equals("")) {
                            // The TextViewEx body gets auto-link masks for web, email, phone and
                            // map addresses, with links made clickable, so tapping a match opens
                            // it.
                            TextViewEx itv = new TextViewEx(HomeActivity.this);
                            itv.setTextColor(Color.WHITE);
                            itv.setTextSize(18);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            param.setMargins(20, 0, 20, 0);
                            itv.setLayoutParams(param);
                            itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                            itv.setText(info.getDescription(), true);
                            itv.setClickable(true);
                            itv.setLinksClickable(true);
                            nSchoolInformation.addView(itv);
                        }
                        // Each optional section is a bold header with a 40 top margin, followed by
                        // a body with 20 side margins. The boolean flag on the record alone
                        // decides whether the section appears, whatever its body text holds.
                        if (info.getB_Mission()) {
                            TextView tv = new TextView(HomeActivity.this);
                            tv.setText("MISI\u00D3N");
                            tv.setTextColor(Color.WHITE);
                            tv.setTypeface(null, Typeface.BOLD);
                            tv.setTextSize(18);
                            android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            mparam.setMargins(20, 40, 20, 0);
                            tv.setLayoutParams(mparam);

                            nSchoolInformation.addView(tv);

                            TextViewEx itv = new TextViewEx(HomeActivity.this);
                            itv.setTextColor(Color.WHITE);
                            itv.setTextSize(18);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            param.setMargins(20, 0, 20, 0);
                            itv.setLayoutParams(param);
                            itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                            itv.setText(info.getMission(), true);
                            itv.setClickable(true);
                            itv.setLinksClickable(true);
                            nSchoolInformation.addView(itv);
                        }
                        // Same header and body pattern as the mission block, gated by the vision
                        // flag.
                        if (info.getB_Vision()) {
                            TextView tv = new TextView(HomeActivity.this);
                            tv.setText("VISI\u00D3N");
                            tv.setTextColor(Color.WHITE);
                            tv.setTypeface(null, Typeface.BOLD);
                            tv.setTextSize(18);
                            android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            mparam.setMargins(20, 40, 20, 0);
                            tv.setLayoutParams(mparam);
                            nSchoolInformation.addView(tv);
                            TextViewEx itv = new TextViewEx(HomeActivity.this);
                            itv.setTextColor(Color.WHITE);
                            itv.setTextSize(18);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            param.setMargins(20, 0, 20, 0);
                            itv.setLayoutParams(param);
                            itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                            itv.setText(info.getVision(), true);
                            itv.setClickable(true);
                            itv.setLinksClickable(true);
                            nSchoolInformation.addView(itv);
                        }
                        // Values section, same pattern, gated by the principles flag.
                        if (info.getB_Principles()) {
                            TextView tv = new TextView(HomeActivity.this);
                            tv.setText("VALORES");
                            tv.setTextColor(Color.WHITE);
                            tv.setTypeface(null, Typeface.BOLD);
                            tv.setTextSize(18);
                            android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            mparam.setMargins(20, 40, 20, 0);
                            tv.setLayoutParams(mparam);
                            nSchoolInformation.addView(tv);
                            TextViewEx itv = new TextViewEx(HomeActivity.this);
                            itv.setTextColor(Color.WHITE);
                            itv.setTextSize(18);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            param.setMargins(20, 0, 20, 0);
                            itv.setLayoutParams(param);
                            itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                            itv.setText(info.getPrinciples(), true);
                            itv.setClickable(true);
                            itv.setLinksClickable(true);
                            nSchoolInformation.addView(itv);
                        }
                        // Last optional section; the order mission, vision, values, academic offer
                        // is fixed by the order of these checks.
                        if (info.getB_EducationalServices()) {
                            TextView tv = new TextView(HomeActivity.this);
                            tv.setText("OFERTA ACADEMICA");
                            tv.setTextColor(Color.WHITE);
                            tv.setTypeface(null, Typeface.BOLD);
                            tv.setTextSize(18);
                            android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            mparam.setMargins(20, 40, 20, 0);
                            tv.setLayoutParams(mparam);
                            nSchoolInformation.addView(tv);
                            TextViewEx itv = new TextViewEx(HomeActivity.this);
                            itv.setTextColor(Color.WHITE);
                            itv.setTextSize(18);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            param.setMargins(20, 0, 20, 0);
                            itv.setLayoutParams(param);
                            itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                            itv.setText(info.getEducationalServices(), true);
                            itv.setClickable(true);
                            itv.setLinksClickable(true);
                            nSchoolInformation.addView(itv);
                        }
                        // Obtener las ubicaciones de la escuela
                        RestApiManager restMgr3 = RestApiManager.Factory.getIstance(HomeActivity.this);
                        // Contact type=4 fills the locations section. It starts only after the
                        // record has been rendered and its ID is known.
                        String parameters3 = "School/Contact?token=" + token + "&id=" + info.getID() + "&type=4";
                        Call<List<SchoolContactInfoResponse>> call3 = restMgr3.GetSchoolContactInformation(parameters3);
                        call3.enqueue(new Callback<List<SchoolContactInfoResponse>>() {
                            @Override
                            public void onResponse(Call<List<SchoolContactInfoResponse>> call, Response<List<SchoolContactInfoResponse>> response) {
                                if (response.isSuccessful()) {
                                    List<SchoolContactInfoResponse> r = response.body();
                                    // Each contact reply is cached before it is checked for
                                    // entries, so an empty list is saved too, and the cached path
                                    // later adds no section for it.
                                    String jsonList = gson.toJson(r);
                                    editor.putString(gsonCI4, jsonList);
                                    editor.commit();
                                    // An empty list adds no header or body, but the chain still
                                    // goes on to the next request.
                                    if (r.size() > 0) {
                                        TextView tv = new TextView(HomeActivity.this);
                                        tv.setText("UBICACIONES");
                                        tv.setTextColor(Color.WHITE);
                                        tv.setTextSize(18);
                                        tv.setTypeface(null, Typeface.BOLD);
                                        android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                        mparam.setMargins(20, 40, 20, 0);
                                        tv.setLayoutParams(mparam);
                                        nSchoolInformation.addView(tv);

                                        int count = 0;
                                        String value = "";
                                        TextViewEx itv = new TextViewEx(HomeActivity.this);
                                        itv.setTextColor(Color.WHITE);
                                        itv.setTextSize(18);
                                        itv.setClickable(true);
                                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        param.setMargins(20, 0, 20, 0);
                                        itv.setLayoutParams(param);
                                        // Locations are joined as name on one line and value on
                                        // the next, with a blank line between entries; count <
                                        // r.size() leaves out the separator after the last.
                                        // Example: (North, 1 Elm) and (South, 2 Oak) give North, 1
                                        // Elm, an empty line, South, 2 Oak, with no trailing
                                        // newline.
                                        for (SchoolContactInfoResponse item : r) {
                                            count++;
                                            value += item.getName().trim() + "\n";
                                            value += item.getValue().trim();
                                            if (count < r.size())
                                                value += "\n\n";
                                        }
                                        // The locations body gets no auto-link mask and no Linkify
                                        // pass, so its text stays plain, unlike the other three
                                        // lists.
                                        itv.setText(value);
                                        nSchoolInformation.addView(itv);
                                    }

                                    // Obtener la informacion de los telefonos de la escuela
                                    RestApiManager restMgr4 = RestApiManager.Factory.getIstance(HomeActivity.this);
                                    // Phones (type=1) are requested only after the locations reply
                                    // has succeeded.
                                    String parameters4 = "School/Contact?token=" + token + "&id=" + info.getID() + "&type=1";
                                    Call<List<SchoolContactInfoResponse>> call4 = restMgr4.GetSchoolContactInformation(parameters4);
                                    call4.enqueue(new Callback<List<SchoolContactInfoResponse>>() {
                                        @Override
                                        public void onResponse(Call<List<SchoolContactInfoResponse>> call, Response<List<SchoolContactInfoResponse>> response) {
                                            if (response.isSuccessful()) {
                                                List<SchoolContactInfoResponse> r = response.body();
                                                String jsonList = gson.toJson(r);
                                                editor.putString(gsonCI1, jsonList);
                                                editor.commit();
                                                // Same caching and empty-list handling as locations.
                                                if (r.size() > 0) {
                                                    TextView tv = new TextView(HomeActivity.this);
                                                    tv.setText("TEL\u00C9FONOS");
                                                    tv.setTextColor(Color.WHITE);
                                                    tv.setTextSize(18);
                                                    tv.setTypeface(null, Typeface.BOLD);
                                                    android.widget.LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                                    mparam.setMargins(20, 40, 20, 0);
                                                    tv.setLayoutParams(mparam);
                                                    nSchoolInformation.addView(tv);

                                                    int count = 0;
                                                    String value = "";
                                                    TextViewEx itv = new TextViewEx(HomeActivity.this);
                                                    itv.setTextColor(Color.WHITE);
                                                    itv.setTextSize(18);
                                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    param.setMargins(20, 0, 20, 0);
                                                    itv.setLayoutParams(param);
                                                    // Phones go one entry per line, as name, a space and
                                                    // value. For (Office, 555-0100) and (Fax, 555-0101),
                                                    // the text is "Office 555-0100" and "Fax 555-0101"
                                                    // on two lines, with no newline after the last.
                                                    for (SchoolContactInfoResponse item : r) {
                                                        count++;
                                                        value += item.getName().trim() + " " + item.getValue().trim();
                                                        if (count < r.size())
                                                            value += "\n";
                                                    }
                                                    itv.setText(value);
                                                    // Linkify.ALL runs over the finished text after
                                                    // setText and turns the numbers, addresses and URLs
                                                    // it finds into tappable links.
                                                    Linkify.addLinks(itv, Linkify.ALL);
                                                    itv.setClickable(true);
                                                    nSchoolInformation.addView(itv);
                                                }

                                                RestApiManager restMgr5 = RestApiManager.Factory.getIstance(HomeActivity.this);
                                                // Emails (type=2), enqueued from the phone success
                                                // handler.
                                                String parameters5 = "School/Contact?token=" + token + "&id=" + info.getID() + "&type=2";
                                                Call<List<SchoolContactInfoResponse>> call5 = restMgr5.GetSchoolContactInformation(parameters5);
                                                call5.enqueue(new Callback<List<SchoolContactInfoResponse>>() {
                                                    @Override
                                                    public void onResponse(Call<List<SchoolContactInfoResponse>> call, Response<List<SchoolContactInfoResponse>> response) {
                                                        if (response.isSuccessful()) {
                                                            List<SchoolContactInfoResponse> r = response.body();
                                                            String jsonList = gson.toJson(r);
                                                            editor.putString(gsonCI2, jsonList);
                                                            editor.commit();

                                                            // Same caching and empty-list handling as the two
                                                            // previous lists.
                                                            if (r.size() > 0) {
                                                                TextView tv = new TextView(HomeActivity.this);
                                                                tv.setText("CORREO ELECTR\u00D3NICO");
                                                                tv.setTextColor(Color.WHITE);
                                                                tv.setTextSize(18);
                                                                tv.setTypeface(null, Typeface.BOLD);
                                                                android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                                                mparam.setMargins(20, 40, 20, 0);
                                                                tv.setLayoutParams(mparam);
                                                                nSchoolInformation.addView(tv);

                                                                int count = 0;
                                                                String value = "";
                                                                TextViewEx itv = new TextViewEx(HomeActivity.this);
                                                                itv.setTextColor(Color.WHITE);
                                                                itv.setTextSize(18);
                                                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                param.setMargins(20, 0, 20, 0);
                                                                itv.setLayoutParams(param);
                                                                for (SchoolContactInfoResponse item : r) {
                                                                    count++;
                                                                    // Same one-line-per-entry format as phones.
                                                                    value += item.getName().trim() + " " + item.getValue().trim();
                                                                    if (count < r.size())
                                                                        value += "\n";
                                                                }

                                                                itv.setText(value);
                                                                Linkify.addLinks(itv, Linkify.ALL);
                                                                itv.setClickable(true);
                                                                nSchoolInformation.addView(itv);
                                                            }

                                                            RestApiManager restMgr6 = RestApiManager.Factory.getIstance(HomeActivity.this);
                                                            // Websites (type=3), the last request of the chain.
                                                            String parameters6 = "School/Contact?token=" + token + "&id=" + info.getID() + "&type=3";
                                                            Call<List<SchoolContactInfoResponse>> call6 = restMgr6.GetSchoolContactInformation(parameters6);
                                                            call6.enqueue(new Callback<List<SchoolContactInfoResponse>>() {
                                                                @Override
                                                                public void onResponse(Call<List<SchoolContactInfoResponse>> call, Response<List<SchoolContactInfoResponse>> response) {
                                                                    if (response.isSuccessful()) {
                                                                        List<SchoolContactInfoResponse> r = response.body();
                                                                        String jsonList = gson.toJson(r);

                                                                        editor.putString(gsonCI3, jsonList);
                                                                        editor.commit();
                                                                        if (r.size() > 0) {
                                                                            TextView tv = new TextView(HomeActivity.this);
                                                                            tv.setText("SITIO WEB");
                                                                            tv.setTextColor(Color.WHITE);
                                                                            tv.setTextSize(18);
                                                                            tv.setTypeface(null, Typeface.BOLD);
                                                                            android.widget.LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                                                            mparam.setMargins(20, 40, 20, 0);
                                                                            tv.setLayoutParams(mparam);
                                                                            nSchoolInformation.addView(tv);

                                                                            int count = 0;
                                                                            String value = "";
                                                                            TextViewEx itv = new TextViewEx(HomeActivity.this);
                                                                            itv.setTextColor(Color.WHITE);
                                                                            itv.setTextSize(18);
                                                                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                                            param.setMargins(20, 0, 20, 0);
                                                                            itv.setLayoutParams(param);
                                                                            // Websites use the two-line name and value layout
                                                                            // with blank lines between entries, like locations,
                                                                            // but unlike locations they are linkified.
                                                                            for (SchoolContactInfoResponse item : r) {
                                                                                count++;
                                                                                value += item.getName().trim() + "\n";
                                                                                value += item.getValue().trim();
                                                                                if (count < r.size())
                                                                                    value += "\n\n";
                                                                            }
                                                                            itv.setText(value);

                                                                            Linkify.addLinks(itv, Linkify.ALL);
                                                                            itv.setClickable(true);
                                                                            nSchoolInformation.addView(itv);
                                                                        }
                                                                        // After a successful website reply, a spacer of
                                                                        // three blank lines ends the page even when the
                                                                        // website list was empty, leaving room below the
                                                                        // last section.
                                                                        TextView tv = new TextView(HomeActivity.this);
                                                                        tv.setText("\n\n\n");
                                                                        nSchoolInformation.addView(tv);

                                                                        // Normal end of the chain: the page is complete, so
                                                                        // the dialog is closed.
                                                                        mProgressDialog.dismiss();
                                                                    } else {
                                                                        // An unsuccessful HTTP status ends the chain without
                                                                        // a message; everything rendered so far stays on
                                                                        // screen.
                                                                        mProgressDialog.dismiss();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Call<List<SchoolContactInfoResponse>> call, Throwable t) {
                                                                    // A transport failure at the last step closes the
                                                                    // dialog and shows the raw error text.
                                                                    mProgressDialog.dismiss();
                                                                    DialogFactory.createSimpleOkDialog(HomeActivity.this, "", t.getMessage())
                                                                            .show();
                                                                }
                                                            });
                                                        } else {
                                                            // Unsuccessful email reply: the chain stops before
                                                            // websites and the spacer.
                                                            mProgressDialog.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<List<SchoolContactInfoResponse>> call, Throwable t) {
                                                        mProgressDialog.dismiss();
                                                        // Only the email step puts a connection hint in
                                                        // front of the error text; the other steps show the
                                                        // raw message.
                                                        DialogFactory.createSimpleOkDialog(HomeActivity.this, "", "No se pudo realizar la conexi\u00F3n con el servidor por favor verifique su conexi\u00F3n a Internet. " + t.getMessage())
                                                                .show();
                                                    }
                                                });
                                            } else {
                                                // Unsuccessful phone reply: emails and websites are
                                                // never requested.
                                                mProgressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<List<SchoolContactInfoResponse>> call, Throwable t) {
                                            mProgressDialog.dismiss();
                                            DialogFactory.createSimpleOkDialog(HomeActivity.this, "", t.getMessage())
                                                    .show();
                                        }
                                    });
                                } else {
                                    // Unsuccessful locations reply: none of the remaining contact
                                    // lists is requested or cached.
                                    mProgressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<SchoolContactInfoResponse>> call, Throwable t) {
                                mProgressDialog.dismiss();
                                DialogFactory.createSimpleOkDialog(HomeActivity.this, "", t.getMessage())
                                        .show();
                            }
                        });
                    } else {
                        // Unsuccessful record reply: no section is rendered and nothing except
                        // possibly the logo is cached.
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<SchoolInformationResponse> call, Throwable t) {
                    // A failed record request ends everything; no contact request is made.
                    mProgressDialog.dismiss();
                    DialogFactory.createSimpleOkDialog(HomeActivity.this, "", t.getMessage())
                            .show();
                }
            });
        } catch (Exception e) {
            // Closed here too, because the dialog was already showing when the exception was
            // thrown.
            mProgressDialog.dismiss();
            DialogFactory.createSimpleOkDialog(HomeActivity.this, "", e.getMessage())
                    .show();
        }
    }

    // Cargar Logotipo
    private void loadImage(String imageData) {
        // Recycling first means the old logo's memory is released even when the new data turns out
        // to be empty.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Esta comprobacion se hace para evitar un error nulo al llamar al constructor.
        if (imageData != null && !imageData.equals("")) {
            try {
                // Configurar Imagen
                byte[] ba = Base64.decode(imageData.getBytes(), Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not a supported image, and
                // setImageBitmap(null) then clears the view.
                bitmap = BitmapFactory.decodeByteArray(ba, 0, ba.length);
                nSchoolLogo.setImageBitmap(bitmap);
                // Guardar el logo en la global
                mApp.setgSchoolLogo(bitmap);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Rebuilds the page from preferences in the same order as getData: description and optional
     * sections, then locations, phones, emails and websites, then the spacer. It makes no network
     * calls and never shows the progress dialog. Each part is skipped when its parsed value is
     * null, so a partly cached page still renders whatever was saved.
     */
    private void loadData() {
        //Ocultar elementos mientras se modifican.
        main_scroll.setVisibility(View.GONE);
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson builds SchoolContactInfoResponse objects instead of generic maps.
        Type listType = new TypeToken<ArrayList<SchoolContactInfoResponse>>() {
        }.getType();

        // Tomar la informacion almacenada en el app.
        String sInfo = settings.getString(gsonData, "");
        // CI1 to CI4 pair with phones, emails, websites and locations exactly as getData stored
        // them.
        String sCI1 = settings.getString(gsonCI1, "");
        String sCI2 = settings.getString(gsonCI2, "");
        String sCI3 = settings.getString(gsonCI3, "");
        String sCI4 = settings.getString(gsonCI4, "");

        // Convetir jsonString a su lista.
        final SchoolInformationResponse info = gson.fromJson(sInfo, SchoolInformationResponse.class);
        List<SchoolContactInfoResponse> phones, emails, websites, locations;
        phones = gson.fromJson(sCI1, listType);
        emails = gson.fromJson(sCI2, listType);
        websites = gson.fromJson(sCI3, listType);
        locations = gson.fromJson(sCI4, listType);

        // Without a cached record, the name, description and optional sections are skipped, but
        // the contact lists below still render.
        if (info != null) {
            editor.putString("n4hsCompanyID", info.getID());

            // Mostrar la informacion de la empresa.
            nSchoolName.setText(info.getName());
            // Same view setup as the network path, so both paths produce the same layout for the
            // same data.
            if (!info.getDescription().equals("")) {
                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                itv.setText(info.getDescription(), true);
                itv.setClickable(true);
                itv.setLinksClickable(true);
                nSchoolInformation.addView(itv);
            }

            // Mostrar el resto de la informacion.
            if (info.getB_Mission()) {
                // Section flags come from the cached record, so a section switched on or off on
                // the server changes only after the next network load.
                TextView tv = new TextView(HomeActivity.this);
                tv.setText("MISI\u00D3N");
                tv.setTextColor(Color.WHITE);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextSize(18);
                android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mparam.setMargins(20, 40, 20, 0);
                tv.setLayoutParams(mparam);

                nSchoolInformation.addView(tv);

                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                itv.setText(info.getMission(), true);
                itv.setClickable(true);
                itv.setLinksClickable(true);
                nSchoolInformation.addView(itv);
            }
            if (info.getB_Vision()) {
                TextView tv = new TextView(HomeActivity.this);
                tv.setText("VISI\u00D3N");
                tv.setTextColor(Color.WHITE);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextSize(18);
                android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mparam.setMargins(20, 40, 20, 0);
                tv.setLayoutParams(mparam);
                nSchoolInformation.addView(tv);

                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                itv.setText(info.getVision(), true);
                itv.setClickable(true);
                itv.setLinksClickable(true);
                nSchoolInformation.addView(itv);
            }
            if (info.getB_Principles()) {
                TextView tv = new TextView(HomeActivity.this);
                tv.setText("VALORES");
                tv.setTextColor(Color.WHITE);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextSize(18);
                android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mparam.setMargins(20, 40, 20, 0);
                tv.setLayoutParams(mparam);
                nSchoolInformation.addView(tv);

                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                itv.setText(info.getPrinciples(), true);
                itv.setClickable(true);
                itv.setLinksClickable(true);
                nSchoolInformation.addView(itv);
            }
            if (info.getB_EducationalServices()) {
                TextView tv = new TextView(HomeActivity.this);
                tv.setText("OFERTA ACADEMICA");
                tv.setTextColor(Color.WHITE);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextSize(18);
                android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mparam.setMargins(20, 40, 20, 0);
                tv.setLayoutParams(mparam);
                nSchoolInformation.addView(tv);

                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                itv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                itv.setText(info.getEducationalServices(), true);
                itv.setClickable(true);
                itv.setLinksClickable(true);
                nSchoolInformation.addView(itv);
            }
        }

        // Null means no list was parsed from the saved string; a saved empty list has size 0 and
        // also adds nothing.
        if (locations != null) {
            if (locations.size() > 0) {
                TextView tv = new TextView(HomeActivity.this);
                tv.setText("UBICACIONES");
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(18);
                tv.setTypeface(null, Typeface.BOLD);
                android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mparam.setMargins(20, 40, 20, 0);
                tv.setLayoutParams(mparam);
                nSchoolInformation.addView(tv);

                int count = 0;
                String value = "";
                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                itv.setClickable(true);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                // Same join rule as the network path. A single entry (Main, 10 Pine) gives just
                // Main and 10 Pine on two lines, with no trailing blank line.
                for (SchoolContactInfoResponse item : locations) {
                    count++;
                    value += item.getName().trim() + "\n";
                    value += item.getValue().trim();
                    if (count < locations.size())
                        value += "\n\n";
                }
                itv.setText(value);
                nSchoolInformation.addView(itv);
            }
        }

        // Phones use the one-line name-and-value format, the same as on the network path.
        if (phones != null) {
            if (phones.size() > 0) {
                TextView tv = new TextView(HomeActivity.this);
                tv.setText("TEL\u00C9FONOS");
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(18);
                tv.setTypeface(null, Typeface.BOLD);
                android.widget.LinearLayout.LayoutParams mparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mparam.setMargins(20, 40, 20, 0);
                tv.setLayoutParams(mparam);
                nSchoolInformation.addView(tv);

                int count = 0;
                String value = "";
                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                for (SchoolContactInfoResponse item : phones) {
                    count++;
                    value += item.getName().trim() + " " + item.getValue().trim();
                    if (count < phones.size())
                        value += "\n";
                }
                itv.setText(value);
                // Only phones, emails and websites get a Linkify pass; locations stay plain text.
                Linkify.addLinks(itv, Linkify.ALL);
                itv.setClickable(true);
                nSchoolInformation.addView(itv);
            }
        }

        // Emails use the same one-line format as phones.
        if (emails != null) {
            if (emails.size() > 0) {
                TextView tv = new TextView(HomeActivity.this);
                tv.setText("CORREO ELECTR\u00D3NICO");
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(18);
                tv.setTypeface(null, Typeface.BOLD);
                android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mparam.setMargins(20, 40, 20, 0);
                tv.setLayoutParams(mparam);
                nSchoolInformation.addView(tv);

                int count = 0;
                String value = "";
                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                for (SchoolContactInfoResponse item : emails) {
                    count++;
                    value += item.getName().trim() + " " + item.getValue().trim();
                    if (count < emails.size())
                        value += "\n";
                }
                itv.setText(value);
                Linkify.addLinks(itv, Linkify.ALL);
                itv.setClickable(true);
                nSchoolInformation.addView(itv);
            }
        }

        if (websites != null) {
            if (websites.size() > 0) {
                TextView tv = new TextView(HomeActivity.this);
                tv.setText("SITIO WEB");
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(18);
                tv.setTypeface(null, Typeface.BOLD);
                android.widget.LinearLayout.LayoutParams mparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mparam.setMargins(20, 40, 20, 0);
                tv.setLayoutParams(mparam);
                nSchoolInformation.addView(tv);

                int count = 0;
                String value = "";
                TextViewEx itv = new TextViewEx(HomeActivity.this);
                itv.setTextColor(Color.WHITE);
                itv.setTextSize(18);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(20, 0, 20, 0);
                itv.setLayoutParams(param);
                // Websites keep the two-line layout separated by blank lines.
                for (SchoolContactInfoResponse item : websites) {
                    count++;
                    value += item.getName().trim() + "\n";
                    value += item.getValue().trim();
                    if (count < websites.size())
                        value += "\n\n";
                }
                itv.setText(value);
                Linkify.addLinks(itv, Linkify.ALL);
                itv.setClickable(true);
                nSchoolInformation.addView(itv);
            }
        }

        // Here the spacer is added every time, even when nothing was cached, whereas getData adds
        // it only after a successful website reply.
        TextView tv = new TextView(HomeActivity.this);
        tv.setText("\n\n\n");
        nSchoolInformation.addView(tv);

        // Mostrar elementos ocultos despues de cargar toda la informacion.
        main_scroll.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the GCM token on the AsyncTask worker thread, then, back on the main thread, hands
     * it to a new plain thread for the blocking SNS call. The final post to the server from that
     * thread goes through Retrofit asynchronously.
     */
    private class RegisterDevice extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
        }

        /**
         * getToken is a blocking network call, which Android does not allow on the main thread, so
         * it runs here.
         */
        @Override
        protected String doInBackground(String... key) {
            String gcmToken = "";
            // Getting Token from GCM
            try {
                InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
                // The sender id comes from the project_number string resource, the scope is "GCM",
                // and no extra options are passed.
                gcmToken = instanceID.getToken(getString(R.string.project_number),
                        "GCM", null);
            } catch (IOException e) {
                // No token: nothing is registered, and the next start tries again.
                gcmToken = null;
            }
            // Null tells onPostExecute that no token could be obtained.
            return gcmToken;
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        /**
         * Runs on the main thread after doInBackground; a null token stops here without any
         * message to the user.
         */
        @Override
        protected void onPostExecute(String gcmToken) {
            if (gcmToken == null) {
                return;
            }
            // Stored before thread.start(), which guarantees that the new thread sees this value.
            deviceToken = gcmToken;
            try {
                // A separate thread is needed because createPlatformEndpoint is synchronous
                // network I/O, which Android rejects on the main thread.
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Initialize the Amazon Cognito credentials provider
                            CognitoCachingCredentialsProvider credentialsProvider
                                    = new CognitoCachingCredentialsProvider(getApplicationContext(), "us-east-1:00000000-0000-0000-0000-000000000000",
                                    Regions.US_EAST_1);
                            // The SNS client signs its requests with credentials from the Cognito
                            // provider built just above.
                            AmazonSNSClient snsClient = new AmazonSNSClient(credentialsProvider);
                            CreatePlatformEndpointRequest cpeReq
                                    = new CreatePlatformEndpointRequest();

                            // Binds the GCM token to the platform application named by this ARN;
                            // SNS replies with an endpoint ARN for this device.
                            cpeReq.withPlatformApplicationArn("arn:aws:sns:us-east-1:000000000000:app/GCM/YOUR_PLATFORM_APPLICATION")
                                    .withToken(deviceToken);
                            CreatePlatformEndpointResult cpeRes
                                    = snsClient.createPlatformEndpoint(cpeReq);
                            String ppArn = cpeRes.getEndpointArn();

                            // The server receives the endpoint ARN together with the session
                            // token, the user id, the raw device token and the OS name.
                            DeviceRegistrationContent dr = new DeviceRegistrationContent();

                            dr.setTokenID(token);
                            dr.setGuardianID(userId);
                            dr.setDeviceToken(deviceToken);
                            dr.setEndpoint(ppArn);
                            dr.setDeviceOS("Android");

                            RestApiManager restMgr = RestApiManager.Factory.getIstance(HomeActivity.this);
                            Call<Boolean> call = restMgr.DeviceRegistration(dr);
                            // enqueue returns at once, and the callback is delivered on the main
                            // thread, so the dialog in onFailure can be shown even though this
                            // code runs on the worker.
                            call.enqueue(new Callback<Boolean>() {
                                @Override
                                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                    if (response.isSuccessful()) {
                                    }
                                }

                                @Override
                                public void onFailure(Call<Boolean> call, Throwable t) {
                                    DialogFactory.createSimpleOkDialog(HomeActivity.this, "Inicio de sesi\u00F3n", "No se pudo realizar la conexi\u00F3n con el servidor por favor verifique su conexi\u00F3n a Internet")
                                            .show();
                                }
                            });

                        } catch (Exception ex) {
                            // Any SDK or network exception ends registration for this run with
                            // only a stack trace; the page itself is unaffected.
                            ex.printStackTrace();
                        }
                    }
                });
                thread.start();

            } catch (Exception e) {
                // Catches only exceptions from creating or starting the thread, not from its run
                // body.
                Log.d("", "Failed to complete token refresh", e);
            }
        }
    }
}
