/*
 * Drives MainActivity under Robolectric with a shadow proximity sensor and shadow media players,
 * and checks the clipper image, background, sounds, vibration and banner after taps, proximity
 * readings and lifecycle steps. Each test starts from launch, which sets up a fresh activity.
 * Switching on is a tap followed by finishRunning, which drains the serial AsyncTask executor and
 * the main looper. Results are read through shadows: drawable resource ids, the two players'
 * isPlaying, the vibrator shadow, and how many lines are logged under the tag Ads.
 */
package lanmetro.cortapelo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit creates a new test instance for each test, so every test gets its own sensor.
	 */
	private final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
	private SensorManager sensorManager;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	// What a phone gives: a proximity sensor of range 8, and sounds that play.
	@Before
	public void launch() {
		// Gives every data source empty media info, so the shadow players can prepare whatever
		// sound the activity sets.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		shadowOf(proximity).setMaximumRange(8);
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Added before the activity is built, so the sensor already exists when the activity
		// registers its listener.
		shadowOf(sensorManager).addSensor(proximity);
		// setup runs create, start and resume, so the activity is already resumed and listening
		// when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void tap() {
		activity.theImageView.performClick();
	}

	// Lets Running's 80 ms background sleep end, then runs its result on the main thread.
	private void finishRunning() throws Exception {
		// This empty task is queued behind whatever is already on the serial executor, so it
		// completes only after that work has finished.
		FutureTask<Void> afterRunning = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(afterRunning);
		// Throws TimeoutException after 5 seconds, which fails the test instead of hanging it.
		afterRunning.get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void switchOn() throws Exception {
		tap();
		finishRunning();
	}

	/**
	 * Sends one reading with values[0] = distance: 0 is nearest, and 8 is the full range set in
	 * launch.
	 */
	private void sense(float distance) {
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(proximity, new float[] {distance}).build());
	}

	private static int shown(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private void assertPlaying(boolean cerca, boolean lejos) {
		assertEquals(cerca, activity.CercamMediaPlayer.isPlaying());
		assertEquals(lejos, activity.LejosmMediaPlayer.isPlaying());
		// Vibration is expected exactly when either player is playing.
		assertEquals(cerca || lejos, shadowOf(activity.v).isVibrating());
	}

	private static int adLoads() {
		// Counts loadAd calls, because the AdView stub logs one line under this tag on each call.
		return ShadowLog.getLogsForTag("Ads").size();
	}

	@Test
	public void startShowsTheSwitchedOffClipperAndTheBannerInSilence() {
		assertEquals(R.drawable.apagar, shown(activity.theImageView));
		assertTrue(((LinearLayout) activity.findViewById(R.id.adds)).getChildAt(0) instanceof AdView);
		assertPlaying(false, false);
		assertEquals(0, adLoads());
	}

	@Test
	public void tapSwitchesOnThenRunsWithSoundVibrationAndAd() throws Exception {
		tap();
		assertEquals(R.drawable.encender, shown(activity.theImageView));
		assertEquals(R.drawable.setfondo, shown(activity.Fondo));
		finishRunning();
		assertEquals(R.drawable.funcionando, shown(activity.theImageView));
		assertTrue(activity.Animacion.isRunning());
		assertPlaying(false, true);
		assertEquals(100000, shadowOf(activity.v).getMilliseconds());
		assertEquals(1, adLoads());
	}

	@Test
	public void proximitySwapsTheSoundsOnlyWhileOn() throws Exception {
		sense(0);
		assertPlaying(false, false);
		switchOn();
		sense(0);
		assertPlaying(true, false);
		// 8 equals the sensor's maximum range, so this reading counts as far.
		sense(8);
		assertPlaying(false, true);
	}

	@Test
	public void secondTapSwitchesOffAndTheAdLoadsOnlyOnce() throws Exception {
		switchOn();
		tap();
		assertEquals(R.drawable.apagar, shown(activity.theImageView));
		assertNull(activity.Fondo.getBackground());
		assertPlaying(false, false);
		// Switching on a second time keeps the count at 1.
		switchOn();
		assertEquals(1, adLoads());
	}

	@Test
	public void pauseSwitchesOffAndResumeListensAgainInSilence() throws Exception {
		switchOn();
		controller.pause();
		assertEquals(R.drawable.apagar, shown(activity.theImageView));
		assertFalse(shadowOf(sensorManager).hasListener(activity));
		assertPlaying(false, false);
		controller.resume();
		// The listener is registered again, but the activity stays switched off, so a near reading
		// stays silent.
		assertTrue(shadowOf(sensorManager).hasListener(activity, proximity));
		sense(0);
		assertPlaying(false, false);
	}

	@Test
	public void destroyReleasesBothPlayersAndStopsVibration() throws Exception {
		switchOn();
		// Steps through pause and stop before destroy, in lifecycle order.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.CercamMediaPlayer).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.LejosmMediaPlayer).getState());
		assertFalse(shadowOf(activity.v).isVibrating());
	}
}
