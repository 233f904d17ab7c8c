/*
 * Shows an upgrade screen with two routes: a button that opens a store page through a view intent,
 * and a button that shares a link through the Facebook share dialog, which on success writes 30 to
 * the "noAds" preference. Each outcome is reported to the analytics tracker by setting a screen
 * name and sending a view hit. Share results arrive in onActivityResult, which hands them to the
 * callback manager built in onCreate so the registered callback can run. onResume repaints the
 * root layout from the background preferences.
 */
package com.garlelin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class Upgrade extends AppCompatActivity{

    /**
     * Opened in onCreate, then read in onResume and written by the share success callback, so
     * onCreate must run before either of them.
     */
    SharedPreferences settings;

    Button btn1;
    Button btn2;
    ImageView bubble2;
    RelativeLayout linear;
    CallbackManager callbackManager;
    boolean showbubble = false;
    /**
     * Value written under the "noAds" key when a share succeeds.
     */
    final int numoftimenoads= 30;
    /**
     * One tracker is shared by every listener, and setScreenName changes the name that later hits
     * carry, so each event sets its own name before it sends.
     */
    Tracker t;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        settings = getSharedPreferences(Setting.filename,MODE_PRIVATE);

        // The cast requires the application object to be a GoogleAnalyticsApp, or onCreate throws.
        t = ((GoogleAnalyticsApp) this.getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Upgrade");
        t.send(new HitBuilders.AppViewBuilder().build());

        linear = (RelativeLayout) findViewById(R.id.LinearLayout1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btn1 = (Button) findViewById(R.id.ripplebutton);
        bubble2 = (ImageView) findViewById(R.id.bubble2);

        btn2 = (Button) findViewById(R.id.ripplebutton2);

        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent goToAppstore = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.garlelin"));
                // Lets the store intent start even from a context outside an activity task.
                goToAppstore.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToAppstore);
                t.setScreenName("$2.99 UPGRADE");
                t.send(new HitBuilders.AppViewBuilder().build());
            }
            
        });
        
        // Runs before the callback manager and share dialog are created, since both rely on the
        // initialised SDK.
        FacebookSdk.sdkInitialize(this);

        callbackManager = CallbackManager.Factory.create();

        // Declared final so the btn2 listener below can capture it.
        final ShareDialog shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // commit writes synchronously, so the value is stored before the dialog appears.
                SharedPreferences.Editor edit = settings.edit();
                edit.putInt("noAds",numoftimenoads);
                edit.commit();
                t.setScreenName("FACEBOOK SHARED UPGRADE");
                t.send(new HitBuilders.AppViewBuilder().build());
                // OK finishes this activity, while Cancel only dismisses the dialog; the
                // preference is already saved in both cases.
                new AlertDialog.Builder(Upgrade.this).setTitle("Successfully Upgrade").setMessage("Please Restart App for Changes")
                          .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 Upgrade.this.finish();
                             }
                         })
                          .setNegativeButton(android.R.string.cancel, null).show();
            }

            @Override
            public void onCancel() {
               
                t.setScreenName("FACEBOOK SHARED CANCEL UPGRADE");
                t.send(new HitBuilders.AppViewBuilder().build());
            }

            @Override
            public void onError(FacebookException e) {
               
                t.setScreenName("FACEBOOK SHARED ERROR UPGRADE");
                t.send(new HitBuilders.AppViewBuilder().build());
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the dialog cannot show link content, nothing is shared and no callback
                // runs, though the bubble below is still hidden.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle("Right Time Xtreme")
                            .setContentDescription(
                            "I am using this cool app.You can try it.")
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.garlelin"))
                            .build();

                    shareDialog.show(linkContent);
                }
                // Hidden on every click, whether or not the share dialog opened.
                bubble2.setVisibility(View.GONE);
            }

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the share dialog's result never reaches the callback, so
        // onSuccess, onCancel and onError would not run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    protected void onResume() {
        super.onResume();

        // When unset, randombg defaults to true, so the time-based background is used; a bgwall of
        // 0 means no wallpaper is stored.
        boolean randombg = settings.getBoolean("randombg", true);
        int wallpaper = settings.getInt("bgwall", 0);
        if (randombg) {

            randomBackground();

        } else {
            if (wallpaper == 0) {
                linear.setBackgroundResource(R.drawable.bg);
            } else {
                // The stored int is passed directly as a drawable resource id.
                linear.setBackgroundResource(wallpaper);
            }
        }
    }

    /**
     * Picks a day or night drawable for the current weekday from the device's local calendar. For
     * example, a Friday at 14:00 gives day6, and a Friday at 22:00 gives night6.
     */
    private void randomBackground() {
        Calendar calen = Calendar.getInstance();

        int hour = calen.get(Calendar.HOUR_OF_DAY);
        int today = calen.get(Calendar.DAY_OF_WEEK);

        if (today == Calendar.SUNDAY) {
            // Daytime covers hours 7 through 17. At 6:59 the hour is 6 and at 18:00 it is 18, so
            // both get the night drawable.
            if (hour > 6 && hour < 18) {
                linear.setBackgroundResource(R.drawable.day1);
            } else {
                linear.setBackgroundResource(R.drawable.night1);
            }
        } else if (today == Calendar.MONDAY) {
            if (hour > 6 && hour < 18) {
                linear.setBackgroundResource(R.drawable.day2);
            } else {
                linear.setBackgroundResource(R.drawable.night2);
            }
        } else if (today == Calendar.TUESDAY) {
            if (hour > 6 && hour < 18) {
                linear.setBackgroundResource(R.drawable.day3);
            } else {
                // On Tuesday, the night case uses the default bg drawable.
                linear.setBackgroundResource(R.drawable.bg);
            }
        } else if (today == Calendar.WEDNESDAY) {
            if (hour > 6 && hour < 18) {
                linear.setBackgroundResource(R.drawable.day4);
            } else {
                linear.setBackgroundResource(R.drawable.night4);
            }
        } else if (today == Calendar.THURSDAY) {
            if (hour > 6 && hour < 18) {
                linear.setBackgroundResource(R.drawable.day5);
            } else {
                linear.setBackgroundResource(R.drawable.night5);
            }
        } else if (today == Calendar.FRIDAY) {
            if (hour > 6 && hour < 18) {
                linear.setBackgroundResource(R.drawable.day6);
            } else {
                linear.setBackgroundResource(R.drawable.night6);
            }
        } else if (today == Calendar.SATURDAY) {
            if (hour > 6 && hour < 18) {
                linear.setBackgroundResource(R.drawable.day7);
            } else {
                linear.setBackgroundResource(R.drawable.night7);
            }
        }
    }
}
