/*
 * Runs as a background service that registers the device with Google Cloud Messaging and turns
 * message bundles into system notifications that open MainActivity. onCreate opens the
 * preferences, gets the messaging client and calls register() while the first_launch flag is still
 * true. register() makes the network call on an AsyncTask. createNotification pulls the title and
 * message from a bundle and hands them to postNotification, which numbers each notification from a
 * counter kept in the default preferences.
 */
package zentetro.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import zentetro.R;
import zentetro.activities.MainActivity;

import java.io.IOException;

public class MessageReceivingService extends Service {

    /**
     * This field is static, so the handle from the latest onCreate can be reached without an
     * instance. It is null until onCreate has run.
     */
    public static SharedPreferences savedValues;
    private GoogleCloudMessaging gcm;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String preferences = getString(R.string.preferences);

        savedValues = getSharedPreferences(preferences, Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            savedValues = getSharedPreferences(preferences, Context.MODE_MULTI_PROCESS);
        }

        gcm = GoogleCloudMessaging.getInstance(getBaseContext());
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        boolean firstLaunch = settings.getBoolean(getString(R.string.first_launch), true);

        // The flag is cleared only once registration succeeds, so a failed one is tried again on
        // the next start.
        if(firstLaunch){
            register();
        }

    }

    protected static void createNotification(Bundle dataBundle, Context context) {

        String title = "";
        String message = "";

        // Keys other than title and message are ignored, and a missing key leaves its empty
        // string, so a bundle with only a message posts an untitled notification.
        for (String key : dataBundle.keySet()) {
            String line = dataBundle.getString(key);
            if(key.equals("title")){ title = line;}
            if(key.equals("message")){message = line;}
        }

        Intent createIntent = new Intent(context, MainActivity.class);
        postNotification(createIntent, context, title, message);
    }

    //Manager for pushnotifications
    protected static void postNotification(Intent intentAction, Context context, String title, String message) {

        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSettings.edit();
        // Each post raises the saved counter and uses it as the notification ID, so new
        // notifications stack instead of replacing earlier ones. Starting from the default 0, the
        // first one gets ID 1.
        int consec = mSettings.getInt(GlobalFunctions.CD4SNSConsecutive, 0);
        consec++;
        editor.putInt(GlobalFunctions.CD4SNSConsecutive, consec);
        editor.commit();

        intentAction.putExtra("IsPushNotification", true);

        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With request code 0 and FLAG_UPDATE_CURRENT, every post reuses one pending intent and
        // overwrites its extras. All open notifications therefore launch with the latest intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intentAction,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true).build();


        mNotificationManager.notify(consec, notification);
    }


    private void register() {

        new AsyncTask() {

            @Override
            protected Object doInBackground(Object... arg) {
                try {
                    // This call blocks until the network responds, which is why it runs in
                    // doInBackground rather than on the main thread.
                    gcm.register(getString(R.string.project_number));
                    Log.i("registrationId", "Registration completed");
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MessageReceivingService.this).edit();
                    editor.putBoolean(getString(R.string.first_launch), false);
                    editor.commit();

                } catch (IOException ex) {
                    Log.i("Registration Error", ex.getMessage());
                }
                return true;
            }
        }.execute(null, null, null);
    }



}
