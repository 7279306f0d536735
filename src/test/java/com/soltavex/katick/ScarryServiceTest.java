package com.soltavex.katick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScarryServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("shprefmessage", Context.MODE_PRIVATE);

	/** Saves the given countdown state, then creates the service, which schedules its alarm. */
	private ServiceController<ScarryService> service(int startService, int time) {
		prefs.edit().putInt("start_service", startService).putInt("time", time).commit();
		return Robolectric.buildService(ScarryService.class).create();
	}

	/** Fires the alarm and hands the service the start that it sends, as the system would. */
	private void tick(ServiceController<ScarryService> service) {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(ScarryService.class.getName(), restart.getComponent().getClassName());
		service.withIntent(restart).startCommand(0, 1);
	}

	@Test
	public void repeatingOneSecondAlarmTakesOneFromTime() {
		ServiceController<ScarryService> service = service(1, 3);
		ShadowAlarmManager.ScheduledAlarm alarm =
				shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals(1000, alarm.interval);
		tick(service);
		assertEquals(2, prefs.getInt("time", 0));
		assertEquals(1, prefs.getInt("start_service", 0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tickWithNoCountdownChangesNothing() {
		ServiceController<ScarryService> service = service(0, 5);
		tick(service);
		assertEquals(5, prefs.getInt("time", 0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void lastTickOpensShowActivityOnceAndClearsStartService() {
		ServiceController<ScarryService> service = service(1, 1);
		tick(service);
		Intent show = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
		assertTrue((show.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, prefs.getInt("start_service", 1));
		assertEquals(0, prefs.getInt("time", 1));
	}
}
