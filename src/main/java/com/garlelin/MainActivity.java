/*
 * Hosts the main screen: three icon tabs tied to a ViewPager of TabsPagerAdapter pages with a cube
 * transition, plus a floating button and an options menu that open other screens. onCreate hands a
 * "data" extra on to ShowMessage, spends one day of the "noAds" count to set the static showAds
 * flag, links tabs and pager in both directions, and picks the first page from the stopwatch
 * service state. onResume shows or hides the floating button from a preference. Once a tab has
 * been selected and the "vol_btn_stopwath" preference is on, key events go first to the object the
 * adapter returns for page 1.
 */
package com.garlelin;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.adapter.TabsPagerAdapter;
import com.facebook.FacebookSdk;
import com.firebase.ShowMessage;

public class MainActivity extends AppCompatActivity {
    static int flag_pager = 0;
    private final static String IMAGEVIEW_TAG = "The Android Logo";
    MenuItem menu;
    private ActionBar actionBar;
    private TabLayout.Tab tabv;
    private RelativeLayout.LayoutParams layoutParams;
    private TabsPagerAdapter mAdapter;
    FloatingActionButton fab ;
    ViewPager viewPager ;
    StopwatchFrag fragment ;
    TabsPagerAdapter adapter ;

    static ViewGroup root;
    String msg;

    /**
     * Set on each onCreate: false while the stored "noAds" count is above zero, true otherwise.
     */
    public static boolean showAds = true;
    /**
     * Icon for each tab in order; tab i is linked to pager page i by the listeners in onCreate.
     */
    private int[] tabs = { R.drawable.tab1, R.drawable.tab2, R.drawable.tab3 };

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a change to "hdeflash" made on another screen takes effect when
        // the user comes back here; a missing key keeps the button visible.
        final SharedPreferences myshare = getSharedPreferences(Setting.filename, MODE_PRIVATE);
        Boolean hideflash = myshare.getBoolean("hdeflash",false);
        if(hideflash){
            fab.setVisibility(View.GONE);
        }else{
            fab.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 200 warns only when the first result is an explicit denial; case 100 warns whenever
        // there is no grant, so an empty result array is silent for 200 but shows the toast for
        // 100.
        switch (requestCode) {
            case 200 :
                if(grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"Not allowing will disable select tone from sd memory",Toast.LENGTH_LONG).show();
                }
                break;
            case 100 :
                if(!(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                    Toast.makeText(this, R.string.deny_weather, Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "data" string is passed on under the key "Notification"; this activity still
            // finishes its own setup below.
            String value = getIntent().getExtras().getString("data");
            if (value != null) {
                Intent in = new Intent(MainActivity.this, ShowMessage.class);
                in.putExtra("Notification", value);
                startActivity(in);
            }

        }


        final SharedPreferences myshare = getSharedPreferences(Setting.filename, MODE_PRIVATE);

        // Each creation with a positive count spends one day: a stored 3 becomes 2 and hides ads
        // for this run. At 0 ads show and the count stays unchanged. commit writes synchronously.
        int adsday = myshare.getInt("noAds", 0);
        if (adsday > 0) {
            showAds = false;
            SharedPreferences.Editor myshareprefer = myshare.edit();
            myshareprefer.putInt("noAds", adsday - 1);
            myshareprefer.commit();
        } else {
            showAds = true;
        }



        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(MainActivity.this, FlashLight.class);
                startActivity(in);

            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initilization
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setIcon(tabs[0]));
        tabLayout.addTab(tabLayout.newTab().setIcon(tabs[1]));
        tabLayout.addTab(tabLayout.newTab().setIcon(tabs[2]));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        FacebookSdk.sdkInitialize(getApplicationContext());
        new AppPublisher(this);
        // Fetch view pager
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Kept for dispatchKeyEvent, which hands key events to it.
        fragment = (StopwatchFrag) adapter.getItem(1);

        // Pager swipes move the tab indicator; the listener below does the reverse and records the
        // chosen tab in tabv, which gates key routing.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setPageTransformer(true,new CubeOutTransformer());

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabv = tab;
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A running stopwatch opens page 1, otherwise page 0; if the service object does not exist
        // yet, the pager stays on its default page.
        if(StopwatchFrag.m_stopwatchService!= null){
            if(StopwatchFrag.m_stopwatchService.isStopwatchRunning()){
                viewPager.setCurrentItem(1);
            }else{
                viewPager.setCurrentItem(0);
            }
        }
        Bundle extra = getIntent().getExtras();
        // Runs last, so any launch extras send the pager back to page 0 even when the stopwatch is
        // running.
        if(extra != null){
            viewPager.setCurrentItem(0);
        }


    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }





    /**
     * Every key event passes through here. When "vol_btn_stopwath" is on and a tab has been
     * selected, every key goes to the stopwatch fragment first; keys it does not take go on to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // releasing the back button closes the activity
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
            }
        }
        SharedPreferences btn;
        btn = getSharedPreferences(Setting.filename, Context.MODE_PRIVATE);
        // Read on each key event, so the setting applies without restarting the activity.
        Boolean startbtn = btn.getBoolean("vol_btn_stopwath", false);

        // The && order means the fragment is asked only when a tab has been selected and the
        // option is on; it returns true when it takes the key.
        if (tabv != null && startbtn && fragment.dispatchKeyEvent(MainActivity.this, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_alarm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Keeps the last selected item in the field.
        menu = item;
        int id = menu.getItemId();

        if(id == R.id.list){
            startActivity(new Intent(this,AlarmList.class));
        }else if (id == R.id.action_settings) {
            startActivity(new Intent(this,SettingsMenu.class));
        }else if(id == R.id.flashlight){
            startActivity(new Intent(this,FlashLight.class));
        }else if(id == R.id.upgrade){
            startActivity(new Intent(this,Upgrade.class));
        }else if(id == R.id.about){
            startActivity(new Intent(this,ShowMessage.class));
        }

        // Returns true for every item, unmatched ids included, so none reach the superclass
        // handler.
        return true;
    }

    /**
     * Inflates custom_toast, writes the message into its R.id.text view, and shows it briefly at
     * the bottom of the screen; usable from any class through a Context.
     */
    public static void CreateToast(Context con, String custom_message , ViewGroup allroot) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // allroot only lends its layout parameters: the new layout stands alone, as a toast's view
        // must.
        View message = inflater.inflate(R.layout.custom_toast, allroot, false);
        TextView text =  (TextView) message.findViewById(R.id.text);
        text.setText(custom_message);
        Toast toast = new Toast(con);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(message);
        toast.show();
    }

}
