/*
 * Drives HistoryActivity under Robolectric with the clock pinned to MainActivityTest.NOW, so ages
 * and next due dates are fixed numbers. Each test builds the screen through start with a
 * date-of-birth extra, then clicks views. It then reads text views, the latest toast or dialog,
 * files in private storage or the next started intent. The expected groups and dates follow
 * VaccineInformation.VACCINES and DUE_AFTER.
 */
package com.fenlaro.vacaware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileInputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** Eight weeks before MainActivityTest.NOW, 10-3-2024. */
    private static final DateTime WEEKS_OLD = new DateTime(2024, 1, 14, 12, 0);

    @Before
    public void pinNow() {
        // Joda reads this fixed millis for every "now", so the activity's age and due-date sums
        // all see 10-3-2024.
        DateTimeUtils.setCurrentMillisFixed(MainActivityTest.NOW);
    }

    @After
    public void unpinNow() {
        // The fixed clock is static, so it must be released or it would reach other test classes
        // run in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static HistoryActivity start(DateTime dob) {
        // setup runs create, start and resume, so the views are filled before the test reads them.
        return Robolectric.buildActivity(HistoryActivity.class,
                new Intent().putExtra("date", dob)).setup().get();
    }

    private static String text(HistoryActivity history, int id) {
        return ((TextView) history.findViewById(id)).getText().toString();
    }

    private static String read(Context context, String file) throws Exception {
        try (FileInputStream in = context.openFileInput(file)) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void showsAgeDateAndNextVaccines() {
        HistoryActivity history = start(WEEKS_OLD);

        // From 14-1-2024 to 10-3-2024 is one month, to 14-2, plus 25 days: 15 to the end of
        // February 2024, which has 29 days, then 10 into March.
        assertEquals("0 years, 1 months, 25 days", text(history, R.id.firstChildAGE1));
        assertEquals("14 - 1 - 2024", text(history, R.id.firstChildDOB1));
        // At eight weeks the six-week group is past, so the ten-week group is next; 14-1-2024 plus
        // 70 days is 24-3-2024.
        assertEquals("DTWP 2, IPV 2,PCV 2\nHiB 2, ROTAVIRUS 2", text(history, R.id.firstChildVacDate));
        assertEquals("24-3-2024", text(history, R.id.firstChildReminder));
    }

    @Test
    public void showsBornTodayAndFutureBornTexts() {
        HistoryActivity bornToday = start(new DateTime(MainActivityTest.NOW));
        assertEquals(bornToday.getString(R.string.todayBorn), text(bornToday, R.id.firstChildAGE1));
        // 12-3-2024 is two days after the pinned today, so the child is not yet born.
        HistoryActivity futureBorn = start(new DateTime(2024, 3, 12, 12, 0));
        assertEquals(futureBorn.getString(R.string.futureborn), text(futureBorn, R.id.firstChildAGE1));
    }

    /** Starts the screen for a child born the given number of years before today, to the day. */
    private static void assertDueToday(int years, String vaccines) {
        // minusYears keeps the day and month, so the due date falls exactly on the pinned today.
        HistoryActivity history = start(new DateTime(MainActivityTest.NOW).minusYears(years));
        assertEquals(vaccines, text(history, R.id.firstChildVacDate));
        assertEquals("TODAY", text(history, R.id.firstChildReminder));
    }

    @Test
    public void vaccinesDueOnBirthAndBirthdaysShowAsToday() {
        // Zero years is the birth date itself, matching the Period.ZERO first entry of DUE_AFTER.
        assertDueToday(0, "BCG, OPV0, HEP-B1");
        // Both birthdays below lie after 29-2-2024, so the years hold 366 and 731 days.
        assertDueToday(1, "HEP-A");
        assertDueToday(2, "TYPHOID CONJUGATE BOOSTER");
    }

    @Test
    public void overTwelveHasNoRecommendationsAndNoReminder() {
        // Born 1-1-2005, the child is over nineteen on the pinned today, past the last group,
        // which is due at eleven years.
        HistoryActivity history = start(new DateTime(2005, 1, 1, 12, 0));
        assertEquals("NO RECOMMENDATIONS\nFROM IAP", text(history, R.id.firstChildVacDate));
        assertEquals("NO RECOMMENDATIONS\nFROM IAP", text(history, R.id.firstChildReminder));

        // With no due date to put in a calendar, the alarm button must only show a toast and start
        // nothing.
        history.findViewById(R.id.editAlarmButton1).performClick();

        assertEquals(history.getString(R.string.norecos), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void sexLabelToggles() {
        HistoryActivity history = start(WEEKS_OLD);
        // Each click flips the label, so a second click brings back the boy text.
        history.findViewById(R.id.firstChildSex).performClick();
        assertEquals(history.getString(R.string.baby_girl), text(history, R.id.firstChildSex));
        history.findViewById(R.id.firstChildSex).performClick();
        assertEquals(history.getString(R.string.baby_boy), text(history, R.id.firstChildSex));
    }

    private static void enterName(HistoryActivity history, String name) {
        history.findViewById(R.id.childNametextDisp).performClick();
        // The name dialog is found as the latest AlertDialog, with the EditText as its view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks run their listener through a message on the main looper, so
        // idling it makes the name listener finish before the view and file are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nameIsShownSavedAndShownAgain() throws Exception {
        HistoryActivity history = start(WEEKS_OLD);

        enterName(history, "Ravi");
        assertEquals("Ravi", text(history, R.id.childNametextDisp));
        assertEquals("Ravi", read(history, "kaka_baby_names_file"));
        // A second, new activity shows the name read back from kaka_baby_names_file, so the name
        // survives a restart.
        assertEquals("Ravi", text(start(WEEKS_OLD), R.id.childNametextDisp));

        // An empty name still overwrites the file, leaving it with no bytes.
        enterName(history, "");
        assertEquals("", read(history, "kaka_baby_names_file"));
    }

    /** Clicks the view and checks that it starts the screen with the same date of birth. */
    private static void assertClickStarts(int id, Class<?> screen) {
        HistoryActivity history = start(WEEKS_OLD);
        history.findViewById(id).performClick();

        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // DateTime equality compares millis and chronology, so the extra must carry the same
        // instant in the same zone.
        assertEquals(WEEKS_OLD, intent.getSerializableExtra("date"));
    }

    @Test
    public void dateOfBirthOpensEditor() {
        assertClickStarts(R.id.firstChildDOB1, EditDOBActivity.class);
    }

    @Test
    public void alarmOpensCalendarInsert() {
        HistoryActivity history = start(WEEKS_OLD);
        history.findViewById(R.id.editAlarmButton1).performClick();

        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        // The event begins at the next group's due time: 14-1-2024 12:00 plus ten weeks.
        assertEquals(WEEKS_OLD.plusWeeks(10).getMillis(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(history.getString(R.string.vacdate), intent.getStringExtra(CalendarContract.Events.TITLE));
        // The description is the group text followed at once by the playstoreLink string.
        assertEquals("DTWP 2, IPV 2,PCV 2\nHiB 2, ROTAVIRUS 2" + history.getString(R.string.playstoreLink),
                intent.getStringExtra(CalendarContract.Events.DESCRIPTION));
    }

    @Test
    public void scheduleButtonOpensSchedule() {
        assertClickStarts(R.id.gotovacChartButton1, VaccineInformation.class);
    }

    @Test
    public void aboutShowsDialog() {
        HistoryActivity history = start(WEEKS_OLD);
        history.findViewById(R.id.aboutButton1).performClick();

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(history.getString(R.string.textoabouto), dialog.getTitle().toString());
        assertEquals(history.getString(R.string.textoabouto2), dialog.getMessage().toString());
    }

    @Test
    public void backWithoutLoadedAdLeaves() {
        HistoryActivity history = start(WEEKS_OLD);
        // With no ad loaded, pressing back must finish the activity straight away.
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }
}
