/*
 * Shows a splash layout for one second, then replaces itself with MainActivityNew. It also counts
 * launches in shared preferences. Once the count reaches 5, each launch starts a task that waits
 * two seconds off the main thread and then loads an interstitial ad.
 */
package tos.com.guessmyage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import tos.com.utils.AdUtils;
import tos.com.utils.Utils;

public class SplashActivity extends Activity {

    private final int SPLASH_DISPLAY_LENGTH = 1000;


    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splashscreen);

        /* New Handler to start the main activity
         * and close this Splash-Screen after a short delay.*/
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
				/* Create an Intent that will start the main activity. */
                Intent mainIntent = new Intent(SplashActivity.this, MainActivityNew.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGTH);

        SharedPreferences sp = Utils.getMySharedPreferences(this);
        // The first launch stores 0, and launches two to six raise the count to 5. From the
        // seventh launch on it stays at 5 and the ad task runs.
        if(sp.contains("run_counter")) {
            int run_counter = sp.getInt("run_counter", 0);
            if(run_counter < 5) {
                run_counter++;
                Utils.getMySharedPreferencesEditor(this).putInt("run_counter", run_counter).commit();
                Log.v("counter", "counter increment hobe: " + run_counter);
            }else {
                new Advertisement().execute();
                Log.v("counter", "ad show korbe");
            }

        }else {
            Utils.getMySharedPreferencesEditor(this).putInt("run_counter", 0).commit();
            Log.v("counter", "counter 0 set holo");
        }
    }

    public class Advertisement extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {
            // wait requires holding the monitor of the object it waits on, hence the synchronized
            // block. Nothing notifies it, so it returns after the 2000 ms timeout or on an
            // interrupt.
            synchronized(Thread.currentThread()){
                try {
                    Thread.currentThread().wait(2000);
                } catch (InterruptedException e) {
                    Log.e("Attractivometer", "Main Thread interrupted while waiting");
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v("clarify", "ad load shuru hobe!!");
            AdUtils.loadAdmobInterstitial(SplashActivity.this);
        }
    }
}
