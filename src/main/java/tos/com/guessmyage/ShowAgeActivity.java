/*
 * Shows a live, per-second age breakdown from a stored or passed-in birth moment, plus a
 * right-side drawer with rating, feedback and other-apps links. onCreate loads preferences, reads
 * the birth fields through getExtras and builds the action bar and drawer handlers. Each onResume
 * runs initUI, which binds the views and starts a background thread that wakes every second and,
 * on the UI thread, calls calculateAge and writes the six age fields into the text views. onPause
 * interrupts that thread, so each resume/pause pair owns exactly one ticker. A static flag records
 * whether the screen is between onResume and onPause.
 */
package tos.com.guessmyage;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import tos.com.utils.Constants;
import tos.com.utils.Utils;

public class ShowAgeActivity extends AppCompatActivity implements OnClickListener {

    private TextView txtAge, txtYears, txtMonths, txtDays, txtHours, txtMinutes, txtSeconds;
    private TextView txtYearsTag, txtMonthsTag, txtDaysTag, txtHoursTag, txtMinutesTag, txtSecondsTag;
    private ImageView imgCalculateAge, imgPhotoAnalysis;

    /**
     * Birth moment fields filled by getExtras; month is zero-based here and converted to Joda's
     * 1–12 range only in calculateAge.
     */
    private int year, month, day, hour, minute, second;
    Calendar dob;

    /**
     * Latest age components written by calculateAge and read by the ticker's UI runnable; both run
     * on the UI thread, so no locking is used.
     */
    private int ageYear, ageMonth, ageDay, ageHour, ageMinute, ageSecond;

    /**
     * Static so other classes can check it without a reference; set true in onResume and false in
     * onPause and onDestroy.
     */
    public static boolean ShowAgeActivity_isActive = false;

    public Handler handler;
    public Thread t;
    public Runnable runnable;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private RelativeLayout rlRightDrawer;
    private DrawerLayout drawerLayout;

