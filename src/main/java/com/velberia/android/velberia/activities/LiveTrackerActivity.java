/*
 * Shows a live countdown and status text for a single launch passed in as a Parcelable, along with
 * a LiveUpdatesFragment given the same launch. While the screen is resumed, a Timer ticks once a
 * second on a background thread. Every 15th tick, starting with the first, it reloads the launch
 * through AsyncLoader and asks the fragment to reload, and each tick posts updateCountdown to the
 * UI thread. onPause cancels the timer. After each reload, launchUpdated shows the watch button
 * only when the launch has a non-empty video URL.
 */
package com.velberia.android.velberia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.FullLaunch;
import com.velberia.android.velberia.data.LaunchStatus;
import com.velberia.android.velberia.fragments.LiveUpdatesFragment;
import com.velberia.android.velberia.utils.Utils;
import com.velberia.android.velberia.utils.data.LoadLaunch;
import com.velberia.android.velberia.utils.time.Countdown;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("Convert2Lambda")
public class LiveTrackerActivity extends AppCompatActivity {
	
	private TextView countdownText, statusText;
	private FullLaunch launch;
	/**
	 * Tick counter that is never reset in onResume, so after a pause the next refresh comes at the
	 * next multiple of 15, not immediately.
	 */
	private long secondsExpired = 0;
	private LiveUpdatesFragment updatesFragment;
	private Timer timer;
	private FloatingActionButton watch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livetracker);
		
		// Load DM
		Utils.loadDM(this.getBaseContext());
		
		Bundle bundle = getIntent().getExtras();
		Objects.requireNonNull(bundle);
		launch = bundle.getParcelable("Launch");
		
		watch = findViewById(R.id.watch);
		// Stays hidden until a completed reload finds a video URL.
		watch.setVisibility(View.INVISIBLE);
		
		// Load live updates
		updatesFragment = new LiveUpdatesFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Bundle arguments = new Bundle();
		arguments.putParcelable("Launch", launch);
		updatesFragment.setArguments(arguments);
		// The fragment gets the same launch under the same "Launch" key.
		transaction.add(R.id.container, updatesFragment).commit();
		
		countdownText = findViewById(R.id.countdown);
		statusText = findViewById(R.id.status);
	}
	
	/**
	 * Picks the texts by status id: 3 is a hold with window-closing text, 4 is a scrub, 5 or more
	 * shows the L-minus with the status name, and anything else describes the target time within
	 * the window.
	 */
	private void updateCountdown() {
		long time = System.currentTimeMillis();
		
		// Configure the countdown to launch
		long[] windowDuration = Countdown.timeDiff(launch.getEndTime(), launch.getStartTime());
		long[] targetIntoWindow = Countdown.timeDiff(launch.getStartTime(), launch.getTime());
		long[] untilWindowClose = Countdown.timeDiff(time, launch.getEndTime());
		
		String lminus = Countdown.getLMinus(launch.getTime(), time);
		
		LaunchStatus status = launch.getStatus();
		
		if (status != null) {
			
			if (status.getID() == 3) {
				// On hold
				countdownText.setText(status.getName());
				
				// A nonzero window duration branches on the time until the window closes; a zero
				// duration shows the generic hold message.
				if (windowDuration[3] != 0) {
					if (untilWindowClose[3] <= 0) {
						statusText.setText(
								Countdown.timeAsText(untilWindowClose, true, true) + "until the window closes"
						);
					} else {
						statusText.setText("The launch window has closed.");
					}
				} else {
					statusText.setText("There is an issue being worked.");
				}
			} else if (status.getID() == 4) {
				// Scrubbed for today
				countdownText.setText(status.getName());
				statusText.setText("The launch will not occur today. Stay tuned for a new date.");
			} else if (status.getID() >= 5) {
				countdownText.setText(lminus);
				statusText.setText(status.getName());
			} else {
				// Once windowDuration[3] reaches 1000, the text says whether the target is the
				// window's opening, its end, or an offset into it; below that, only the status
				// name is shown.
				if (windowDuration[3] >= 1000) {
					if (launch.getTime() == launch.getStartTime()) {
						statusText.setText("Targeting the opening of the " + Countdown.timeAsText(windowDuration, false, false) + "window");
					} else if (launch.getTime() == launch.getEndTime()) {
						statusText.setText("Targeting the end of the " + Countdown.timeAsText(windowDuration, false, false) + "window");
					} else {
						statusText.setText("Targeting " + Countdown.timeAsText(targetIntoWindow, false, true) + "into the " + Countdown.timeAsText(windowDuration, false, false) + "window");
					}
				} else {
					statusText.setText(status.getName());
				}
				countdownText.setText(lminus);
			}
			
			// Ids 2 and 5 use the normal text color; every other status colors the countdown with
			// its own color.
			if (status.getID() != 2 && status.getID() != 5) {
				countdownText.setTextColor(status.getColor());
			} else {
				countdownText.setTextColor(ContextCompat.getColor(this, R.color.text_color));
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			//app icon in action bar clicked; close this activity.
			finish();
		}
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Tick every second, refreshing launch data every 15 seconds
		timer = new Timer();
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				// The first tick, one second after resume, sees 0 here and triggers a reload;
				// later reloads come at 15, 30 and so on.
				if (secondsExpired % 15 == 0) {
					// Update launch data
					updateLaunch();
					updatesFragment.loadIfInternet();
				}
				
				// Views may only be touched on the main thread, so the timer thread posts the
				// countdown refresh instead of calling it directly.
				if (launch != null) LiveTrackerActivity.this.runOnUiThread(LiveTrackerActivity.this::updateCountdown);
				
				secondsExpired++;
			}
		}, 1000, 1000);
	}
	
	public void updateLaunch() {
		// A new task is made on each call, because an AsyncTask can only be executed once.
		new AsyncLoader(this, launch).execute();
	}
	
	public void launchUpdated() {
		// Called from onPostExecute, which is already on the main thread, so runOnUiThread runs
		// setWatchButton at once.
		this.runOnUiThread(this::setWatchButton);
	}
	
	public void setWatchButton() {
		// setWatchButton reads this activity's own launch field, so a refreshed video link only
		// shows if it reached that same object. The final local fixes the URL that this listener
		// will open.
		final String VID_URL = launch.getVidUrl();
		
		if (watch != null) {
			if (VID_URL != null && !VID_URL.equals("")) {
				watch.setOnClickListener(v -> {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(VID_URL));
					startActivity(i);
				});
				
				watch.setVisibility(View.VISIBLE);
			} else {
				watch.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Static, with only a weak link to the activity, so a load still running does not keep a
	 * closed screen in memory.
	 */
	static class AsyncLoader extends AsyncTask<Void, Void, Void> {
		
		private final FullLaunch launch;
		
		//How we maintain a weak reference to the activity, so it can be garbage collected when destroyed
		private final WeakReference<LiveTrackerActivity> activityReference;
		
		private AsyncLoader(LiveTrackerActivity liveTracker, FullLaunch launch) {
			activityReference = new WeakReference<>(liveTracker);
			this.launch = launch;
		}
		
		@Override
		public Void doInBackground(Void... params) {
			if (activityReference.get() != null) {
				LoadLaunch loader = new LoadLaunch(activityReference.get().getBaseContext(), launch);
				loader.fetchData();
			}
			
			return null;
		}
		
		@Override
		public void onPostExecute(Void v) {
			LiveTrackerActivity activity = activityReference.get();
			// If the activity has been collected, the reload finishes without touching any views.
			if (activity != null) activity.launchUpdated();
		}
		
	}
}
