/*
 * Decides the first screen and turns a picked day, month and year into a date for the vaccine
 * screen. If the private file holds a saved date string, onCreate parses it into babyDOB and
 * starts HistoryActivity as the new task root, then still goes on to build this screen. Building
 * the screen starts the rating prompt, loads a banner ad and fills three pickers with today's
 * date. The button fits the picked day to the month's length and passes the DateTime under the
 * "date" extra.
 */
package com.fenlaro.vacaware;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.morsebyte.shailesh.twostagerating.TwoStageRate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private AdView mAdView;
    protected TextView mTextView;
    protected Date slctdDate;
    protected Calendar slctdcalendar;
    protected DatePicker mDatePicker;
    protected Button mButton;
    protected Integer slctdDay;
    protected Integer slctMonth;
    protected Integer slctYear;
    protected NumberPicker numberPicker1;
    protected NumberPicker numberPicker2;
    protected NumberPicker numberPicker3;
    /**
     * Static, so it is set once when the class loads and the pickers default to that moment.
     */
    protected static DateTime today = DateTime.now();
    protected DateTime selectedDate;
    protected DateTime babyDOB;
    protected String storedDateString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolves the name in the app's private files directory, the same file readStoredData
        // opens.
        File checkFile = getBaseContext().getFileStreamPath("kaka_file");

        if (checkFile.exists() == true) {
            readStoredData();

            // An empty file leaves the string "", which skips the redirect.
            if (!storedDateString.isEmpty() && storedDateString != null) {
                // DateTime.parse expects an ISO-8601 string such as the one DateTime.toString
                // writes.
                DateTime dt = DateTime.parse(storedDateString);
                babyDOB = dt;
                gotoHistory();
            }
        }
        setContentView(R.layout.activity_main);
        // Shown only once the thresholds set in gotoGetRatings are met.
        gotoGetRatings();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mTextView = findViewById(R.id.welcometext1);
        mButton = findViewById(R.id.goButton);
        numberPicker1 = findViewById(R.id.np1);
        numberPicker2 = findViewById(R.id.np2);
        numberPicker3 = findViewById(R.id.np3);

        // The day picker always allows 31, so the click handler trims days that a month lacks.
        numberPicker1.setMinValue(1);
        numberPicker1.setMaxValue(31);
        numberPicker1.setValue(today.getDayOfMonth());
        numberPicker2.setMinValue(1);
        numberPicker2.setMaxValue(12);
        numberPicker2.setValue(today.getMonthOfYear());
        // Years run from 2000 to the current one.
        numberPicker3.setMinValue(2000);
        numberPicker3.setMaxValue(today.getYear());
        numberPicker3.setValue(today.getYear());

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These locals hide the fields of the same names, which this handler never sets.
                int slctdDay = numberPicker1.getValue();
                int slctMonth = numberPicker2.getValue();
                int slctYear = numberPicker3.getValue();

                // do this for leap years
                if (slctdDay > 28 && slctMonth == 2) {
                    // Example: Feb 31 2019 becomes Feb 28, and Feb 30 2016 becomes Feb 29.
                    if (new DateTime().withYear(slctYear).year().isLeap()) {
                        slctdDay = 29;
                    } else {
                        slctdDay = 28;
                    }
                }
                // clamp to the last day of 30-day months
                if ((slctMonth == 9 || slctMonth == 4
                        || slctMonth == 6 || slctMonth == 11) && slctdDay > 30) {
                    slctdDay = 30;
                }

                // Starts from the current instant, so the time of day is kept. Trimming the day
                // first keeps withDayOfMonth in range; for example, April 31 becomes April 30
                // instead of throwing.
                DateTime selectedDate = new DateTime().withYear(slctYear)
                        .withMonthOfYear(slctMonth)
                        .withDayOfMonth(slctdDay);

                Intent i = new Intent(MainActivity.this, VaccineInformation.class);
                // DateTime is Serializable, so it travels as a serializable extra.
                i.putExtra("date", selectedDate);
                startActivity(i);
            }
        });
    }

    private void gotoGetRatings() {

        TwoStageRate twoStageRate = TwoStageRate.with(this);

        // Thresholds that showIfMeetsConditions checks: 5 install days, 10 launches, 1 event.
        twoStageRate.setInstallDays(5).setLaunchTimes(10).setEventsTimes(1);
        twoStageRate.resetOnDismiss(true);
        twoStageRate.resetOnFeedBackDeclined(true).resetOnRatingDeclined(true);

        twoStageRate.setShowAppIcon(false);

        twoStageRate.showIfMeetsConditions();

    }


    /**
     * Inner, non-static class, so each instance is tied to a MainActivity.
     */
    public class MessageEvent {
        public final String message;

        public MessageEvent(String message) {
            this.message = message;
        }
    }

    private void goToVacDetails() {
        Intent i = new Intent(MainActivity.this, VaccineInformation.class);
        // Uses the same "date" key as the button, so VaccineInformation reads both the same way.
        i.putExtra("date", babyDOB);
        startActivity(i);
    }

    private void gotoHistory() {
        Intent i = new Intent(this, HistoryActivity.class);
        i.putExtra("date", babyDOB);
        // Clearing the task makes HistoryActivity the root, so Back does not return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    private void readStoredData() {
        String FILENAME = "kaka_file";

        FileInputStream fis = null;
        try {
            fis = openFileInput(FILENAME);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        StringBuffer fileContent = new StringBuffer("");

        byte[] buffer = new byte[1024];

        int n;
        try {
            // Reads 1024-byte chunks until read returns -1, appending each decoded chunk.
            while ((n = fis.read(buffer)) != -1) {
                fileContent.append(new String(buffer, 0, n));
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        storedDateString = String.valueOf(fileContent);
    }//end of readStoredData

    //check if a file exists
    public boolean fileExistance(String fname) {
        File file = getBaseContext().getFileStreamPath(fname);
        // Same check onCreate does inline for the stored date file.
        return file.exists();
    }

}
