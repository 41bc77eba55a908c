/*
 * Shows one notification received as JSON in the intent extra "MyItem": its subject, a date joined
 * from day, month and year, and its body with links made clickable. The floating button and the
 * back key both return to NotificationsActivity after clearing the application load flag, so the
 * list is rebuilt from its cached JSON instead of the server. An intent with EXIT=true finishes
 * the screen at once; otherwise both branches of onCreate run the same setup.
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
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import zentetro.R;
import zentetro.models.V2.NotificationResponse;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.TextViewEx;

public class NotificationsDetailActivity  extends NavigationActivity {
    NavigationView navigationView;
    MyApplication mApp;
    ProgressDialog mProgressDialog;
    FloatingActionButton fab;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private GlobalFunctions gf = new GlobalFunctions();
    TextView lbl_title;
    TextView lbl_date;
    TextViewEx lbl_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches do the same setup; an intent carrying EXIT=true only finishes the screen
        // at once.
        if(getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("EXIT", false)) {
                finish();
            } else {
                mApp = ((MyApplication)getApplicationContext());
                //Cargar preferencias
                settings = PreferenceManager.getDefaultSharedPreferences(this);
                editor = settings.edit();

                //Cargar Controles
                lbl_title=(TextView) findViewById(R.id.lbl_title) ;
                lbl_date=(TextView) findViewById(R.id.lbl_date);
                lbl_description=(TextViewEx) findViewById(R.id.lbl_description);

                //Cargar Información
                if(getIntent().getExtras() != null) {
                    // If "MyItem" is missing or empty, nothing is parsed and the labels keep their
                    // layout contents.
                    if (!getIntent().getExtras().getString("MyItem", "").equals("")) {
                        Gson gson = new Gson();
                        String json = getIntent().getExtras().getString("MyItem", "");
                        NotificationResponse myItem = gson.fromJson(json, NotificationResponse.class);

                        lbl_title.setText(myItem.getSubject());
                        // Joins the three date parts in day/month/year order with slashes.
                        lbl_date.setText(myItem.getDay() + "/" + myItem.getMonth() + "/" + myItem.getYear());
                        // The mask is set before setText because TextView applies auto-linking
                        // when text is set. Linkify.ALL covers web, email, phone and map addresses
                        // in the body.
                        lbl_description.setAutoLinkMask(Linkify.ALL);
                        lbl_description.setText(myItem.getBody());
                        lbl_description.setClickable(true);
                        lbl_description.setLinksClickable(true);

                    }
                }

                //Navigation Menu
                navigationView = (NavigationView) findViewById(R.id.nav_view);
                navigationView.getMenu().getItem(5).setChecked(true);

                //Boton para regresar
                fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEAD3D")));
                // Here the floating button is a back button and does the same as the back key.
                fab.setImageResource(R.drawable.ic_navigate_before_white_24dp);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveBack();
                    }
                });
            }
        }else{
            mApp = ((MyApplication)getApplicationContext());
            //Cargar preferencias
            settings = PreferenceManager.getDefaultSharedPreferences(this);
            editor = settings.edit();

            //Cargar Controles
            lbl_title=(TextView) findViewById(R.id.lbl_title) ;
            lbl_date=(TextView) findViewById(R.id.lbl_date);
            lbl_description=(TextViewEx) findViewById(R.id.lbl_description);

            //Cargar Información
            if(getIntent().getExtras() != null) {
                if (!getIntent().getExtras().getString("MyItem", "").equals("")) {
                    Gson gson = new Gson();
                    String json = getIntent().getExtras().getString("MyItem", "");
                    NotificationResponse myItem = gson.fromJson(json, NotificationResponse.class);

                    lbl_title.setText(myItem.getSubject());
                    lbl_date.setText(myItem.getDay() + "/" + myItem.getMonth() + "/" + myItem.getYear());
                    lbl_description.setAutoLinkMask(Linkify.ALL);
                    lbl_description.setText(myItem.getBody());
                    lbl_description.setClickable(true);
                    lbl_description.setLinksClickable(true);

                }
            }

            //Navigation Menu
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.getMenu().getItem(5).setChecked(true);

            //Boton para regresar
            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEAD3D")));
            fab.setImageResource(R.drawable.ic_navigate_before_white_24dp);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveBack();
                }
            });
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
    public void onBackPressed() {
        moveBack();
    }


    /**
     * Clearing the flag makes NotificationsActivity take its loadData path when it is created,
     * showing the cached list that showItem updated before opening this screen.
     */
    private  void moveBack(){
        mApp.setgLoadData(false);
        Intent i = new Intent(NotificationsDetailActivity.this, NotificationsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }


}
