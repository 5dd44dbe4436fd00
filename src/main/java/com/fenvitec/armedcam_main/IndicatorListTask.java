package com.fenvitec.armedcam_main;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvitec.armedcam_main.game_classes.GunData;

import java.util.ArrayList;

/**
 * Fills the gun list with the guns of the tapped tile's type, and GameAC.gunKeys with their keys
 * in the same order.
 */
class IndicatorListTask extends AsyncTask<Integer, Object, ArrayList<String>> {
    final GameAC activity;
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
        list.setAdapter(new ArrayAdapter<String>(activity, R.layout.gun_item, names));
        activity.fadeIn(list, 150);
    }
}
