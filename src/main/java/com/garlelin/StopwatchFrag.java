/*
 * When its view is made, the page binds StopwatchService unless an instance is already held. A 50
 * ms tick redraws the time, the laps and the start button while the page is resumed. Button clicks
 * and volume keys go through the same static toggle and lap helpers, which act on the shared
 * service reference and lap text. Until the connection first delivers the service, that reference
 * is null: show returns early, and a volume key only asks to bind.
 */
package com.garlelin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Stopwatch tab. The time lives in StopwatchService, bound through the application context so it
 * outlives this page; the page shows it and drives it, and MainActivity hands it the volume keys.
 * The state is static because MainActivity calls dispatchKeyEvent on an instance that may not be
 * the one on screen.
 */
public class StopwatchFrag extends Fragment implements View.OnClickListener {
	/**
	 * Set by the connection callback; null until the first bind completes and again after the
	 * service disconnects.
	 */
	static StopwatchService m_stopwatchService;
	/** The laps as text, one per line, which Email sends. */
	static String stopwatchList = "";
	/**
	 * Static so every instance and the static bind share one connection, which is bound against
	 * the application context and not tied to one page.
	 */
	private static ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			m_stopwatchService = ((StopwatchService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			m_stopwatchService = null;
		}
	};

	TextView time, laps;
	ToggleButton startPause;
	/**
	 * screenOn is the "screen_on" setting read on resume; screenKept mirrors the window flag, so
	 * keepScreenOn touches the window only when the wanted state changes.
	 */
	boolean screenOn, screenKept;
	Handler handler = new Handler();
	// Redraws the page while it is resumed, so changes made by the volume keys show too.
	Runnable tick = new Runnable() {
		@Override
		public void run() {
			show();
			handler.postDelayed(this, 50);
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stopwatch, container, false);
		time = (TextView) rootView.findViewById(R.id.time);
		laps = (TextView) rootView.findViewById(R.id.laps);
		startPause = (ToggleButton) rootView.findViewById(R.id.startpause);
		startPause.setOnClickListener(this);
		rootView.findViewById(R.id.lap).setOnClickListener(this);
		rootView.findViewById(R.id.reset).setOnClickListener(this);
		// Skipped when an earlier instance already bound, since the static reference outlives page
		// recreation.
		if (m_stopwatchService == null)
			bind(getActivity());
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		screenOn = getActivity().getSharedPreferences(Setting.filename, Context.MODE_PRIVATE)
				.getBoolean("screen_on", false);
		handler.post(tick);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping the tick before clearing the flag means no later redraw can set the flag again
		// while the page is paused.
		handler.removeCallbacks(tick);
		keepScreenOn(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.startpause) {
			toggle();
		} else if (id == R.id.lap) {
			lap();
		} else if (id == R.id.reset) {
			// Zeroes the service's time and lap numbering and empties the lap text, so the next
			// lap line starts at 1.
			m_stopwatchService.reset();
			stopwatchList = "";
		}
		show();
	}

	/**
	 * Volume up starts or pauses, volume down laps while running; both actions of a volume key
	 * are consumed. Any other key returns false.
	 */
	public boolean dispatchKeyEvent(Context context, KeyEvent event) {
		int key = event.getKeyCode();
		if (key != KeyEvent.KEYCODE_VOLUME_UP && key != KeyEvent.KEYCODE_VOLUME_DOWN)
			return false;
		// Only the first down event acts, so holding the key does not repeat the action; up events
		// are still consumed by the true returned below.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (m_stopwatchService == null)
				bind(context);
			else
				volumeKey(key);
		}
		return true;
	}

	private static void bind(Context context) {
		Context app = context.getApplicationContext();
		app.bindService(new Intent(app, StopwatchService.class), connection, Context.BIND_AUTO_CREATE);
	}

	private static void volumeKey(int key) {
		if (key == KeyEvent.KEYCODE_VOLUME_UP)
			toggle();
		else
			lap();
	}

	private static void toggle() {
		if (m_stopwatchService.isStopwatchRunning())
			m_stopwatchService.pause();
		else
			m_stopwatchService.start();
	}

	private static void lap() {
		// A lap is recorded only while running, so a paused stopwatch ignores both the lap button
		// and volume down.
		if (m_stopwatchService.isStopwatchRunning())
			stopwatchList = stopwatchList + m_stopwatchService.lap();
	}

	private void show() {
		if (m_stopwatchService == null)
			return;
		boolean running = m_stopwatchService.isStopwatchRunning();
		time.setText(StopwatchService.format(m_stopwatchService.getElapsedTime()));
		// The text is set only when the laps changed, so the view is not rewritten on every 50 ms
		// tick.
		if (!stopwatchList.contentEquals(laps.getText()))
			laps.setText(stopwatchList);
		startPause.setChecked(running);
		// The screen stays on only while the setting is on and the stopwatch runs, so pausing lets
		// it sleep again.
		keepScreenOn(screenOn && running);
	}

	private void keepScreenOn(boolean on) {
		if (on == screenKept)
			return;
		screenKept = on;
		if (on)
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
