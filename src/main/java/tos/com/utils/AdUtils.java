/*
 * Requests AdMob banner and interstitial ads, and shows interstitials only while one of three
 * screens reports itself active through a public static flag. It also hashes the device's
 * ANDROID_ID into an uppercase hex id. The three interstitial loaders follow the same path: check
 * the flags, show a toast and play the notification sound, build a fresh InterstitialAd, load it,
 * then attach a listener. The listener checks the flags again before showing the ad. All three
 * loaders share the static mInterstitial and adRequest fields, so each call replaces what an
 * earlier call stored.
 */
package tos.com.utils;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tos.com.guessmyage.MainActivityNew;
import tos.com.guessmyage.PhotoAnalysisActivity;
import tos.com.guessmyage.ShowAgeActivity;

public class AdUtils {
	
	/**
	 * The listeners read this field when they fire, not the instance they were created with, so a
	 * later call can swap the ad an earlier listener checks and shows.
	 */
	public static InterstitialAd mInterstitial;
	public static AdRequest adRequest;
	/**
	 * The banner stays GONE, taking no layout space, until onAdLoaded makes it visible; if loading
	 * never succeeds it stays hidden.
	 */
	public static void loadAdmobBannerAd(final AdView adView, Activity context) {
		AdListener listener = new AdListener() {
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		};
		adView.setAdListener(listener);
		adView.setVisibility(View.GONE);
		adView.loadAd(new AdRequest.Builder().build());
		
	}
	
