package tos.com.guessmyage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import tos.com.utils.Constants;
import tos.com.utils.Utils;

/**
 * Takes the birth date and time and opens ShowAgeActivity with them. When a default date is
 * stored, a start goes straight on to ShowAgeActivity, unless its calculate icon opened this screen.
 */
public class MainActivityNew extends Activity implements View.OnClickListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private CheckBox chkDefaultDate;

    /**
     * Set true in onResume and false in onPause, so it is true only while this screen is in the
     * foreground.
     */
    public static boolean MainActivityNew_isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = Utils.getMySharedPreferences(this);
        if (sp.getBoolean(Constants.DEFAULT_DATE_SET, false)
                && !getIntent().getBooleanExtra("from_calculation_page", false)) {
            // ShowAgeActivity reads the stored date when FROM_DEFAULT_DATE is set.
            Utils.getMySharedPreferencesEditor(this).putBoolean(Constants.FROM_DEFAULT_DATE, true).commit();
            startActivity(new Intent(this, ShowAgeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main_new);
        datePicker = findViewById(R.id.datePicker);
        timePicker = findViewById(R.id.timePicker);
        chkDefaultDate = findViewById(R.id.chkDefaultDate);
        findViewById(R.id.btnCalculate).setOnClickListener(this);
    }

    /**
     * Calculate. The month is zero-based, as DatePicker gives it; the pickers have no seconds.
     */
    @Override
    public void onClick(View v) {
        int year = datePicker.getYear(), month = datePicker.getMonth(), day = datePicker.getDayOfMonth();
        int hour = timePicker.getHour(), minute = timePicker.getMinute();

        SharedPreferences.Editor editor = Utils.getMySharedPreferencesEditor(this);
        if (chkDefaultDate.isChecked()) {
            editor.putInt(Constants.YEAR_TAG, year);
            editor.putInt(Constants.MONTH_TAG, month);
            editor.putInt(Constants.DAY_TAG, day);
            editor.putInt(Constants.HOUR_TAG, hour);
            editor.putInt(Constants.MINUTE_TAG, minute);
            editor.putBoolean(Constants.DEFAULT_DATE_SET, true);
        }
        editor.putBoolean(Constants.FROM_DEFAULT_DATE, false).commit();

        Intent intent = new Intent(this, ShowAgeActivity.class);
        intent.putExtra(Constants.YEAR_TAG, year);
        intent.putExtra(Constants.MONTH_TAG, month);
        intent.putExtra(Constants.DAY_TAG, day);
        intent.putExtra(Constants.HOUR_TAG, hour);
        intent.putExtra(Constants.MINUTE_TAG, minute);
        intent.putExtra(Constants.SECOND_TAG, 0);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        MainActivityNew_isActive = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        MainActivityNew_isActive = false;
        super.onPause();
    }
}
