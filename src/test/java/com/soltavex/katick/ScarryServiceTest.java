/*
 * Checks the countdown service one beat at a time: each test seeds start_service and time, creates
 * the service, then calls tick(), which advances the main looper by one second and delivers the
 * restart intent the service sent back. With start_service at 1 a beat takes one from time; at 0
 * nothing changes; when time reaches zero the service opens ShowActivity, clears both values and
 * stops itself.
 */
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
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ScarryServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("shprefmessage", Context.MODE_PRIVATE);

	/** Saves the given countdown state, then creates the service, which starts its beat. */
	private ServiceController<ScarryService> service(int startService, int time) {
		// commit() writes synchronously, so both values are stored before create() runs.
		prefs.edit().putInt("start_service", startService).putInt("time", time).commit();
		return Robolectric.buildService(ScarryService.class).create();
	}

	/** Lets a second pass and hands the service the start that its beat sends, as the system does. */
	private void tick(ServiceController<ScarryService> service) {
		// idleFor runs main-looper tasks due within the next second, which fires the service's
		// pending beat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(ScarryService.class.getName(), restart.getComponent().getClassName());
		// The beat only asks for a start; delivering that intent through startCommand, as the
		// system would, is the step after which the tests expect the count to have changed.
		service.withIntent(restart).startCommand(0, 1);
	}

	@Test
	public void oneSecondBeatTakesOneFromTime() {
		ServiceController<ScarryService> service = service(1, 3);
		tick(service);
		assertEquals(2, prefs.getInt("time", 0));
		assertEquals(1, prefs.getInt("start_service", 0));
		// One beat from time 3 leaves 2, and no activity opens before the count reaches zero.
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
		// A second read returning null shows ShowActivity was opened just once.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, prefs.getInt("start_service", 1));
		assertEquals(0, prefs.getInt("time", 1));
		// The beat ends with the count, and no alarm is left to restart the service.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// After destroy, another second passes with no restart sent and no alarm scheduled, so
		// nothing brings the service back.
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
	}
}
