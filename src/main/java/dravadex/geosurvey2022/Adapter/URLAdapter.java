/*
 * Shows the stored server URLs in a list and switches the current one. The current URL is the
 * string under URLNAME in AppSettings, and the row whose name equals it gets a "(current)" suffix.
 * A tap saves that row's name as current and calls notifyDataSetChanged. That call reloads the
 * list from AllDB before redrawing, so the marker moves to the tapped row.
 */
package dravadex.geosurvey2022.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.URLs;

import java.util.ArrayList;

/**
 * One row per stored server URL, the current one (under "URLNAME") marked; a tap makes that URL
 * the current one.
 */
public class URLAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<URLs> lstURLs;

    public URLAdapter(Context context, ArrayList<URLs> lstURLs, Activity activity) {
        this.context = context;
        this.lstURLs = lstURLs;
        this.activity = activity;
    }

    /**
     * URLChangeActivity calls this after storing a new URL, so the list is read again from AllDB.
     */
    @Override
    public void notifyDataSetChanged() {
        // The list is replaced before super runs, so getCount and getItem already see the new rows
        // on the redraw.
        lstURLs = new AllDB(context).getServerUrls();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lstURLs.size();
    }

    @Override
    public URLs getItem(int position) {
        return lstURLs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the stored URL ids, not positions.
        return lstURLs.get(position).getURLId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but the text and click listener are set again on every call,
        // so a reused row never keeps another URL's handler.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_url_row, parent, false);
        }
        final URLs lURL = getItem(position);
        final SharedPreferences sp = activity.getSharedPreferences("AppSettings", Activity.MODE_PRIVATE);
        TextView tvURLName = convertView.findViewById(R.id.tvURLName);
        tvURLName.setText(lURL.getURLName() + (lURL.getURLName().equals(sp.getString("URLNAME", "")) ? "  (current)" : ""));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sp.edit().putString("URLNAME", lURL.getURLName()).apply();
                Toast.makeText(context, "URL set: " + lURL.getURLName(), Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
