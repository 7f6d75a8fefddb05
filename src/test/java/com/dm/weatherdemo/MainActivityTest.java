package com.dm.weatherdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import forecast.ForecastServer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must equal, character for character, what the app speaks for London's first day, including
     * where spaces are and aren't.
     */
    private static final String LONDON_TODAY = "Day temperature is15.00°C Night Temperature is 8.00°C"
            + "humidity is80% and overall weather type LIGHT RAIN";

    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Picasso keeps one instance, whose dispatcher's pending batch Robolectric drops between
        // tests: each test starts with a new one.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        // setAccessible lets reflection write the non-public field, and the null receiver works
        // because singleton is static.
        picasso.setAccessible(true);
        picasso.set(null, null);
        server = ForecastServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Every test's server binds the same port, http.proxyPort, so it must be released here or
        // the next start would fail to bind.
        server.stop(0);
    }

    private void type(String city) {
        ((EditText) activity.findViewById(R.id.enter_city)).setText(city);
    }

    // The download runs on AsyncTask's serial executor: once a later task has run there, its
    // result is posted, and idling the main looper delivers it.
    private void finishDownload() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The 10 s bound fails the test instead of hanging it if the download task never finishes.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
    }

    private void search(String city) throws InterruptedException {
        type(city);
        activity.findViewById(R.id.button).performClick();
        finishDownload();
    }

    private ListView list() {
        return activity.findViewById(R.id.simpleListView);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void emptyCityAsksForOne() {
        activity.findViewById(R.id.button).performClick();
        // The prompt is checked without finishDownload or idling, so the click must speak it at
        // once.
        assertEquals("Please enter a city name", spoken());
    }

    @Test
    public void searchListsSevenDaysAndSpeaksToday() throws Exception {
        search("London");
        assertEquals(7, list().getAdapter().getCount());
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            View row = list().getAdapter().getView(i, null, list());
            // Row i must name today plus i days as a short weekday in the default locale, for
            // example Mon for today's row and Tue for the next.
            assertEquals(new SimpleDateFormat("E").format(day.getTime()), text(row, R.id.textView60));
            day.add(Calendar.DATE, 1);
        }
        View row = list().getAdapter().getView(0, null, list());
        // The stub serves kelvin, so these strings check the conversion to Celsius at two
        // decimals: a day value of 288.15 K shows as 15.00°C.
        assertEquals("15.00°C", text(row, R.id.textView2));
        assertEquals("8.00°C", text(row, R.id.textView8));
        assertEquals("LIGHT RAIN", text(row, R.id.textView4));
        assertEquals("80%", text(row, R.id.textView6));
        assertEquals(LONDON_TODAY, spoken());
        // Picasso fetches the icon from the stub on its own threads, so this polls up to 100 times
        // 50 ms, idling the looper each time to deliver the bitmap.
        for (int i = 0; i < 100 && ((ImageView) row.findViewById(R.id.icon)).getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(((ImageView) row.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void enterKeySearchesACityWithASpace() throws Exception {
        type("new york");
        // A full key press, down then up, is sent; the single spoken text checked below shows that
        // it starts one search, not two.
        activity.findViewById(R.id.enter_city).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.findViewById(R.id.enter_city).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        finishDownload();
        assertEquals(7, list().getAdapter().getCount());
        // Adapter items are the days' weather descriptions, so item 0 is today's.
        assertEquals("CLEAR SKY", list().getAdapter().getItem(0));
        assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
    }

    @Test
    public void tappingARowSpeaksThatDay() throws Exception {
        search("London");
        // Clicks position 3, the fourth row, with row id 3 and no view; the expected text is that
        // day's values.
        list().performItemClick(null, 3, 3);
        assertEquals("Day temperature is20.50°C Night Temperature is 12.00°C"
                + "humidity is60% and overall weather type CLEAR SKY", spoken());
    }

    @Test
    public void interstitialShowsAfterElevenAndAHalfSeconds() throws Exception {
        search("London");
        // idleFor moves the looper's clock forward and runs only the posts due by then, so the ad
        // must appear after 11 s and by 11.5 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(11000));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
    }

    @Test
    public void failedRepliesAreSpokenAndListedInStep() throws Exception {
        search("London");
        search("Atlantis");
        // Atlantis gets the stub's 404, which leaves London's seven rows in place and speaks the
        // failure.
        assertEquals(7, list().getAdapter().getCount());
        assertEquals("LIGHT RAIN", list().getAdapter().getItem(0));
        assertEquals("Could not get the weather", spoken());
        search("Reykjavik");
        // Reykjavik's reply has two days: both the adapter and the ListView must show two rows,
        // yet the failure is still spoken.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(2, list().getCount());
        assertEquals("Could not get the weather", spoken());
    }

    @Test
    public void destroyShutsSpeechDownAndDropsThePendingAd() throws Exception {
        search("London");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(shadowOf(tts).isShutdown());
        // Idling 11.5 s past destroy covers the ad's delay, so finding no dialog means the pending
        // show was dropped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(11500));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
