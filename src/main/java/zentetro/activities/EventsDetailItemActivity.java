/*
 * Shows the full details of one activity received as JSON in the "MyItem" extra: title, audience,
 * a day/month/year date and a description with clickable links. The screen makes no network call
 * and writes nothing to preferences. Back clears the application's gLoadData flag and relaunches
 * EventsDetailActivity. That screen then rebuilds its list from the copy it saved in preferences
 * instead of asking the server again.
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
import zentetro.models.V2.StudentActivityResponse;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.TextViewEx;

public class EventsDetailItemActivity extends NavigationActivity {
    FloatingActionButton fab;
    MyApplication mApp;
    NavigationView navigationView;
    TextView lbl_title;
    TextView lbl_audience;
    TextView lbl_date;
    TextViewEx lbl_description;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ProgressDialog mProgressDialog;
    private GlobalFunctions gf = new GlobalFunctions();

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // An intent with EXIT=true finishes the screen before any view is bound.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("EXIT", false)) {
            finish();
        } else
            {
                    // The cast requires the application object to be MyApplication, whose flag
                    // moveBack clears.
                    mApp = (MyApplication) getApplicationContext();

                    settings = PreferenceManager.getDefaultSharedPreferences(this);
                    editor = settings.edit();

                    lbl_title = (TextView) findViewById(R.id.lbl_title);
                    lbl_audience = (TextView) findViewById(R.id.lbl_audience);
                    lbl_date = (TextView) findViewById(R.id.lbl_date);
                    lbl_description = (TextViewEx) findViewById(R.id.lbl_description);

                    // Fields are filled only when a non-empty "MyItem" extra is present. Otherwise
                    // the labels keep their layout defaults.
                    if ((getIntent().getExtras() != null) && (!getIntent().getExtras().getString("MyItem", "").equals(""))) {
                        Gson gson = new Gson();
                        String json = (getIntent().getExtras().getString("MyItem", ""));

                        // The JSON here is produced by EventsDetailActivity.showItem from the same
                        // model type, so the round trip restores the fields it serialised.
                        StudentActivityResponse myItem = gson.fromJson(json, StudentActivityResponse.class);

                        lbl_title.setText(myItem.getTitle());
                        lbl_audience.setText(myItem.getAudience());
                        // The parts are joined with slashes and no padding, so day 7, month 3,
                        // year 2024 shows as 7/3/2024.
                        lbl_date.setText(myItem.getDay() + "/" + myItem.getMonth() + "/" + myItem.getYear());
                        // The auto-link mask is applied when text is set, so it must come before
                        // setText for URLs, emails and phone numbers in the description to become
                        // links.
                        lbl_description.setAutoLinkMask(Linkify.ALL); //to open links
                        lbl_description.setText(myItem.getDescription());
                        lbl_description.setClickable(true);
                        lbl_description.setLinksClickable(true);
                    }

                    navigationView = (NavigationView) findViewById(R.id.nav_view);
                    // Keeps the navigation entry at index 3 highlighted, the same one the list
                    // screen checks.
                    navigationView.getMenu().getItem(3).setChecked(true);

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
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
       moveBack();
    }

    private void moveBack() {
        // With gLoadData false, the relaunched EventsDetailActivity takes its loadData branch and
        // reads "MyActivityList" from preferences.
        mApp.setgLoadData(false);

        Intent i = new Intent(this, EventsDetailActivity.class);
        // CLEAR_TOP drops anything above an existing EventsDetailActivity, and finish() also
        // closes this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

}
