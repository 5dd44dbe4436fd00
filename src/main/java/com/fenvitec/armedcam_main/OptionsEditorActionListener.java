/*
 * Returns false for every editor action, so the action is never consumed and the text view's
 * default handling still runs.
 */
package com.fenvitec.armedcam_main;

import android.view.KeyEvent;
import android.widget.TextView;

class OptionsEditorActionListener implements TextView.OnEditorActionListener {

    final OptionsAC owner;

    OptionsEditorActionListener(final OptionsAC owner) {
        this.owner = owner;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

}
