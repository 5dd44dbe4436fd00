/*
 * Options screen that mirrors seven boolean settings kept in the "settings" shared preferences
 * through checkboxes, and also hosts an about panel, share and link buttons, and a purchase
 * verification form. onResume opens the preferences and editor, loads each value with its default,
 * and sets each checkbox and its on/off label colour; onCheckedChanged then writes each change
 * straight back with commit. Touching a checkbox shows a floating hint image near the finger,
 * chosen by updateHintImage and placed by moveHint. Because prefs and editor are created only in
 * onResume, every handler that uses them relies on onResume having run first. Back closes the
 * verification panel, then the about panel, and only then finishes the activity.
 */
package com.fenvitec.armedcam_main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ShareCompat;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class OptionsAC extends Activity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Loaded from assets in onCreate and applied to all seven checkbox labels.
	 */
	Typeface pixelFont;

	/**
	 * Label colours for a checkbox that is on or off; each use parses the string again with
	 * Color.parseColor.
	 */
	final String colorOn = "#C4CACC", colorOff = "#919698";
	private ImageView hintImage;
	/**
	 * Display width in pixels, set in onCreate; loadScaledBitmap downsamples hint frames whose
	 * larger side exceeds it.
	 */
	private int screenWidth = 0;

	private CheckBox  bulletUpdateBox, unlimAmmoBox, vibrateBox, flashBox, photoModuleBox, showHudBox, tinyButBox;
	/**
	 * In-memory copies of the stored settings; onResume overwrites them all from preferences, so
	 * these initial values only matter before the first resume.
	 */
	private boolean bulletUpdateOn = true, vibrateOn = true, showHudOn = true, tinyButOn = true, photoModuleOn = false, flashOn = true, unlimAmmoOn = false;
	private ImageButton copyrightButton, questionButton;
	private HorizontalScrollView scrollView;
	private Button tutorialButton;
	/**
	 * optionsLayout holds the settings controls, whose direct children are disabled while
	 * aboutLayout is shown.
	 */
	private RelativeLayout optionsLayout, aboutLayout;
	/**
	 * Both are created in onResume and stay null until then, so the save and verification handlers
	 * need onResume to have run.
	 */
	private SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private TextView aboutText;

	// five taps on the about button reveal the purchase verification button
	private int aboutTapCount = 0;

	/**
	 * Fields of the verification panel, looked up when the verify button is clicked; both query
	 * buttons read them afterwards.
	 */
	EditText androidIdInput, purchaseNumberInput;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		// Each case saves the box under its own options.* key with a synchronous commit, updates
		// the matching flag and recolours the label; box.isChecked() and isChecked carry the same
		// value here.
		switch (buttonView.getId())
		{

			case R.id.opt_checkbox_vibrate:
				editor.putBoolean("options.vibrate", vibrateBox.isChecked());
				editor.commit();
				vibrateOn = isChecked;
				if (isChecked)
					vibrateBox.setTextColor(Color.parseColor(colorOn));
				else
					vibrateBox.setTextColor(Color.parseColor(colorOff));
				break;

			case R.id.opt_checkbox_flash:
				editor.putBoolean("options.flash", flashBox.isChecked());
				editor.commit();
				flashOn = isChecked;
				if (isChecked)
					flashBox.setTextColor(Color.parseColor(colorOn));
				else
					flashBox.setTextColor(Color.parseColor(colorOff));
				break;

			case R.id.opt_checkbox_photomodule:
				editor.putBoolean("options.photomodule", photoModuleBox.isChecked());
				editor.commit();
				photoModuleOn = isChecked;
				// The HUD option depends on the photo module: it is enabled only while the module
				// is on, and shows the on colour only when showHudOn is also true; with the module
				// off it is greyed whatever its own state.
				showHudBox.setEnabled(isChecked);
				if (isChecked)
				{
					photoModuleBox.setTextColor(Color.parseColor(colorOn));
					if (showHudOn)
						showHudBox.setTextColor(Color.parseColor(colorOn));
					else
						showHudBox.setTextColor(Color.parseColor(colorOff));
				}
				else
				{
					photoModuleBox.setTextColor(Color.parseColor(colorOff));
					showHudBox.setTextColor(Color.parseColor(colorOff));
				}
				break;

			case R.id.opt_checkbox_showhud:
				editor.putBoolean("options.showhud", showHudBox.isChecked());
				editor.commit();
				showHudOn = isChecked;
				if (isChecked)
					showHudBox.setTextColor(Color.parseColor(colorOn));
				else
					showHudBox.setTextColor(Color.parseColor(colorOff));
				break;

			case R.id.opt_checkbox_tinybut:
				editor.putBoolean("options.tinybut", tinyButBox.isChecked());
				editor.commit();
				tinyButOn = isChecked;
				if (isChecked)
					tinyButBox.setTextColor(Color.parseColor(colorOn));
				else
					tinyButBox.setTextColor(Color.parseColor(colorOff));
				break;

			case R.id.opt_checkbox_updbullet:
				editor.putBoolean("options.bullet.update", bulletUpdateBox.isChecked());
				editor.commit();
				bulletUpdateOn = isChecked;
				if (isChecked)
					bulletUpdateBox.setTextColor(Color.parseColor(colorOn));
				else
					bulletUpdateBox.setTextColor(Color.parseColor(colorOff));
				break;

			case R.id.opt_checkbox_unlimammo:
				editor.putBoolean("options.unlimammo", unlimAmmoBox.isChecked());
				editor.commit();
				unlimAmmoOn = isChecked;
				if (isChecked)
					unlimAmmoBox.setTextColor(Color.parseColor(colorOn));
				else
					unlimAmmoBox.setTextColor(Color.parseColor(colorOff));
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Routes every button click in this activity by view id; ids without a case are ignored.
		switch (v.getId())
		{
			case R.id.bcredits:

				// Credits are two string resources joined with nothing between them; Linkify then
				// turns addresses in the text into tappable links, which work because of the
				// LinkMovementMethod set in onCreate.
				aboutText.setText(getString(R.string.credits) + "" + getString(R.string.credits2));

				Linkify.addLinks(aboutText, Linkify.ALL);
				break;

			case R.id.aboutbut:

				aboutTapCount++;

				// Only the fifth tap reveals and wires the verify button; later taps keep counting
				// past 5 and leave the button as it is.
				if (aboutTapCount == 5)
				{
					Button b = (Button) findViewById(R.id.verify);

					b.setVisibility(View.VISIBLE);
					b.setOnClickListener(this);
				}

				// The about text starts with the app name and version from getVersionLabel, the
				// same text onCreate shows first.
				aboutText.setText(getVersionLabel(this, getApplicationInfo().packageName) + ' ' + getString(R.string.aboutinfo));

				Linkify.addLinks(aboutText, Linkify.ALL);
				break;

			// Each social or store button opens a fixed web address with an ACTION_VIEW intent.
			case R.id.vk:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vk.com/example_studio")));
				break;

			case R.id.twitter:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_studio")));
				break;

			case R.id.play:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
				break;

			case R.id.googleplus:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/000000000000000000000/posts")));
				break;

			case R.id.facebook:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/ExampleStudio/000000000000000")));
				break;

			// Shows the changelog resource in the same about text view, replacing the credits or
			// about text.
			case R.id.changelog:

				aboutText.setText(R.string.changelog);

				Linkify.addLinks(aboutText, Linkify.ALL);
				break;

			case R.id.question:

				questionButton.setVisibility(View.GONE);

				scrollView.smoothScrollTo(copyrightButton.getLeft(), 0);
				break;

			case R.id.copyright:

				aboutLayout.setVisibility(View.VISIBLE);

				// Only direct children of the options layout are disabled; onBackPressed
				// re-enables the same set when the about panel closes.
				for (int i = 0; i < optionsLayout.getChildCount(); i++)
				{
					optionsLayout.getChildAt(i).setEnabled(false);
				}
				break;

			case R.id.share:

				// Plain-text share built from the app name, the share strings and the package
				// name, offered through a chooser titled with the app name.
				Intent intent = new Intent(Intent.ACTION_SEND);

				intent.setType("text/plain");

				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.share_app_1) + ' ' +
								getString(R.string.app_name) + getString(R.string.share_app_2) + getString(R.string.share_app_3) +
								getApplication().getPackageName()
				);

				startActivity(Intent.createChooser(intent, getString(R.string.share_app_title) + ' ' + getString(R.string.app_name)));
				break;

			case R.id.tutorial:

				// Stores howto true and hides the button; onResume also keeps it hidden while
				// howto is true.
				editor.putBoolean("howto", true);
				editor.commit();

				Toast.makeText(this, getString(R.string.tutorial_activated), Toast.LENGTH_LONG).show();

				tutorialButton.setVisibility(View.INVISIBLE);
				break;

			case R.id.verify:

				// Fills and shows the verification panel: device id from Settings.Secure, the last
				// saved transaction id or the default string, and this listener on both query
				// buttons.
				androidIdInput = (EditText) findViewById(R.id.verifyAndroidID_ED);
				purchaseNumberInput = (EditText) findViewById(R.id.verifyPurchaseNumber_ED);
				Button vQuery_B = (Button) findViewById(R.id.verifyServerQuery_B);
				Button vMailQuery_B = (Button) findViewById(R.id.verifyEmailQuery_B);

				vQuery_B.setOnClickListener(this);
				vMailQuery_B.setOnClickListener(this);

				purchaseNumberInput.requestFocus();
				purchaseNumberInput.selectAll();
				// Places the cursor at offset 16, the length a transaction id must have.
				purchaseNumberInput.setSelection(16);

				Linkify.addLinks((TextView) findViewById(R.id.verifyWallet_TV), Linkify.ALL);

				RelativeLayout RLO = (RelativeLayout) findViewById(R.id.verifyRL);

				androidIdInput.setText(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

				purchaseNumberInput.setOnEditorActionListener(new OptionsEditorActionListener(this));
				// Falls back to the default string when no id has been saved; the query buttons
				// reject that default.
				purchaseNumberInput.setText(prefs.getString("transaction_id", getString(R.string.verify_purchase_number_default)));

				// The panel stays open until Back; onBackPressed checks it before the about panel.
				RLO.setVisibility(View.VISIBLE);

				RLO.setOnClickListener(this);
				RLO.setEnabled(false);

				break;

			case R.id.verifyServerQuery_B:

				// Needs a connection and a 16-character id that differs from the default text;
				// otherwise the id is selected for re-entry, an error toast shows, and nothing is
				// saved or sent. Only the length is checked, not that the characters are digits.
				if (!isNetworkAvailable() || purchaseNumberInput.getText().toString().equals(getString(R.string.verify_purchase_number_default)) ||
						purchaseNumberInput.getText().length() != 16)
				{
					purchaseNumberInput.selectAll();
					Toast.makeText(this, "Error: invalid transaction ID (16 digits)", Toast.LENGTH_LONG).show();
					break;
				}

				// The accepted id is stored with apply, so it is written in the background while
				// VerifyTask starts.
				editor.putString("transaction_id", purchaseNumberInput.getText().toString());
				editor.apply();

				// A new VerifyTask is created on each accepted press, given this activity.
				new VerifyTask(this).execute();

				break;

			case R.id.verifyEmailQuery_B:

				// Same id check as the server query but without the network test.
				if (purchaseNumberInput.getText().toString().equals(getString(R.string.verify_purchase_number_default)) ||
						purchaseNumberInput.getText().length() != 16)
				{
					purchaseNumberInput.selectAll();
					Toast.makeText(this, "Error: invalid transaction ID (16 digits)", Toast.LENGTH_LONG).show();
					break;
				}

				editor.putString("transaction_id", purchaseNumberInput.getText().toString());
				editor.apply();

				// Builds an email intent (message/rfc822) to the support address with the device
				// and transaction ids in the body, then opens a chooser.
				ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(this);
				intentBuilder.setType("message/rfc822");
				intentBuilder.addEmailTo("support@studio.example");
				intentBuilder.setSubject("Transaction ID verification");
				intentBuilder.setChooserTitle("Query verification");
				intentBuilder.setText("ANDROID ID: " + androidIdInput.getText() + "\nTRANSACTION ID: " + purchaseNumberInput.getText());
				intentBuilder.startChooser();

				break;
		}
	}

	/**
	 * Builds the view, looks up every control and wires listeners; the settings values themselves
	 * are loaded later in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // remove notification bar
		// requestWindowFeature must come before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title

		setContentView(R.layout.options);

		ImageButton shareButton = (ImageButton) findViewById(R.id.share);

		ImageButton twitterButton = (ImageButton) findViewById(R.id.twitter);
		ImageButton playButton = (ImageButton) findViewById(R.id.play);
		ImageButton facebookButton = (ImageButton) findViewById(R.id.facebook);
		ImageButton googlePlusButton = (ImageButton) findViewById(R.id.googleplus);

		copyrightButton = (ImageButton) findViewById(R.id.copyright);
		questionButton = (ImageButton) findViewById(R.id.question);
		ImageButton vkButton = (ImageButton) findViewById(R.id.vk);

		aboutLayout = (RelativeLayout) findViewById(R.id.about);
		optionsLayout = (RelativeLayout) findViewById(R.id.options);

		Button creditsButton = (Button) findViewById(R.id.bcredits);
		Button aboutButton = (Button) findViewById(R.id.aboutbut);

		tutorialButton = (Button) findViewById(R.id.tutorial);

		Button changelogButton = (Button) findViewById(R.id.changelog);

		scrollView = (HorizontalScrollView) findViewById(R.id.hsv);

		// Touches on the horizontal strip go to OptionsTouchListener.
		scrollView.setOnTouchListener(new OptionsTouchListener(this));

		aboutText = (TextView) findViewById(R.id.aboutText);

		// LinkMovementMethod lets the links added by Linkify respond to taps.
		aboutText.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(aboutText, Linkify.ALL);

		creditsButton.setOnClickListener(this);
		changelogButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		googlePlusButton.setOnClickListener(this);
		copyrightButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);
		vkButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);

		// The about panel is registered with this listener but disabled, and onClick has no case
		// for its id; Back closes it.
		aboutLayout.setEnabled(false);

		aboutText.setText(getVersionLabel(this, getApplicationInfo().packageName) + ' ' + getString(R.string.aboutinfo));

		Linkify.addLinks(aboutText, Linkify.ALL);

		pixelFont = Typeface
				.createFromAsset(getAssets(), "fonts/pixel_font.ttf");

		// Width in pixels of the default display, read once here for bitmap scaling.
		final DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;

		hintImage = (ImageView) findViewById(R.id.hint);

		// Each checkbox gets the pixel font; colours and checked state are set later in onResume.
		unlimAmmoBox = (CheckBox) findViewById(R.id.opt_checkbox_unlimammo);
		unlimAmmoBox.setTypeface(pixelFont);
		bulletUpdateBox = (CheckBox) findViewById(R.id.opt_checkbox_updbullet);
		bulletUpdateBox.setTypeface(pixelFont);
		vibrateBox = (CheckBox) findViewById(R.id.opt_checkbox_vibrate);
		vibrateBox.setTypeface(pixelFont);
		flashBox = (CheckBox) findViewById(R.id.opt_checkbox_flash);
		flashBox.setTypeface(pixelFont);
		photoModuleBox = (CheckBox) findViewById(R.id.opt_checkbox_photomodule);
		photoModuleBox.setTypeface(pixelFont);
		showHudBox = (CheckBox) findViewById(R.id.opt_checkbox_showhud);
		showHudBox.setTypeface(pixelFont);
		tinyButBox = (CheckBox) findViewById(R.id.opt_checkbox_tinybut);
		tinyButBox.setTypeface(pixelFont);

		// One shared focus listener serves all seven checkboxes; each box also gets this activity
		// as checked-change listener for saving and as touch listener for the hint image.
		final View.OnFocusChangeListener focusChangeListener = new OptionsFocusListener(this);

		//onclick
		bulletUpdateBox.setOnCheckedChangeListener(this);
		unlimAmmoBox.setOnCheckedChangeListener(this);
		vibrateBox.setOnCheckedChangeListener(this);
		flashBox.setOnCheckedChangeListener(this);
		photoModuleBox.setOnCheckedChangeListener(this);
		showHudBox.setOnCheckedChangeListener(this);
		tinyButBox.setOnCheckedChangeListener(this);

		//onhover(focus)
		unlimAmmoBox.setOnFocusChangeListener(focusChangeListener);
		bulletUpdateBox.setOnFocusChangeListener(focusChangeListener);
		vibrateBox.setOnFocusChangeListener(focusChangeListener);
		flashBox.setOnFocusChangeListener(focusChangeListener);
		photoModuleBox.setOnFocusChangeListener(focusChangeListener);
		showHudBox.setOnFocusChangeListener(focusChangeListener);
		tinyButBox.setOnFocusChangeListener(focusChangeListener);

		//ontouch
		bulletUpdateBox.setOnTouchListener(this);
		unlimAmmoBox.setOnTouchListener(this);
		vibrateBox.setOnTouchListener(this);
		flashBox.setOnTouchListener(this);
		photoModuleBox.setOnTouchListener(this);
		showHudBox.setOnTouchListener(this);
		tinyButBox.setOnTouchListener(this);

		photoModuleBox.setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reopened on every resume, so changes made elsewhere while this screen was hidden are
		// picked up.
		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = prefs.edit();
		editor.apply();

		// The tutorial button stays hidden while howto is true, which is also the default, and is
		// wired only when howto is stored false.
		if (prefs.getBoolean("howto", true))
			tutorialButton.setVisibility(View.INVISIBLE);
		else
			tutorialButton.setOnClickListener(this);

		// Defaults for missing keys are true for all settings except tinybut, which defaults to
		// false.
		unlimAmmoOn = prefs.getBoolean("options.unlimammo", true);
		bulletUpdateOn = prefs.getBoolean("options.bullet.update", true);
		vibrateOn = prefs.getBoolean("options.vibrate", true);
		flashOn = prefs.getBoolean("options.flash", true);
		showHudOn = prefs.getBoolean("options.showhud", true);
		tinyButOn = prefs.getBoolean("options.tinybut", false);
		photoModuleOn = prefs.getBoolean("options.photomodule", true);

		// setChecked fires onCheckedChanged when the state actually changes, which commits the
		// same value back to preferences.
		unlimAmmoBox.setChecked(unlimAmmoOn);
		if (unlimAmmoOn)
			unlimAmmoBox.setTextColor(Color.parseColor(colorOn));
		else
			unlimAmmoBox.setTextColor(Color.parseColor(colorOff));

		bulletUpdateBox.setChecked(bulletUpdateOn);
		if (bulletUpdateOn)
			bulletUpdateBox.setTextColor(Color.parseColor(colorOn));
		else
			bulletUpdateBox.setTextColor(Color.parseColor(colorOff));

		vibrateBox.setChecked(vibrateOn);
		if (vibrateOn)
			vibrateBox.setTextColor(Color.parseColor(colorOn));
		else
			vibrateBox.setTextColor(Color.parseColor(colorOff));

		flashBox.setChecked(flashOn);

		// Only the presence of options.flashbox.disable is tested; any stored value disables the
		// flash checkbox.
		if (prefs.contains("options.flashbox.disable"))
			flashBox.setEnabled(false);

		if (flashOn)
			flashBox.setTextColor(Color.parseColor(colorOn));
		else
			flashBox.setTextColor(Color.parseColor(colorOff));

		showHudBox.setChecked(showHudOn);
		if (showHudOn)
			showHudBox.setTextColor(Color.parseColor(colorOn));
		else
			showHudBox.setTextColor(Color.parseColor(colorOff));

		photoModuleBox.setChecked(photoModuleOn);
		if (photoModuleOn)
			photoModuleBox.setTextColor(Color.parseColor(colorOn));
		else
		{
			// With the photo module off the HUD box is greyed and disabled, matching the rule in
			// onCheckedChanged.
			photoModuleBox.setTextColor(Color.parseColor(colorOff));
			showHudBox.setTextColor(Color.parseColor(colorOff));
			showHudBox.setEnabled(false);
		}

		tinyButBox.setChecked(tinyButOn);
		if (tinyButOn)
			tinyButBox.setTextColor(Color.parseColor(colorOn));
		else
			tinyButBox.setTextColor(Color.parseColor(colorOff));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * Down picks and shows the hint, move repositions it, up or cancel hides it. Returns false so
	 * the checkbox still handles the touch and toggles as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:

				updateHintImage(v.getId());

				// Touch x and y are relative to the checkbox, so its left and top plus those of
				// the scrollView2 container are added before the hint is placed.
				moveHint(event.getX() + v.getLeft() + findViewById(R.id.scrollView2).getLeft(), event.getY() + v.getTop() + findViewById(R.id.scrollView2).getTop());
				hintImage.setVisibility(View.VISIBLE);

				break;
			case MotionEvent.ACTION_MOVE:

				moveHint(event.getX() + v.getLeft() + findViewById(R.id.scrollView2).getLeft(), event.getY() + v.getTop() + findViewById(R.id.scrollView2).getTop());

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				// Replaces the animated background left by animateBulletUpdate with a plain colour
				// for the bullet-update box.
				if (v.getId() == R.id.opt_checkbox_updbullet)
					hintImage.setBackgroundColor(Color.parseColor("#b0000000"));

				hintImage.setVisibility(View.INVISIBLE);

				break;
		}
		return false;
	}

	/**
	 * Chooses the hint picture from the box's checked state at touch-down, before the tap toggles
	 * it; the bullet-update box instead gets a fixed image plus an animated background.
	 */
	void updateHintImage(int id)
	{
		switch (id)
		{
			case R.id.opt_checkbox_updbullet:
				hintImage.setImageResource(R.drawable.vacuum);
				animateBulletUpdate(bulletUpdateBox.isChecked());
				break;
			case R.id.opt_checkbox_unlimammo:
				if (unlimAmmoBox.isChecked())
					hintImage.setImageResource(R.drawable.opt_unlimammo_true);
				else
					hintImage.setImageResource(R.drawable.opt_unlimammo_false);
				break;
			case R.id.opt_checkbox_flash:
				if (flashBox.isChecked())
					hintImage.setImageResource(R.drawable.opt_flash_true);
				else
					hintImage.setImageResource(R.drawable.opt_flash_false);
				break;
			case R.id.opt_checkbox_photomodule:
				if (photoModuleBox.isChecked())
					hintImage.setImageResource(R.drawable.opt_photomodule_true);
				else
					hintImage.setImageResource(R.drawable.opt_photomodule_false);
				break;
			case R.id.opt_checkbox_showhud:
				if (showHudBox.isChecked())
					hintImage.setImageResource(R.drawable.opt_showhud_true);
				else
					hintImage.setImageResource(R.drawable.opt_showhud_false);
				break;
			case R.id.opt_checkbox_tinybut:
				if (tinyButBox.isChecked())
					hintImage.setImageResource(R.drawable.opt_tinybut_true);
				else
					hintImage.setImageResource(R.drawable.opt_tinybut_false);
				break;
			case R.id.opt_checkbox_vibrate:
				if (vibrateBox.isChecked())
					hintImage.setImageResource(R.drawable.opt_vibrate_true);
				else
					hintImage.setImageResource(R.drawable.opt_vibrate_false);
				break;
		}
	}

	/**
	 * Builds a looping frame animation from drawables opt_updbullet_1 to opt_updbullet_5, looked
	 * up by name.
	 */
	void animateBulletUpdate(boolean isNeeded)
	{
		final AnimationDrawable frameAnimation = new AnimationDrawable();
		int delay = 300;

		// && binds tighter than ||, so with isNeeded true only frames 1 and 5 are added, otherwise
		// all five. Frames last 300 ms except frame 5, where delay *= 2 yields 600 ms, and delay
		// stays 600 afterwards.
		for (int i = 1; i <= 5; i++)
			if (isNeeded && (i == 1 || i == 5) || !isNeeded)
				frameAnimation.addFrame(new BitmapDrawable(getResources(),
								loadScaledBitmap(getResources()
												.getIdentifier("opt_updbullet_" + Integer.toString(i), "drawable",
														getApplicationContext().getPackageName()
												)
										)
						), i == 5 ? delay *= 2 : delay
				);

		frameAnimation.setOneShot(false);

		// setBackground exists only from Jelly Bean on; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			hintImage.setBackground(frameAnimation);
		else
			hintImage.setBackgroundDrawable(frameAnimation);

		frameAnimation.start();
	}

	/**
	 * Places the hint up and to the left of the touch point through top/left margins, clamped near
	 * the parent's top-left corner.
	 */
	void moveHint(float x, float y)
	{
		// With a 100 px wide image, offset is 110, so any x below 120 is pinned to 10, and larger
		// x becomes x minus 110 (120 gives 10, so the two branches meet).
		final double offset = hintImage.getWidth() * 1.1;

		if (x < offset + (offset - hintImage.getWidth()))
			x = (float) (offset - hintImage.getWidth());
		else
			x -= offset;

		// Same clamp on y using 1.1 times the height.
		if (y < hintImage.getHeight() * 1.1 + (hintImage.getHeight() * 1.1 - hintImage.getHeight()))
			y = (float) (hintImage.getHeight() * 1.1 - hintImage.getHeight());
		else
			y -= hintImage.getHeight() * 1.1;

		// New params aligned to the parent's top-left each call, so the margins act as absolute x
		// and y.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hintImage.getWidth(), hintImage.getHeight());

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(Math.round(x), Math.round(y), 0, 0);

		hintImage.setLayoutParams(params);
	}

	@Override
	public void onBackPressed()
	{
		if (findViewById(R.id.verifyRL).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.verifyRL).setVisibility(View.GONE);
		}
		else if (aboutLayout.getVisibility() == View.VISIBLE)
		{
			aboutLayout.setVisibility(View.GONE);

			for (int i = 0; i < optionsLayout.getChildCount(); i++)
			{
				optionsLayout.getChildAt(i).setEnabled(true);
			}
		}
		else
			finish();
	}

	/**
	 * Two-pass decode of a resource: the first pass reads only the size, the second decodes with a
	 * power-of-two inSampleSize. Returns null if an IOException occurs.
	 */
	private Bitmap loadScaledBitmap(int id)
	{
		Bitmap bmp = null;

		try
		{
			final BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			InputStream is = getResources().openRawResource(id);
			BitmapFactory.decodeStream(is, null, o);
			is.close();
			int scale = 1;

			// downsample by a power of two so the image fits the screen width
			if (o.outHeight > screenWidth || o.outWidth > screenWidth)
				scale = (int) Math.pow(2, (int) Math.round(Math.log(
						screenWidth / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5))
				);

			// A second stream is opened because the bounds pass consumed the first.
			final BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			is = getResources().openRawResource(id);
			bmp = BitmapFactory.decodeStream(is, null, o2);
			is.close();
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Returns the app name plus the versionName of the given package.
	 */
	private String getVersionLabel(Context context, String symbolicName)
	{
		if (context != null)
			try
			{
				return (
						context.getString(R.string.app_name) + ' ' +
								context.getPackageManager().getPackageInfo(symbolicName, 0).versionName
				);
			}
			catch (PackageManager.NameNotFoundException ignored)
			{}

		// Used when context is null or the package is not found; that exception is ignored.
		return getString(R.string.app_name);
	}

	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager =
				(ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports connected; a null active network
		// counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
