/*
 * Shows the saved photos and videos in a grid and a full-screen pager, and deletes them. onCreate
 * hands this activity to listener classes that read and change its fields. photoFiles is the list
 * that the pager's play check and deletion index into, while photoAdapter.photos is the grid's own
 * list, which addPhotos extends. delete keeps both lists and the pager in step, and the options
 * menu and the back key both act on whether the pager is visible.
 */
package com.fenvitec.armedcam_main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.fenvitec.armedcam_main.utils.BitmapLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos and videos the game saved: a grid, and a pager that shows one at a time. A video is
 * a .jpg with an .mp4 of the same name beside it.
 */
public class GalleryAC extends FragmentActivity {

    /**
     * Index i here and index i in photoAdapter.photos name the same item, which delete relies on.
     */
    ArrayList<File> photoFiles = new ArrayList<File>();
    File photoDir;
    /**
     * Grid cell size in pixels, set once in onCreate.
     */
    int displayWidth, displayHeight;
    BitmapLoader bitmapLoader = new BitmapLoader();
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    GridView gridView;
    PhotoGridAdapter photoAdapter;
    PhotoLoadTask photoLoadTask;
    ViewPager pager;
    VideoView videoView;
    View videoOverlay;
    Button playButton, deleteAllButton;
    ImageView hintView;
    ProgressBar deleteProgress;

    /** The folder the game saves photos and videos into. */
    public static File photoDirectory(Context context) {
        // mkdirs on every call makes sure the folder exists before anything is written into it; a
        // folder that is already there is left alone.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "armedcam");
        dir.mkdirs();
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        photoDir = photoDirectory(this);
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // grid cells are a third of the screen wide
        displayWidth = dm.widthPixels / 3;
        // Cells are 3:2, so a 1080-pixel-wide screen gives cells 360 by 240.
        displayHeight = displayWidth * 2 / 3;

        gridView = (GridView) findViewById(R.id.gridView);
        pager = (ViewPager) findViewById(R.id.pager);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoOverlay = findViewById(R.id.videoOverlay);
        playButton = (Button) findViewById(R.id.playButton);
        deleteAllButton = (Button) findViewById(R.id.deleteAllButton);
        hintView = (ImageView) findViewById(R.id.hintView);
        deleteProgress = (ProgressBar) findViewById(R.id.deleteProgress);

        photoAdapter = new PhotoGridAdapter(this, this);
        gridView.setAdapter(photoAdapter);
        // Modal multiple choice lets a long press start a selection, which PhotoSelectionCallback
        // handles.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new PhotoSelectionCallback(this));
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
        pager.setAdapter(new GalleryPagerAdapter(this, getSupportFragmentManager()));
        // Play shows exactly while the shown item is a video; the pager's own list names it, as
        // the grid's may still be loading when the pager restores its page
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                playButton.setVisibility(isVideoFile(((GalleryPagerAdapter) pager.getAdapter()).files.get(position)) ? View.VISIBLE : View.GONE);
            }
        });
        playButton.setOnClickListener(new PlayVideoClickListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
        hintView.setOnClickListener(new HintDismissClickListener(this));
        // Posted to the grid so the hint step runs after onCreate has finished, not inside it.
        gridView.post(new HintShowRunnable(this));
    }

    /**
     * Adds all the items before a single notifyDataSetChanged, so the grid redraws once per batch.
     */
    static void addPhotos(GalleryAC gallery, PhotoItem... items) {
        for (PhotoItem item : items) gallery.photoAdapter.addPhoto(item);
        gallery.photoAdapter.notifyDataSetChanged();
    }

    static void showMessage(GalleryAC gallery, String message) {
        Toast.makeText(gallery, message, Toast.LENGTH_LONG).show();
    }

    File getVideoFile(String photoName) {
        // Swaps the text after the last dot for mp4 inside photoDir, so a.jpg becomes a.mp4. The
        // name needs a dot: lastIndexOf gives -1 and substring(0, -1) throws.
        return new File(photoDir, photoName.substring(0, photoName.lastIndexOf('.')) + ".mp4");
    }

    boolean isVideoFile(File photo) {
        // A photo counts as a video only while its mp4 twin exists on disk.
        return getVideoFile(photo.getName()).exists();
    }

    Bitmap loadImage(File file) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Decodes at the full screen size for the pager, unlike the grid's third-width cells.
        return bitmapLoader.loadFileBitmap(file, dm.widthPixels, dm.heightPixels, true);
    }

    /** Deletes the photo at index i, and its video; the grid and the pager drop it. */
    boolean delete(File file, int i) {
        // The video goes first; if it can't be deleted, the photo stays too and neither list
        // changes.
        if (isVideoFile(file) && !getVideoFile(file.getName()).delete()) return false;
        if (!file.delete()) return false;
        photoFiles.remove(i);
        // The grid's list may hold fewer items than photoFiles, so its entry is removed only when
        // index i exists there.
        if (i < photoAdapter.photos.size()) photoAdapter.photos.remove(i);
        refreshGallery();
        return true;
    }

    void refreshGallery() {
        photoAdapter.notifyDataSetChanged();
        // A fresh adapter makes the pager drop the pages it built for the old list.
        pager.setAdapter(new GalleryPagerAdapter(this, getSupportFragmentManager()));
        if (photoFiles.isEmpty()) showMessage(this, getString(R.string.galleryempty));
    }

    void fadeOutView(int id, int ms) {
        View v = findViewById(id);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(ms);
        v.startAnimation(fade);
        v.setVisibility(View.GONE);
    }

    /**
     * The slide's menu: delete the shown item, after a confirmation. Showing or hiding the pager
     * invalidates it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        // The menu is cleared first, so the delete item is added once and only while the slide
        // view shows; over the grid the menu is empty.
        if (pager.getVisibility() == View.VISIBLE) menu.add(R.string.dfdelete);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu holds only the delete item, so any selection opens the confirmation, and
        // DeleteConfirmListener does the deleting.
        new AlertDialog.Builder(this).setTitle(R.string.dftitle).setMessage(R.string.dfmessage)
                .setPositiveButton(R.string.dfok, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.dfcancel, new GalleryDialogListener(this)).show();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the slide view, stopping any video and invalidating the menu so delete
        // disappears; only a back press from the grid leaves the activity.
        if (pager.getVisibility() == View.VISIBLE) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            pager.setVisibility(View.INVISIBLE);
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }
}
