package com.soltavex.katick;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: opens the launcher activity as a tap on the app's icon would and prints its labels. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.image_text, R.id.time_text, R.id.sound_text }) {
			System.out.println(((TextView) activity.findViewById(id)).getText());
		}
	}
}
