/*
 * One pager page that shows a single image file in a zoomable ImageViewTouch. A tap or long press
 * on the image opens the hosting gallery's options menu. The file comes from setFile, or from
 * saved state when the framework rebuilds the page.
 */
package com.fenvitec.armedcam_main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitec.armedcam_main.utils.ImageViewTouch;

import java.io.File;

public class SlideFragment extends Fragment {

    private ImageViewTouch imageView;

    private Bitmap bitmap;
    private File file;

    GalleryAC owner;

    /** The form the framework uses when it makes the slide again; onAttach gives it its gallery. */
    public SlideFragment() {
    }

    /**
     * GalleryPagerAdapter builds slides with this form. onAttach sets owner again in either case,
     * so both constructors end with the same host.
     */
    public SlideFragment(final GalleryAC owner) {
        this.owner = owner;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be a GalleryAC, or this cast throws.
        owner = (GalleryAC) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View slideView = inflater.inflate(R.layout.slide, container, false);
        imageView = (ImageViewTouch) slideView.findViewById(R.id.ivImageViewTouch);
        imageView.setSingleTapListener(new SlideTapListener(this));
        imageView.setOnLongClickListener(new SlideLongClickListener(this));

        // file must already be set by setFile or restored in onCreate, since loadImage receives it
        // as is.
        Bitmap loadedBitmap = owner.loadImage(file);
        imageView.setImageBitmap(loadedBitmap);

        return slideView;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A slide rebuilt through the no-argument constructor gets its file back from the "file"
        // entry written in onSaveInstanceState.
        if (savedInstanceState != null) file = (File) savedInstanceState.getSerializable("file");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
