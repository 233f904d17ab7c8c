/*
 * Tests tone picking against a MediaStore that setUp fills with three audio rows, two marked as
 * music and one as ringtone, each backed by a file that holds its own display name. With the
 * file-descriptor transform, a MediaPlayer fed from such a file reports that name as its data
 * source, so tests can tell which tone plays by comparing with DataSource.toDataSource(name).
 * Every source gets a fixed length, so playback position moves with the looper's clock. The tests
 * cover listing, preview playback, saving the choice to SelectTone.pfile, the storage permission
 * flow and a missing file.
 */
package com.garlelin;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectToneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // a player's data source is named by the first bytes of the file it was given
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // A single read of up to 32 bytes; every name used here fits, for example "Morning
            // Bell Song.mp3" at 21 bytes. An empty file would make read return -1 and the String
            // constructor throw.
            byte[] b = new byte[32];
            try { return new String(b, 0, new FileInputStream(fd).read(b)); } catch (IOException e) { throw new UncheckedIOException(e); }
        });
        // MediaInfo(duration, preparationDelay): each source lasts 60000 ms and is prepared
        // without delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        add("Morning Bell Song.mp3", MediaStore.Audio.Media.IS_MUSIC);
        add("Rain.mp3", MediaStore.Audio.Media.IS_MUSIC);
        add("Chime.ogg", MediaStore.Audio.Media.IS_RINGTONE);
    }

    // a tone in MediaStore, whose file holds its own name
    private void add(String name, String kind) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Audio.Media.TITLE_KEY, name);
        v.put(kind, 1);
        // The provider assigns the file path, which is read back from the DATA column; the parent
        // directories must exist before the file can be written.
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        c.moveToFirst();
        File f = new File(c.getString(0));
        c.close();
        f.getParentFile().mkdirs();
        // The name is written through the platform default charset; the ASCII names used here give
        // one byte per character.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(name.getBytes()); }
    }

    private ActivityController<SelectTone> open(Intent intent) {
        ActivityController<SelectTone> controller = Robolectric.buildActivity(SelectTone.class, intent).setup();
        // Idles once more after setup so the list's loading, posted at start, finishes before rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ActivityController<SelectTone> open(int sound) {
        // The "sound" extra picks the list; the settings test shows soundtypebtn sends 0 and
        // musicaltypebtn sends 1, and here 1 lists the two music files.
        return open(new Intent(app, SelectTone.class).putExtra("sound", sound));
    }

    private static String text(ListView list, int position) {
        return String.valueOf(list.getAdapter().getItem(position));
    }

    @Test
    public void settingsButtonsListSystemRingtonesOrStorageMusic() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AdvanceSettings settings = Robolectric.buildActivity(AdvanceSettings.class).setup().get();
        settings.findViewById(R.id.soundtypebtn).performClick();
        SelectTone tones = open(shadowOf(settings).getNextStartedActivity()).get();
        // The ringtone list shows "Chime" without its extension, while the music list shows full
        // file names.
        assertEquals("Chime", text(tones.getListView(), 0));
        shadowOf(tones.getListView()).performItemClick(0);
        assertEquals(DataSource.toDataSource("Chime.ogg"), shadowOf(tones.mp).getDataSource());

        settings.findViewById(R.id.musicaltypebtn).performClick();
        ListView music = open(shadowOf(settings).getNextStartedActivity()).get().getListView();
        assertEquals(2, music.getCount());
        assertEquals("Morning Bell Song.mp3", text(music, 0));
        assertEquals("Rain.mp3", text(music, 1));
    }

    @Test
    public void tappingARowPreviewsItAgainRestartsAndLeavingStops() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<SelectTone> controller = open(1);
        ListView list = controller.get().getListView();
        // Row 1 is Rain.mp3; after two seconds of looper time the position reads 2000 ms, and
        // tapping the same row again restarts it at 0.
        shadowOf(list).performItemClick(1);
        MediaPlayer mp = controller.get().mp;
        assertTrue(mp.isPlaying());
        assertEquals(DataSource.toDataSource("Rain.mp3"), shadowOf(mp).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2000, mp.getCurrentPosition());
        shadowOf(list).performItemClick(1);
        assertTrue(mp.isPlaying());
        assertEquals(0, mp.getCurrentPosition());

        // Pausing releases the player, so its state is END, and clears the mp field.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertNull(controller.get().mp);
    }

    @Test
    public void theChosenToneReachesHomeSettingsAndTheAlarm() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AlarmHome.spin.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick;
        // Other activities may be started before SelectTone, so intents are popped until one names
        // SelectTone.
        do pick = shadowOf(app).getNextStartedActivity();
        while (!pick.getComponent().getClassName().equals(SelectTone.class.getName()));
        SelectTone tone = open(pick).get();
        tone.getListView().getChildAt(0).findViewById(R.id.selecttone).performClick();
        assertTrue(tone.isFinishing());

        SharedPreferences player = app.getSharedPreferences(SelectTone.pfile, 0);
        // The stored name is the first ten characters of "Morning Bell Song.mp3" (21 characters),
        // "Morning Be"; the short-name test shows that "Rain.mp3" at 8 characters is kept whole.
        assertEquals("Morning Be", player.getString("name", null));
        assertEquals("Morning Be", player.getString("filename", null));
        assertEquals(1, player.getInt("sound", 0));
        assertEquals("Morning Be", AlarmHome.spin.getSelectedItem());
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resuming, the home spinner shows the chosen name at position 4.
        assertEquals(4, AlarmHome.spin.getSelectedItemPosition());
        assertEquals("Morning Be", AlarmHome.spin.getSelectedItem());

        AdvanceSettings settings = Robolectric.buildActivity(AdvanceSettings.class).setup().get();
        assertEquals("Morning Be", ((Button) settings.findViewById(R.id.musicaltypebtn)).getText().toString());
        assertEquals("None", ((Button) settings.findViewById(R.id.soundtypebtn)).getText().toString());

        AlarmDialog alarm = Robolectric.buildActivity(AlarmDialog.class,
                new Intent(app, AlarmDialog.class).putExtra("alarm", true)).setup().get();
        assertTrue(alarm.mp.isPlaying());
        // An alarm started with alarm=true plays the chosen file, whose data source carries the
        // full file name.
        assertEquals(DataSource.toDataSource("Morning Bell Song.mp3"), shadowOf(alarm.mp).getDataSource());
    }

    @Test
    public void withoutStorageAccessTheListWaitsAndARefusalToasts() {
        SelectTone tone = open(1).get();
        // The storage request uses request code 200; a denial leaves the adapter unset and shows a
        // toast, and a later grant loads the two music rows.
        assertEquals(200, shadowOf(tone).getLastRequestedPermission().requestCode);
        assertNull(tone.getListAdapter());
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        tone.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(tone.getListAdapter());
        assertEquals("Not allowing will disable select tone from sd memory", ShadowToast.getTextOfLatestToast());
        tone.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, tone.getListAdapter().getCount());
    }

    @Test
    public void aShortNameStaysWholeAndAMissingFileIsNotPlayed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        SelectTone tone = open(1).get();
        tone.getListView().getChildAt(1).findViewById(R.id.selecttone).performClick();
        SharedPreferences player = app.getSharedPreferences(SelectTone.pfile, 0);
        assertEquals("Rain.mp3", player.getString("name", null));
        assertEquals("Rain.mp3", player.getString("filename", null));

        // The file at the stored filepath is deleted, so tapping its row in a fresh list leaves
        // the player stopped.
        assertTrue(new File(player.getString("filepath", null)).delete());
        SelectTone again = open(1).get();
        shadowOf(again.getListView()).performItemClick(1);
        assertFalse(again.mp.isPlaying());
    }
}
