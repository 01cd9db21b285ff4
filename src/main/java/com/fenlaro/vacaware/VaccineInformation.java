/*
 * Turns a date of birth into a printed schedule. onCreate reads the DateTime from the intent, adds
 * each DUE_AFTER period to it, and pairs the result with the VACCINES entry at the same index. It
 * then writes the date to private storage. The two arrays are parallel: the loop runs over
 * VACCINES.length and indexes DUE_AFTER with it, so both must keep the same length and order.
 */
package com.fenlaro.vacaware;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Shows the whole vaccination schedule for the date of birth in the "date" extra, with the groups
 * and due dates that HistoryActivity.findNextVaccines uses, and stores that date in "kaka_file" so
 * that later starts go straight to HistoryActivity.
 */
public class VaccineInformation extends AppCompatActivity {

    /**
     * Entry i is due at DUE_AFTER[i]; a newline inside an entry breaks the group over several
     * lines in the TextView.
     */
    protected static final String[] VACCINES = {
            "BCG, OPV0, HEP-B1",
            "DTWP 1, IPV 1, HEP-B 2,PCV 1\nHiB 1, ROTAVIRUS 1",
            "DTWP 2, IPV 2,PCV 2\nHiB 2, ROTAVIRUS 2",
            "DTWP 3, IPV 3,PCV 3\nHiB 3, ROTAVIRUS 3",
            "OPV 1, HEP-B 3",
            "OPV 2, MMR 1",
            "TYPHOID\nCONJUGATE\nVACCINE",
            "HEP-A",
            "MMR 2, VARICELLA 1,\nPCV BOOSTER",
            "DTwPB 1 or DTaPB1\nIPV B 1\nHib B 1",
            "HEP-A 2",
            "TYPHOID CONJUGATE BOOSTER",
            "DTWP B2 OR \nDTap B2",
            "DTAP OR TD,\nHPV"};

    /**
     * These are calendar periods, not fixed durations, so years(5) from 20-1-2017 lands on
     * 20-1-2022 whatever leap days lie between.
     */
    protected static final Period[] DUE_AFTER = {
            Period.ZERO, Period.weeks(6), Period.weeks(10), Period.weeks(14),
            Period.months(6), Period.months(9), Period.months(10), Period.years(1),
            Period.months(15), Period.months(17), Period.months(18), Period.years(2),
            Period.years(5), Period.years(11)};

    protected DateTime babyDOB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loop and the file write below both read this field, so it is set before anything
        // else uses it.
        babyDOB = (DateTime) getIntent().getSerializableExtra("date");
        setContentView(R.layout.activity_vaccine_information);

        StringBuilder schedule = new StringBuilder();
        for (int i = 0; i < VACCINES.length; i++) {
            // The same d-m-yyyy form as HistoryActivity.getDateString.
            schedule.append(babyDOB.plus(DUE_AFTER[i]).toString("d-M-yyyy")).append('\n')
                    .append(VACCINES[i]).append("\n\n");
        }
        ((TextView) findViewById(R.id.vaccineSchedule)).setText(schedule);

        // The ISO-8601 text that MainActivity parses, as EditDOBActivity writes it.
        try (FileOutputStream fos = openFileOutput("kaka_file", Context.MODE_PRIVATE)) {
            // DateTime.toString() gives ISO-8601 text with the zone offset, which DateTime.parse
            // reads back, as the tests check.
            fos.write(babyDOB.toString().getBytes());
        } catch (IOException e) {
            // A failed write is only logged, so the schedule is still shown.
            e.printStackTrace();
        }
    }
}
