/*
 * Starts EditDOBActivity with a date of birth and checks that its three pickers take that date. It
 * then sets an impossible day and presses the button. The date saved to kaka_file and the one
 * passed on to HistoryActivity must both be clamped to the month's last day. The file is read back
 * with DateTime.parse, so it must stay in ISO-8601 form.
 */
package com.fenlaro.vacaware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.NumberPicker;

import java.io.FileInputStream;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditDOBActivityTest {

    @Test
    public void seededFromDateAndSaveClampsStoresAndReopensHistory() throws Exception {
        EditDOBActivity edit = Robolectric.buildActivity(EditDOBActivity.class,
                new Intent().putExtra("date", new DateTime(2023, 8, 5, 12, 0))).setup().get();
        NumberPicker day = edit.findViewById(R.id.np21);
        NumberPicker month = edit.findViewById(R.id.np22);
        NumberPicker year = edit.findViewById(R.id.np23);
        assertEquals("5-8-2023", day.getValue() + "-" + month.getValue() + "-" + year.getValue());

        // There is no 31 April; the expected 30-4-2015 shows that the day is clamped to the
        // month's end rather than rolled into May.
        day.setValue(31);
        month.setValue(4);
        year.setValue(2015);
        edit.findViewById(R.id.goButton).performClick();

        try (FileInputStream in = edit.openFileInput("kaka_file")) {
            assertEquals("30-4-2015", DateTime.parse(new String(in.readAllBytes())).toString("d-M-yyyy"));
        }
        assertEquals("NEW DATE OF BIRTH SAVED SUCCESSFULLY", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("30-4-2015", ((DateTime) intent.getSerializableExtra("date")).toString("d-M-yyyy"));
        // Together these flags make the history screen start a fresh task with nothing left behind
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
