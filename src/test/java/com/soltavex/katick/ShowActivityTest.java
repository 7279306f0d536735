/*
 * Exercises the scare screen: the @Before method saves image 4 and sound 2 and sets how long
 * Robolectric's media player reports a sound to last, then each test builds ShowActivity. One test
 * checks the turning image, loud playback and banner; the others drive the dialog Back opens,
 * whose positive button rates, negative returns to settings and neutral shares. backAndTap presses
 * Back, clicks one button and drains the main looper so the click's work has run before
 * assertions. One test also takes the activity through pause, stop and destroy to check that all
 * five players are released.
 */
package com.soltavex.katick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {
	/**
	 * Store address that both the rating and the sharing paths are expected to use.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.soltavex.katick";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void chooseImageAndSound() {
		// Robolectric has no decoder: this stands for the device's. Drawing the turning image moves
		// Robolectric's clock by about two seconds, so the sound is taken as a minute long to still
		// play when Back is pressed.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
		// Image 4 is expected to show drawable i5 and sound 2 to play through mp2, as the first
		// test checks.
		app.getSharedPreferences("shprefmessage", Context.MODE_PRIVATE).edit()
				.putInt("image", 4).putInt("rbs", 2).commit();
	}

	/** Presses Back on the scare and taps the given button of the dialog that Back shows. */
	private static void backAndTap(ShowActivity activity, int button) {
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs whatever the click posted to the main looper before the caller inspects
		// started activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scareTurnsTheChosenImagePlaysTheChosenSoundLoudWithBanner() {
		ShowActivity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
		ImageView image = activity.findViewById(R.id.show_final_image);
		assertEquals(R.drawable.i5, shadowOf(image.getBackground()).getCreatedFromResId());
		assertTrue(image.getAnimation() instanceof RotateAnimation);
		// mp2 playing while mp1 is silent shows that just the chosen sound's player was started.
		assertTrue(activity.mp2.isPlaying());
		assertFalse(activity.mp1.isPlaying());
		// The maximum is read from the same manager, so the check holds whatever maximum
		// Robolectric reports for the music stream.
		AudioManager audio = app.getSystemService(AudioManager.class);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		RelativeLayout banner = activity.findViewById(R.id.bottomLayout2);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void backStopsTheSoundRateUsOpensTheStoreAndLeavingReleasesThePlayers() {
		ActivityController<ShowActivity> controller =
				Robolectric.buildActivity(ShowActivity.class).setup();
		ShowActivity activity = controller.get();
		// Back alone stops the sound, before any dialog button is tapped.
		activity.onBackPressed();
		assertFalse(activity.mp2.isPlaying());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(R.drawable.icon, shadow.getIconId());
		assertEquals("Scare Your Friends", shadow.getTitle().toString());
		assertEquals("Rate Us", shadow.getMessage().toString());
		// Touching outside cannot dismiss the dialog, so one of its buttons must be chosen.
		assertFalse(shadow.isCancelableOnTouchOutside());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
		// Rating also finishes the scare activity.
		assertTrue(activity.isFinishing());
		// Running the rest of the lifecycle is what releases the players; END is the state after
		// release, unlike the STOPPED state seen after a stop.
		controller.pause().stop().destroy();
		for (MediaPlayer player : new MediaPlayer[] {
				activity.mp1, activity.mp2, activity.mp3, activity.mp4, activity.mp5 }) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void moreReturnsToSettingsAndShareOffersTheLink() {
		ShowActivity more = Robolectric.buildActivity(ShowActivity.class).setup().get();
		// The negative button is expected to reopen settings and finish the scare.
		backAndTap(more, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(more.isFinishing());

		// A fresh activity is built because the first one has already finished.
		ShowActivity share = Robolectric.buildActivity(ShowActivity.class).setup().get();
		backAndTap(share, DialogInterface.BUTTON_NEUTRAL);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT, so it is unwrapped before
		// its action and type are checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text only has to contain the store link, so the wording around it can change.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
		assertTrue(share.isFinishing());
	}
}
