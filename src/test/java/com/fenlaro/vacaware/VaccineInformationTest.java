/*
 * Presses Go on MainActivity and starts VaccineInformation with the intent it produced. It then
 * checks two lines of the schedule and that kaka_file holds the date of birth. The clock is pinned
 * inside the test so MainActivity's pickers match MainActivityTest, and it is released afterwards.
 */
package com.fenlaro.vacaware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.io.FileInputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VaccineInformationTest {

    @After
    public void unpinNow() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void goShowsScheduleAndStoresDate() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(MainActivityTest.NOW);
        Intent intent = MainActivityTest.go(20, 1, 2017);

        VaccineInformation schedule = Robolectric.buildActivity(VaccineInformation.class, intent).setup().get();

        String text = ((TextView) schedule.findViewById(R.id.vaccineSchedule)).getText().toString();
        // 20-1-2017 plus six weeks is 42 days: 11 to the end of January, 28 in February, then 3
        // into March, giving 3-3-2017.
        assertTrue(text, text.contains("3-3-2017\nDTWP 1, IPV 1, HEP-B 2,PCV 1\nHiB 1, ROTAVIRUS 1\n"));
        // Period.years(5) keeps the day and month, giving 20-1-2022.
        assertTrue(text, text.contains("20-1-2022\nDTWP B2 OR \nDTap B2\n"));
        try (FileInputStream in = schedule.openFileInput("kaka_file")) {
            assertEquals("20-1-2017", DateTime.parse(new String(in.readAllBytes())).toString("d-M-yyyy"));
        }
    }
}
