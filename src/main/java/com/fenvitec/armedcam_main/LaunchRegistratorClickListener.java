/*
 * Click listener that starts the GunsRegistrator class inside the package named by the clicked
 * view's content description, using an ACTION_SEND intent.
 */
package com.fenvitec.armedcam_main;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class LaunchRegistratorClickListener implements View.OnClickListener {
    GameAC activity;

    LaunchRegistratorClickListener(GameAC activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String p = v.getContentDescription().toString() + ".GunsRegistrator";
        Intent i = new Intent(Intent.ACTION_SEND);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The package is the text before the last dot, so a description of x.y gives class
        // x.y.GunsRegistrator in package x.y.
        ComponentName cn = new ComponentName(p.substring(0, p.lastIndexOf(".")), p);
        i.setComponent(cn);
        activity.startActivity(i);

    }
}
