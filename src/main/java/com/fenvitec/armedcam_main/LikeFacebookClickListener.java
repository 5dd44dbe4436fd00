/*
 * Stores 1 under "like" and commits it synchronously. It then fires an ACTION_VIEW intent, so
 * whichever app handles web links opens the page.
 */
package com.fenvitec.armedcam_main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class LikeFacebookClickListener implements DialogInterface.OnClickListener {

    final MainAC owner;

    LikeFacebookClickListener(final MainAC owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.prefsEditor.putInt("like", 1);
        owner.prefsEditor.commit();
        owner.startActivity( new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.facebook.com/pages/ExampleStudio/100000000000000")));
    }
}
