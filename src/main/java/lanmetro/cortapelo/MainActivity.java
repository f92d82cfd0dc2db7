/*
 * An activity that works as an on/off toggle: switching on plays animations, vibrates and starts a
 * sound chosen by the proximity sensor, and switching off silences everything. Run flips the
 * shared funcionando flag. When switching on, it launches Running, which waits briefly and then
 * starts the far sound, the vibration and, the first time only, the banner ad. While the flag is
 * set, onSensorChanged switches between the two players. onPause and onDestroy stop playback, and
 * onDestroy also releases both players.
 */
package lanmetro.cortapelo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements  SensorEventListener {

	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView adView;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	public MediaPlayer LejosmMediaPlayer;
	public MediaPlayer CercamMediaPlayer;
	/**
	 * On/off state shared by Run, Running, onSensorChanged and pauseAll; sensor readings change
	 * nothing while it is false.
	 */
	public boolean funcionando = false;
	/**
	 * Keeps the banner request to at most one load per activity instance.
	 */
	public boolean showAdd = false;
	public ImageView theImageView, Fondo;
	public AnimationDrawable Animacion;
	public Vibrator v;
	public AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		CercamMediaPlayer = MediaPlayer.create(
				getApplicationContext(), R.raw.cerca);
		LejosmMediaPlayer = MediaPlayer.create(
				getApplicationContext(), R.raw.lejos);
		// Each player is started and then paused right away, so both sit paused until a sensor
		// reading or Running starts one of them.
		LejosmMediaPlayer.start();
		CercamMediaPlayer.start();
		LejosmMediaPlayer.pause();
		CercamMediaPlayer.pause();
		this.theImageView = findViewById(R.id.imageView1);
		this.Fondo = findViewById(R.id.fondo);
		// Create the adView.
		this.adView = new AdView(this);
		this.adView.setAdSize(AdSize.BANNER);
		this.adView.setAdUnitId(AD_UNIT_ID);

		LinearLayout layout = findViewById(R.id.adds);
		layout.addView(adView);
		// Create an ad request.
		this.adRequest = new AdRequest.Builder().build();	

	}

	/**
	 * Toggles on the current flag, and any exception from either branch is swallowed.
	 */
	public void Run(View parent) {

		try {
			if (!funcionando) {

				theImageView.setBackgroundResource(R.drawable.encender);
				this.Fondo.setBackgroundResource(R.drawable.setfondo);
				this.Animacion = (AnimationDrawable) theImageView
						.getBackground();
				this.Animacion.start();
				// The flag is set after execute, but onPostExecute runs later on this same thread,
				// so it sees true unless Run is called again within the delay.
				new Running().execute();
				funcionando = true;

			} else {
				// Switch-off animation

				theImageView.setBackgroundResource(R.drawable.apagar);
				this.Fondo.setBackgroundResource(0);
				this.Animacion = (AnimationDrawable) theImageView
						.getBackground();
				this.Animacion.start();
				LejosmMediaPlayer.pause();
				CercamMediaPlayer.pause();
				funcionando = false;
				v.cancel();

			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();    
		try {

			theImageView.setBackgroundResource(R.drawable.apagar);
			this.Animacion = (AnimationDrawable) theImageView.getBackground();
			this.Animacion.start();
			// Unregistering stops sensor callbacks while paused, and pauseAll clears the flag, so
			// a resumed activity starts switched off.
			mSensorManager.unregisterListener(this);
			pauseAll();


		} catch (Exception e) {

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	@Override
	public void onSensorChanged(SensorEvent event) {

		System.out.println("Ahi va: "+"CAMBIO DE MUSICA"+event.sensor.getMaximumRange());
		if (funcionando) {

			// A reading below the sensor's maximum range is near and plays CercamMediaPlayer;
			// the maximum range itself, the sensor's far reading, switches to LejosmMediaPlayer.
			if (event.values[0] < event.sensor.getMaximumRange()) {

				CercamMediaPlayer.start();
				LejosmMediaPlayer.pause();
			} else {
				CercamMediaPlayer.pause();
				LejosmMediaPlayer.start();
			}
		}


	}

	private class Running extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			// Runs off the UI thread and gives an 80 ms pause before the running animation
			// replaces the switch-on one.
			SystemClock.sleep(80);
			return null;
		}

		@Override
		protected void onPostExecute(Void params) {

			try {

				// Bails out if Run switched off during the 80 ms delay, so sound and vibration do
				// not start after switch-off.
				if (!funcionando) return;
				theImageView.setBackgroundResource(R.drawable.funcionando);
				MainActivity.this.Animacion = (AnimationDrawable) theImageView.getBackground();
				MainActivity.this.Animacion.start();
				funcionando = true;
				LejosmMediaPlayer.start();
				if(!showAdd){
					adView.loadAd(adRequest);
					showAdd = true;
				}
				// Vibrates for 100000 ms, that is 100 seconds, unless Run, pauseAll or stopAll
				// cancels it sooner.
				MainActivity.this.v.vibrate(100000);

			} catch (Exception e) {

			}

		}
	}
	
	public void pauseAll(){

		
			CercamMediaPlayer.pause();
		
		
			LejosmMediaPlayer.pause();
		
		this.v.cancel();
		funcionando = false;
	}

	/**
	 * Unlike pauseAll, stop leaves the players unable to start again without preparing, so it is
	 * only used from onDestroy just before release.
	 */
	public void stopAll() {

		
			CercamMediaPlayer.stop();
		
		
		
			
			LejosmMediaPlayer.stop();
			
		
		this.v.cancel();

	}
	
	@Override public void onDestroy() {
	    super.onDestroy();
	    stopAll();
	    CercamMediaPlayer.release();
	    LejosmMediaPlayer.release();
	}
	
}