	/**
	 * Unlike loadAdmobInterstitialAd, this skips showing while PhotoAnalysisActivity.dialog is on
	 * screen.
	 */
	public static void loadAdmobInterstitial(final Activity a){
		// If none of the three screens is active, nothing happens: no toast, no sound and no
		// request.
		if(MainActivityNew.MainActivityNew_isActive || ShowAgeActivity.ShowAgeActivity_isActive || PhotoAnalysisActivity.PhotoAnalysisActivity_isActive){
			
			Toast.makeText(a, "Ad may be displayed within few seconds..", Toast.LENGTH_LONG).show();
			Log.v("advert", "splash theke advertisment");
			// Any exception from the notification sound is caught, so it cannot stop the ad
			// request below.
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(a, notification);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A new instance is built on every call; the previous one is simply replaced in the
			// shared field.
			mInterstitial = new InterstitialAd(a);
			mInterstitial.setAdUnitId(Constants.NORMAL_INTERSTITIAL_ID);

			adRequest = new AdRequest.Builder().build();
			mInterstitial.loadAd(adRequest);
			// The listener is attached after loadAd is called, not before.
			mInterstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if(mInterstitial.isLoaded()){
						Log.v("advert", "splash theke advertisment loaded");
						Log.v("advert", "MainActivityNew_isActive"   + MainActivityNew.MainActivityNew_isActive);
						Log.v("advert", "ShowAgeActivity_isActive"   + ShowAgeActivity.ShowAgeActivity_isActive);
						Log.v("advert", "PhotoAnalysisActivity_isActive"   + PhotoAnalysisActivity.PhotoAnalysisActivity_isActive);
						// The flags are read again because the user may have left every eligible
						// screen while the ad was loading.
						if(MainActivityNew.MainActivityNew_isActive || ShowAgeActivity.ShowAgeActivity_isActive || PhotoAnalysisActivity.PhotoAnalysisActivity_isActive){
							// Showing goes ahead when no dialog was ever assigned (null) or the
							// assigned one is closed.
							if(PhotoAnalysisActivity.dialog ==null || !PhotoAnalysisActivity.dialog.isShowing()){
								mInterstitial.show();
							}
						}
					}
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();

				}
			});
		}
	}
	
	
	
	/**
	 * Same flow as loadAdmobInterstitial, but it logs the flags first and shows the ad whenever
	 * any screen is active, whatever dialog is open.
	 */
	public static void loadAdmobInterstitialAd(final Activity a){
		Log.v("advert", "MainActivityNew_isActive"   + MainActivityNew.MainActivityNew_isActive);
		Log.v("advert", "ShowAgeActivity_isActive"   + ShowAgeActivity.ShowAgeActivity_isActive);
		Log.v("advert", "PhotoAnalysisActivity_isActive"   + PhotoAnalysisActivity.PhotoAnalysisActivity_isActive);
		if(MainActivityNew.MainActivityNew_isActive || ShowAgeActivity.ShowAgeActivity_isActive || PhotoAnalysisActivity.PhotoAnalysisActivity_isActive){
			
			Toast.makeText(a, "Ad may be displayed within few seconds..", Toast.LENGTH_LONG).show();
			
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(a, notification);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mInterstitial = new InterstitialAd(a);
			mInterstitial.setAdUnitId(Constants.NORMAL_INTERSTITIAL_ID);

			adRequest = new AdRequest.Builder().build();
			mInterstitial.loadAd(adRequest);
			mInterstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if(mInterstitial.isLoaded()){
						Log.v("advert", "MainActivityNew_isActive"   + MainActivityNew.MainActivityNew_isActive);
						Log.v("advert", "ShowAgeActivity_isActive"   + ShowAgeActivity.ShowAgeActivity_isActive);
						Log.v("advert", "PhotoAnalysisActivity_isActive"   + PhotoAnalysisActivity.PhotoAnalysisActivity_isActive);
						if(MainActivityNew.MainActivityNew_isActive || ShowAgeActivity.ShowAgeActivity_isActive || PhotoAnalysisActivity.PhotoAnalysisActivity_isActive){
								mInterstitial.show();
						}
					}
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();

				}
			});
		}
	}
	
	/**
	 * Only this class can write this flag, and nothing here resets it, so the ShowAgeActivity ad
	 * shows at most once while the class stays loaded.
	 */
	private static boolean ShowAgeActivity_isAdShown = false;
	
	/**
	 * The flag is set only when show() runs. Several calls made before any ad arrives can each
	 * start a request, but only the first loaded ad is shown.
	 */
	public static void loadAdmobInterstitialAd_ForShowAgeActivity(final Activity a){
		if(ShowAgeActivity.ShowAgeActivity_isActive && !ShowAgeActivity_isAdShown){
			Log.v("myage", "ShowAgeActivity theke ad call hoye geche");
			Toast.makeText(a, "Ad may be displayed within few seconds..", Toast.LENGTH_LONG).show();
			
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(a, notification);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mInterstitial = new InterstitialAd(a);
			mInterstitial.setAdUnitId(Constants.NORMAL_INTERSTITIAL_ID);

			adRequest = new AdRequest.Builder().build();
			mInterstitial.loadAd(adRequest);
			mInterstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if(mInterstitial.isLoaded()){
						Log.v("advert", "MainActivityNew_isActive"   + MainActivityNew.MainActivityNew_isActive);
						Log.v("advert", "ShowAgeActivity_isActive"   + ShowAgeActivity.ShowAgeActivity_isActive);
						Log.v("advert", "PhotoAnalysisActivity_isActive"   + PhotoAnalysisActivity.PhotoAnalysisActivity_isActive);
						if(ShowAgeActivity.ShowAgeActivity_isActive && !ShowAgeActivity_isAdShown){
								mInterstitial.show();
								ShowAgeActivity_isAdShown = true;
						}
					}
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();

				}
			});
		}
	}
	
	
	/**
	 * Returns 32 uppercase hex characters. If MD5 is unavailable, getMD5 returns "" and the id is
	 * empty.
	 */
	public static String getDeviceId(Context context) {
		String device_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return getMD5(device_id).toUpperCase();
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters, since MD5 yields 16 bytes. Returns "" if the algorithm is missing.
	 */
	public static final String getMD5(final String s) {
		final String MD5 = "MD5";
		String ret = "";
		try {
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and
				// gives "ff", not a sign-extended "ffffffff".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				// Pads to two digits so every byte takes a fixed width, for example byte 10 gives
				// "a" and becomes "0a".
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			ret = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

}
