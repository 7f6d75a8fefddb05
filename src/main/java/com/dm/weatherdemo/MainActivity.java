/*
 * Takes a city name, fetches a seven-day daily forecast from the OpenWeatherMap API in a
 * background task, lists it, and reads it aloud with text-to-speech. A search can start from a
 * View callback or from the city field's Enter/Done key listener. Both build the same request, run
 * a new download, and schedule a delayed interstitial ad. The download reads the JSON text off the
 * main thread, then refills six shared parallel lists and binds a fresh Adapter over them. Tapping
 * a row speaks that day's values, and onDestroy shuts down speech and cancels pending ad loads.
 */
package com.dm.weatherdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener {

    /**
     * Created in onCreate with this activity as its listener; language, rate and pitch are applied
     * later in onInit.
     */
    private TextToSpeech tts;
    EditText enterCity;
    ListView listView;
    String city = null;
    InterstitialAd mInterstitialAd ;
    Adapter adapter;
    /**
     * Replaced by every scheduled ad load, so displayInterstitial always sees the most recent one.
     */
    private InterstitialAd interstitial;
    /**
     * Holds the pending ad runnables so onDestroy can cancel them all with a single call.
     */
    private Handler handler = new Handler();

    //ArrayList for Postion of item Selected
    ArrayList<String> iconList=new ArrayList<String>();
    /**
     * These six lists are parallel: index i in each describes the same day, with i = 0 being
     * today. Every parse clears and refills them, and they are handed by reference to Adapter.
     */
    ArrayList<String> daytempList=new ArrayList<String>();
    ArrayList<String> nighttempList=new ArrayList<String>();
    ArrayList<String> weatherTypeList=new ArrayList<String>();
    ArrayList<String> humidityList=new ArrayList<String>();
    ArrayList<String> dayList=new ArrayList<String>();

    // For finding the weather :-
    public void findtheweather(View view) {

        //Geting the String of of city entered by user.
        city = enterCity.getText().toString();

        //Checking whether user entered a city name.
        if (!(city.isEmpty()) && !(city.equals(""))) {
            // A new task is created per search because an AsyncTask instance can be executed only
            // once.
            download task = new download();
            // Uri.encode percent-escapes the city, so "New York" is sent as "New%20York" in the
            // query string.
            task.execute("http://api.openweathermap.org/data/2.5/forecast/daily?q=" + Uri.encode(city) + "&appid=YOUR_OPENWEATHERMAP_API_KEY");
            scheduleInterstitial();
        }else {
            // Empty input gets a spoken prompt instead of a request; QUEUE_FLUSH drops anything
            // already queued for speech.
            tts.speak("Please enter a city name",TextToSpeech.QUEUE_FLUSH,null);                 }


    }

    public void scheduleInterstitial(){

        // The handler is created on the main thread, so run() executes there after 11500 ms (11.5
        // s). Each search schedules another load that replaces interstitial; onDestroy drops them.
        handler.postDelayed(new Runnable() {
            public void run() {

                AdRequest adRequest = new AdRequest.Builder().build();

                interstitial = new InterstitialAd(MainActivity.this);
                // The ad unit id is read from string resources.
                interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

                interstitial.loadAd(adRequest);

                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        // Shows the ad as soon as the SDK reports that it has finished loading.
                        displayInterstitial();
                    }
                });
            }
        }, 11500);

    }

    /**
     * Attached to the city field in onCreate so that pressing Enter searches the same way the View
     * callback does.
     */
    private View.OnKeyListener onSoftKeyboardDonePress = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // This fires on an Enter key press (not its release) or when keyCode equals
            // IME_ACTION_DONE. Returning false leaves the event unconsumed.
            if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (keyCode == EditorInfo
                    .IME_ACTION_DONE)) {
                findtheweatherOnEnter();
            }
            return false;
        }
    };

    /**
     * Does the same steps as findtheweather but takes no View, so the key listener can call it.
     */
    public void findtheweatherOnEnter() {

        //Geting the String of of city entered by user.
        city = enterCity.getText().toString();

        //Checking whether user entered a city name.
        if (!(city.isEmpty()) && !(city.equals(""))) {
            download task = new download();
            task.execute("http://api.openweathermap.org/data/2.5/forecast/daily?q=" + Uri.encode(city) + "&appid=YOUR_OPENWEATHERMAP_API_KEY");
            scheduleInterstitial();
        }else {
            tts.speak("Please enter a city name",TextToSpeech.QUEUE_FLUSH,null);                 }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initializes the Mobile Ads SDK with the app id before any interstitial is requested.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        tts = new TextToSpeech(this, this);
           enterCity = findViewById(R.id.enter_city);
        listView = findViewById(R.id.simpleListView);

        // Routes key events from the city field through onSoftKeyboardDonePress.
        enterCity.setOnKeyListener(onSoftKeyboardDonePress);

    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // A null token removes every pending ad runnable, so none fires after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

        // Voice settings are applied only when the engine started; a rate of 0.8f speaks a little
        // slower than the normal rate of 1.0.
        if (status == TextToSpeech.SUCCESS) {

            tts.setLanguage(Locale.ENGLISH);
            tts.setSpeechRate(0.8f);
            tts.setPitch(1.0f);


        }

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so only the
     * latter touches the lists and views.
     */
    private class download extends AsyncTask<String,Void,String> {

        //Getting the Json Response in the form of string:-
        @Override
        protected String doInBackground(String... urls) {
            // An empty body leaves result as "". Any exception returns null instead, which makes
            // parsing in onPostExecute fail inside its catch. The connection is always released.
            String result = "";
            URL url;
            HttpURLConnection urlConnection=null;

            try {
                url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);
                // Reads one char at a time until -1, which marks the end of the stream.
                int Data = reader.read();

                while (Data != -1) {
                    char current = (char) Data;
                    result += current;
                    Data = reader.read();

                }
            } catch (Exception e) {
                e.printStackTrace();
                result=null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // A null result from a failed download makes this constructor throw, which sends
                // control to the catch.
                JSONObject jsonObject = new JSONObject(result);

                //Getting the list :-
                JSONArray listData = jsonObject.getJSONArray("list");
                int i = 0;
                String day_temperature = null, night_temperature = null, type_of_weather = null, humidity = null,icon=null;

                // The lists are cleared before the loop, so a parse that fails partway leaves only
                // the days added before the exception.
                daytempList.clear();
                nighttempList.clear();
                weatherTypeList.clear();
                humidityList.clear();
                iconList.clear();
                dayList.clear();
                // The "E" pattern gives the short weekday name in the default locale, for example
                // "Mon".
                SimpleDateFormat sdf= new SimpleDateFormat("E");

                // Exactly seven entries are read. If "list" has fewer, get throws, and the catch below
                // says so and shows the entries read so far.
                while (i < 7) {

                    //casting to jsonObject
                    JSONObject index = (JSONObject) listData.get(i);

                    //Finding data for day and night
                    JSONObject temp_data = index.getJSONObject("temp");

                    //Getting double Value for temp
                    double day_temp = temp_data.getDouble("day") - 273.15;
                    // Temperatures arrive in kelvin; subtracting 273.15 gives Celsius, so 293.15
                    // becomes 20.0.
                    double night_temp = temp_data.getDouble("night") - 273.15;

                    //Converting double to string :-
                    day_temperature=String.format("%.2f", day_temp)+(char) 0x00B0+"C";

                    // "%.2f" rounds to two decimals in the default locale, then a degree sign and
                    // C are appended, so 20.0 becomes "20.00°C".
                    night_temperature=String.format("%.2f", night_temp)+(char) 0x00B0+"C";

                    //Getting humidity percentage
                    humidity = index.getString("humidity")+"%";
                    //weather description
                    JSONObject weather = index.getJSONArray("weather").getJSONObject(0);

                    // Locale.US keeps the upper-casing independent of the device locale, so "light
                    // rain" becomes "LIGHT RAIN".
                    type_of_weather = weather.getString("description").toUpperCase(Locale.US);
                    icon=weather.getString("icon");
                    // The icon code from the JSON becomes a full image URL, which Adapter passes
                    // to Picasso.
                    icon="http://openweathermap.org/img/w/"+icon+".png";

                    // Speak today's forecast
                    if (i==0){
                            // For today this reads entry 0 again, producing the same strings
                            // already computed above, and speaks them as one sentence.
                            JSONObject jsonObj = (JSONObject) listData.get(0);
                            //Finding data for day and night
                            JSONObject tempD = jsonObj.getJSONObject("temp");
                            //Getting double Value for temp
                            double day_Temp = tempD.getDouble("day") - 273.15;
                            double night_Temp = tempD.getDouble("night") - 273.15;
                            //Converting double to string :-
                            day_temperature=String.format("%.2f", day_Temp)+(char) 0x00B0+"C";
                            night_temperature=String.format("%.2f", night_Temp)+(char) 0x00B0+"C";
                            //Getting humidity percentage
                            humidity = jsonObj.getString("humidity")+"%";
                            //weather description
                            JSONObject weatherobj = jsonObj.getJSONArray("weather").getJSONObject(0);
                            type_of_weather = weatherobj.getString("description").toUpperCase(Locale.US);
                            String information = "Day temperature is"+day_temperature+" Night Temperature is "+night_temperature+"humidity is"+humidity+" and overall weather type "+type_of_weather;
                            tts.speak(information,TextToSpeech.QUEUE_FLUSH,null);
                    }

                    Calendar c = new GregorianCalendar();
                    // The weekday label comes from the device date plus i days, not from the JSON,
                    // so entry i is taken to be today + i; on a Monday, i = 2 gives "Wed".
                    c.add(Calendar.DATE, i);

                    String Day= sdf.format(c.getTime());

                    //adding data to ArrayList :-
                    dayList.add(Day);
                    iconList.add(icon);
                    daytempList.add(day_temperature);
                    nighttempList.add(night_temperature);
                    weatherTypeList.add(type_of_weather);
                    humidityList.add(humidity);
                    i++;
                }

                // Binds the freshly filled lists to the ListView.
                listViewDATA();
            } catch (Exception e) {
                e.printStackTrace();
                tts.speak("Could not get the weather",TextToSpeech.QUEUE_FLUSH,null);
                // Still binds the lists, so any days added before the failure are shown, possibly
                // none.
                listViewDATA();
            }

        }

        private void listViewDATA() {

            // A new Adapter is built over the same list objects each time and reads them directly
            // when drawing rows.
            adapter = new Adapter(getApplicationContext(),dayList,iconList,daytempList,nighttempList,weatherTypeList,humidityList);
            listView.setAdapter(adapter);

            //Adding Listener for Each Item for further voice Output :-
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the same parallel lists the Adapter draws from, so the
                    // spoken values match the tapped row.
                    String information = "Day temperature is"+daytempList.get(position)+" Night Temperature is "+nighttempList.get(position)+"humidity is"+humidityList.get(position)+" and overall weather type "+weatherTypeList.get(position);
                    tts.speak(information,TextToSpeech.QUEUE_FLUSH,null);

                }
            });
        }
    }

    public void displayInterstitial() {
        // In this file the only caller is onAdLoaded; the isLoaded check guards show().
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
