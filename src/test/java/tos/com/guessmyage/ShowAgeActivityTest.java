/*
 * Runs ShowAgeActivity from a birth moment of 17 May 1990 08:30:15 and checks four things: the
 * live age counter, the settings drawer, the drawer's links, and the icons that open the other
 * screens. The month extra is 4 because months are zero-based, so the Joda DateTime in the age
 * check uses 5 for the same moment. Each test pauses the activity afterwards.
 */
package tos.com.guessmyage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tos.com.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class ShowAgeActivityTest {

    private ActivityController<ShowAgeActivity> controller;
    private ShowAgeActivity activity;

    @Before
    public void setUp() {
        // Month 4 is May in the zero-based scheme that DatePicker uses.
        Intent intent = new Intent().putExtra(Constants.YEAR_TAG, 1990).putExtra(Constants.MONTH_TAG, 4)
                .putExtra(Constants.DAY_TAG, 17).putExtra(Constants.HOUR_TAG, 8)
                .putExtra(Constants.MINUTE_TAG, 30).putExtra(Constants.SECOND_TAG, 15);
        controller = Robolectric.buildActivity(ShowAgeActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause();
    }

    @Test
    public void theAgeSinceTheBirthMomentIsShownLive() throws Exception {
        int[] ids = {R.id.txtYears, R.id.txtMonths, R.id.txtDays, R.id.txtHours, R.id.txtMinutes, R.id.txtSeconds};
        // The counters stay invisible until the first tick fills them.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtYears).getVisibility());
        // Waiting for the seconds text means the first tick has filled all six fields.
        TestSupport.waitFor(() -> text(R.id.txtSeconds).length() > 0);
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = Integer.parseInt(text(ids[i]));
            assertTrue(activity.findViewById(ids[i]).isShown());
        }
        // The birth moment plus the shown age is the moment of the last tick, at most a second ago.
        DateTime shown = new DateTime(1990, 5, 17, 8, 30, 15).plus(
                new Period(values[0], values[1], 0, values[2], values[3], values[4], values[5], 0));
        long behind = System.currentTimeMillis() - shown.getMillis();
        // The counter updates about once a second, so the shown moment may trail the clock by up
        // to a tick plus the wait. The test allows anything under 2000 ms and never a moment in
        // the future.
        assertTrue("behind by " + behind + " ms", behind >= 0 && behind < 2000);
    }

    @Test
    public void theSettingsIconOpensAndClosesTheDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View rightDrawer = activity.findViewById(R.id.whatYouWantInRightDrawer);
        // The settings icon lives in the action bar's custom view, not in the activity's content.
        View imgSettings = activity.getSupportActionBar().getCustomView().findViewById(R.id.imgSettings);
        imgSettings.performClick();
        // Each click starts a slide that must be settled before the drawer state can be read.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(rightDrawer));
        imgSettings.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(rightDrawer));
    }

    @Test
    public void drawerItemsOpenTheStoreTheMailAndOurApps() {
        // Rate Us opens the store link with ACTION_VIEW.
        activity.findViewById(R.id.txtRateUs).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Constants.app_link, rate.getDataString());

        activity.findViewById(R.id.txtEmailComment).performClick();
        // The mail is sent through a chooser, so the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());

        activity.findViewById(R.id.txtOurApps).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The rows and apps arrays pair by index. layout_9 comes between layout_4 and layout_5, so
        // its link is pinkcalendar.
        int[] rows = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_9, R.id.layout_5, R.id.layout6};
        String[] apps = {"contact", "logo_quiz_admob", "contact_duplicacy", "peekaboo", "pinkcalendar", "bugsaver", "alphabet"};
        for (int i = 0; i < rows.length; i++) {
            dialog.findViewById(rows[i]).performClick();
            assertEquals("https://play.google.com/store/apps/details?id=com.tos." + apps[i],
                    shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void theIconsOpenTheMainAndThePhotoScreens() {
        // The photo icon starts PhotoAnalysisActivity.
        activity.findViewById(R.id.imgPhotoAnalysis).performClick();
        assertEquals(PhotoAnalysisActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.imgCalculateAge).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), main.getComponent().getClassName());
        // The calculate icon sends from_calculation_page so that MainActivityNew shows its pickers
        // even when a default date is stored. The age screen finishes itself.
        assertTrue(main.getBooleanExtra("from_calculation_page", false));
        assertTrue(activity.isFinishing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawer's slide does not settle by itself here. */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock lets the slide run its course, computeScroll applies the final
        // position, and idle runs the callbacks that update the drawer's open state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
