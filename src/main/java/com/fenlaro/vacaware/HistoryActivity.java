/*
 * Shows one child's profile built from the date of birth in the "date" extra: age, next vaccines
 * due with their date, and a name kept in the private file "kaka_baby_names_file". Buttons open
 * the DOB editor, the vaccine chart, a calendar event insert and an about dialog. onCreate
 * computes the age as a Period and passes it to findNextVaccines. That method fills the vaccine
 * texts and the shared fields nextVaccines, currentCalendarableItem and tooOLD, which the alarm
 * button later reads. Each button click is first logged to Firebase Analytics, and leaving the
 * screen goes through an interstitial ad when one has loaded.
 */
package com.fenlaro.vacaware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cuboid.cuboidcirclebutton.CuboidButton;
import com.eminayar.panter.DialogType;
import com.eminayar.panter.PanterDialog;
import com.eminayar.panter.interfaces.OnTextInputConfirmListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import eltos.simpledialogfragment.SimpleDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class HistoryActivity extends AppCompatActivity {

    protected DateTime babyDOB;
    /**
     * Set to 5 by findNextVaccines once the child is over 12 years; the alarm button then shows a
     * toast instead of opening the calendar.
     */
    protected Integer tooOLD = 0;

    protected TextView mBabyName;
    protected TextView mBabyAge;
    protected TextView mBabyDob;
    protected TextView mVacNext;
    protected TextView mVacNextDATE;
    protected TextView mBabySex;
    private AdView mAdView;
    /**
     * Start time of the calendar event the alarm button creates; set together with nextVaccines
     * for each matched age block.
     */
    protected DateTime currentCalendarableItem;

    protected ImageView mBabyPhoto;
    protected CuboidButton meditAlarmButton;
    protected CuboidButton mgotovacChartButton;
    protected CuboidButton mbabyInfoButton;
    protected CuboidButton meditChildInfoButton;
    protected CuboidButton maboutButton;

    /**
     * Captured per instance when the activity object is created, so age and due vaccines refer to
     * that moment.
     */
    protected DateTime today = DateTime.now();

    protected String displstr = "";
    /**
     * Output slot of getDateString; callers read it right after the call.
     */
    protected String finalStr = "";
    protected String storedChildName = "";
    /**
     * Toggled between 0 and 5 by taps on the sex label; held only in memory, so a new activity
     * instance starts again at 0.
     */
    protected Integer babySex = 0;
    protected String nextVaccines;
    private FirebaseAnalytics mFirebaseAnalytics;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        babyDOB = (DateTime)getIntent().getSerializableExtra("date");

        setContentView(R.layout.activity_history);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Closing the ad requests the next one and calls onBackPressed again; if that new ad has
        // not loaded yet, the activity finishes, completing the back navigation the ad
        // interrupted.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
                onBackPressed();
            }

        });
        // Loaded up front so an ad may be ready by the time the user presses Back.
        requestNewInterstitial();

        mAdView = findViewById(R.id.adView2);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        meditAlarmButton = findViewById(R.id.editAlarmButton1);
        mgotovacChartButton = findViewById(R.id.gotovacChartButton1);
        maboutButton = findViewById(R.id.aboutButton1);


        mBabyName = findViewById(R.id.childNametextDisp);
        mBabyDob = findViewById(R.id.firstChildDOB1);
        mBabyAge = findViewById(R.id.firstChildAGE1);
        mVacNext = findViewById(R.id.firstChildVacDate);
        mVacNextDATE = findViewById(R.id.firstChildReminder);
        mBabyPhoto = findViewById(R.id.firstChildImage);
        mBabySex = findViewById(R.id.firstChildSex);
        mBabySex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the label: 0 shows the girl text and moves to 5, any other value
                // shows the boy text and returns to 0.
                if (babySex == 0) {
                    mBabySex.setText(getResources().getString(R.string.baby_girl));
                    babySex = 5;
                }
                else {
                    mBabySex.setText(getResources().getString(R.string.baby_boy));
                    babySex = 0;
                }

            }
        });

        // yearMonthDayTime splits the age into years, months and days with no weeks field, so a
        // child born 1 year, 2 months and 15 days ago gives y1 = 1, m1 = 2, d1 = 15.
        Period p = new Period(babyDOB, today, PeriodType.yearMonthDayTime());

        Days days = Days.daysBetween(babyDOB, today);
        Integer d1 = p.getDays();
        Integer m1 = p.getMonths();
        Integer y1 = p.getYears();



        // Must run before the alarm button can be used, since it sets nextVaccines,
        // currentCalendarableItem and tooOLD.
        findNextVaccines(p);

        // Total whole days pick the text: positive gives the years-months-days string, zero means
        // born today, and a negative count means the date of birth lies in the future.
        if (days.getDays() > 0) {
            displstr = (y1.toString() + getString(R.string.years) +m1.toString()+ getString(R.string.months) +d1.toString() + getString(R.string.days));
        }
        else if (days.getDays() == 0) {
            displstr = (getString(R.string.todayBorn));
        }
        else {
            displstr =  (getString(R.string.futureborn));
        }
        mBabyAge.setText(displstr);
        // The name file exists only after changeName has saved a name at least once; without it
        // the layout's default text stays.
        File file = this.getBaseContext().getFileStreamPath("kaka_baby_names_file");
        if(file.exists()){
            readStoredData();
            mBabyName.setText(storedChildName);
        }

        // Day, month and year with spaced dashes and no zero padding.
        String printoutDOBText = babyDOB.getDayOfMonth()+ " - " + babyDOB.getMonthOfYear() + " - " + babyDOB.getYear();
        mBabyDob.setText(printoutDOBText);
        mBabyDob.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String clickeditem ="EDIT DOB";
                String whathappened = "CLICK";
                registerFirebaseEvent(clickeditem,whathappened);
                // EditDOBActivity restarts this screen in a cleared task with the edited date
                // rather than returning a result.
                Intent i = new Intent(HistoryActivity.this, EditDOBActivity.class);
                i.putExtra("date", babyDOB);
                startActivity(i);
            }
        });
        meditAlarmButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String clickeditem ="SET ALARM";
                String whathappened = "CLICK";
                registerFirebaseEvent(clickeditem, whathappened);

                // tooOLD is 5 only when the child is past 12 years; for that age findNextVaccines
                // fills no calendar fields, so a toast replaces the insert.
                if (tooOLD == 5 ) {
                    Toast toast = Toast.makeText(HistoryActivity.this, R.string.norecos, Toast.LENGTH_LONG);
                    toast.show();
                }
                else {
                    // ACTION_INSERT on the Events URI opens a calendar app's new-event editor,
                    // prefilled with the due time, a title resource and the vaccine names followed
                    // by the playstoreLink string.
                    Intent intent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, currentCalendarableItem.getMillis())
                            .putExtra(CalendarContract.Events.TITLE, getString(R.string.vacdate))
                            .putExtra(CalendarContract.Events.DESCRIPTION, nextVaccines+getString(R.string.playstoreLink));
                    startActivity(intent);
                }
            }
        });


        mgotovacChartButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String clickeditem ="SHOW SCHEDULE";
                String whathappened = "CLICK";
                registerFirebaseEvent(clickeditem, whathappened);
                Intent i = new Intent(HistoryActivity.this, VaccineInformation.class);
                i.putExtra("date", babyDOB);
                startActivity(i);
            }
        });

        mBabyName.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String clickeditem ="CHANGE NAME";
                String whathappened = "CLICK";
                registerFirebaseEvent(clickeditem,whathappened);
                // Opens the name dialog; a confirmed name is shown and saved at once.
                changeName();

            }
        });

        maboutButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String clickeditem ="ABOUT APP";
                String whathappened = "CLICK";
                registerFirebaseEvent(clickeditem,whathappened);

                HistoryActivity.this.showthetext(getString(R.string.textoabouto),getString(R.string.textoabouto2));



            }
        });


    }

    // Picks the next due vaccines and their date from the child's age
    private void findNextVaccines(Period p){
        // The day of birth and the first two birthdays come first; otherwise every age block below
        // overwrites nextVaccines, both texts and currentCalendarableItem, so where ranges overlap,
        // the last matching block in source order wins.
        Days days = Days.daysBetween(babyDOB, today);
        // Months, Weeks and Years count whole units between the two instants, unlike the Period
        // fields, which are remainders after larger units; a child of 1 year 3 months has mnths =
        // 15 but p.getMonths() = 3.
        Months mnths = Months.monthsBetween(babyDOB, today);
        Weeks wks = Weeks.weeksBetween(babyDOB, today);
        Years yrs = Years.yearsBetween(babyDOB, today);


        // Fewer than one whole day, including a date of birth in the future, selects the birth
        // doses due today.
        if (days.getDays()<1) {
            nextVaccines = "BCG, OPV0, HEP-B1";
            mVacNext.setText(nextVaccines);
            mVacNextDATE.setText("TODAY");
            currentCalendarableItem = babyDOB;
        }
        // Exactly one year and no months or days: the first birthday.
        else if ((yrs.getYears() == 1) && (p.getMonths() == 0) && (p.getDays() == 0)){
            nextVaccines = "HEP-A";
            mVacNext.setText(nextVaccines);
            mVacNextDATE.setText("TODAY");
            currentCalendarableItem = babyDOB.plusYears(1);

        }
        else if ((yrs.getYears() == 2) && (p.getMonths() == 0) && (p.getDays() == 0)){
            nextVaccines = "TYPHOID CONJUGATE BOOSTER";
            mVacNext.setText(nextVaccines);
            mVacNextDATE.setText("TODAY");
            currentCalendarableItem = babyDOB.plusYears(2);

        }
        else if(yrs.getYears()<1) {

            // Month blocks run first and week blocks after them, so up to 14 weeks a week block
            // overrides. At 8 weeks the 0-6 month block sets OPV 1 due at 6 months, then the 6-10
            // week block replaces it with DTWP 2 due at 10 weeks.
            int nummnths = mnths.getMonths();
            // isBetween includes both ends, so at exactly 6 months this block and the next both
            // match and the 6-9 block's values remain.
            if (isBetween(nummnths, 0, 6)){
                nextVaccines = "OPV 1, HEP-B 3";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                // A 20-week-old matches no week block, so this 6-month due date is the one kept.
                dueDate = babyDOB.plusMonths(6);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusMonths(6);


            }
            if (isBetween(nummnths, 6, 9)){
                nextVaccines = "OPV 2, MMR 1";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusMonths(9);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusMonths(9);

            }
            // Months 9 to 12 share one due date, 10 months after birth.
            if(isBetween(nummnths, 9, 12)){
                nextVaccines = "TYPHOID\nCONJUGATE\nVACCINE";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusMonths(10);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusMonths(10);

            }
            // Whole weeks since birth; these blocks reach only 14 weeks, so older babies keep the
            // month-based result.
            int numwks = wks.getWeeks();
            if (isBetween(numwks, 0, 6)){
                nextVaccines = "DTWP 1, IPV 1, HEP-B 2,PCV 1\nHiB 1, ROTAVIRUS 1";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusWeeks(6);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusWeeks(6);

            }
            // Weeks 6 and 10 each fall in two blocks and the later block wins, so week 6 gives the
            // 10-week doses.
            if (isBetween(numwks, 6, 10)){
                nextVaccines = "DTWP 2, IPV 2,PCV 2\nHiB 2, ROTAVIRUS 2";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusWeeks(10);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusWeeks(10);

            }
            if (isBetween(numwks, 10, 14)){
                nextVaccines = "DTWP 3, IPV 3,PCV 3\nHiB 3, ROTAVIRUS 3";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusWeeks(14);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusWeeks(14);

            }




        }
        else {

            // Only the flag and texts change here; nextVaccines and currentCalendarableItem keep
            // earlier values.
            if(yrs.getYears()>12){
                mVacNext.setText("NO RECOMMENDATIONS\nFROM IAP");
                mVacNextDATE.setText("NO RECOMMENDATIONS\nFROM IAP");
                tooOLD = 5;
            }
            // Ages 10 to 12 and 6 to 10 set the same doses due at 11 years, so year 10 matching
            // both still gives one result.
            if (isBetween(yrs.getYears(), 10, 12)){
                nextVaccines = "DTAP OR TD,\nHPV";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusYears(11);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusYears(11);

            }
            if (isBetween(yrs.getYears(), 6, 10)){
                nextVaccines = "DTAP OR TD,\nHPV";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusYears(11);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusYears(11);

            }
            // Ages 2 to 6 share the doses due at 5 years.
            if (isBetween(yrs.getYears(), 4, 6)) {
                nextVaccines = "DTWP B2 OR \nDTap B2";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusYears(5);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusYears(5);
            }
            if (isBetween(yrs.getYears(), 2, 4)) {
                nextVaccines = "DTWP B2 OR \nDTap B2";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusYears(5);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusYears(5);
            }
            // Total months since birth. At 13 months the 12-15 block sets MMR 2 due at 15 months,
            // and at 17 months the 16-18 block sets doses due at 17 months.
            int nummnths = mnths.getMonths();
            if(nummnths == 15){
                nextVaccines = "MMR 2, VARICELLA 1,\nPCV BOOSTER";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusMonths(15);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusMonths(15);
            }
            // At 18 months this block, the 16-18 block and the 18-24 block all match; the 18-24
            // block runs last and sets the same HEP-A 2 values as this one.
            if (nummnths==18){
                nextVaccines = "HEP-A 2";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusMonths(18);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusMonths(18);

            }
            if(isBetween(nummnths,12,15)){
                nextVaccines = "MMR 2, VARICELLA 1,\nPCV BOOSTER";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusMonths(15);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusMonths(15);
            }
            if(isBetween(nummnths,16,18)){
                nextVaccines = "DTwPB 1 or DTaPB1\nIPV B 1\nHib B 1";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusMonths(17);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusMonths(17);
            }
            if(isBetween(nummnths,18,24)){
                nextVaccines = "HEP-A 2";
                DateTime dueDate;
                mVacNext.setText(nextVaccines);
                dueDate = babyDOB.plusMonths(18);
                getDateString(dueDate);
                mVacNextDATE.setText(finalStr);
                currentCalendarableItem = babyDOB.plusMonths(18);
            }


        }

    }

    /**
     * Reads the whole name file into storedChildName in 1024-byte chunks, appending each chunk as
     * text until read returns -1; onCreate calls it only after confirming the file exists.
     */
    private void readStoredData() {
        String FILENAME = "kaka_baby_names_file";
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
            while ((n = fis.read(buffer)) != -1)
            {
                fileContent.append(new String(buffer, 0, n));
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        storedChildName = String.valueOf(fileContent);

    }


    /**
     * Shows a cancelable text-input dialog; on confirm the label is updated and the text
     * overwrites kaka_baby_names_file, which readStoredData loads on the next onCreate.
     */
    private void changeName(){
        new PanterDialog(this)
                .setHeaderLogo(R.drawable.app_icon2)
                .setDialogType(DialogType.INPUT)
                .isCancelable(true)
                .input("ENTER YOUR CHILD'S NAME", new OnTextInputConfirmListener() {
                    @Override
                    public void onTextInputConfirmed(String text) {
                        mBabyName.setText(text);
                        String FILENAME = "kaka_baby_names_file";

                        FileOutputStream fos = null;

                        try {
                            // MODE_PRIVATE truncates the file, so only the latest name is kept.
                            fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            fos.write(text.getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }



                    }
                }).show();

    }


    /**
     * Writes rather than returns: the formatted date goes into finalStr as day-month-year without
     * zero padding, so the fifth of March becomes 5-3- followed by the year.
     */
    private void getDateString(DateTime dt2) {
        int day = dt2.getDayOfMonth();
        int month = dt2.getMonthOfYear();
        int year = dt2.getYear();

        String dayStr = String.valueOf(day);
        String mnthStr = String.valueOf(month);
        String yearStr = String.valueOf(year);

        finalStr = dayStr + "-" + mnthStr + "-" + yearStr;


    }

    /**
     * Inclusive at both ends, so isBetween(6, 0, 6) and isBetween(6, 6, 9) are both true;
     * findNextVaccines relies on later blocks overriding earlier ones at these shared edges.
     */
    public static boolean isBetween(int x, int lower, int upper) {
        return lower <= x && x <= upper;
    }


    /**
     * Logs a SELECT_CONTENT event with the clicked item as ITEM_ID, the fixed name VIEWED and the
     * action as CONTENT_TYPE.
     */
    private void registerFirebaseEvent(String itemId, String contentType) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "VIEWED");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Shows a simple dialog with the given title and message; used for the about text.
     */
    private void showthetext(String title,String text){

        SimpleDialog.build()
                .title(title)
                .msg(text)
                .show(this);

    }

    /**
     * Back shows a loaded interstitial instead of leaving; the ad listener's onAdClosed then calls
     * this method again to finish.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }

    }

    /**
     * Requests the next interstitial, marking the emulator as a test device.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

}
