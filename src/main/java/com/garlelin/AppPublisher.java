/*
 * Counts app launches in private preferences and, once enough launches and enough days have
 * passed, shows a dialog that cannot be cancelled and invites the user to open a store page for
 * another package. The constructor updates the counters and then calls startSync, which posts a
 * request in the background. onPostExecute parses the JSON reply, overwrites the static title,
 * package, description and thresholds, and only then checks both thresholds before calling
 * showAlert. The static fields are shared by every instance, so values fetched by one run replace
 * the defaults for the rest of the process.
 */
package com.garlelin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPublisher {

    protected static String items;
    protected static String link;
    protected static String title;
    /**
     * Becomes the dialog message; it stays null until a reply sets it.
     */
    protected static String desc;
    Context context;
    /**
     * Stays null when the constructor returns early, which is why the "No, Thanks" handler checks
     * it; showAlert is only reached after the constructor has set it.
     */
    SharedPreferences.Editor editor;
    private static String APP_TITLE = "Right Time Xtreme";// App Name
    private static String APP_PACKAGE_NAME = "com.garlelin";// Package name the store link points to
    /**
     * Both thresholds are defaults that a successful reply replaces, with "daysuntile" and
     * "launchuntile" respectively.
     */
    private static int DAYS_UNTIL_PROMPT = 100;//Days to show up the app open window
    private static int LAUNCH_UNTIL_PROMPT = 10003;//Launch times to show up the app open window
    long launch_count;
    long date_firstLaunch;

    ArrayList<NameValuePair> postParameters ;
    private static final String pathUrl="http://publisher.example/righttimev2.php";//file location to fetch the data to dynamically add
    String response,result;




    public AppPublisher(Context context) {
        this.context = context;
        postParameters = new ArrayList<NameValuePair>(1);
        SharedPreferences prefs = context.getSharedPreferences("publish_app", Context.MODE_PRIVATE);
        // Once this flag is true, nothing is counted and no request is sent: editor stays null and
        // startSync never runs.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        editor = prefs.edit();
        // Increment launch counter
        launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);


        // Get date of first launch
        date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // A stored 0 means no first launch was recorded yet, so the first launch time is written
        // once and kept on later launches.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        // commit writes synchronously before the background request starts, so the counters are
        // saved even if the request later fails.
        editor.commit();
        startSync();
    }


    private void startSync() {

        // Adds one parameter per call; each instance calls this once, from its constructor.
        postParameters.add(new BasicNameValuePair("connet", "true"));
        AsyncTask<Void, Void, String> syncTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... arg0) {
                // On any exception, response keeps its earlier value, which is null for a new
                // instance, so onPostExecute takes the empty branch.
                try {  response = CustomHttpClient.executeHttpPost(pathUrl, postParameters);

                    result=response.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection!!" + e.toString());


                }

                return response;
            }
            @Override
            protected  void onPostExecute (String msg){
                try {
                    // A null or empty reply leaves all defaults in place and shows nothing.
                    if (msg == null || msg.equals("")) {
                    }else {
                        // A missing key throws JSONException, and the prompt is skipped; fields
                        // assigned before the failing key keep their new values.
                        JSONObject json_data = new JSONObject(msg);
                        APP_TITLE =json_data.getString("title");
                        APP_PACKAGE_NAME =json_data.getString("link");
                        desc =json_data.getString("description");
                        items =json_data.getString("items");
                        DAYS_UNTIL_PROMPT=json_data.getInt("daysuntile");
                        LAUNCH_UNTIL_PROMPT=json_data.getInt("launchuntile");
                        // Wait at least n days before opening
                        if (launch_count >= LAUNCH_UNTIL_PROMPT) {
                            // The 24L forces long arithmetic: with 100 days the span is 100 ×
                            // 86,400,000 = 8,640,000,000 ms, which int could not hold, since its
                            // maximum is reached in under 25 days. Both conditions must hold, so
                            // with a launch threshold of 10 a count of 9 shows nothing, however
                            // old the install is.
                            if (System.currentTimeMillis() >= date_firstLaunch +
                                    (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
                                showAlert(context, editor);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        syncTask.execute(null, null, null);


    }


    /**
     * Static, so it reads only the static fields and the context and editor passed in.
     */
    private static void showAlert(final Context context, final SharedPreferences.Editor editor) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // setCancelable(false) stops Back from dismissing the dialog, so the user must pick
            // one of the three buttons.
            builder.setMessage(desc).setTitle("Visit " + APP_TITLE)
                    .setIcon(context.getApplicationInfo().icon)
                    .setCancelable(false)
                    .setPositiveButton("Go Play Store",
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Push the launch counter back so the prompt is delayed
                                    editor.putLong("launch_count",-20);
                                    // Each construction adds 1, so with a threshold of 10 the
                                    // count climbs from -20 back to 10 on the 30th launch after
                                    // this click. The first-launch date is not reset, so only the
                                    // count delays the next prompt.
                                    editor.commit();
                                    try {
                                        // If no app handles this URI, ActivityNotFoundException is
                                        // caught and only a toast is shown; the counter has
                                        // already been reset either way.
                                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+APP_PACKAGE_NAME)));
                                    }
                                    catch(ActivityNotFoundException anfe){
                                        Toast.makeText( context, "Thanks for Your Feedback", Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.dismiss();
                                }
                            }

                    ).setNeutralButton("Later", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Later" leaves the counter unchanged, so the next launch that still
                            // meets both thresholds prompts again.
                            Toast.makeText( context, "Thank You", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }).setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (editor != null) {
                                // Same reset as the store button, delaying the next prompt by
                                // about twenty launches more than the threshold.
                                editor.putLong("launch_count",-20);
                                editor.commit();
                            }
                            Toast.makeText( context, "Thanks for Choose Our Application", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
            builder.show();
    }
}
