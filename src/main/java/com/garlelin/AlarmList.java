/*
 * Shows the saved alarms as a list and lets the user manage them. Each row comes from SqlLite as a
 * string that splits on " - " into day name, row number, time, running status and an optional
 * name, and becomes a User in userArray for the adapter. A tap opens a quick action menu (rename,
 * repeat, edit time, set default, cancel, delete, delete all), a long press starts
 * drag-to-reorder, and a swipe deletes with undo. Each action reads the selected row's string from
 * data, changes the database, then calls regenerate to reload data and userArray together so that
 * list positions keep matching data indexes. Interstitial ads are paced by a stored use count, and
 * onResume picks the background from settings or from the weekday and hour.
 */
package com.garlelin;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.adapter.UserCustomAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.SimpleSwipeUndoAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmList extends AppCompatActivity {

    /**
     * Row number of the alarm whose time is being edited. Set by the edit action and in
     * onCreateDialog, and read by the time picker listener.
     */
    private int rowid = 0;
	/**
	 * Action ids given to each ActionItem and compared in the quick action click listener, which
	 * picks its branch by them, so each id must stay distinct.
	 */
	private static final int ID_REPEAT = 1;
    private static final int ID_EDIT = 3;
    private static final int ID_DELETE = 2;
    private static final int ID_DEFAULT = 4;
    private static final int ID_NAME = 5;
    private static final int ID_DELETEALL = 6;
    private static final int ID_CANCEL = 7;
    /**
     * List position of the row last tapped or long-pressed. It is used directly as an index into
     * data, which works only while data and userArray list rows in the same order.
     */
    private int mSelectedRow = 0;
    /**
     * Holds the result of deleteall from the confirm dialog, where 0 is taken as success; it
     * starts at -1 before any delete-all.
     */
    int status = - 1;
    /**
     * The adapter's backing list. regenerate clears and refills this same instance rather than
     * replacing it, so the adapter picks up new rows on notifyDataSetChanged.
     */
    ArrayList<User> userArray = new ArrayList<User>();
    RelativeLayout linear;
    boolean randombg;
    int wallpaper = 0;
    InterstitialAd mInterstitialAd;

    Tracker t;
    /**
     * Use count read from the "numofuse" preference in onCreate and compared with showadsonuseage
     * once an ad has loaded.
     */
    int usesageCount = 0;
    /**
     * With a threshold of 4, stored counts 0 to 3 are only incremented; a stored count of 4 or
     * more shows the ad and resets the count to 1. Starting from 1, the loads that read 1, 2 and 3
     * write 2, 3 and 4, and the next load shows the ad.
     */
    final int showadsonuseage = 4;
    SharedPreferences settings;
    /**
     * Turns the picker's 24-hour result into the 12-hour hour, minute and AM/PM strings stored for
     * the row in rowid, then reloads the list.
     */
    private TimePickerDialog.OnTimeSetListener timepickerlistener =
            new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker timePicker,
                              int selectedhour, int selectedmin) {

        	int hour = selectedhour;
        	int minute = selectedmin;
        	String dn = "AM";

            // Worked cases: 13 becomes 1 PM, 12 stays 12 PM, 0 becomes 12 AM and 11 stays 11 AM.
            // The minute is stored by String.valueOf, so 5 is saved as "5" with no leading zero.
            if (hour > 12) {
                dn = "PM";
                hour = hour - 12;
            } else if (hour == 12) {
                dn = "PM";
            } else if (hour == 0) {
                hour = 12;
            }

            // rowid must already point at the edited row; the edit action sets it before showing
            // the dialog.
            myvalue.open();
            myvalue.editAlarm(rowid, String.valueOf(hour), String.valueOf(minute), dn);
            myvalue.close();
            regenerate();

        }
    };

    /**
     * Shared database helper; each use opens it, makes its calls and closes it again. regenerate
     * and the delete-all dialog make their own instances instead.
     */
    SqlLite myvalue;
    /**
     * Raw rows from getData in list order; every handler re-splits the entry at the chosen
     * position rather than trusting the User objects.
     */
    String[] data;
    DynamicListView userList;
    String dayname;
    UserCustomAdapter userAdapter;
    String rowNum;
    ActionItem repeatItem;
    ActionItem editItem;
    ActionItem deleteItem;
    ActionItem deleteAllItem;
    ActionItem cancelItem;
    ActionItem defaultItem;
    ActionItem name;

    String alarmName;
    String timeOfAlarm;
    String runningStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        //set google analytics tracker
        t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Alarm List");
        t.send(new HitBuilders.AppViewBuilder().build());

        myvalue = new SqlLite(this);
        myvalue.open();
        // This one read of the rows decides between the list layout and the empty layout; the
        // empty branch wires up no list, menu or ads.
        data = myvalue.getData();
        myvalue.close();
        settings = getSharedPreferences(Setting.filename, Context.MODE_PRIVATE);
        // Read before the ad listener is created, since onAdLoaded compares this value and writes
        // the next one.
        usesageCount = settings.getInt("numofuse", 0);
        if (data.length > 0 ) {
        	setContentView(R.layout.activity_alarm_list);
        	mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MainActivity.CreateToast(AlarmList.this, "Thanks for Visiting Our Ads", MainActivity.root);
                }

                @Override
                public void onAdLoaded() {
                	 super.onAdLoaded();
                	 // The ad is shown only from onAdLoaded, so the count moves only when an ad
                	 // actually loads.
                	 if(usesageCount >= showadsonuseage) {
                         mInterstitialAd.show();
                         SharedPreferences.Editor editor = settings.edit();
                         editor.putInt("numofuse", 1);
                         editor.commit();
                     } else {
                         SharedPreferences.Editor editor = settings.edit();
                         editor.putInt("numofuse", usesageCount+1);
                         editor.commit();
                     }
                }
             });
        	// No request is made when MainActivity.showAds is false, so onAdLoaded never runs and
        	// the stored count stays unchanged.
        	if (MainActivity.showAds) {
                requestNewInterstitial();
            }

            linear = (RelativeLayout) findViewById(R.id.LinearLayout1);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

			// part[4] is optional and becomes an empty name when absent; an entry with fewer than
			// four parts would throw ArrayIndexOutOfBoundsException here.
			for(int i = 0; data.length>i; i++) {
	        	String[] part = data[i].split(" - ");
	        	dayname = part[0];
	    		rowNum = part[1];
                timeOfAlarm = part[2];
                runningStatus = part[3];
                if(part.length>4) {
                    alarmName = part[4];
                } else {
                    alarmName = "";
                }

	    		// Only the displayed day is localized; data keeps the raw "Single" text.
	    		if (dayname.equals("Single")) {
	    			dayname=getResources().getString(R.string.Single_Alarm);
	    		}

                userArray.add(new User(timeOfAlarm, dayname, runningStatus, alarmName, rowNum));
	    	}

			// create the quick menu option
			String[] datanames = getResources().getStringArray(R.array.alarmlistopt);

            name = new ActionItem(ID_NAME, datanames[4], getResources().getDrawable(R.drawable.ic_name));
            repeatItem      = new ActionItem(ID_REPEAT, datanames[0], getResources().getDrawable(R.drawable.ic_repeat));
            editItem     = new ActionItem(ID_EDIT, datanames[2], getResources().getDrawable(R.drawable.ic_edit));
            cancelItem   = new ActionItem(ID_CANCEL, datanames[6], getResources().getDrawable(R.drawable.ic_cancel));
            defaultItem  = new ActionItem(ID_DEFAULT, datanames[3], getResources().getDrawable(R.drawable.ic_default));
            deleteItem   = new ActionItem(ID_DELETE, datanames[1], getResources().getDrawable(R.drawable.ic_delete));
            deleteAllItem = new ActionItem(ID_DELETEALL, datanames[5], getResources().getDrawable(R.drawable.ic_deleteall));
	        // Declared final because the row click listener below captures it to show the menu.
	        final QuickAction mQuickAction  = new QuickAction(this);
	        mQuickAction.addActionItem(name);
	        mQuickAction.addActionItem(repeatItem);
	        mQuickAction.addActionItem(editItem);
	        mQuickAction.addActionItem(defaultItem);
	        mQuickAction.addActionItem(cancelItem);
	        mQuickAction.addActionItem(deleteItem);
	        mQuickAction.addActionItem(deleteAllItem);
	        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					
					if (actionId == ID_NAME) {
						createEditTextDialog(mSelectedRow);
						
					} else if (actionId == ID_REPEAT) {

						// Every branch re-parses the selected entry from data so the shared
						// dayname, rowNum and timeOfAlarm fields describe this row when the event
						// and toast are sent.
						String[] part = data[mSelectedRow].split(" - ");
						dayname = part[0];
						rowNum  = part[1];
                        timeOfAlarm = part[2];
                        runningStatus = part[3];
                        if(part.length>4) {
                            alarmName = part[4];
                        } else {
                            alarmName = "";
                        }
						
						myvalue.open();
		        		myvalue.repeat(rowNum);
		        		myvalue.close();
		        		t.send(new HitBuilders.EventBuilder()
	                    .setCategory("Repeat Alarm")
	                    .setAction(timeOfAlarm + dayname)
	                    .setLabel("ok")
	                    .build());
		        		MainActivity.CreateToast(AlarmList.this, getResources().getString(R.string.repeated_alarm) + " " + timeOfAlarm + " " + dayname ,MainActivity.root);

		        		regenerate();
						
					} else if (actionId == ID_CANCEL) {
                        // Integer.valueOf throws NumberFormatException on a non-numeric row
                        // number; the outer catch then prints it and the rest of the cancel steps
                        // are skipped.
                        try {
                            String[] part = data[mSelectedRow].split(" - ");
                            dayname = part[0];
                            rowNum = part[1];
                            timeOfAlarm = part[2];
                            runningStatus = part[3];
                            if (part.length > 4) {
                                alarmName = part[4];
                            } else {
                                alarmName = "";
                            }

                            myvalue.open();
                            int ro = Integer.valueOf(rowNum);

                            // All three calls use the same numeric row id before the helper is
                            // closed; the count is reset to "0" between mydata and updateStatus.
                            myvalue.mydata(ro);
                            myvalue.updateCount(ro, "0");
                            myvalue.updateStatus(ro);

                            myvalue.close();
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            try {
                                // The notification id is the row number, so this removes only the
                                // notification posted for this alarm.
                                notificationManager.cancel(Integer.parseInt(rowNum));
                            } catch (NumberFormatException e) {
                                Log.e("error", e.toString());
                            }

                            regenerate();
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("Cancel Alarm")
                                    .setAction(timeOfAlarm + dayname)
                                    .setLabel("ok")
                                    .build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (actionId == ID_EDIT) {
						String[] part = data[mSelectedRow].split(" - ");
						dayname = part[0];
						rowNum = part[1];
                        timeOfAlarm = part[2];
                        runningStatus = part[3];
                        if(part.length>4) {
                            alarmName = part[4];
                        } else {
                            alarmName = "";
                        }
		        		if (dayname != null) {
		        			String settime = dayname;
		        		} 
		        		// The row number doubles as the dialog id. A dialog made once for an id is
		        		// shown again without onCreateDialog, so rowid is set here for every edit.
		        		rowid = Integer.valueOf(rowNum);
		        		showDialog(Integer.valueOf(rowNum));
		        		t.send(new HitBuilders.EventBuilder()
	                    .setCategory("Edit Alarm")
	                    .setAction(timeOfAlarm + dayname)
	                    .setLabel("ok")
	                    .build());
                    } else if (actionId == ID_DEFAULT) {
						
		        		String[] part = data[mSelectedRow].split(" - ");
						dayname = part[0];
						rowNum = part[1];
                        timeOfAlarm = part[2];
                        runningStatus = part[3];
                        if(part.length>4) {
                            alarmName = part[4];
                        } else {
                            alarmName = "";
                        }
		        		// Set default calls repeat on the row like the repeat action does, then
		        		// stores its row number under the "default" preference.
		        		myvalue.open();
		        		myvalue.repeat(rowNum);
		        		myvalue.close();
		        		SharedPreferences.Editor editor = settings.edit();
    					editor.putString("default", rowNum);
    					editor.commit();
		        		regenerate();
		        		String savedDefault = settings.getString("default", null);   

						t.send(new HitBuilders.EventBuilder()
						.setCategory("Default Alarm")
						.setAction(timeOfAlarm + dayname)
						.setLabel(rowNum)
						.build());

		        		if(savedDefault != null) {
                            MainActivity.CreateToast(AlarmList.this, getResources().getString(R.string.default_success) ,MainActivity.root);
                        } else {
                            MainActivity.CreateToast(AlarmList.this, getResources().getString(R.string.default_change) ,MainActivity.root);
                        }
						
		        	} else if (actionId == ID_DELETE) {
		        		
		        		String[] part = data[mSelectedRow].split(" - ");
						dayname = part[0];
						rowNum = part[1];
						timeOfAlarm = part[2];
                        runningStatus = part[3];
                        if(part.length>4) {
                            alarmName = part[4];
                        } else {
                            alarmName = "";
                        }

		        		myvalue.open();

		        		// The notification is cancelled and the list reloaded only when delete
		        		// reports success; otherwise the list is left as it was and an error toast
		        		// is shown.
		        		Boolean result = myvalue.delete(rowNum);
		        		myvalue.close();
		        		if (result) {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            try {
                                notificationManager.cancel(Integer.parseInt(rowNum));
                            } catch (NumberFormatException e) {
                                Log.e("error", e.toString());
                            }

                            regenerate();
                            MainActivity.CreateToast(AlarmList.this, getResources().getString(R.string.delete_successfully) ,MainActivity.root);
		        			t.send(new HitBuilders.EventBuilder()
		                    .setCategory("Delete Alarm")
		                    .setAction(timeOfAlarm + dayname)
		                    .setLabel("ok")
		                    .build());
		        		} else {
                            MainActivity.CreateToast(AlarmList.this, "delete causes Database Error!!! Please Refresh" ,MainActivity.root);
                        }                
 
					} else if (actionId== ID_DELETEALL) {
						try {

			                // Nothing is deleted until the positive button is pressed; the
			                // negative button only closes the dialog.
			                new AlertDialog.Builder(AlarmList.this)
			                .setTitle("Delete All")
			                .setMessage("Are you sure you want to delete all entry?")
			                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			                    public void onClick(DialogInterface dialog, int which) {
			                    	SqlLite db = new SqlLite(AlarmList.this);
                                    db.open();
                                    status = db.deleteall();
                                    db.close();
			                    	// A status of 0 counts as success; cancelAll clears every
			                    	// notification of this app, not only alarm ones.
			                    	if (status == 0) {
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        try {
                                                notificationManager.cancelAll();
                                                t.send(new HitBuilders.EventBuilder()
                                                .setCategory("Delete All Alarm")
                                                .setAction(timeOfAlarm + dayname)
                                                .setLabel("case delete all")
                                                .build());
                                            } catch (Exception e) {
                                                Log.e("error", e.toString());
                                        }
                                        regenerate();

                                        MainActivity.CreateToast(AlarmList.this, getResources().getString(R.string.deleteall) ,MainActivity.root);							 
					        		} else {
                                        MainActivity.CreateToast(AlarmList.this, getResources().getString(R.string.deleteallfail) , MainActivity.root);
                                    }
			                    }
			            	})
			                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

			                    public void onClick(DialogInterface dialog, int which) {
			                    }
			                })
			                .setIcon(android.R.drawable.ic_dialog_alert)
			                .show();

					    } catch (Exception e) {
					        e.printStackTrace();
					    }
					}
				}
			});
     
	        // userAdapter holds userArray and is wrapped twice below, first for fade-in and then
	        // for swipe-undo, with the swipe-undo wrapper set on the list last.
	        userAdapter = new UserCustomAdapter(this, R.layout.row, userArray);
	        userList = (DynamicListView) findViewById(R.id.listView);
	        
	        final AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(userAdapter);
	        animationAdapter.setAbsListView(userList);
	        
	        assert animationAdapter.getViewAnimator() != null;
	        // Delays the first fade-in animation by 1000 ms.
	        animationAdapter.getViewAnimator().setInitialDelayMillis(1000);	       
	        
	        userList.setAdapter(animationAdapter);
	        userList.enableDragAndDrop();
	        userList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	            @Override
	            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
	            	mSelectedRow = position;
	                // A long press only starts dragging; the menu opens on an ordinary tap.
	                userList.startDragging(mSelectedRow);
	                return true;
	            }
	        });

            //move the alarm order in drag and drop functionality
	        userList.setOnItemMovedListener(new OnItemMovedListener() {
	            @Override
	            public void onItemMoved(int originalPosition, int newPosition) {
	            	myvalue.open();
                    // After a move, each position gets a descending order value from the adapter's
                    // current order: with three rows, the rows at positions 0, 1 and 2 receive
                    // 1000, 999 and 998. The old id comes from the adapter item, which already
                    // reflects the move, not from data.
                    int newid = 1000;
                    for(int pos=0; pos <data.length; pos++){
                        String[] part = data[pos].split(" - ");
                        rowNum = part[1];
                        int old = Integer.valueOf(userAdapter.getItem(pos).getRowNum());
                        myvalue.updateAlarmOrder(old, newid);

                        newid = newid - 1;
                    }
                    myvalue.close();
                    regenerate();
	            }
	        });

            //swipe to delete feature
            SimpleSwipeUndoAdapter swipeUndoAdapter = new SimpleSwipeUndoAdapter(userAdapter, this, new OnDismissCallback() {
                @Override
                public void onDismiss(@NonNull final ViewGroup listView, @NonNull final int[] reverseSortedPositions) {
                    // Each position is used as an index into data; a successful delete calls
                    // regenerate, which replaces data before the next position is read.
                    for (int position : reverseSortedPositions) {
                        String[] part = data[position].split(" - ");
                        dayname = part[0];
                        rowNum = part[1];
                        timeOfAlarm = part[2];
                        runningStatus = part[3];
                        if (part.length > 4) {
                            alarmName = part[4];
                        } else {
                            alarmName = "";
                        }
                        myvalue.open();

                        Boolean result = myvalue.delete(rowNum);
                        myvalue.close();
                        if (result) {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            try {
                                notificationManager.cancel(Integer.parseInt(rowNum));
                            } catch (NumberFormatException e) {
                                Log.e("error", e.toString());
                            }

                            regenerate();
                            MainActivity.CreateToast(AlarmList.this, getResources().getString(R.string.delete_successfully), MainActivity.root);
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("Delete Swipe Alarm")
                                    .setAction(timeOfAlarm + dayname)
                                    .setLabel("ok")
                                    .build());
                        } else {
                            MainActivity.CreateToast(AlarmList.this, "delete causes Database Error!!! Please Refresh" ,MainActivity.root);
                        }
                    }
                }
            });
            // This adapter, wrapping userAdapter directly, becomes the list's adapter and handles
            // swipe-to-dismiss with undo.
            swipeUndoAdapter.setAbsListView(userList);
	        userList.setAdapter(swipeUndoAdapter);
            userList.enableSimpleSwipeUndo();

            // A tap records the row for the menu handlers and shows the quick action popup
            // anchored at the tapped view.
            userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {                                    
					mSelectedRow = position;
	               	mQuickAction.show(v);
				}
	        });
        } else {
        	// linear is still looked up here because onResume sets its background in both layouts.
        	setContentView(R.layout.activity_alarm_list_nodata);
        	linear = (RelativeLayout) findViewById(R.id.LinearLayout1);
        	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }
	}

	/**
	 * Builds a default request; the result arrives through the AdListener set in onCreate.
	 */
	private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                        .build();

        mInterstitialAd.loadAd(adRequest);
    }

	/**
	 * Reloads rows through its own SqlLite instance, rebuilds userArray in place and notifies the
	 * adapter, keeping data indexes and list positions aligned. The loop writes the shared
	 * dayname, rowNum, timeOfAlarm, runningStatus and alarmName fields, so after it they hold the
	 * last row's values.
	 */
	private void regenerate() {
		SqlLite myvalue = new SqlLite(this);
		myvalue.open();
		data = myvalue.getData();
		myvalue.close();
        userArray.clear();
		for(int i = 0; data.length>i; i++) {
        	String[] part = data[i].split(" - ");
        	dayname = part[0];
    		rowNum = part[1];
            timeOfAlarm = part[2];
            runningStatus = part[3];
            if(part.length>4) {
                alarmName = part[4];
            } else {
                alarmName = "";
            }
    		if (dayname.equals("Single")) {
    			dayname=getResources().getString(R.string.Single_Alarm);
    		}
            userArray.add(new User(timeOfAlarm, dayname, runningStatus, alarmName, rowNum));
    	}
		userAdapter.notifyDataSetChanged();
	}    
    /**
     * The picker opens at the current time rather than the alarm's stored time, in 12-hour mode
     * since is24HourView is false. The dialog id is a row number, so it is copied into rowid for
     * the listener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Use the current time as the default values for the picker
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        rowid = id;

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(this, timepickerlistener, hour, min,
                false);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            // finish removes this list from the back stack, so leaving settings does not return to
            // it.
            case R.id.action_settings:
                Intent listitem = new Intent(AlarmList.this, SettingsMenu.class);
                startActivity(listitem);
                finish();
                break;
        }
        return true;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with reportActivityStop in onStop so analytics records this screen's visible
        // time.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // randombg defaults to true; a bgwall of 0 selects the default background, and any other
        // value is used as a drawable resource id.
        randombg = settings.getBoolean("randombg", true);
        wallpaper = settings.getInt("bgwall", 0);
        
        if(randombg) {
		    randomBackground();
		} else {
			if (wallpaper == 0) {
	    		linear.setBackgroundResource(R.drawable.bg);
	    	} else {
			    linear.setBackgroundResource(wallpaper);
			}	
		}       
    }
    /**
     * position indexes both the adapter and data. The User is renamed at once and the list
     * refreshed without regenerate, then the name is written to the database for that row; an
     * empty entry is saved as an empty name.
     */
    private void createEditTextDialog(final int position) {
		  
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
	    builder.setTitle("Set Name");
	    builder.setMessage("Please set a name of this alarm:");
	 
	    final EditText input = new EditText(this);
        input.setId(0);
	    builder.setView(input);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
			String value = input.getText().toString();
			userAdapter.getItem(position).setAlarmName(value);
            userAdapter.notifyDataSetChanged();

            String[] part = data[position].split(" - ");
            dayname = part[0];
            rowNum = part[1];
            timeOfAlarm = part[2];
            runningStatus = part[3];
            if(part.length>4) {
                alarmName = part[4];
            } else {
                alarmName = "";
            }

            myvalue.open();
            myvalue.updateAlarmName(Integer.parseInt(rowNum), value);
            myvalue.close();
			Log.d("Alarm set", "Alarm name: " + value);
		    } 
		});
		
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {

		    }
		});
		
		builder.create().show();
	}
    
    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        
    }
    
    /**
     * Picks a picture per weekday: the day image for hours 7 to 17 and the night image otherwise,
     * so hour 6 and hour 18 both count as night. Tuesday night uses the plain bg image.
     */
    private void randomBackground() {
    	final Calendar calen = Calendar.getInstance(); 
        int hour = calen.get(Calendar.HOUR_OF_DAY);
        int day = calen.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
        	if (hour > 6 && hour < 18) {
			    linear.setBackgroundResource(R.drawable.day1);         		
        	} else {
        		linear.setBackgroundResource(R.drawable.night1);
        	}        	
        } else if (day == Calendar.MONDAY) {
        	if (hour > 6 && hour < 18) {
        		linear.setBackgroundResource(R.drawable.day2);        		
        	} else {
			    linear.setBackgroundResource(R.drawable.night2);
        	}    
        } else if (day == Calendar.TUESDAY) {
        	if (hour > 6 && hour < 18) {
        		linear.setBackgroundResource(R.drawable.day3);        		
        	} else {
			    linear.setBackgroundResource(R.drawable.bg);
        	}   
        } else if (day == Calendar.WEDNESDAY) {
        	if (hour > 6 && hour < 18) {
        		linear.setBackgroundResource(R.drawable.day4);        		
        	} else {
			    linear.setBackgroundResource(R.drawable.night4);
			}     
        } else if (day == Calendar.THURSDAY) {
        	if (hour > 6 && hour < 18) {
        		linear.setBackgroundResource(R.drawable.day5);        		
        	} else {
			    linear.setBackgroundResource(R.drawable.night5);
			}     
          } else if (day == Calendar.FRIDAY) {
        	if (hour > 6 && hour < 18) {
			    linear.setBackgroundResource(R.drawable.day6);        		
        	} else {
			    linear.setBackgroundResource(R.drawable.night6);
			}     
        } else if (day == Calendar.SATURDAY) {
        	if (hour > 6 && hour < 18) {
        		linear.setBackgroundResource(R.drawable.day7);        		
        	} else {
			    linear.setBackgroundResource(R.drawable.night7);
			}     
       }
    	}
 }
