/*
 * Shows a screen with the text carried in the launching intent's "Notification" extra, plus the
 * app's name from resources and the installed version name from the package manager.
 */
package com.firebase;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.garlelin.R;

public class ShowMessage extends AppCompatActivity {
    TextView showtext, appname,appversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_message);
        showtext=(TextView)findViewById(R.id.showtext);
        appname=(TextView)findViewById(R.id.appname);
        appversion=(TextView)findViewById(R.id.appversion);
        Bundle extra = getIntent().getExtras();
        // Without extras the message view keeps whatever text the layout gives it.
        if (extra!=null){
            String data =extra.getString("Notification");
            showtext.setText(data);
        }
        String mystring=getResources().getString(R.string.app_name);
        try {
            // Looks up this app's own package; if the lookup fails, the version view keeps its
            // layout text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            appversion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
        appname.setText(mystring);
    }
}
