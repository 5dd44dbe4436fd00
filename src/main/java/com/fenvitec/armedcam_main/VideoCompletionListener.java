/*
 * When playback ends, shows the play button again and hides the video view. This returns the
 * gallery to the state PlayVideoClickListener started from.
 */
package com.fenvitec.armedcam_main;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener{

    final GalleryAC owner;

    VideoCompletionListener(final GalleryAC owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.playButton.setVisibility(View.VISIBLE);
        owner.videoView.setVisibility(View.GONE);
    }

}