    private boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_age);

        JodaTimeAndroid.init(this);

        adShown = false;

        // Must be assigned before getExtras, which reads the default-date flag and birth fields
        // from these preferences.
        sp = Utils.getMySharedPreferences(this);
        editor = Utils.getMySharedPreferencesEditor(this);

        getExtras();
        initActionBar();
    }

    /**
     * Called from every onResume, so view lookups and listeners are re-bound and a fresh ticker
     * thread is started each time the screen comes back to the foreground.
     */
    private void initUI() {
        imgCalculateAge = findViewById(R.id.imgCalculateAge);
        imgPhotoAnalysis = findViewById(R.id.imgPhotoAnalysis);

        imgCalculateAge.setOnClickListener(this);
        imgPhotoAnalysis.setOnClickListener(this);

        txtYears = findViewById(R.id.txtYears);
        txtMonths = findViewById(R.id.txtMonths);
        txtDays = findViewById(R.id.txtDays);
        txtHours = findViewById(R.id.txtHours);
        txtMinutes = findViewById(R.id.txtMinutes);
        txtSeconds = findViewById(R.id.txtSeconds);

        txtYearsTag = findViewById(R.id.txtYearsTag);
        txtMonthsTag = findViewById(R.id.txtMonthsTag);
        txtDaysTag = findViewById(R.id.txtDaysTag);
        txtHoursTag = findViewById(R.id.txtHoursTag);
        txtMinutesTag = findViewById(R.id.txtMinutesTag);
        txtSecondsTag = findViewById(R.id.txtSecondsTag);

        drawerLayout = findViewById(R.id.drawer_layout);
        rlRightDrawer = findViewById(R.id.whatYouWantInRightDrawer);

        // Refresh the displayed age once per second until interrupted in onPause
        t = new Thread() {

            // Sleeps before the first update, so the numbers appear one second after resume. An
            // interrupt during sleep throws InterruptedException and ends the loop; an interrupt
            // between sleeps sets the flag the while condition checks.
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be touched on the UI thread, so the calculation and text
                        // updates are posted there instead of run on this background thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.v("canvas", "runnable is being called");
                                calculateAge();
                                txtYears.setText(ageYear + "");
                                txtMonths.setText(ageMonth + "");
                                txtDays.setText(ageDay + "");
                                txtHours.setText(ageHour + "");
                                txtMinutes.setText(ageMinute + "");
                                txtSeconds.setText(ageSecond + "");

                                // Visibility is set on every tick, not once; it is idempotent, so
                                // repeated calls only keep the values and their labels shown.
                                txtYears.setVisibility(View.VISIBLE);
                                txtYearsTag.setVisibility(View.VISIBLE);
                                txtMonths.setVisibility(View.VISIBLE);
                                txtMonthsTag.setVisibility(View.VISIBLE);
                                txtDays.setVisibility(View.VISIBLE);
                                txtDaysTag.setVisibility(View.VISIBLE);
                                txtHours.setVisibility(View.VISIBLE);
                                txtHoursTag.setVisibility(View.VISIBLE);
                                txtMinutes.setVisibility(View.VISIBLE);
                                txtMinutesTag.setVisibility(View.VISIBLE);
                                txtSeconds.setVisibility(View.VISIBLE);
                                txtSecondsTag.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        t.start();
    }

    /**
     * Chooses the birth-moment source: when the FROM_DEFAULT_DATE preference is true the saved
     * values are used and seconds are forced to 0, otherwise the launching intent's extras are
     * used. Any missing key falls back to 0; a 0 month means January after the +1 in calculateAge,
     * while a 0 day is outside the range Joda's DateTime accepts.
     */
    private void getExtras() {
        if (sp.getBoolean(Constants.FROM_DEFAULT_DATE, false)) {
            Log.v("check", "sp theke nibe");
            year = sp.getInt(Constants.YEAR_TAG, 0);
            Log.v("check", "year: " + year);
            month = sp.getInt(Constants.MONTH_TAG, 0);
            day = sp.getInt(Constants.DAY_TAG, 0);
            hour = sp.getInt(Constants.HOUR_TAG, 0);
            minute = sp.getInt(Constants.MINUTE_TAG, 0);
            second = 0;
        } else {
            Log.v("check", "intent theke nibe");
            Intent intent = getIntent();
            year = intent.getIntExtra(Constants.YEAR_TAG, 0);
            month = intent.getIntExtra(Constants.MONTH_TAG, 0);
            day = intent.getIntExtra(Constants.DAY_TAG, 0);
            hour = intent.getIntExtra(Constants.HOUR_TAG, 0);
            minute = intent.getIntExtra(Constants.MINUTE_TAG, 0);
            second = intent.getIntExtra(Constants.SECOND_TAG, 0);
        }
    }

    /**
     * Builds the birth DateTime and the current DateTime in the default time zone and splits the
     * gap into years, months, days, hours, minutes and seconds. The results go into the age fields
     * read by the ticker, and the same values come back as one readable sentence.
     */
    private String calculateAge() {
        Log.v("myage", "year: " + year);
        Log.v("myage", "month: " + (month + 1));
        Log.v("myage", "day: " + day);
        Log.v("myage", "hour: " + hour);
        Log.v("myage", "minute: " + minute);
        Log.v("myage", "second: " + second);

        // The +1 maps the zero-based stored month to Joda's 1–12 month numbering; for example, a
        // stored 11 becomes December.
        DateTime start = new DateTime(year, month + 1, day, hour, minute, second, 0);
        DateTime end = new DateTime();

        Log.v("myage", end.getZone().getID());

        Log.v("myage", "year: " + end.getYear());
        Log.v("myage", "month: " + end.getMonthOfYear());
        Log.v("myage", "day: " + end.getDayOfMonth());

        Log.v("myage", "hour: " + end.getHourOfDay());
        Log.v("myage", "minute: " + end.getMinuteOfHour());
        Log.v("myage", "second: " + end.getSecondOfMinute());

        // yearMonthDayTime leaves out weeks and milliseconds, so whole weeks stay in the day
        // count. For example, birth at 10:30:00 and now at 10:29:59 on the following day gives 0
        // days, 23 hours, 59 minutes and 59 seconds.
        Period period = new Period(start, end, PeriodType.yearMonthDayTime());

        Log.v("myage", "age: " + period.getYears() + "years" + period.getMonths() + "months" + period.getDays()
                + "days" + period.getHours() + "hours" + period.getMinutes() + "minutes" + period.getSeconds());
        ageYear = period.getYears();
        ageMonth = period.getMonths();
        ageDay = period.getDays();
        ageHour = period.getHours();
        ageMinute = period.getMinutes();
        ageSecond = period.getSeconds();

        return ageYear + " years " + ageMonth + " months " + ageDay + " days " + ageHour + " hours " + ageMinute + " minutes " + ageSecond + " seconds ";
    }

    /**
     * Replaces the title bar with a custom layout containing the settings icon, then wires the
     * drawer items: rate, email feedback and other apps. Each drawer item closes the drawer after
     * starting its action.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = this.getLayoutInflater();
        View mCustomView = inflater.inflate(R.layout.actionbar_custom, null);
        actionBar.setCustomView(mCustomView);

        // The custom view's parent is the action bar's Toolbar; zeroing its content insets removes
        // the default start padding so the custom layout spans the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        // Looked up here as well as in initUI because onCreate runs before the first onResume, and
        // these click handlers read the drawer fields when tapped.
        rlRightDrawer = findViewById(R.id.whatYouWantInRightDrawer);
        drawerLayout = findViewById(R.id.drawer_layout);

        ImageView imgSettings = mCustomView.findViewById(R.id.imgSettings);

        imgSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles the right drawer: a tap closes it if it is open and opens it otherwise.
                if (drawerLayout.isDrawerOpen(rlRightDrawer))
                    drawerLayout.closeDrawer(rlRightDrawer);
                else
                    drawerLayout.openDrawer(rlRightDrawer);
            }
        });

        TextView txtRateUs = findViewById(R.id.txtRateUs);
        txtRateUs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Constants.app_link));
                startActivity(i);
                drawerLayout.closeDrawer(rlRightDrawer);
            }
        });

        TextView txtEmailComment = findViewById(R.id.txtEmailComment);
        txtEmailComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@company.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "GuessMyAge Feedback");
                // This MIME type limits the chooser to apps that handle email messages rather than
                // every app that accepts text.
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Choose an Email client :"));
                drawerLayout.closeDrawer(rlRightDrawer);
            }
        });

        TextView txtOurApps = findViewById(R.id.txtOurApps);
        txtOurApps.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDialogOtherApps();
                drawerLayout.closeDrawer(rlRightDrawer);
            }
        });
    }

    /**
     * Builds a fresh untitled dialog on each call. Each row opens its store page with ACTION_VIEW,
     * and no handler dismisses the dialog, so it stays open after a row is tapped.
     */
    private void showDialogOtherApps() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_other_apps);

        LinearLayout layout_1 = dialog.findViewById(R.id.layout_1);
        layout_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tos.contact"));
                startActivity(i);
            }
        });

        LinearLayout layout_2 = dialog.findViewById(R.id.layout_2);
        layout_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tos.logo_quiz_admob"));
                startActivity(i);
            }
        });

        LinearLayout layout_3 = dialog.findViewById(R.id.layout_3);
        layout_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tos.contact_duplicacy"));
                startActivity(i);
            }
        });

        LinearLayout layout_4 = dialog.findViewById(R.id.layout_4);
        layout_4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tos.peekaboo"));
                startActivity(i);
            }
        });

        LinearLayout layout_9 = dialog.findViewById(R.id.layout_9);
        layout_9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tos.pinkcalendar"));
                startActivity(i);
            }
        });

        LinearLayout layout_5 = dialog.findViewById(R.id.layout_5);
        layout_5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tos.bugsaver"));
                startActivity(i);
            }
        });

        LinearLayout layout_6 = dialog.findViewById(R.id.layout6);
        layout_6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.tos.alphabet"));
                startActivity(i);
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgCalculateAge) {
            Intent intent = new Intent(this, MainActivityNew.class);
            intent.putExtra("from_calculation_page", true);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.imgPhotoAnalysis) {
            Intent intent = new Intent(this, PhotoAnalysisActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        Log.v("advert", "onResume call hoy");
        // Runs before super.onResume and on every resume, pairing with the interrupt in onPause so
        // one ticker is active at a time.
        initUI();

        ShowAgeActivity_isActive = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.v("advert", "onPause call hoy");
        // Stops the ticker so no updates are posted while the screen is not in the foreground; the
        // next onResume starts a new thread.
        t.interrupt();

        ShowAgeActivity_isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.v("advert", "onDestroy call hoy");
        // Cleared here as well as in onPause, so the flag is false whichever of the two is the
        // last callback to run.
        ShowAgeActivity_isActive = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
