/*
 * Checks the start-up path and the date entry screen. The splash hands over to MainActivityNew
 * after one second and counts launches, and the seventh launch leads to an ad. Calculate passes
 * the picked birth moment to ShowAgeActivity and can store it as a default. A stored default then
 * makes MainActivityNew forward straight to the age screen, unless the age screen opened it. The
 * calculate helper always enters 17 May 1990 08:30.
 */
package tos.com.guessmyage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tos.com.utils.Constants;
import tos.com.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {

    @Test
    public void splashOpensMainScreenAfterOneSecond() {
        // Only create() is run, which is enough to schedule the hand-over.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // At 999 ms nothing has started. At 1000 ms MainActivityNew starts and the splash
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivityNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchCounterRisesToFiveThenTheSeventhLaunchLoadsAnAd() throws Exception {
        SplashActivity splash = null;
        // Each pass is a new launch. After launch n the stored run_counter is n - 1, up to a cap
        // of 5: launch 1 leaves 0, and launches 6 and 7 both leave 5.
        for (int launch = 1; launch <= 7; launch++) {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(Math.min(launch - 1, 5), Utils.getMySharedPreferences(splash).getInt("run_counter", -1));
        }
        // The launches alone show no ad toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // MainActivityNew is built from the intent the seventh splash started, so the ad comes on
        // the main screen.
        ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // The toast is checked only after the interstitial has logged.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        assertEquals("Ad may be displayed within few seconds..", ShadowToast.getTextOfLatestToast());
        // Pausing the main screen keeps it from acting after the test ends.
        main.pause();
    }

    @Test
    public void calculateOpensAgeScreenWithTheBirthMoment() {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // With the box unchecked, the extras carry the moment and the seconds are always 0.
        Intent intent = calculate(main, false);
        assertEquals(ShowAgeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1990, intent.getIntExtra(Constants.YEAR_TAG, -1));
        assertEquals(4, intent.getIntExtra(Constants.MONTH_TAG, -1));
        assertEquals(17, intent.getIntExtra(Constants.DAY_TAG, -1));
        assertEquals(8, intent.getIntExtra(Constants.HOUR_TAG, -1));
        assertEquals(30, intent.getIntExtra(Constants.MINUTE_TAG, -1));
        assertEquals(0, intent.getIntExtra(Constants.SECOND_TAG, -1));
        SharedPreferences sp = Utils.getMySharedPreferences(main);
        // FROM_DEFAULT_DATE is written false on every Calculate, but nothing else is stored
        // without the box.
        assertFalse(sp.getBoolean(Constants.FROM_DEFAULT_DATE, true));
        assertFalse(sp.contains(Constants.DEFAULT_DATE_SET));
        assertFalse(sp.contains(Constants.YEAR_TAG));
    }

    @Test
    public void aKeptDefaultDateTakesLaterStartsToTheAgeScreen() throws Exception {
        // This first screen stores the date as the default.
        calculate(Robolectric.buildActivity(MainActivityNew.class).setup().get(), true);

        // A second start finds the default, sets FROM_DEFAULT_DATE and finishes at once.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        assertTrue(main.isFinishing());
        assertTrue(Utils.getMySharedPreferences(main).getBoolean(Constants.FROM_DEFAULT_DATE, false));
        // The forwarded intent has no date extras, so the age screen has to take the stored date.
        ActivityController<ShowAgeActivity> age = Robolectric.buildActivity(ShowAgeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TextView txtYears = (TextView) age.get().findViewById(R.id.txtYears);
        TestSupport.waitFor(() -> txtYears.getText().length() > 0);
        // The expected years use the same year, month, day and time split as the age screen.
        // Seconds are 0 because the pickers have none, and the month is 5 because Joda counts
        // months from 1.
        int years = new Period(new DateTime(1990, 5, 17, 8, 30), new DateTime(), PeriodType.yearMonthDayTime()).getYears();
        assertEquals(String.valueOf(years), txtYears.getText().toString());
        age.pause();
    }

    @Test
    public void fromTheAgeScreenTheMainScreenStays() {
        // A stored default would normally send MainActivityNew straight on to the age screen.
        Utils.getMySharedPreferencesEditor(RuntimeEnvironment.getApplication())
                .putBoolean(Constants.DEFAULT_DATE_SET, true).commit();
        // The from_calculation_page extra keeps the screen open with its Calculate button.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class,
                new Intent().putExtra("from_calculation_page", true)).setup().get();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.btnCalculate).isShown());
    }

    /** Enters 17 May 1990 08:30, ticks the default box as asked, and taps Calculate. */
    private static Intent calculate(MainActivityNew main, boolean keepAsDefault) {
        ((DatePicker) main.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        // The date is set before this line as 1990, 4, 17, where month 4 is May because DatePicker
        // counts months from 0.
        TimePicker timePicker = main.findViewById(R.id.timePicker);
        timePicker.setHour(8);
        timePicker.setMinute(30);
        ((CheckBox) main.findViewById(R.id.chkDefaultDate)).setChecked(keepAsDefault);
        // The started intent is read back so callers can inspect what Calculate sent.
        main.findViewById(R.id.btnCalculate).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
