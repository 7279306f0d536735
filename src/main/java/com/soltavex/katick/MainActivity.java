/*
 * Lets the user pick one of five pictures, a countdown length and one of five sounds, saves each
 * choice to the "shprefmessage" preferences, and shows it on the main screen. onCreate restores
 * the picture and the three labels from those preferences and adds an ad banner. onClick then
 * handles every tap: it opens a new choice dialog for each setting or previews the chosen sound.
 * The start button copies the chosen seconds into "time", sets "start_service" to 1, starts
 * ScarryService and closes the screen. That service counts "time" down and opens ShowActivity,
 * which reads the same "image" and "rbs" keys.
 */
package com.soltavex.katick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class MainActivity extends Activity implements View.OnClickListener {
	LinearLayout ll_image, ll_time, ll_sound;
	/**
	 * View ids of the five picture rows in the picture dialog; position i matches drawable i in
	 * img_res and the index stored under "image".
	 */
	int[] res = { R.id.image1, R.id.image2, R.id.image3, R.id.image4,
			R.id.image5 };
	/**
	 * Drawables for the five pictures, indexed by the stored "image" value, which the picture
	 * dialog only ever sets to 0 through 4.
	 */
	int[] img_res = { R.drawable.i1, R.drawable.i2, R.drawable.i3,
			R.drawable.i4, R.drawable.i5 };
	/**
	 * One editor is taken in onCreate and reused by every listener. Each change ends with commit,
	 * which writes synchronously, so ScarryService and ShowActivity read the new value.
	 */
	SharedPreferences.Editor editor;
	TextView image_text, time_text, sound_text;
	SharedPreferences shprefs;
	/**
	 * Refilled with the rows of each new picture dialog, so it holds only the latest dialog's
	 * views.
	 */
	LinearLayout ll_img[] = new LinearLayout[5];
	ImageView scarry_image;
	Button play_sound, start_service, rateus;
	/**
	 * Stored countdown in seconds; it is read only to tick the matching radio button when the time
	 * dialog opens.
	 */
	int selectedTime;
	/**
	 * Preview players, one per sound; each stays null until the play button first creates it.
	 */
	MediaPlayer mp1, mp2, mp3, mp4, mp5;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);
		setContentView(R.layout.activity_main);

		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		ll_image.setOnClickListener(this);

		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_time.setOnClickListener(this);

		ll_sound = (LinearLayout) findViewById(R.id.ll_sound);
		ll_sound.setOnClickListener(this);

		play_sound = (Button) findViewById(R.id.play_btn);
		play_sound.setOnClickListener(this);

		start_service = (Button) findViewById(R.id.start_service);
		start_service.setOnClickListener(this);

		rateus = (Button) findViewById(R.id.rateus);
		rateus.setOnClickListener(this);

		scarry_image = (ImageView) findViewById(R.id.scarry_image);

		image_text = (TextView) findViewById(R.id.image_text);
		time_text = (TextView) findViewById(R.id.time_text);
		sound_text = (TextView) findViewById(R.id.sound_text);

		// Same file and mode that ScarryService and ShowActivity open, so all three share the keys
		// written here.
		shprefs = getSharedPreferences("shprefmessage", MODE_PRIVATE);
		editor = shprefs.edit();
		// With nothing stored, index 0 gives the first picture, which matches the default label
		// "Skull". The index and its label are always written together, so they stay in step.
		int imageIndex = shprefs.getInt("image", 0);
		scarry_image.setBackgroundResource(img_res[imageIndex]);
		image_text.setText(shprefs.getString("image_text", "Skull"));
		// Labels are stored as display text, apart from the numeric "rb" and "rbs" values the
		// other code reads, so each dialog choice writes both.
		time_text.setText(shprefs.getString("sp_time_text", "10 Second"));
		sound_text.setText(shprefs.getString("sp_sound_text", "Sound 1"));

		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		final AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.bottomLayout);
		// The banner is added to the RelativeLayout first: only then does getLayoutParams return
		// RelativeLayout.LayoutParams, so the cast and the centring rule below work.
		layout.addView(adView);

		RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		adView.setLayoutParams(adParams);

	}

	/**
	 * All six views wired in onCreate share this handler, and the switch on view id picks the
	 * action. The rate button is the one wired view with no case, so it falls to default and opens
	 * the store listing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_image:
			// A new dialog is built on every tap, so the listeners close over this instance and
			// dismiss only it.
			final Dialog dia_image = new Dialog(this);
			dia_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dia_image.setContentView(R.layout.dia_image);
			for (int i = 0; i < res.length; i++) {
				ll_img[i] = (LinearLayout) dia_image.findViewById(res[i]);
				// Every row gets an identical listener that switches on the clicked row's id. A
				// choice stores the index and label, commits, updates the main screen and closes
				// the dialog.
				ll_img[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.image1:
							editor.putInt("image", 0);
							editor.putString("image_text", "Skull");
							editor.commit();
							scarry_image.setBackgroundResource(img_res[0]);
							image_text.setText("Skull");
							dia_image.dismiss();
							break;

						case R.id.image2:
							editor.putInt("image", 1);
							editor.putString("image_text", "Big Mouth");
							editor.commit();
							scarry_image.setBackgroundResource(img_res[1]);
							image_text.setText("Big Mouth");
							dia_image.dismiss();
							break;

						case R.id.image3:
							editor.putInt("image", 2);
							editor.putString("image_text", "Classic");
							editor.commit();
							scarry_image.setBackgroundResource(img_res[2]);
							image_text.setText("Classic");
							dia_image.dismiss();
							break;

						case R.id.image4:
							editor.putInt("image", 3);
							editor.putString("image_text", "Scarry Vampire");
							editor.commit();
							scarry_image.setBackgroundResource(img_res[3]);
							image_text.setText("Scarry Vampire");
							dia_image.dismiss();
							break;

						case R.id.image5:
							editor.putInt("image", 4);
							editor.putString("image_text", "Blind");
							editor.commit();
							scarry_image.setBackgroundResource(img_res[4]);
							image_text.setText("Blind");
							dia_image.dismiss();
							break;

						}
					}
				});

			}
			dia_image.show();

			break;

		case R.id.ll_time:
			final Dialog dia_time = new Dialog(this);
			dia_time.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dia_time.setContentView(R.layout.dia_time);

			// The five buttons map to 10, 15, 30, 60 and 120 seconds, stored under "rb", with the
			// label text stored alongside for the main screen.
			RadioButton radio10 = (RadioButton) dia_time
					.findViewById(R.id.radio10);
			RadioButton radio15 = (RadioButton) dia_time
					.findViewById(R.id.radio15);
			RadioButton radio30 = (RadioButton) dia_time
					.findViewById(R.id.radio30);
			RadioButton radio1 = (RadioButton) dia_time
					.findViewById(R.id.radio1);
			RadioButton radio2 = (RadioButton) dia_time
					.findViewById(R.id.radio2);

			radio10.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rb", 10);
					editor.putString("sp_time_text", "10 Second");
					editor.commit();
					time_text.setText("10 Second");
					dia_time.dismiss();
				}
			});

			radio15.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rb", 15);
					editor.putString("sp_time_text", "15 Second");
					editor.commit();
					time_text.setText("15 Second");
					dia_time.dismiss();
				}
			});

			radio30.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rb", 30);
					editor.putString("sp_time_text", "30 Second");
					editor.commit();
					time_text.setText("30 Second");
					dia_time.dismiss();
				}
			});

			radio1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rb", 60);
					editor.putString("sp_time_text", "1 Minute");
					editor.commit();
					time_text.setText("1 Minute");
					dia_time.dismiss();
				}
			});

			radio2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rb", 120);
					editor.putString("sp_time_text", "2 Minute");
					editor.commit();
					time_text.setText("2 Minute");
					dia_time.dismiss();
				}
			});

			// The default of 10 matches onCreate's default label "10 Second", so before any choice
			// the first button shows ticked. A stored value outside the five leaves no button
			// ticked.
			selectedTime = shprefs.getInt("rb", 10);
			if (selectedTime == 10) {
				radio10.setChecked(true);

			}
			if (selectedTime == 15) {
				radio15.setChecked(true);

			}
			if (selectedTime == 30) {
				radio30.setChecked(true);

			}
			if (selectedTime == 60) {
				radio1.setChecked(true);

			}
			if (selectedTime == 120) {
				radio2.setChecked(true);

			}

			dia_time.show();
			break;

		case R.id.ll_sound:
			final Dialog dia_sound = new Dialog(this);
			dia_sound.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dia_sound.setContentView(R.layout.dia_sound);

			// Same pattern as the time dialog: buttons 1 to 5 store that number under "rbs", which
			// the play button and ShowActivity use to pick s1 to s5.
			RadioButton radios1 = (RadioButton) dia_sound
					.findViewById(R.id.radios1);
			RadioButton radios2 = (RadioButton) dia_sound
					.findViewById(R.id.radios2);
			RadioButton radios3 = (RadioButton) dia_sound
					.findViewById(R.id.radios3);
			RadioButton radios4 = (RadioButton) dia_sound
					.findViewById(R.id.radios4);
			RadioButton radios5 = (RadioButton) dia_sound
					.findViewById(R.id.radios5);

			radios1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rbs", 1);
					editor.putString("sp_sound_text", "Sound 1");
					editor.commit();
					sound_text.setText("Sound 1");
					dia_sound.dismiss();
				}
			});

			radios2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rbs", 2);
					editor.putString("sp_sound_text", "Sound 2");
					editor.commit();
					sound_text.setText("Sound 2");
					dia_sound.dismiss();
				}
			});

			radios3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rbs", 3);
					editor.putString("sp_sound_text", "Sound 3");
					editor.commit();
					sound_text.setText("Sound 3");
					dia_sound.dismiss();
				}
			});

			radios4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rbs", 4);
					editor.putString("sp_sound_text", "Sound 4");
					editor.commit();
					sound_text.setText("Sound 4");
					dia_sound.dismiss();
				}
			});

			radios5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editor.putInt("rbs", 5);
					editor.putString("sp_sound_text", "Sound 5");
					editor.commit();
					sound_text.setText("Sound 5");
					dia_sound.dismiss();
				}
			});

			// The default of 1 matches the "Sound 1" label shown before any choice.
			int selectedSound = shprefs.getInt("rbs", 1);
			if (selectedSound == 1) {
				radios1.setChecked(true);
			}
			if (selectedSound == 2) {
				radios2.setChecked(true);
			}
			if (selectedSound == 3) {
				radios3.setChecked(true);
			}
			if (selectedSound == 4) {
				radios4.setChecked(true);
			}
			if (selectedSound == 5) {
				radios5.setChecked(true);
			}

			dia_sound.show();

			break;

		case R.id.play_btn:
			// Each tap toggles the preview. A playing sound is stopped; otherwise the old player
			// is released and a fresh one is created. A sound that has played to its end no longer
			// reports isPlaying, so the next tap starts it again.
			int sound = shprefs.getInt("rbs", 1);
			// MediaPlayer.create returns null when it cannot prepare a player, so start is
			// guarded. Only the player for the chosen "rbs" value is touched; for example, rbs 3
			// toggles mp3 alone.
			if (sound == 1) {
				if (mp1 != null && mp1.isPlaying()) {
					mp1.stop();
				} else {
					if (mp1 != null) {
						mp1.release();
					}
					mp1 = MediaPlayer
							.create(getApplicationContext(), R.raw.s1);
					if (mp1 != null) {
						mp1.start();
					}
				}
			}
			if (sound == 2) {
				if (mp2 != null && mp2.isPlaying()) {
					mp2.stop();
				} else {
					if (mp2 != null) {
						mp2.release();
					}
					mp2 = MediaPlayer
							.create(getApplicationContext(), R.raw.s2);
					if (mp2 != null) {
						mp2.start();
					}
				}
			}

			if (sound == 3) {
				if (mp3 != null && mp3.isPlaying()) {
					mp3.stop();
				} else {
					if (mp3 != null) {
						mp3.release();
					}
					mp3 = MediaPlayer
							.create(getApplicationContext(), R.raw.s3);
					if (mp3 != null) {
						mp3.start();
					}
				}
			}
			if (sound == 4) {
				if (mp4 != null && mp4.isPlaying()) {
					mp4.stop();
				} else {
					if (mp4 != null) {
						mp4.release();
					}
					mp4 = MediaPlayer
							.create(getApplicationContext(), R.raw.s4);
					if (mp4 != null) {
						mp4.start();
					}
				}
			}
			if (sound == 5) {
				if (mp5 != null && mp5.isPlaying()) {
					mp5.stop();
				} else {
					if (mp5 != null) {
						mp5.release();
					}
					mp5 = MediaPlayer
							.create(getApplicationContext(), R.raw.s5);
					if (mp5 != null) {
						mp5.start();
					}
				}
			}
			break;

		case R.id.start_service:
			// ScarryService counts only while "start_service" is 1 and lowers "time" by one on
			// each start. For example, with rb 10 the first start leaves 9, and nine one-second
			// beats reach 0, so ShowActivity opens about nine seconds after this tap.
			editor.putInt("start_service", 1);
			int delaySeconds = shprefs.getInt("rb", 10);
			editor.putInt("time", delaySeconds);
			// Committed before startService, so the service's first onStartCommand reads these
			// values.
			editor.commit();
			Intent is = new Intent(this, ScarryService.class);
			startService(is);

			// Closing the main screen leaves the countdown to the service alone.
			finish();
			break;
		default:
			Intent i1 = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.soltavex.katick"));
			startActivity(i1);
			break;
		}

	}

	/**
	 * Keeps the StartApp ad object in step with this activity's resume and pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
}
