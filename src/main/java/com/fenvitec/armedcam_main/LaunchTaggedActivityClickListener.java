package com.fenvitec.armedcam_main;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

/**
 * Defines a click listener to launch a view's activity with its tag as class and
 * its description, when not empty, as an extra
 */

class LaunchTaggedActivityClickListener implements View.OnClickListener {
    GameAC activity;

    LaunchTaggedActivityClickListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag holds a class name with its package; e.g. "a.b.C" gives package "a.b". A tag
        // without a dot makes substring throw.
        String p = v.getTag().toString();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName cn = new ComponentName(p.substring(0, p.lastIndexOf(".")), p);
        i.setComponent(cn);
        // An empty description sends no "gpac" extra.
        if (!v.getContentDescription().toString().isEmpty()) {
            i.putExtra("gpac", v.getContentDescription());
        }
        activity.startActivity(i);
    }
}
