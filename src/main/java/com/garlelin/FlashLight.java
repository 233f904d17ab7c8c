/*
 * The toggle button opens the camera, sets torch flash mode and starts a preview; when blinking is
 * on, it also posts the blink runnable to flip the mode at the stored rate. The camera is opened
 * on the first switch-on and kept until onPause, which turns the torch off and releases it. The
 * tone generator lives from onCreate to onDestroy.
 */
package com.garlelin;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import java.io.IOException;

/**
 * Torch screen. The torch is driven as AlarmDialog does it, and FlashSettings' "onoff" (a click
 * sound), "blink" and "blinkrate" apply. Leaving the screen turns the torch off and frees the camera.
 */
@SuppressWarnings("deprecation")
public class FlashLight extends AppCompatActivity {

	ToggleButton onoff;
	SharedPreferences settings;
	ToneGenerator tone;
	private Camera camera;
	Handler handler = new Handler();
	/**
	 * Read from "blinkrate" on each switch-on; each half-cycle waits 1000 - rate * 10 ms, and 0
	 * means no blinking.
	 */
	int rate = 0;
	/**
	 * Set true on switch-on so the first blink step turns the torch off.
	 */
	boolean blinkOn = false;
	// Switches the torch on and off at the blink rate: as in AlarmDialog, rate 30 (%) waits 700 ms.
	Runnable blink = new Runnable() {
		@Override
		public void run() {
			blinkOn = !blinkOn;
			setFlashMode(blinkOn ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF);
			handler.postDelayed(this, 1000 - rate * 10);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_light);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		settings = getSharedPreferences(Setting.filename, MODE_PRIVATE);
		// The tone exists only when the click sound setting is on, so a null tone means silent
		// clicks.
		if (settings.getBoolean("onoff", true))
			tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME);
		onoff = (ToggleButton) findViewById(R.id.flash);
		onoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tone != null)
					tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
				// From Android 6 the camera needs the user's consent at run time.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.CAMERA }, 300);
					// The toggle is unchecked to match the torch, which stays off until the user
					// taps again after granting.
					onoff.setChecked(false);
				} else if (onoff.isChecked()) {
					turnOnFlash();
				} else {
					turnOffFlash();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The torch goes off and the camera is released so other apps can open it; the toggle is
		// cleared to match.
		turnOffFlash();
		onoff.setChecked(false);
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tone != null)
			tone.release();
	}

	private void turnOnFlash() {
		try {
			if (camera == null)
				camera = Camera.open();
			setFlashMode(Parameters.FLASH_MODE_TORCH);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The preview is started against a throwaway texture, since no view shows it.
				try {
					camera.setPreviewTexture(new SurfaceTexture(0));
				} catch (IOException ex) {
				}
			}
			camera.startPreview();
			blinkOn = true;
			rate = settings.getInt("blinkrate", 0);
			if (settings.getBoolean("blink", false) && rate > 0)
				handler.postDelayed(blink, 1000 - rate * 10);
		} catch (RuntimeException e) {
			// No camera, or it is busy: the torch stays off.
			Log.e("FlashLight", "Camera failed to open", e);
			onoff.setChecked(false);
		}
	}

	private void turnOffFlash() {
		// Removing the blink callback first keeps a pending step from lighting the torch again
		// after it is switched off.
		handler.removeCallbacks(blink);
		if (camera != null) {
			setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.stopPreview();
		}
	}

	private void setFlashMode(String mode) {
		Parameters params = camera.getParameters();
		params.setFlashMode(mode);
		camera.setParameters(params);
	}
}
