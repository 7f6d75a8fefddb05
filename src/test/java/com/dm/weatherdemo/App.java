package com.dm.weatherdemo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import forecast.ForecastServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The app's start: a user's search for -Dcity under Robolectric, against the forecast stand-in. */
@RunWith(RobolectricTestRunner.class)
public class App {
    @Test
    public void run() throws Exception {
        HttpServer server = ForecastServer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.enter_city)).setText(System.getProperty("city", ""));
        activity.findViewById(R.id.button).performClick();
        ListView list = activity.findViewById(R.id.simpleListView);
        // At most 100 rounds of 100 ms, about ten seconds; each round idles the main looper so the
        // download's posted result can install the adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // The null check makes this print no rows when no adapter arrived in time.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[] {R.id.textView60, R.id.textView2, R.id.textView8, R.id.textView4, R.id.textView6}) {
                System.out.print(((TextView) row.findViewById(id)).getText() + "  ");
            }
            System.out.println();
        }
        System.out.println("Spoken: " + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        server.stop(0);
    }
}
