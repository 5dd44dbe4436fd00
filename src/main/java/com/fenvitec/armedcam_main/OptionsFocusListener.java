/*
 * Makes a checkbox's pixelFont label bold while it has focus and normal once focus leaves. The
 * view must be a CheckBox, or the cast throws ClassCastException.
 */
package com.fenvitec.armedcam_main;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;

class OptionsFocusListener implements View.OnFocusChangeListener {

    final OptionsAC owner;

    OptionsFocusListener(final OptionsAC owner) {
        this.owner = owner;
    }

    public void onFocusChange(View view, boolean hasFocus) {

        if (hasFocus) ((CheckBox) view).setTypeface(owner.pixelFont, Typeface.BOLD);
        else ((CheckBox) view).setTypeface(owner.pixelFont, Typeface.NORMAL);

    }

}
