package com.soltavex.katick;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * Counts down the stored "time" once per one-second tick, then opens ShowActivity. All of its
 * state lives in preferences, so a restarted service resumes the count.
 */
public class ScarryService extends Service {
	int serviceActive;
	SharedPreferences shpref;
	SharedPreferences.Editor editor;
	Handler handler = new Handler();
	Runnable heartBeat;

	@Override
	@SuppressLint("CommitPrefEdits")
	public void onCreate() {
		super.onCreate();
		shpref = getSharedPreferences("shprefmessage", MODE_PRIVATE);
		editor = shpref.edit();
		// Restart this service every second so the countdown advances
		final Intent iHeartBeatService = new Intent(this, ScarryService.class);
		PendingIntent piHeartBeatService = PendingIntent.getService(this, 0,
				iHeartBeatService, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancelling the matching PendingIntent clears any alarm still scheduled for this service.
		alarmManager.cancel(piHeartBeatService);
		// A Handler keeps the beat: current Android makes repeating alarms inexact and at least a
		// minute apart.
		heartBeat = new Runnable() {
			@Override
			public void run() {
				startService(iHeartBeatService);
				handler.postDelayed(this, 1000);
			}
		};
		handler.postDelayed(heartBeat, 1000);
		Log.i("on create", "on service create");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After the countdown ends, "start_service" is 0, so further ticks change nothing.
		serviceActive = shpref.getInt("start_service", 0);
		if (serviceActive == 1) {
			int time = shpref.getInt("time", 10);
			time--;
			Log.i("time", "time " + time);
			// Clamped at 0 so a stored value at or below 1 fires on the next tick. For example,
			// "time" 10 reaches 0 on the tenth tick.
			if (time <= 0) {
				time = 0;
				serviceActive = 0;
				editor.putInt("start_service", 0);
				editor.commit();
				Intent ii = new Intent(ScarryService.this, ShowActivity.class);
				// Starting an activity from a service context requires a new task.
				ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(ii);
				// Ends the beat: onDestroy removes it.
				stopSelf();
			}
			editor.putInt("time", time);
			editor.commit();

		}
		// START_STICKY asks the system to recreate the service after it is killed. The intent is
		// never read, so a null redelivered intent is fine.
		return START_STICKY;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(heartBeat);
	}
}
