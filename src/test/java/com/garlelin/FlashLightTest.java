/*
 * Tests the FlashLight screen against Robolectric's shadow Camera and ToneGenerator. settings
 * commits the preferences the screen reads, open grants the camera permission if asked before
 * building the activity, and camera reads the activity's private camera field by reflection so
 * assertions inspect the same Camera object the screen drives. The torch state is read back as the
 * flash mode in the camera's parameters. Blinking is stepped with the paused main looper's clock
 * through idle.
 */
package com.garlelin;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {

    private static void settings(boolean onoff, boolean blink, int rate) {
        // commit() writes synchronously, so an activity built right afterwards reads these values.
        RuntimeEnvironment.getApplication().getSharedPreferences(Setting.filename, Context.MODE_PRIVATE).edit()
                .putBoolean("onoff", onoff).putBoolean("blink", blink).putInt("blinkrate", rate).commit();
    }

    private static ActivityController<FlashLight> open(boolean grant) {
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(FlashLight.class).setup();
    }

    private static String flashMode(Camera camera) {
        return camera.getParameters().getFlashMode();
    }

    // The activity's own camera, as Camera.open() gave it.
    private static Camera camera(FlashLight flashLight) {
        // Reads the private field named camera by reflection, so renaming that field breaks these
        // tests; it stays null until the torch has been switched on with permission.
        return ReflectionHelpers.getField(flashLight, "camera");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void floatingButtonAndMenuItemOpenIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // getNextStartedActivity pops the intent, so the second check sees only the intent started
        // by the menu item.
        assertEquals(FlashLight.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.flashlight);
        assertEquals(FlashLight.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void controlTurnsTorchOnAndOffWithClickSound() {
        FlashLight flashLight = open(true).get();
        View control = flashLight.findViewById(R.id.flash);
        control.performClick();
        Camera camera = camera(flashLight);
        assertEquals(Parameters.FLASH_MODE_TORCH, flashMode(camera));
        assertTrue(shadowOf(camera).isPreviewing());
        control.performClick();
        assertEquals(Parameters.FLASH_MODE_OFF, flashMode(camera));
        // One tone per click, and two clicks give two tones.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void blinksAtTheChosenRate() {
        // At rate 50 the torch stays lit for 499 ms, is off at 500 ms and is lit again at 1000 ms,
        // so each on or off phase lasts 500 ms.
        settings(true, true, 50);
        FlashLight flashLight = open(true).get();
        flashLight.findViewById(R.id.flash).performClick();
        Camera camera = camera(flashLight);
        idle(499);
        assertEquals(Parameters.FLASH_MODE_TORCH, flashMode(camera));
        idle(1);
        assertEquals(Parameters.FLASH_MODE_OFF, flashMode(camera));
        idle(500);
        assertEquals(Parameters.FLASH_MODE_TORCH, flashMode(camera));
    }

    @Test
    public void leavingTheScreenTurnsTorchOff() {
        settings(true, true, 50);
        ActivityController<FlashLight> controller = open(true);
        controller.get().findViewById(R.id.flash).performClick();
        Camera camera = camera(controller.get());
        // Pausing turns the flash off, releases the camera and unticks the toggle; idling 2000 ms
        // afterwards shows that no pending blink lights it again.
        controller.pause();
        assertEquals(Parameters.FLASH_MODE_OFF, flashMode(camera));
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(((ToggleButton) controller.get().findViewById(R.id.flash)).isChecked());
        idle(2000);
        assertEquals(Parameters.FLASH_MODE_OFF, flashMode(camera));
    }

    @Test
    public void settingsAreSavedAndHideTheFloatingButton() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.fab).getVisibility());
        FlashSettings settings = Robolectric.buildActivity(FlashSettings.class).setup().get();
        // Clicking onoff flips its stored default, and the saved map shows onoff=false.
        settings.findViewById(R.id.onoff).performClick();
        ((CheckBox) settings.findViewById(R.id.checkBox1)).setChecked(true);
        ((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(40);
        ((CheckBox) settings.findViewById(R.id.checkBox2)).setChecked(true);
        settings.findViewById(R.id.save).performClick();
        assertEquals("{blink=true, blinkrate=40, hdeflash=true, onoff=false}",
                new java.util.TreeMap<>(settings.getSharedPreferences(Setting.filename, 0).getAll()).toString());
        // Pause and resume make MainActivity read the settings again; with hdeflash true the
        // floating button is gone.
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void noSoundWhenOffNoBlinkWhenOffNoTorchWithoutCameraPermission() {
        // Sound and blink are both off. The first click has no permission, so the toggle stays
        // unticked and no camera is opened; after the grant the torch stays lit through 2000 ms
        // and no tone plays.
        settings(false, false, 50);
        FlashLight flashLight = open(false).get();
        ToggleButton control = flashLight.findViewById(R.id.flash);
        control.performClick();
        assertFalse(control.isChecked());
        assertNull(camera(flashLight));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        control.performClick();
        idle(2000);
        assertEquals(Parameters.FLASH_MODE_TORCH, flashMode(camera(flashLight)));
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
    }
}
