/*
 * Acts as the app's launch screen. On a television it forwards to TVLaunchActivity at once. On
 * other devices it first settles the READ_PHONE_STATE permission, showing a rationale dialog or
 * requesting it directly, and then runs a timer. The timer ticks every 100 ms on a background
 * scheduler and hops to the UI thread through a Handler. Once 500 ms have accumulated it opens
 * ScheduleActivity. The elapsed time survives recreation, so the splash does not restart from
 * zero.
 */
package mobi.evraren.errtv.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.EventBusActivity;

import dialog.CallStateInfoDialog;

import ee.err.tv.etvpluss.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import util.Utils;

public class SplashActivity extends EventBusActivity implements CallStateInfoDialog.Listener {

	public static final String
			stateDelayKey = SplashActivity.class.getName() + ".STATE_DELAY",
			fragmentCallStateKey = SplashActivity.class.getName() + ".FRAGMENT_CALL_STATE_INFORMATION";

	public ScheduledExecutorService _scheduler;
	public Handler _uiHandler;
	public ScheduledFuture _scheduledTask;
	/**
	 * Milliseconds of splash already shown, counted in 100 ms steps and restored from the saved
	 * bundle.
	 */
	public long _delayElapsed = 0;

	public final boolean hasPermission(Context context, String permission) {

		int permissionState = ContextCompat.checkSelfPermission(context, permission);

		return permissionState == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public boolean hasNavigationDrawer() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Television devices skip the splash and permission flow entirely.
		if (Utils.isTelevision(this)) {
			startActivity(new Intent(this, TVLaunchActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_splash);

			if (null != savedInstanceState) {
				_delayElapsed = savedInstanceState.getLong(stateDelayKey, 0L);
			}

			_uiHandler = new Handler();
			// A single-thread scheduler holds one pending tick at a time; onDestroy cancels that
			// tick and shuts the scheduler down.
			_scheduler = Executors.newSingleThreadScheduledExecutor();

			if (!hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
				// The system asks for a rationale only after an earlier denial. Otherwise the
				// permission is requested directly under request code 1000.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
					showPermissionRationale();
				} else {
					requestPermission(this, Manifest.permission.READ_PHONE_STATE, 1000);
				}
			} else {
				scheduleSplashTimer();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels the pending tick and ends the timer thread, so no tick runs after the activity
		// is destroyed.
		if (null != _scheduledTask) {
			_scheduledTask.cancel(true);
		}
		if (null != _scheduler) {
			_scheduler.shutdownNow();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1000 starts the timer whatever grantResults contains, so the splash
		// continues whether or not the permission was granted.
		switch (requestCode) {
			case 1000:
				scheduleSplashTimer();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong(stateDelayKey, _delayElapsed);
	}

	public final void showPermissionRationale() {
		// Skips showing the dialog if one with the same tag already exists, e.g. after recreation
		// restored it.
		if (null == getSupportFragmentManager().findFragmentByTag(fragmentCallStateKey)) {
			CallStateInfoDialog.newInstance().show(getSupportFragmentManager(), fragmentCallStateKey);
		}
	}

	public final void removePermissionFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(fragmentCallStateKey);
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(fragment);
			fragmentTransaction.commit();
		}
	}

	public final void requestPermission(Activity activity, String permission, int requestCode) {
		ActivityCompat.requestPermissions(activity,
				new String[]{permission},
				requestCode
		);
	}

	@Override
	public void requestPhonePermission() {
		removePermissionFragment();
		requestPermission(this, Manifest.permission.READ_PHONE_STATE, 1000);
	}

	/**
	 * Each call schedules exactly one tick 100 ms later, and each tick either finishes the splash
	 * or calls this method again. Starting from 0, five ticks reach 500; starting from a restored
	 * 300, two ticks do.
	 */
	public final void scheduleSplashTimer() {
		if (null != _scheduler) {
			_scheduledTask = _scheduler.schedule(
					new Runnable() {
						@Override
						public void run() {
							if (null != _uiHandler) {
								_uiHandler.post(new Runnable() {
									@Override
									public void run() {
										// A tick posted before the activity was destroyed ends here.
										if (isDestroyed()) {
											return;
										}

										// The increment is inside the condition, so every tick
										// adds 100 ms before the comparison with 500.
										if ((_delayElapsed += 100L) >= 500L) {
											Intent intent = new Intent(SplashActivity.this, ScheduleActivity.class);
											startActivity(intent);
											finish();
										} else {
											scheduleSplashTimer();
										}
									}
								});
							}
						}
					},
					100L,
					TimeUnit.MILLISECONDS
			);
		}
	}
}
