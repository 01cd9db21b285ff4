/*
 * Checks MainActivity's two kinds of start. With no stored date it shows day, month and year
 * pickers seeded from today, and Go sends the picked date, clamped to a real day, to
 * VaccineInformation. With a date in kaka_file it goes straight to HistoryActivity. The go helper
 * is shared with VaccineInformationTest, which must pin the clock before calling it.
 */
package com.fenlaro.vacaware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import java.io.FileOutputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** 10-3-2024; every test that starts MainActivity pins this, since its today is static. */
    static final long NOW = new DateTime(2024, 3, 10, 12, 0).getMillis();

    @Before
    public void pinNow() {
        DateTimeUtils.setCurrentMillisFixed(NOW);
    }

    @After
    public void unpinNow() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Sets the pickers of a first-start MainActivity, presses Go and returns the intent it starts. */
    static Intent go(int day, int month, int year) {
        // setupActivity runs the whole lifecycle; a fresh test has no kaka_file, so this takes the
        // first-start path.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NumberPicker) main.findViewById(R.id.np1)).setValue(day);
        ((NumberPicker) main.findViewById(R.id.np2)).setValue(month);
        ((NumberPicker) main.findViewById(R.id.np3)).setValue(year);
        main.findViewById(R.id.goButton).performClick();
        // This gives null when nothing was started, as the first-start test checks.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertDate(String dmy, Intent intent) {
        DateTime date = (DateTime) intent.getSerializableExtra("date");
        assertEquals(dmy, date.toString("d-M-yyyy"));
    }

    private static void assertRange(NumberPicker picker, int min, int max, int value) {
        assertEquals(min, picker.getMinValue());
        assertEquals(max, picker.getMaxValue());
        assertEquals(value, picker.getValue());
    }

    @Test
    public void firstStartShowsPickersSeededFromToday() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertRange((NumberPicker) main.findViewById(R.id.np1), 1, 31, 10);
        assertRange((NumberPicker) main.findViewById(R.id.np2), 1, 12, 3);
        // The year range runs from 2000 to the pinned year, 2024, and today's date seeds all three
        // values.
        assertRange((NumberPicker) main.findViewById(R.id.np3), 2000, 2024, 2024);
    }

    @Test
    public void goClampsImpossibleDaysAndOpensSchedule() {
        // 2019 is not a leap year, so 31 February becomes 28; below, 30-2-2024 becomes 29 because
        // 2024 is a leap year.
        Intent intent = go(31, 2, 2019);
        assertEquals(VaccineInformation.class.getName(), intent.getComponent().getClassName());
        assertDate("28-2-2019", intent);

        assertDate("29-2-2024", go(30, 2, 2024));
        assertDate("30-4-2015", go(31, 4, 2015));
        // May has 31 days, so a valid day passes through unchanged.
        assertDate("31-5-2015", go(31, 5, 2015));
    }

    @Test
    public void storedDateOpensHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = context.openFileOutput("kaka_file", Context.MODE_PRIVATE)) {
            // This is ISO text with a time and a zone, as the other screens write it; only the
            // date part is checked.
            out.write(new DateTime(2018, 7, 4, 9, 30).toString().getBytes());
        }

        Intent intent = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();

        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        assertDate("4-7-2018", intent);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
