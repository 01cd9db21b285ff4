/*
 * Lets the user correct a stored date of birth. Three number pickers are seeded from the DateTime
 * in the "date" extra. On save, the chosen day is clamped to the month's length, and the resulting
 * DateTime is written as text to the private file "kaka_file". HistoryActivity then restarts with
 * the new date in a fresh task. A failure while opening, writing or closing the file returns
 * early, so no toast appears and the screen stays open.
 */
package com.fenlaro.vacaware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.joda.time.DateTime;

public class EditDOBActivity extends AppCompatActivity {

    /**
     * Must be present in the intent, since onCreate reads its fields at once to seed the pickers.
     */
    protected DateTime babyDOB;

    protected NumberPicker numberPicker1;
    protected NumberPicker numberPicker2;
    protected NumberPicker numberPicker3;
    protected Button mButton;
    protected TextView mTextView;
    private AdView mAdView;

    protected Integer day;
    protected Integer month;
    protected Integer year;



    /**
     * Static, so it is evaluated once when the class is first initialized and shared by every
     * instance; the year picker's upper bound comes from it.
     */
    protected static DateTime today = DateTime.now();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        babyDOB = (DateTime) getIntent().getSerializableExtra("date");

        setContentView(R.layout.activity_edit_dob);
        mAdView = findViewById(R.id.adView3);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mTextView = findViewById(R.id.welcometext21);
        mButton = findViewById(R.id.goButton);
        numberPicker1 = findViewById(R.id.np21);
        numberPicker2 = findViewById(R.id.np22);
        numberPicker3 = findViewById(R.id.np23);

        // Allows 1 to 31 for every month; impossible combinations are corrected only on save.
        numberPicker1.setMinValue(1);
        numberPicker1.setMaxValue(31);
        numberPicker1.setValue(babyDOB.getDayOfMonth());

        numberPicker2.setMinValue(1);
        numberPicker2.setMaxValue(12);
        numberPicker2.setValue(babyDOB.getMonthOfYear());

        // Years run from 2000 to the current year, so no future year can be picked.
        numberPicker3.setMinValue(2000);
        numberPicker3.setMaxValue(today.getYear());
        numberPicker3.setValue(babyDOB.getYear());
        mButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                day = numberPicker1.getValue();
                month = numberPicker2.getValue();
                year = numberPicker3.getValue();
                // Clamp the day to the last valid day of the chosen month
                if (day > 28 && month == 2) {
                    // For example, 31-2-2016 becomes 29-2-2016 and 30-2-2017 becomes 28-2-2017.
                    if (new DateTime().withYear(year).year().isLeap()) {
                        day = 29;
                    }
                    else {
                        day = 28;
                    }
                }
                // April, June, September and November have 30 days, so 31 becomes 30; February was
                // handled just above.
                if ((month == 9)||(month == 4)||(month == 6)||(month == 11)) {
                    if (day > 30) {
                        day = 30;
                    }
                }

                // Starting from the current instant keeps today's time of day and default zone;
                // the clamping above matters because Joda's withDayOfMonth throws for a day the
                // month lacks.
                DateTime dt = new DateTime().withYear(year).withMonthOfYear(month).withDayOfMonth(day);
                String FILENAME = "kaka_file";
                String string = dt.toString();

                FileOutputStream fos = null;

                try {
                    // MODE_PRIVATE replaces earlier content, so the file holds only the latest
                    // date, as ISO-8601 text from DateTime.toString.
                    fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    fos.write(string.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                Toast toast = Toast.makeText(EditDOBActivity.this, "NEW DATE OF BIRTH SAVED SUCCESSFULLY", Toast.LENGTH_LONG);
                toast.show();
                Intent i = new Intent(EditDOBActivity.this, HistoryActivity.class);
                i.putExtra("date", dt);
                // Clearing the task removes the HistoryActivity still showing the old date along
                // with this editor, so Back cannot return to either.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);


            }
        });


    }

}
