/*
 * Hides the hint overlay and stores true under its current tag, hint1 or hint2. The code that
 * shows each hint then finds that key and never shows it again; apply writes it in the background.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class HintDismissClickListener implements View.OnClickListener{

    final GalleryAC owner;

    HintDismissClickListener(final GalleryAC owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.hintView.setVisibility(View.GONE);
        owner.prefsEditor.putBoolean(owner.hintView.getTag().toString(), true);
        owner.prefsEditor.apply();
        owner.hintView.setVisibility(View.GONE);
    }
}
