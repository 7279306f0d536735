/*
 * Shows the scare: the stored picture spins on screen while the stored sound plays at full media
 * volume, with an ad banner below. Both choices come from the "image" and "rbs" keys that
 * MainActivity writes, and ScarryService opens this activity when its countdown reaches zero. Back
 * stops the sound and offers rate, share or back-to-menu choices, and each choice finishes the
 * activity.
 */
package com.soltavex.katick;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ShowActivity extends Activity {
	ImageView scarryimage;
	/**
	 * Indexed by the stored "image" value 0 to 4, in the same order as MainActivity's list.
	 */
	int[] img_res = { R.drawable.i1, R.drawable.i2, R.drawable.i3, R.drawable.i4, R.drawable.i5 };
	int[] sound_res = { R.raw.s1, R.raw.s2, R.raw.s3, R.raw.s4, R.raw.s5 };
	MediaPlayer mp1, mp2, mp3, mp4, mp5;
	int sound;
	int image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show);

		scarryimage = (ImageView) findViewById(R.id.show_final_image);
		SharedPreferences shpref = getSharedPreferences("shprefmessage",
				MODE_PRIVATE);
		// With nothing saved, the defaults 0 and 1 select the first picture and the first sound.
		image = shpref.getInt("image", 0);
		scarryimage.setBackgroundResource(img_res[image]);
		sound = shpref.getInt("rbs", 1);
		// All five players are created, but only the one matching "rbs" is started. onBackPressed
		// stops whichever is playing, and onDestroy releases them all.
		mp1 = MediaPlayer.create(getApplicationContext(), R.raw.s1);
		mp2 = MediaPlayer.create(getApplicationContext(), R.raw.s2);
		mp3 = MediaPlayer.create(getApplicationContext(), R.raw.s3);
		mp4 = MediaPlayer.create(getApplicationContext(), R.raw.s4);
		mp5 = MediaPlayer.create(getApplicationContext(), R.raw.s5);
		if (sound == 1) {
			mp1.start();
		}
		if (sound == 2) {
			mp2.start();
		}

		if (sound == 3) {
			mp3.start();
		}
		if (sound == 4) {
			mp4.start();
		}
		if (sound == 5) {
			mp5.start();
		}

		// Raises the music stream, which MediaPlayer uses by default, to its maximum; flag 0
		// changes it without showing the volume panel.
		AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		start_animation();

		final AdView adView2 = new AdView(this);
		adView2.setAdSize(AdSize.BANNER);
		adView2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		final AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView2.loadAd(adRequest);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.bottomLayout2);
		// Added before reading the layout params, so they are RelativeLayout.LayoutParams and can
		// take the centring rule.
		layout.addView(adView2);

		RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adView2
				.getLayoutParams();
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		adView2.setLayoutParams(adParams);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null entries are skipped, since MediaPlayer.create returns null for a player it cannot
		// prepare.
		for (MediaPlayer mp : new MediaPlayer[] { mp1, mp2, mp3, mp4, mp5 }) {
			if (mp != null) {
				mp.release();
			}
		}
	}

	private void start_animation() {
		Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
		scarryimage.startAnimation(anim1);

	}

	/**
	 * super is not called, so back does not close the screen: it stops any playing sound and shows
	 * the dialog instead.
	 */
	@Override
	public void onBackPressed() {
		if (mp1 != null && mp1.isPlaying()) {
			mp1.stop();
		}
		if (mp2 != null && mp2.isPlaying()) {
			mp2.stop();
		}
		if (mp3 != null && mp3.isPlaying()) {
			mp3.stop();
		}
		if (mp4 != null && mp4.isPlaying()) {
			mp4.stop();
		}
		if (mp5 != null && mp5.isPlaying()) {
			mp5.stop();
		}

		showRateDialog();
	}

	/**
	 * Touches outside do not close the dialog. Each button finishes this activity: "Rate Us" opens
	 * the store page, "More" starts MainActivity again, and "Share" opens a chooser for a
	 * plain-text link.
	 */
	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("Scare Your Friends");
		builder.setMessage("Rate Us");
		builder.setPositiveButton("Rate Us",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i1 = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.soltavex.katick"));
						startActivity(i1);
						finish();
					}
				});

		builder.setNegativeButton("More", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				Intent i = new Intent(ShowActivity.this, MainActivity.class);
				startActivity(i);

			}
		});

		builder.setNeutralButton("Share", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent shareIntent = new Intent();

				shareIntent.setAction(Intent.ACTION_SEND);

				shareIntent.setType("text/plain");

				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Check out Scare Your Friends \n https://play.google.com/store/apps/details?id=com.soltavex.katick");

				startActivity(Intent.createChooser(shareIntent,
						"Share App Link via"));
				finish();

			}
		});

		Dialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
}
