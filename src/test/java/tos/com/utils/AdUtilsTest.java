/*
 * Tests AdUtils against the ad classes: a banner that appears once it loads, a cap of one
 * interstitial on the age screen, and the device id as an MD5 hash. Ads load on a later
 * main-looper turn, so each test pumps the looper before checking.
 */
package tos.com.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tos.com.guessmyage.ShowAgeActivity;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theBannerShowsOnceItsAdLoads() {
        AdView adView = new AdView(activity);
        AdUtils.loadAdmobBannerAd(adView, activity);
        assertEquals(View.GONE, adView.getVisibility());
        // Running the queued load calls the listener, which makes the banner visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void theAgeScreenShowsOneInterstitialAtMost() {
        // The flag is static and outlives this test, so the finally block resets it for the other
        // tests.
        ShowAgeActivity.ShowAgeActivity_isActive = true;
        try {
            for (int i = 0; i < 2; i++) {
                AdUtils.loadAdmobInterstitialAd_ForShowAgeActivity(activity);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Two load rounds produce one logged show.
            assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        } finally {
            ShowAgeActivity.ShowAgeActivity_isActive = false;
        }
    }

    @Test
    public void theDeviceIdIsTheUpperCaseMd5OfTheAndroidId() {
        // Setting ANDROID_ID fixes the input to getDeviceId; getMD5 gives lowercase hex and
        // getDeviceId gives the same hash in upper case.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdUtils.getMD5("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", AdUtils.getDeviceId(activity));
    }
}
