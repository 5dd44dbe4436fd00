/*
 * On click, fades out the owner's lastVersionText over 500 ms and shows the changeloginoptions
 * string as a long toast. It then turns any web address, email, phone number or map address in
 * that same view into a tappable link.
 */
package com.fenvitec.armedcam_main;

import android.text.util.Linkify;
import android.view.View;
import android.widget.Toast;

class ChangeLoginClickListener implements View.OnClickListener {

    final MainAC owner;

    ChangeLoginClickListener(final MainAC owner) {
        this.owner = owner;
    }

    public void onClick(View v) {

        owner.fadeOutView(owner.lastVersionText.getId(), 500);
        Toast.makeText(owner.getApplicationContext(), owner.getString(R.string.changeloginoptions), Toast.LENGTH_LONG).show();

        Linkify.addLinks(owner.lastVersionText, Linkify.ALL);
    }

}
