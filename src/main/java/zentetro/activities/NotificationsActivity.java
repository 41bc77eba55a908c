/*
 * Shows a paged list of notifications for the selected student, reading the token and student id
 * from default shared preferences. When the application flag getgLoadData is set, getData checks
 * the student's menu, fetches the total count and then loads page 0; otherwise loadData rebuilds
 * the list from JSON cached under "gsonNotifications". Each loaded page is appended to mData, and
 * the whole list, the last page ("pageNot") and the total ("pageTotalNot") are saved so
 * addNotifications and loadData can pick up from there. Tapping a row opens
 * NotificationsDetailActivity with the item as JSON. For new items it also clears the marker,
 * updates the cache and reports the view to the server.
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
import com.google.gson.reflect.TypeToken;

import zentetro.R;
import zentetro.models.V2.NotificationResponse;
import zentetro.models.V2.StudentAppMenuResponse;
import zentetro.utilities.AdapterNotifications;
import zentetro.utilities.DialogFactory;
import zentetro.utilities.GlobalFunctions;
import zentetro.utilities.MyApplication;
import zentetro.utilities.RestApiManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends NavigationActivity {
    NavigationView navigationView;
    MyApplication mApp;
    ProgressDialog mProgressDialog;
    FloatingActionButton fab;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    private GlobalFunctions gf = new GlobalFunctions();
    Gson gson=new Gson();
    /**
     * Rows behind the list view and the positions handed to showItem. loadNotifications grows it
     * page by page, while loadData replaces it wholesale with the parsed cache.
     */
    List<NotificationResponse> mData = new ArrayList<NotificationResponse>();
    ListView mlvData;
    TextView mStudent;
    /**
     * Page number sent by getData; addNotifications overwrites it with the stored page plus one.
     * pageTotal holds the server's total item count and decides whether the load-more button
     * shows.
     */
    int page=0;
    int pageTotal=0;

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

                //Cargar controles
                mlvData = (ListView)findViewById(R.id.lv_data);
                mStudent = (TextView)findViewById(R.id.lbl_lbl_student);
                mStudent.setText(settings.getString("n4hStudentName", ""));

                mlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        showItem(position);
                    }
                });

                //Navigation Menu
                navigationView = (NavigationView) findViewById(R.id.nav_view);
                // Marks the drawer entry at index 5 as checked while this screen is shown.
                navigationView.getMenu().getItem(5).setChecked(true);

                //Cargar mas notificaciones
                fab = (FloatingActionButton) findViewById(R.id.fab);
                // Stays hidden until a page load finds that fewer items are held than the server
                // total.
                fab.setVisibility(View.GONE);
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEAD3D")));
                fab.setImageResource(R.drawable.ic_action_add);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addNotifications();
                    }
                });

                // The application-wide flag picks a fresh server load or the cached list.
                // NotificationsDetailActivity.moveBack clears it before starting this screen, so
                // coming back from a detail takes loadData and makes no network call.
                if(mApp.getgLoadData()==true) {
                    getData();
                }else{
                    loadData();
                }

            }
        }else{
            mApp = ((MyApplication)getApplicationContext());

            //Cargar preferencias
            settings = PreferenceManager.getDefaultSharedPreferences(this);
            editor = settings.edit();

            //Cargar controles
            mlvData = (ListView)findViewById(R.id.lv_data);
            mStudent = (TextView)findViewById(R.id.lbl_lbl_student);
            mStudent.setText(settings.getString("n4hStudentName", ""));

            mlvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    showItem(position);
                }
            });

            //Navigation Menu
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.getMenu().getItem(5).setChecked(true);

            //Cargar mas notificaciones
            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setVisibility(View.GONE);
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FEAD3D")));
            fab.setImageResource(R.drawable.ic_action_add);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNotifications();
                }
            });

            if(mApp.getgLoadData()==true) {
                getData();
            }else{
                loadData();
            }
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


    /**
     * Clears the load flag and sets "Inicio" as the current menu before starting HomeActivity and
     * finishing this screen.
     */
    private  void moveBack(){
        mApp.setgLoadData(false);
        mApp.setgCurrentMenu("Inicio");
        Intent i = new Intent(NotificationsActivity.this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }


    /**
     * Three-step load: the menu list confirms notifications are enabled, then the total count is
     * fetched, then page 0 is loaded. Each step starts inside the previous step's callback, so
     * they always run in that order. Every error path dismisses the dialog created here.
     */
    public void getData(){
        //Cargar Progreso
        mProgressDialog = new ProgressDialog(NotificationsActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        try{

            String token=settings.getString("n4hsToken", "");
            String std=settings.getString("n4hsSelectedStudentId", "");

            RestApiManager restMgr = RestApiManager.Factory.getIstance(NotificationsActivity.this);
            String url="Student/Menus?token="+token+"&studentId="+std;
            restMgr.GetStudentMenu(url).enqueue(new Callback<List<StudentAppMenuResponse>>() {
                @Override
                public void onResponse(Call<List<StudentAppMenuResponse>> call, Response<List<StudentAppMenuResponse>> response) {
                    if (response.isSuccessful()) {
                        boolean process=false;
                        List<StudentAppMenuResponse> r=response.body();
                        for(StudentAppMenuResponse item : r){
                            // The server value is compared ignoring case, so
                            // "hs-notifications" also matches.
                            if(item.getMenuID().equalsIgnoreCase("HS-NOTIFICATIONS"))
                                process=true;
                        }

                        // With no HS-NOTIFICATIONS entry, including an empty menu list, the user
                        // is warned and sent back home.
                        if(process==false) {
                            Toast toast = Toast.makeText(getApplicationContext(), "La opción notificaciones no se encuentra disponible para este estudiante", Toast.LENGTH_LONG);
                            toast.show();
                            mProgressDialog.dismiss();
                            moveBack();
                        }else{
                            RestApiManager restMgr = RestApiManager.Factory.getIstance(NotificationsActivity.this);
                            String url="Student/Notifications?token="+token+"&studentId="+std;
                            restMgr.GetNotificationsTotal(url).enqueue(new Callback<Double>() {
                                @Override
                                public void onResponse(Call<Double> call, Response<Double> response) {
                                    if (response.isSuccessful()) {
                                        Double r=response.body();
                                        // The count arrives as a Double and is truncated, e.g.
                                        // 23.0 becomes 23. It is stored because loadNotifications
                                        // rereads the total from preferences, not from this field.
                                        pageTotal=r.intValue();

                                        editor.putInt("pageTotalNot",pageTotal);
                                        editor.commit();

                                        // Must come before loadNotifications, which puts a new
                                        // dialog in mProgressDialog. Dismissing afterwards would
                                        // close the new dialog and leave this one on screen.
                                        mProgressDialog.dismiss();
                                        loadNotifications(page);
                                    }else{
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Double> call, Throwable t) {
                                    mProgressDialog.dismiss();
                                    DialogFactory.createSimpleOkDialog(NotificationsActivity.this, "", t.getMessage()).show();
                                }

                            });
                        }
                    }else{
                        mProgressDialog.dismiss();
                        DialogFactory.createSimpleOkDialog(NotificationsActivity.this, "", "Ocurrió un error con el código: " + response.code()).show();
                    }
                }

                @Override
                public void onFailure(Call<List<StudentAppMenuResponse>> call, Throwable t) {
                    mProgressDialog.dismiss();
                    DialogFactory.createSimpleOkDialog(NotificationsActivity.this,"", t.getMessage()).show();
                }
            });
        }catch (Exception e){
            mProgressDialog.dismiss();
            DialogFactory.createSimpleOkDialog(NotificationsActivity.this,"", e.getMessage()).show();
        }
    }


    /**
     * The next page comes from the page last stored by loadNotifications. After pages 0 and 1 have
     * loaded, pageNot is 1, so page 2 is requested.
     */
    private void addNotifications(){
        page=settings.getInt("pageNot",0);
        page++;

        loadNotifications(page);
    }


    /**
     * Fetches one page, appends it to mData, saves the whole list and the page number, then resets
     * the adapter and toggles the load-more button. The parameter shadows the field, so "pageNot"
     * records the page actually requested.
     */
    private void loadNotifications(int page){
        String token=settings.getString("n4hsToken", "");
        String std=settings.getString("n4hsSelectedStudentId", "");
        pageTotal=settings.getInt("pageTotalNot",0);


        //Cargar el Progresss
        mProgressDialog = new ProgressDialog(NotificationsActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Cargando . . .");
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        RestApiManager restMgr = RestApiManager.Factory.getIstance(NotificationsActivity.this);
        String url="Student/Notifications?token="+token+"&studentId="+std+"&page="+page;
        restMgr.GetNotificationsList(url).enqueue(new Callback<List<NotificationResponse>>() {
            @Override
            public void onResponse(Call<List<NotificationResponse>> call, Response<List<NotificationResponse>> response) {
                if (response.isSuccessful()) {
                    List<NotificationResponse> r = response.body();

                    // Items are appended, not merged, so loading the same page again would add its
                    // rows a second time.
                    for(NotificationResponse item : r) {
                        mData.add(item);
                    }

                    // The whole accumulated list is cached, not just this page, so loadData can
                    // restore everything shown so far.
                    String json=gson.toJson(mData);

                    editor.putString("gsonNotifications",json);
                    editor.putInt("pageNot",page);
                    editor.commit();


                    // A new adapter is set on each page, so the list view shows the full mData
                    // again.
                    AdapterNotifications adapterData = new AdapterNotifications(mData, getApplicationContext());
                    mlvData.setAdapter(adapterData);

                    // With a total of 23 and 20 items held the button shows; once the next page
                    // brings the count to 23 it hides. A total of 0 keeps it hidden.
                    if(mData.size()>=pageTotal) {
                        fab.setVisibility(View.GONE);
                    }else{
                        fab.setVisibility(View.VISIBLE);
                    }

                    mProgressDialog.dismiss();
                }else{
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<NotificationResponse>> call, Throwable t) {
                mProgressDialog.dismiss();
                DialogFactory.createSimpleOkDialog(NotificationsActivity.this, "", t.getMessage()).show();
            }
        });
    }


    /**
     * Rebuilds the list from the JSON saved by loadNotifications, replacing mData with the parsed
     * ArrayList. No total is checked here, so the load-more button stays as onCreate left it,
     * hidden.
     */
    private void loadData(){
        String gsonData=settings.getString("gsonNotifications","");

        Type listType = new TypeToken<ArrayList<NotificationResponse>>(){}.getType();
        List<NotificationResponse> r=gson.fromJson(gsonData,listType);
        mData=r;

        AdapterNotifications adapterData = new AdapterNotifications(mData, getApplicationContext());
        mlvData.setAdapter(adapterData);
    }


    /**
     * Opens the detail screen for the tapped row. Only for items flagged new, it then clears the
     * row marker, updates the cached list and notifies the server, unless a view date is already
     * set.
     */
    private void showItem(int position){

        NotificationResponse notification = mData.get(position);

        String token=settings.getString("n4hsToken", "");

        //Serializa la clase y mandarlo por el Intent
        Gson gson=new Gson();
        // Serialized before the new flag is cleared, so the detail screen gets the item as it was
        // when tapped.
        String json=gson.toJson(notification);

        //Cargar la actividad
        Intent i = new Intent(NotificationsActivity.this, NotificationsDetailActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MyItem",json);
        startActivity(i);

        if(notification.getNew()==true) {
            // getChildAt indexes only the rows currently laid out, from the first visible one, and
            // returns null beyond them. In that case the on-screen marker is left as is.
            View v = mlvData.getChildAt(position - mlvData.getFirstVisiblePosition());
            if (v != null) {
                TextView lbl_isnew = (TextView) v.findViewById(R.id.isnew);
                lbl_isnew.setText(" ");

                AdapterNotifications adapter = (AdapterNotifications) mlvData.getAdapter();
                adapter.notifyDataSetChanged();
            }

            // Finds the first entry in mData whose getIDToMark matches and clears its new flag, so
            // the JSON saved next matches the screen.
            for (int n = 0; n <= mData.size(); n++) {
                if(mData.get(n).getIDToMark()==notification.getIDToMark()){
                    mData.get(n).setNew(false);
                    break;
                }
            }

            // Saved so a later loadData shows this item as read.
            String j = gson.toJson(mData);
            editor.putString("gsonNotifications", j);
            editor.commit();

            // A non-blank view date means the item is already recorded as viewed, so no request is
            // sent.
            if(notification.getViewedOn() != null && !notification.getViewedOn().trim().equals(""))
                return;

            // The token and an empty view date are set on the list object itself and sent as the
            // request body. The JSON just cached was written before these changes.
            notification.setTokenID(token);
            notification.setViewedOn("");

            RestApiManager restMgr = RestApiManager.Factory.getIstance(NotificationsActivity.this);
            // Both response and failure are ignored; the local list and cache were already updated
            // above.
            restMgr.MarkNotificationAsReviewed(notification).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                    if (response.isSuccessful()) {
                    }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {

                }
            });

        }
    }
}
