/*
 * Feeds a ListView one row per forecast day from six parallel string lists that all share the same
 * position index. The row count comes from the weather-type list, so every other list must have at
 * least that many entries. When getView gets a recycled row, it takes that row's cached child
 * views from its tag. Otherwise it inflates the row layout and caches the child views. It then
 * loads the icon URL through Picasso and fills the five text fields.
 */
package com.dm.weatherdemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Adapter extends BaseAdapter implements Filterable {
    Context context;
    /**
     * The lists are stored by reference, so whatever the caller adds or clears in them shows up
     * the next time rows are drawn.
     */
    ArrayList<String> DayList;
    ArrayList<String> Icon;
    ArrayList<String> DayTemp;
    ArrayList<String> NightTemp;
    ArrayList<String> WeatherType;
    ArrayList<String> Humidity;
    LayoutInflater inflater;
    ViewHolder holder;

    public Adapter(Context applicationContext, ArrayList<String> dayList, ArrayList<String> icon, ArrayList<String> daytemp, ArrayList<String> nighttemp, ArrayList<String> weatherType, ArrayList<String> humidity) {
        this.context = applicationContext;
        DayList = dayList;
        Icon = icon;
        DayTemp = daytemp;
        NightTemp = nighttemp;
        WeatherType = weatherType;
        Humidity = humidity;
    }

    @Override
    public int getCount() {
        // Only WeatherType's size is used, so a shorter DayList, Icon or other list would throw in
        // getView.
        return WeatherType.size();
    }

    @Override
    public Object getItem(int position) {
        return WeatherType.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across a data change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();

        // A null convertView means the ListView has no recycled row to offer, so the layout is
        // inflated and its views are looked up once.
        if (convertView == null) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_adapter, null);
            holder.daytempResult=convertView.findViewById(R.id.textView2);
            holder.nighttempResult=convertView.findViewById(R.id.textView8);
            holder.weatherTypeResult=convertView.findViewById(R.id.textView4);
            holder.humidityResult=convertView.findViewById(R.id.textView6);
            holder.dayResult=convertView.findViewById(R.id.textView60);
            holder.weatherIcon=convertView.findViewById(R.id.icon);

            // Keeping the holder on the row lets later calls for a recycled row skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Picasso fetches the image URL at this position in the background and sets it into the
        // row's ImageView when it arrives.
        Picasso.with(context).load(Icon.get(position)).into(holder.weatherIcon);

        holder.dayResult.setText(DayList.get(position));
        holder.daytempResult.setText(DayTemp.get(position));
        holder.nighttempResult.setText(NightTemp.get(position));
        holder.weatherTypeResult.setText(WeatherType.get(position));
        holder.humidityResult.setText(Humidity.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }
    /**
     * Caches one row's child views so the views can be refilled without looking them up again.
     */
    private class ViewHolder {
        ImageView weatherIcon;
        TextView daytempResult,nighttempResult,weatherTypeResult,humidityResult,dayResult;
    }
}
