/*
 * Drives the settings activity under Robolectric and checks that the image, delay and sound chosen
 * in its dialogs are written to the shared preferences file the test also opens, and that the
 * labels and image show them. Tests that need a saved choice commit it before launch(), because
 * their assertions expect the activity to have read preferences during setup. Dialogs are reached
 * through open(), which clicks a row and takes the newest dialog Robolectric recorded. The last
 * tests cover the sound preview, the hand-off to the countdown service and the store link.
 */
package com.soltavex.katick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Opens the preferences file by the same name the activity uses, so values committed here are
	 * what it reads and values it saves can be asserted here; Robolectric gives each test a fresh
	 * application, so nothing carries over between tests.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("shprefmessage", Context.MODE_PRIVATE);

	/**
	 * setup() runs create, start, post-create, resume and visible, so the returned activity has
	 * its views built and has already read the saved values.
	 */
	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id Robolectric recorded when the background was created, so a
	 * test can tell which image was set without comparing bitmaps.
	 */
	private static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * getLatestDialog returns the most recently created dialog, so this expects the click to show
	 * exactly one new dialog; the assertion fails the test if it is not showing.
	 */
	private static Dialog open(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void launcherOpensSettingsWithSavedImageDefaultLabelsAndBanner() {
		// Saved index 2 with a custom label must give drawable i3 and that label, while no delay
		// or sound is saved, so those labels must show their defaults.
		prefs.edit().putInt("image", 2).putString("image_text", "Classic").commit();
		// Resolves the launcher entry from the manifest, proving MainActivity is what the app icon
		// opens.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		MainActivity activity = launch();
		assertEquals(R.drawable.i3, background(activity, R.id.scarry_image));
		assertEquals("Classic", text(activity, R.id.image_text));
		assertEquals("10 Second", text(activity, R.id.time_text));
		assertEquals("Sound 1", text(activity, R.id.sound_text));
		RelativeLayout banner = activity.findViewById(R.id.bottomLayout);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void imageDialogSavesAndShowsTheTappedImage() {
		MainActivity activity = launch();
		Dialog dialog = open(activity, R.id.ll_image);
		// Tapping image4 saves index 3 yet shows drawable i4, the same one-step offset as index 2
		// showing i3 in the launch test.
		dialog.findViewById(R.id.image4).performClick();
		assertEquals(3, prefs.getInt("image", 0));
		assertEquals("Scarry Vampire", prefs.getString("image_text", null));
		assertEquals("Scarry Vampire", text(activity, R.id.image_text));
		assertEquals(R.drawable.i4, background(activity, R.id.scarry_image));
		// Choosing an image also closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void timeDialogPreChecksSavedDelayAndSavesTheTappedOne() {
		// Delays are kept in seconds, as radio2 saving 120 for "2 Minute" shows; a saved 60 must
		// pre-check radio1 and leave radio10 unchecked.
		prefs.edit().putInt("rb", 60).commit();
		MainActivity activity = launch();
		Dialog dialog = open(activity, R.id.ll_time);
		assertTrue(((RadioButton) dialog.findViewById(R.id.radio1)).isChecked());
		assertFalse(((RadioButton) dialog.findViewById(R.id.radio10)).isChecked());
		dialog.findViewById(R.id.radio2).performClick();
		assertEquals(120, prefs.getInt("rb", 0));
		assertEquals("2 Minute", prefs.getString("sp_time_text", null));
		assertEquals("2 Minute", text(activity, R.id.time_text));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void soundDialogPreChecksSavedSoundAndSavesTheTappedOne() {
		// Unlike the delay, the sound is kept by its number: saved 3 pre-checks radios3, and
		// tapping radios5 saves 5 with the label "Sound 5".
		prefs.edit().putInt("rbs", 3).commit();
		MainActivity activity = launch();
		Dialog dialog = open(activity, R.id.ll_sound);
		assertTrue(((RadioButton) dialog.findViewById(R.id.radios3)).isChecked());
		assertFalse(((RadioButton) dialog.findViewById(R.id.radios1)).isChecked());
		dialog.findViewById(R.id.radios5).performClick();
		assertEquals(5, prefs.getInt("rbs", 0));
		assertEquals("Sound 5", prefs.getString("sp_sound_text", null));
		assertEquals("Sound 5", text(activity, R.id.sound_text));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void playPreviewsTheChosenSoundAndASecondTapStopsIt() {
		// Robolectric has no decoder: this stands for the device's, which reads the 0.8 s tones.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
		prefs.edit().putInt("rbs", 4).commit();
		MainActivity activity = launch();
		activity.findViewById(R.id.play_btn).performClick();
		// The activity's mp4 field is expected to hold the preview player, confirmed by its source
		// being raw s4 for saved sound 4.
		MediaPlayer player = activity.mp4;
		assertEquals(R.raw.s4, shadowOf(player).getSourceResId());
		assertTrue(player.isPlaying());
		// A second tap stops playback instead of restarting it; STOPPED rather than END shows the
		// player was stopped but not released.
		activity.findViewById(R.id.play_btn).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
	}

	@Test
	public void startSavesTheCountdownStartsTheServiceAndCloses() {
		// The saved delay of 30 is copied into time, the counter the service counts down, and
		// start_service becomes 1 to mark a running countdown.
		prefs.edit().putInt("rb", 30).commit();
		MainActivity activity = launch();
		activity.findViewById(R.id.start_service).performClick();
		assertEquals(1, prefs.getInt("start_service", 0));
		assertEquals(30, prefs.getInt("time", 0));
		// Robolectric records the intent given to startService without running the service, so
		// only the target class is checked here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ScarryService.class.getName(), started.getComponent().getClassName());
		// Starting the countdown also finishes the settings activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateUsOpensTheStoreLink() {
		MainActivity activity = launch();
		// Robolectric records the started activity instead of resolving it, so no store app has to
		// be installed for this check.
		activity.findViewById(R.id.rateus).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.soltavex.katick",
				started.getDataString());
	}
}
