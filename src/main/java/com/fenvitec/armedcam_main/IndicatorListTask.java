/*
 * Builds the gun list for one gun type. The background step filters activity.guns by the type
 * passed to execute and collects display names and keys in the same order. The main-thread step
 * copies the keys into activity.gunKeys, binds the names to the list and fades the list in. A
 * row's position therefore indexes both the names and the keys.
 */
package com.fenvitec.armedcam_main;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvitec.armedcam_main.game_classes.GunData;

import java.util.ArrayList;

/**
 * Fills the gun list with the guns of the tapped tile's type, and GameAC.gunKeys with their keys
 * in the same order.
 */
class IndicatorListTask extends AsyncTask<Integer, Object, ArrayList<String>> {
    final GameAC activity;
    /**
     * Filled only in doInBackground and read afterwards in onPostExecute and getView; index i
     * holds the key of the name at list position i.
     */
    final ArrayList<String> keys = new ArrayList<String>();

    IndicatorListTask(GameAC activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<String> doInBackground(Integer... type) {
        ArrayList<String> names = new ArrayList<String>();
        for (GunData g : activity.guns) {
            if (g.type == type[0]) {
                keys.add(GameAC.gunKey(g));
                // The real name is shown when it is set; an empty realName falls back to name.
                names.add(g.realName.isEmpty() ? g.name : g.realName);
            }
        }
        return names;
    }

    @Override
    protected void onPostExecute(ArrayList<String> names) {
        activity.gunKeys.clear();
        activity.gunKeys.addAll(keys);
        ListView list = (ListView) activity.findViewById(R.id.gunsLV);
        list.setAdapter(new ArrayAdapter<String>(activity, R.layout.gun_item, R.id.gunName, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // the gun's indicator picture, from its own package; a tap on it chooses it too
                String key = keys.get(position);
                ImageView indicator = (ImageView) row.findViewById(R.id.gunIndicator);
                // Splits the key at its first '|': the part before is the gun name and the rest is
                // the package, so "colt|a.b" loads indicator_colt from a.b's drawables. A key
                // without a '|' makes indexOf return -1, and substring then throws.
                String name = key.substring(0, key.indexOf('|')), pack = key.substring(key.indexOf('|') + 1);
                indicator.setImageURI(Uri.parse("android.resource://" + pack + "/drawable/indicator_" + name));
                // The row's key is stored in the content description, while the listener is built
                // from the activity alone.
                indicator.setContentDescription(key);
                indicator.setOnClickListener(new ChooseItemClickListener(activity));
                return row;
            }
        });
        activity.fadeIn(list, 150);
    }
}
