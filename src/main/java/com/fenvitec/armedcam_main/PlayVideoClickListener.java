/*
 * Plays the video that belongs to the current slide. The play button fades out over 200 ms, the
 * current slide's file name goes to getVideoFile, and the video view is shown and started on that
 * file's path.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class PlayVideoClickListener implements View.OnClickListener{

    final GalleryAC owner;

    PlayVideoClickListener(final GalleryAC owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fadeOutView(owner.playButton.getId(), 200);
        owner.videoView.setVideoPath(owner.getVideoFile( owner.photoFiles.get(owner.pager.getCurrentItem()).getName()).getPath());
        owner.videoView.setVisibility(View.VISIBLE);
        owner.videoView.start();
    }

}
