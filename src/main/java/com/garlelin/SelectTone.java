/*
 * Lists tones to pick for an alarm: system ringtones when the "sound" extra is 0 or missing,
 * otherwise music files from the media store. myList (names) and fullSongsPath (file paths) are
 * filled in the same step, so a list position indexes both. Tapping a row plays a preview through
 * one MediaPlayer that onPause releases. A row's button calls buttonClicked, which saves the
 * choice to the "player" preferences, updates AlarmHome's static spinner state and closes the
 * screen. On API 23 and later the list is built only after storage permission is granted, and
 * onRequestPermissionsResult repeats the same setup.
 */
package com.garlelin;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.adapter.AlarmToneViewAdapter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;

//select tone in alarm clock
public class SelectTone extends ListActivity implements AlarmToneViewAdapter.Clicked{
    MediaPlayer mp;
    //preferences file holding the selected tone
    public static String pfile = "player";
    /**
     * 0 lists ringtones, any other value lists music; stored back with the chosen tone under
     * "sound".
     */
    int type = 0 ;
    //file paths of the listed tones
    ArrayList<String> fullSongsPath ;

    private  File file;
    SharedPreferences shareing;
    //constructor
    public SelectTone(){
        // Made when the activity object is constructed; after onPause sets it to null,
        // onListItemClick builds a new one.
        mp = new MediaPlayer();
        fullSongsPath = new ArrayList<>();
    }
    //names of the listed tones
    private ArrayList<String> myList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myList = new ArrayList<String>();
        shareing = getSharedPreferences(SelectTone.pfile,MODE_PRIVATE);
        Bundle extra = getIntent().getExtras();
        if(extra != null){
            // getInt returns 0 when the key is absent, so extras without "sound" still list
            // ringtones.
            type = extra.getInt("sound");
        }
         // Must be set here because onResume, which runs after onCreate, reads from it.
         settings = getSharedPreferences(Setting.filename, MODE_PRIVATE);
        //runtime storage permission on Android 6.0 and later
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // The list stays empty until onRequestPermissionsResult with code 200 fills it.
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},200);
        }else{
            if(type == 0){
                listRingtones();
            }
            else{
                getAllSongs();
            }
            // Passing this as the Clicked listener routes row button clicks to buttonClicked.
            AlarmToneViewAdapter adapter = new AlarmToneViewAdapter(this,this, R.layout.row_alarm_tone, myList);
            setListAdapter(adapter);
            // Keeps focusable children of a row from taking focus, so row taps still reach
            // onListItemClick.
            getListView().setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
            getListView().setBackgroundResource(R.drawable.bg);
            getListView().setFocusable(true);
        }
    }
    //apply the background on resume
    @Override
    protected void onResume() {
        super.onResume();
             // randombg defaults to true; a wallpaper of 0 means the default bg, any other value
             // is used as a drawable resource id.
             randombg = settings.getBoolean("randombg", true);
            wallpaper = settings.getInt("bgwall", 0);
            if (randombg == true) {
                randomBackground();
            } else {
                if (wallpaper == 0) {
                    getListView().setBackgroundResource(R.drawable.bg);
                } else {
                    getListView().setBackgroundResource(wallpaper);
                }
            }
    }
                /**
                 * Not random: the drawable depends on weekday and hour. Hours 7 to 17 count as
                 * day, so 6:00 and 18:00 both give the night image; Monday at 12 gives day2,
                 * Tuesday at 20 gives bg.
                 */
                private void randomBackground() {
                    Calendar calen = Calendar.getInstance();
                    int hour = calen.get(Calendar.HOUR_OF_DAY);
                    //background depends on the weekday and on day or night
        int day = calen.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SUNDAY) {
            if (hour > 6 && hour < 18) {
                getListView().setBackgroundResource(R.drawable.day1);
            } else {
                getListView().setBackgroundResource(R.drawable.night1);
            }
        } else if (day == Calendar.MONDAY) {
            if (hour > 6 && hour < 18) {
                getListView().setBackgroundResource(R.drawable.day2);
            } else {
                getListView().setBackgroundResource(R.drawable.night2);
            }
        } else if (day == Calendar.TUESDAY) {
            if (hour > 6 && hour < 18) {
                getListView().setBackgroundResource(R.drawable.day3);
            } else {
                getListView().setBackgroundResource(R.drawable.bg);
            }
        } else if (day == Calendar.WEDNESDAY) {
            if (hour > 6 && hour < 18) {
                getListView().setBackgroundResource(R.drawable.day4);
            } else {
                getListView().setBackgroundResource(R.drawable.night4);
            }
        } else if (day == Calendar.THURSDAY) {
            if (hour > 6 && hour < 18) {
                getListView().setBackgroundResource(R.drawable.day5);
            } else {
                getListView().setBackgroundResource(R.drawable.night5);
            }
        } else if (day == Calendar.FRIDAY) {
            if (hour > 6 && hour < 18) {
                getListView().setBackgroundResource(R.drawable.day6);
            } else {
                getListView().setBackgroundResource(R.drawable.night6);
            }
        } else if (day == Calendar.SATURDAY) {
            if (hour > 6 && hour < 18) {
                getListView().setBackgroundResource(R.drawable.day7);
            } else {
                getListView().setBackgroundResource(R.drawable.night7);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array does nothing: no list and no toast.
        if(grantResults != null && grantResults.length > 0){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(type == 0){
                    listRingtones();
                }
                else{
                    getAllSongs();
                }
                AlarmToneViewAdapter adapter = new AlarmToneViewAdapter(this,this, R.layout.row_alarm_tone, myList);
                setListAdapter(adapter);
                getListView().setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
                getListView().setBackgroundResource(R.drawable.bg);
                getListView().setFocusable(true);
            }else {
                Toast.makeText(this, "Not allowing will disable select tone from sd memory", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Queries external audio rows whose IS_MUSIC is non-zero and, for each row, adds DISPLAY_NAME
     * to myList and the DATA path to fullSongsPath together, keeping indexes aligned. A null
     * cursor leaves both lists as they were.
     */
    public void getAllSongs(){
        ContentResolver contentResolver = getContentResolver();
        Uri allsongsuri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns._ID

        };

        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
        Cursor cursor = contentResolver.query(allsongsuri,projection, selection , null , null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    String song_name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                    myList.add(song_name);
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                    String fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    fullSongsPath.add(fullpath);

                }
                while (cursor.moveToNext());
            }
            cursor.close();

        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // After release the player can't be reused, so it is set to null for onListItemClick to
        // recreate; errors are printed and ignored.
        try{
            if(mp != null){
                if(mp.isPlaying()){
                    mp.pause();
                    mp.stop();
                }
                mp.release();
                mp = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        try{
            // the player is released in onPause
            if(mp == null){
                mp = new MediaPlayer();
            }

            // Both branches load the file at the tapped position and play it; when something is
            // already playing it is stopped first, so tapping another row switches tracks and
            // tapping the same row restarts it.
            if(!mp.isPlaying() ){
                mp.reset();
                FileDescriptor fd = null;
                FileInputStream fis = null;

                try{
                    // The path comes from fullSongsPath at the tapped index, which matches the
                    // name shown in that row.
                    fis = new FileInputStream(fullSongsPath.get(position).toString());
                    fd = fis.getFD();
                }catch (Exception e){
                    e.printStackTrace();
                }
                mp.setDataSource(fd);
                fis.close();
                // prepare is synchronous, so start can follow right away; any failure lands in the
                // outer catch and nothing plays.
                mp.prepare();
                mp.start();
            }
            else {
                    mp.pause();
                    mp.stop();
                    mp.reset();
                    FileDescriptor fd = null;
                    FileInputStream fis = null;

                    try{
                        fis = new FileInputStream(fullSongsPath.get(position).toString());
                        fd = fis.getFD();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    mp.setDataSource(fd);
                    fis.close();
                    mp.prepare();
                    mp.start();

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    SharedPreferences settings;
    boolean randombg;
            int wallpaper;
    // finished when you back press
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Walks the ringtone cursor, builds a content Uri from the URI and ID columns joined with
     * "//", looks up its file path and appends title and path in the same pass.
     */
    public void listRingtones(){
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        while (cursor.moveToNext()){
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);

            Uri songsuri = Uri.parse(uri + "//" + id);
            myList.add(title);
            getRingtonePathFromContentUri(this,songsuri);
            fullSongsPath.add(getRingtonePathFromContentUri(this,songsuri));

        }
    }

    /**
     * Queries only the DATA column for the Uri and reads the first row; getColumnIndexOrThrow
     * throws IllegalArgumentException if that column is absent.
     */
    public String getRingtonePathFromContentUri(Context context, Uri contentUri) {
        String[] proj = {
                MediaStore.Audio.Media.DATA
        };
        Cursor ringtoneCursor = context.getContentResolver().query(contentUri, proj, null, null, null );
        ringtoneCursor.moveToFirst();
        String path = ringtoneCursor.getString(ringtoneCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        ringtoneCursor.close();
        return path;
    }

      //implement click
    @Override
    public void buttonClicked(int position) {
        String toneName;
        toneName = myList.get(position);
        // Names longer than 10 characters are cut: "Morning Bells.mp3" becomes "Morning Be".
        // "name" and "filename" store the cut name, while "filepath" keeps the full path.
        if (toneName.length() > 10) {
            toneName = toneName.substring(0, 10);
        }
        //store the chosen tone
        SharedPreferences.Editor myshare = shareing.edit();
        myshare.putString("name", toneName);
        // 4 is also the spinner position selected in AlarmHome below.
        myshare.putInt("selection", 4);
        myshare.putString("filename", toneName);
        myshare.putString("filepath", fullSongsPath.get(position).toString());
        myshare.putInt("sound", type);
        myshare.commit();
        myshare.apply();
        // Requires AlarmHome's static words, adapter and spin to be set before this screen is
        // used; the name is appended to the spinner list and the spinner is moved to position 4.
        AlarmHome.words.add(toneName);
        AlarmHome.adapter.notifyDataSetChanged();
        AlarmHome.spin.setSelection(4);
        AlarmHome.songflag = 1;
        finish();

    }
    }
