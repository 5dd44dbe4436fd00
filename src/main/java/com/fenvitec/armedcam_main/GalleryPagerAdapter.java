/*
 * Supplies the gallery pager with one SlideFragment per image file from the owner's photoDir. The
 * constructor fills files right away, and getCount and getItem read that list by position.
 */
package com.fenvitec.armedcam_main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    final GalleryAC owner;

    ArrayList<File> files = new ArrayList<File>();

    public GalleryPagerAdapter(final GalleryAC owner, FragmentManager fm) {
        super(fm);
        this.owner = owner;
        loadImages();

    }

    private void loadImages() {
        files.clear();

        // Arrays.asList is a view over the array, so sorting and then reversing it reorders images
        // itself. The files come out in descending path order, for example b.jpg before a.jpg.
        File[] images = owner.photoDir.listFiles();
        Collections.sort(Arrays.asList(images));
        Collections.reverse(Arrays.asList(images));

        for (File file: images) {
            // indexOf > 0 keeps a name only if ".jpg" appears after at least one character.
            // "a.jpg" gives 1 and is kept, while ".jpg" gives 0 and a name without it gives -1, so
            // both are skipped.
            if (file.isFile() && file.getName().indexOf(".jpg") > 0) {
                files.add(file);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment, and its file is set before the pager attaches it.
        SlideFragment slide = new SlideFragment(owner);
        slide.setFile(files.get(position));
        return slide;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return files.size();
    }
}
