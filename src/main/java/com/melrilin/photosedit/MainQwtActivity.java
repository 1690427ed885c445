/*
 * Lets the user build a picture from a photo, gradient, wallpaper or solid colour in an ImageView,
 * with a styled text view laid over it inside flEditor. The toolbar buttons open strips and
 * slide-up panels, and every click wired in FIND_VIEW_BY_ID lands in onClick, which toggles
 * visibility or starts pickers, sliders and AsyncTasks that build thumbnail rows or run effects
 * off the UI thread. The committed picture is held in croppedImage, with a base copy in the static
 * BitmapUtils.tempBitmap; previews go through ImageUtill.tempbitmap and become croppedImage only
 * when an apply or close step re-captures the ImageView with getEffectsBitmap. Saving snapshots
 * all of flEditor, text included, to a PNG whose path goes to ImageViewActivity, and the drawer
 * opens a category screen whose result reloads the text from UtilsText.
 */
package com.melrilin.photosedit;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.customtextview.CustomTextView;
import com.database.Category;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jabistudio.androidjhlabs.filter.DiffuseFilter;
import com.kwote.utils.AndroidUtils;
import com.kwote.utils.BackBgBlur;
import com.kwote.utils.BitmapUtils;
import com.kwote.utils.ImageUtill;
import com.kwote.utils.LightenEffect;
import com.kwote.utils.UtilsText;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Acts as the click listener for the toolbar and panel buttons wired in FIND_VIEW_BY_ID, so
 * onClick dispatches purely on the clicked view's id.
 */
public class MainQwtActivity extends ActionBarActivity implements OnClickListener{

	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;
	ArrayAdapter<String> mAdapter;

	ActionBar actionBar;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; backFromText is
	 * shared by the category screen and ImageViewActivity, so a return from either takes the same
	 * reload path.
	 */
	public static final int        RESULT_FROM_CAMERA = 111;
	public static final int RESULT_FROM_GALLERY = 222;
	public static final int backFromText = 123;
	/**
	 * Static app name, set in onCreate before createFolders and getOutPutPath read it as the
	 * folder name on external storage.
	 */
	public static String applicationName;

	/**
	 * onCreate fills w with the display height and h with the display width, so every
	 * createScaledBitmap(..., w, h) here yields a bitmap w wide and h tall, and decodeFile and
	 * decodeUri use the same pair as their targets.
	 */
	int w,h,thumbSize;
	DisplayMetrics Dm;
	int QwoteCategoryPos;

	FrameLayout flEditor;
	ImageView ivPhotoImages,ivVignette;
	ImageButton ib_backGround,ib_WallPaper,ib_TextStyle, ib_Effects,
	ib_pop_Gallery,ib_pop_Camera,ib_pop_Colors,ib_pop_Gradients,
	ib_pop_Font,ib_pop_TextColor,ib_pop_Alientment,ib_pop_TextSize,ib_pop_TextOpacity,
	ib_pop_eff_Filters,ib_pop_eff_brightness,ib_pop_eff_Contrast,ib_pop_eff_Saturation,ib_pop_eff_Vignette,ib_pop_eff_Blur,
	ib_text_left, ib_text_right, ib_text_center, ib_text_cancel, ib_text_OK,
	ib_font_ok, ib_font_cancle,ib_gradient_OK,ib_gradient_cancel,
	ib_wallpaper_ok, ib_wallpaper_cancel,
	ib_utility_apply,ib_utility_close,ib_Filter_close,ib_Filter_apply,
	ib_opacityText_reject;
	Animation Anim;
	LinearLayout  ll_filter_hv;
	LinearLayout ll_utility_slider,ll_slider_Effect_Filter,ll_slider_text_alientment,ll_slider_view_for_seek,ll_pop_background,ll_pop_TextStyle,ll_pop_Effects,
	Include_utility,Include_Text_opacity,Include_Text_Alignment,Include_sliderview,Include_Effect_Filter,font_ll_hv,
	ll_slider_gradient_color_bg,ll_hv,ll_text_opacity_of_seek,Include_font_style,Include_gradient_bg,Include_wallpaper_bg_sliderview,
	ll_slider_font_style,ll_slider_wallpaper_bg,wallpaperLayout;
	Button Btn_kwote_toggle,Ok,morebtn;
	private String CatName;
	private ViewGroup currentSelectedpos;
	private Bitmap blurBhim;
	Drawable BitDrawable;
	SeekBar slider_view_seek_bar,TextOpacity_seek_bar,utility_seekbar;
	ImageButton slider_view_Agree,slider_view_reject;

	FrameLayout content_frame;
	private File to;

	HorizontalScrollView hv,wall_hv,font_hv,filter_hv;

	BackBgBlur blurBackBG;

	LightenEffect lightenEffect;
	BackBgBlur blurPhoto;

	/**
	 * EXIF rotation in degrees (0, 90, 180 or 270) of the last gallery pick, written in
	 * onActivityResult.
	 */
	static int rotate;
	Uri screenshotUri;
	Uri selectedImageUri;
	private InterstitialAd iad;

	TextView Txt_size_seek_min,Txt_size_seek_max,Txt_opa_seek_min,Txt_opa_seek_max,pic_effect_seek_min,pic_effect_seek_max;
	Spinner spinner;


	ArrayAdapter<Category> mSpinCategoryAdpt;

	ProgressDialog pd;
	public CustomTextView text1;

	/**
	 * Set by decodeFile: true when the decoded bounds are at least as tall as they are wide, so a
	 * square image counts as portrait.
	 */
	static boolean portrait;

	/**
	 * Request code for the crop screen; all three image sources can end up there and its result is
	 * handled last in onActivityResult.
	 */
	public int	REQ_CROP_IMAGE	= 786;

	String FOLDER_NAME = "";
	File	mGalleryFolder;
	boolean isImageEffectable = false;
	/**
	 * Blur radius passed to fastblur when a background blur drawable is made from a new photo or
	 * gradient.
	 */
	int BlurSize=40;

	/**
	 * Startup background decoded from the wallpaper assets in FIND_VIEW_BY_ID; it also seeds
	 * croppedImage.
	 */
	Bitmap mainBit = null;

	/**
	 * Armed by the first back press and cleared by a timer two seconds later; only a second press
	 * while it is true leaves the activity.
	 */
	boolean doubleBackToExitPressedOnce = false;
	/**
	 * Asset folder names and bare file names, filled by the three asset loaders in onCreate and
	 * later used by the thumbnail builders and click listeners to reopen each asset by index.
	 */
	public static String folder_Gradient ;
	public static String folder_WallPaper ;
	public static String folder_FontThumb;
	public static ArrayList<String> fileGradientNames = new ArrayList<String>();
	public static ArrayList<String> fileWallPaperNames = new ArrayList<String>();
	public static ArrayList<String> fontImgNames = new ArrayList<String>();
	/**
	 * Arrays returned by the asset loaders; the thumbnail tasks read only their lengths to know
	 * how many thumbnails to build.
	 */
	static String[] imageGradientUrls;
	static String[] imageWallPaperUrls;
	static String[] imageFontUrls;

	/**
	 * File the camera is told to write into; the camera branch of onActivityResult reads the shot
	 * back from here rather than from the returned Intent.
	 */
	File	mFileTemp;
	Uri 	mImageUri;

	/**
	 * Codes for which adjustment the shared utility slider drives; they are stored in SELECTED and
	 * compared only there, so their overlap with the request code values 111 and 222 has no
	 * effect.
	 */
	final int FROM_BRIGHTNESS = 111;
	final int FROM_CONTRAST = 222;
	final int FROM_SATURATION =  333;
	final int FROM_VIGNETTE =  444;
	final int FROM_BLUR =  555;

	/**
	 * Rows of the popup list in openPopupMenu; its switch ties position 0 to sharing and 1 to
	 * opening the store page, so the order must match.
	 */
	static String[] arr = {"Tell Your Friend","Rate Us"};
	String[] Selected;

	String path;
	File file = null;
	float scaledDensity;

	/**
	 * Drawer entries; startQwoteIntent sends the clicked index plus one, so "Love" at index 5 goes
	 * out as category 6.
	 */
	public String spin_Category_array[] = {
			"Faith","Fitness","Friendship","Funny","Life",
			"Love","Motivational","Music","Favorite"
	};
	ArrayList<String> list = new ArrayList<String>();
	String GetText4mSpinner;



	private String[] getGradientFromAsset() throws IOException{
		AssetManager assetManager = getAssets();
		folder_Gradient = "gradients";
		String[] files = assetManager.list(folder_Gradient);
		// Calling removeAll with the list itself empties it, so a repeated call does not duplicate
		// names.
		fileGradientNames.removeAll(fileGradientNames);
		for (int i = 0; i < files.length; i++){
			fileGradientNames.add(files[i]);
			// The bare name must be stored before the array slot is overwritten, since the
			// prefixed string is not what the asset openers use.
			files[i] = "assets://"+folder_Gradient +"/"+ files[i];
		}
		return files;
	}
	/**
	 * Same as getGradientFromAsset for the wallpapers folder, filling fileWallPaperNames.
	 */
	private String[] getWallpaerFromAsset() throws IOException{
		AssetManager assetManager = getAssets();
		folder_WallPaper = "wallpapers";
		String[] files = assetManager.list(folder_WallPaper);
		fileWallPaperNames.removeAll(fileWallPaperNames);
		for (int i = 0; i < files.length; i++){
			fileWallPaperNames.add(files[i]);
			files[i] = "assets://"+folder_WallPaper +"/"+ files[i];
		}
		return files;
	}
	/**
	 * Same pattern for the font_thumb folder; the order of fontImgNames sets the thumbnail index
	 * that setTextviewForntType maps to a font.
	 */
	private String[] getFontImage() throws IOException{
		AssetManager assetManager = getAssets();
		folder_FontThumb = "font_thumb";
		String[] files = assetManager.list(folder_FontThumb);
		fontImgNames.removeAll(fontImgNames);
		for (int i = 0; i < files.length; i++){
			fontImgNames.add(files[i]);
			files[i] = "assets://"+ folder_FontThumb  +"/"+ files[i];
		}
		return files;
	}
	/**
	 * Loads the ad, reads screen metrics, prepares folders and the camera temp file, fills the
	 * asset lists and only then binds views, because the view setup reads the wallpaper list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// The interstitial starts loading here so it may be ready later; each place that shows it
		// first checks isLoaded.
		this.iad = new InterstitialAd(this);
		this.iad.setAdUnitId(getString(R.string.admobentry));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		// Keeps the screen on while editing; onStop and onDestroy clear the same flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Dm = new DisplayMetrics ();
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		w = Dm.heightPixels;
		h = Dm.widthPixels;
		thumbSize = MainQwtActivity.this.getResources().getInteger(R.integer.thumb_size);
		applicationName = getResources().getString(R.string.app_name);
		// The gallery folder and output path are both named after the app, so this must be set
		// before createFolders runs.
		FOLDER_NAME = applicationName;

		mGalleryFolder = createFolders();

		// The camera temp file goes to the external storage root when it is mounted, otherwise to
		// the app's private files directory.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals( state )) {
			mFileTemp = new File( Environment.getExternalStorageDirectory(), "temp_photo.jpg" );
		}
		else {
			mFileTemp = new File( getFilesDir(), "temp_photo.jpg" );
		}
		blurBackBG = new BackBgBlur(this);
		// Each asset list loads in its own try, so a failure in one folder is only logged and
		// leaves the others loaded; the failed static array keeps whatever it held before.
		try {
			imageGradientUrls = getGradientFromAsset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			imageWallPaperUrls = getWallpaerFromAsset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			imageFontUrls = getFontImage();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Runs last because it decodes the startup wallpaper by name from fileWallPaperNames and
		// folder_WallPaper, which the loaders above have just filled.
		FIND_VIEW_BY_ID();
	}

	/**
	 * Builds the drawer toggle, which swaps the action bar title between "Categories" and the app
	 * name as the drawer opens and closes and asks for the options menu to be rebuilt.
	 */
	private void setupDrawer() {

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.string.drawer_open,R.string.drawer_close)
		{
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle("Categories");
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
			}

		};

		// The toggle is registered as the drawer listener so its open and close callbacks fire;
		// the hamburger indicator is turned on explicitly.
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}
	/**
	 * syncState aligns the toggle indicator with the drawer's restored state; mDrawerToggle is
	 * already set because onCreate reached setupDrawer through FIND_VIEW_BY_ID.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	/**
	 * Forwards configuration changes so the toggle can refresh its indicator.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Handles the custom menu ids first and gives the drawer toggle a turn only when none matched,
	 * so the home button opens the drawer; anything left goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = true;
		int id = item.getItemId();

		if(id ==R.id.BtnMore){
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
		}
		else if(id == R.id.action_help){
			// Shares a plain-text recommendation containing the store link built from this package
			// name; any failure to start the share is swallowed.
			try{
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				String sAux = "\nLet me recommend you this application\n\n";
				sAux = sAux + "https://play.google.com/store/apps/details?id="+getPackageName()+" \n\n";
				i.putExtra(Intent.EXTRA_TEXT,sAux);
				startActivity(i);
			} catch(Exception e){
			}
		}
		else if(id == R.id.action_bar_root){
			// Tries the market: scheme first and falls back to the web store page when no app
			// handles it.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
		}
		else if(id == R.id.action_bar_buttonEffectApply){
			// saveImage must run first because it sets path, which is the extra ImageViewActivity
			// receives; the snapshot taken includes the overlaid text.
			saveImage();
			Intent in = new Intent(this, ImageViewActivity.class);
			in.putExtra("path", path);
			this.startActivityForResult(in, backFromText);
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
			// The ad is shown after the next screen has been started, and only if it has finished
			// loading.
			if(iad.isLoaded()) {
				iad.show();
			}
		}
		else if (mDrawerToggle.onOptionsItemSelected(item)) {
			bRet = true;
		} else {
			bRet = super.onOptionsItemSelected(item);
		}
		return (bRet);
	}

	/**
	 * Returns the row view for an adapter position: a visible row is taken from the ListView
	 * children, otherwise a fresh view is built by the adapter. With first visible 3 and 5
	 * children, visible positions are 3 to 7, so position 5 maps to child 2.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}


	/**
	 * Fills the drawer with the category names and opens the category screen for the tapped row,
	 * then closes the drawer.
	 */
	private void addDrawerItems() 
	{    	
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spin_Category_array);
		mDrawerList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mDrawerList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {

				// CatName must be set before startQwoteIntent runs, since that method reads it for
				// the extra.
				CatName = mAdapter.getItem(position);
				Log.d("DB","****"+CatName+"***");
				startQwoteIntent(position);
				mDrawerLayout.closeDrawer(Gravity.START);
			}
		});

	}
	/**
	 * Colours a drawer row's text; the cast assumes the row is a TextView, as rows built from
	 * simple_list_item_1 are.
	 */
	private void highlightCurrentRow(View rowView) {
		rowView.setBackgroundColor(Color.TRANSPARENT);
		TextView textView = (TextView) rowView;
		textView.setTextColor(getResources().getColor(R.color.actionbarGreen));
	}

	private void unhighlightCurrentRow(View rowView) {
		rowView.setBackgroundColor(Color.TRANSPARENT);
		TextView textView = (TextView) rowView;
		textView.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Binds every view, sets the startup background and text, builds the drawer and registers this
	 * activity or the named seekbar listeners on each control, panel by panel.
	 */
	private void FIND_VIEW_BY_ID() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.kwote_drawer);
		mDrawerList = (ListView) findViewById(R.id.kwote_layout_quotes_list);


		flEditor = (FrameLayout) findViewById(R.id.flEditor);
		ivPhotoImages = (ImageView) findViewById(R.id.ivPhotoImage);
		try {
			// The startup background is the entry at index 30 of the wallpaper list, so that
			// folder needs at least 31 files; an IOException is only logged and leaves mainBit and
			// croppedImage null.
			mainBit = BitmapFactory.decodeStream(getAssets().open(folder_WallPaper +"/"+ fileWallPaperNames.get(30)));
			mainBit = Bitmap.createScaledBitmap(mainBit, w, h, false);
			// The scaled wallpaper becomes the first committed image, so effects and captures have
			// something to work on before any photo is picked.
			croppedImage = mainBit;
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d("DB", "mainBit" + mainBit);
		// BitmapUtils.tempBitmap keeps this base picture; choosing gradient or wallpaper thumbnail
		// 0 puts it back on screen.
		BitmapUtils.tempBitmap = croppedImage;
		ivPhotoImages.setImageBitmap(croppedImage);


		text1 = (CustomTextView) findViewById(R.id.txt_ed1);
		scaledDensity = getResources().getDisplayMetrics().scaledDensity; 
		// Derives a starting size from the view's pixel size: a 30 px text size on a screen with
		// scaledDensity 2 gives 30 × 2 / 5 = 12, applied as 12 sp.
		sp = ((text1.getTextSize() * scaledDensity) / 5);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text1.setTextColor(Color.parseColor("#55D2D2D2"));
		text1.TextMargineAllSide(20);
		// The text comes from the static UtilsText.TextUpdate, the same value onActivityResult
		// reloads after the category screen returns.
		text1.setText(UtilsText.TextUpdate);
		text1.setGravity(Gravity.CENTER);

		// The drawer is set up here, inside onCreate, so mDrawerToggle exists before onPostCreate
		// calls syncState.
		addDrawerItems();
		setupDrawer();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The four toolbar buttons; each opens or switches one strip of secondary buttons.
		ib_backGround = (ImageButton) findViewById(R.id.ib_Background);
		ib_backGround.setOnClickListener(this);
		ib_WallPaper = (ImageButton) findViewById(R.id.ib_WallPaper);
		ib_WallPaper.setOnClickListener(this);
		ib_TextStyle = (ImageButton) findViewById(R.id.ib_Text_Style);
		ib_TextStyle.setOnClickListener(this);
		ib_Effects = (ImageButton) findViewById(R.id.ib_Effects);
		ib_Effects.setOnClickListener(this);
		ll_pop_background = (LinearLayout) findViewById(R.id.ll_pop_background);
		
		// Background strip: gallery, camera, solid colour and gradient sources.
		ib_pop_Gallery = (ImageButton) findViewById(R.id.ib_ll_pop_gallery);
		ib_pop_Gallery.setOnClickListener(this);
		ib_pop_Camera = (ImageButton) findViewById(R.id.ib_ll_pop_camera);
		ib_pop_Camera.setOnClickListener(this);
		ib_pop_Colors = (ImageButton) findViewById(R.id.ib_ll_pop_colors);
		ib_pop_Colors.setOnClickListener(this);
		ib_pop_Gradients = (ImageButton) findViewById(R.id.ib_ll_pop_Gradient);
		ib_pop_Gradients.setOnClickListener(this);

		// Text strip: font, colour, alignment, size and opacity.
		ll_pop_TextStyle = (LinearLayout) findViewById(R.id.ll_pop_TextStyle);
		ib_pop_Font = (ImageButton) findViewById(R.id.ib_ll_pop_font);
		ib_pop_Font.setOnClickListener(this);
		ib_pop_TextColor = (ImageButton) findViewById(R.id.ib_ll_pop_textColor);
		ib_pop_TextColor.setOnClickListener(this);
		ib_pop_Alientment = (ImageButton) findViewById(R.id.ib_ll_pop_Alinement);
		ib_pop_Alientment.setOnClickListener(this);
		ib_pop_TextSize = (ImageButton) findViewById(R.id.ib_ll_pop_Textsize);
		ib_pop_TextSize.setOnClickListener(this);
		ib_pop_TextOpacity = (ImageButton) findViewById(R.id.ib_ll_pop_TextOpacity);
		ib_pop_TextOpacity.setOnClickListener(this);

		// Effects strip: one filter row plus five adjustments that all share the utility slider
		// panel below.
		ll_pop_Effects = (LinearLayout) findViewById(R.id.ll_pop_Effects);
		ib_pop_eff_Filters = (ImageButton) findViewById(R.id.ib_ll_pop_Filter);
		ib_pop_eff_Filters.setOnClickListener(this);
		ib_pop_eff_brightness = (ImageButton) findViewById(R.id.ib_ll_pop_Brightness);
		ib_pop_eff_brightness.setOnClickListener(this);
		ib_pop_eff_Contrast = (ImageButton) findViewById(R.id.ib_ll_pop_Contrast);
		ib_pop_eff_Contrast.setOnClickListener(this);
		ib_pop_eff_Saturation = (ImageButton) findViewById(R.id.ib_ll_pop_Saturation);
		ib_pop_eff_Saturation.setOnClickListener(this);
		ib_pop_eff_Vignette = (ImageButton) findViewById(R.id.ib_ll_pop_Vignette);
		ib_pop_eff_Vignette.setOnClickListener(this);
		ib_pop_eff_Blur = (ImageButton) findViewById(R.id.ib_ll_pop_Blur);
		ib_pop_eff_Blur.setOnClickListener(this);

		// The single slider panel shared by brightness, contrast, saturation, vignette and blur;
		// SELECTED decides which one its listener applies.
		Include_utility = (LinearLayout) findViewById(R.id.Utility_include_sliderview);
		ll_utility_slider = (LinearLayout) findViewById(R.id.ll_utility_slider_view);
		utility_seekbar = (SeekBar) findViewById(R.id.utility_seek_bar);
		utility_seekbar.setOnSeekBarChangeListener(Utility_Seekbar_ChangeListner);
		pic_effect_seek_max = (TextView) findViewById(R.id.effect_seek_max);
		pic_effect_seek_min = (TextView) findViewById(R.id.effect_seek_minus);
		ib_utility_close = (ImageButton) findViewById(R.id.ib_utility_close);
		ib_utility_close.setOnClickListener(this);
		ib_utility_apply = (ImageButton) findViewById(R.id.ib_utility_apply);
		ib_utility_apply.setOnClickListener(this);

		// Alignment panel; its left, centre and right buttons change text1 immediately, while OK
		// and cancel only close the panel.
		Include_Text_Alignment = (LinearLayout) findViewById(R.id.text_alient_sliderview);
		ll_slider_text_alientment = (LinearLayout) findViewById(R.id.ll_slider_text_alientment);
		ib_text_left = (ImageButton) findViewById(R.id.ib_text_left);
		ib_text_left.setOnClickListener(this);
		ib_text_center = (ImageButton) findViewById(R.id.ib_text_center);
		ib_text_center.setOnClickListener(this);
		ib_text_right = (ImageButton) findViewById(R.id.ib_text_right);
		ib_text_right.setOnClickListener(this);
		ib_text_cancel = (ImageButton) findViewById(R.id.ib_text_cancel);
		ib_text_cancel.setOnClickListener(this);
		ib_text_OK = (ImageButton) findViewById(R.id.ib_text_OK);
		ib_text_OK.setOnClickListener(this);

		// Text size slider; its listener resizes text1 live and remembers the progress in
		// UtilsText.
		Include_sliderview = (LinearLayout) findViewById(R.id.sliderview);
		ll_slider_view_for_seek = (LinearLayout) findViewById(R.id.ll_slider_view);
		slider_view_seek_bar =  (SeekBar) findViewById(R.id.slider_view_seek_bar);
		slider_view_seek_bar.setOnSeekBarChangeListener(Seekbar_changeListner);
		slider_view_reject = (ImageButton) findViewById(R.id.slider_view_reject);
		slider_view_reject.setOnClickListener(this);
		slider_view_Agree = (ImageButton) findViewById(R.id.slider_view_Agree);
		slider_view_Agree.setOnClickListener(this);
		Txt_size_seek_min = (TextView) findViewById(R.id.txt_seek_minus);
		Txt_size_seek_max = (TextView) findViewById(R.id.txt_seek_max);

		// Text opacity slider; like the size slider it stores its progress in UtilsText so
		// reopening restores it.
		Include_Text_opacity = (LinearLayout) findViewById(R.id.textOpacitysliderview);
		ll_text_opacity_of_seek = (LinearLayout) findViewById(R.id.ll_Textopacity_slider_view);	
		TextOpacity_seek_bar = (SeekBar) findViewById(R.id.text_opacity_view_seek_bar);
		TextOpacity_seek_bar.setOnSeekBarChangeListener(OpacityTextSeek_changeListner);
		ib_opacityText_reject = (ImageButton) findViewById(R.id.ib_opacityText_reject);
		ib_opacityText_reject.setOnClickListener(this);

		Txt_opa_seek_min = (TextView) findViewById(R.id.txt_seekopa_minus);
		Txt_opa_seek_max = (TextView) findViewById(R.id.txt_seekopa_max);

		// Gradient row; its thumbnails are added at run time by addGradientThumbToHs into ll_hv.
		Include_gradient_bg = (LinearLayout) findViewById(R.id.gradient_colors_sliderview);
		ll_slider_gradient_color_bg = (LinearLayout) findViewById(R.id.ll_slider_gradient_bg);
		hv = (HorizontalScrollView) findViewById(R.id.image_hv_scrollview);
		ll_hv = (LinearLayout) findViewById(R.id.gallerylayout);
		ib_gradient_cancel = (ImageButton) findViewById(R.id.ib_gradient_cancel);
		ib_gradient_cancel.setOnClickListener(this);
		ib_gradient_OK = (ImageButton) findViewById(R.id.ib_gradient_OK);
		ib_gradient_OK.setOnClickListener(this);

		// Wallpaper row, filled by addWallPaperThumbToHs into wallpaperLayout.
		Include_wallpaper_bg_sliderview = (LinearLayout) findViewById(R.id.Include_wallpaper_bg_sliderview);
		ll_slider_wallpaper_bg = (LinearLayout) findViewById(R.id.ll_slider_wallpaper_bg);
		wall_hv = (HorizontalScrollView) findViewById(R.id.wall_hv_scrollview);
		wallpaperLayout = (LinearLayout) findViewById(R.id.wallpaperLayout);
		ib_wallpaper_cancel = (ImageButton) findViewById(R.id.ib_wallpaper_cancel);
		ib_wallpaper_cancel.setOnClickListener(this);
		ib_wallpaper_ok = (ImageButton) findViewById(R.id.ib_wallpaper_OK);
		ib_wallpaper_ok.setOnClickListener(this);

		// Font row, filled by addFontThumbToHs into font_ll_hv.
		Include_font_style = (LinearLayout) findViewById(R.id.font_style_sliderview);
		ll_slider_font_style = (LinearLayout) findViewById(R.id.ll_slider_font_style);
		font_hv = (HorizontalScrollView) findViewById(R.id.font_image_hv_scrollview);
		font_ll_hv = (LinearLayout) findViewById(R.id.fontlayout);
		ib_font_cancle = (ImageButton) findViewById(R.id.ib_font_cancel);
		ib_font_cancle.setOnClickListener(this);
		ib_font_ok = (ImageButton) findViewById(R.id.ib_font_OK);
		ib_font_ok.setOnClickListener(this);

		// Filter row, filled with effect previews by addArtisticThumbToHs into ll_filter_hv.
		Include_Effect_Filter = (LinearLayout) findViewById(R.id.include_filter_sliderview);
		ll_slider_Effect_Filter = (LinearLayout) findViewById(R.id.ll_slider_filter_style);
		filter_hv = (HorizontalScrollView) findViewById(R.id.filter_image_hv_scrollview);
		ll_filter_hv = (LinearLayout) findViewById(R.id.filterlayout);
		ib_Filter_close = (ImageButton) findViewById(R.id.ib_filter_cancel);
		ib_Filter_close.setOnClickListener(this);
		ib_Filter_apply = (ImageButton) findViewById(R.id.ib_filter_OK);
		ib_Filter_apply.setOnClickListener(this); 
	}


	/**
	 * Opens the category screen with a one-based category number and the tapped name, waiting for
	 * a result under backFromText.
	 */
	public void startQwoteIntent(int position)
	{
		Intent it = new Intent(MainQwtActivity.this,QwotesSubCategoryActivity.class);
		it.putExtra("Category_pos", position+1);
		it.putExtra("Category_name", CatName);

		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivityForResult(it, backFromText);
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	/**
	 * Current text size in sp, derived once in FIND_VIEW_BY_ID.
	 */
	float sp;
	/**
	 * The committed picture: effects start from it, cancel steps redisplay it, and apply steps
	 * replace it with a capture of the ImageView.
	 */
	Bitmap croppedImage;
	/**
	 * Dispatches every wired button by view id; toolbar cases reset the other toolbar buttons to
	 * their unpressed look before toggling their own strip.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ib_ll_pop_gallery:

			// Picks an image from the media store; onActivityResult resolves the returned content
			// Uri to a file path.
			Intent it_gallary = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			it_gallary.setType("image/*");
			startActivityForResult(it_gallary, RESULT_FROM_GALLERY);
			break;

		case R.id.ib_ll_pop_camera:
			// Asks the camera to write straight into mFileTemp, which onActivityResult then reads.
			Intent it_cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			it_cam.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
			startActivityForResult(it_cam, RESULT_FROM_CAMERA);
			break;

		case R.id.ib_ll_pop_Filter:
			Filter_seekbar_open_close();
			break;
		case R.id.ib_ll_pop_Brightness:
			// Each adjustment sets SELECTED and, apart from contrast, resets the slider range and
			// start value before the panel opens.
			SELECTED=FROM_BRIGHTNESS;
			utility_seekbar.setMax(100);
			utility_seekbar.setProgress(10);
			Utility_seekbar_open_close();
			break;
		case R.id.ib_ll_pop_Contrast:
			// Contrast sets no range or start value, so the slider keeps whatever the previous
			// adjustment left on it.
			SELECTED=FROM_CONTRAST;
			Utility_seekbar_open_close();
			break;
		case R.id.ib_ll_pop_Saturation:
			// Saturation starts at 256 of 512; Select_utility_options divides by 256, so the start
			// means a factor of 1.0 and the far end 2.0.
			SELECTED=FROM_SATURATION;
			utility_seekbar.setMax(512);
			utility_seekbar.setProgress(256);
			Utility_seekbar_open_close();
			break;
		case R.id.ib_ll_pop_Vignette:
			SELECTED=FROM_VIGNETTE;
			utility_seekbar.setMax(280);
			utility_seekbar.setProgress(236);
			Utility_seekbar_open_close();
			break;
		case R.id.ib_ll_pop_Blur:
			// Blur starts at 2; the radius passed to fastblur is progress + 1, so releasing the
			// slider there blurs with radius 3.
			SELECTED=FROM_BLUR;
			utility_seekbar.setMax(50);
			utility_seekbar.setProgress(2);
			Utility_seekbar_open_close();
			break;
		case R.id.ib_ll_pop_font:
			Include_gradient_bg.setVisibility(View.GONE);

			font_Style_open_close();
			break;
		case R.id.ib_ll_pop_textColor:
			Include_gradient_bg.setVisibility(View.GONE);
			popup_text_color_set();
			break;
		case R.id.ib_ll_pop_Alinement:
			Include_gradient_bg.setVisibility(View.GONE);

			text_Alignment_open_close();
			break;
		// The background strip is hidden and the slider is set to the saved size before the panel
		// is shown, so it opens at the last chosen value.
		case R.id.ib_ll_pop_Textsize:	
			Include_gradient_bg.setVisibility(View.GONE);
			ll_pop_background.setVisibility(View.GONE);
			slider_view_seek_bar.setProgress(UtilsText.TextSizeProgsVal);
			textSize_seekbar_open_close();
			break;
		case R.id.ib_ll_pop_TextOpacity:
			Include_gradient_bg.setVisibility(View.GONE);
			ll_pop_background.setVisibility(View.GONE);
			TextOpacity_seek_bar.setProgress(UtilsText.TextOpaProgsVal);
			textOpacity_seekbar_open_close();
			break;
		// Resets the other toolbar and source buttons to their unpressed looks and closes the
		// gradient and wallpaper rows before toggling the background strip.
		case R.id.ib_Background:
			ib_Effects.setPressed(false);
			ib_Effects.setBackgroundResource(R.drawable.effect_unpresed);
			ib_TextStyle.setPressed(false);
			ib_TextStyle.setBackgroundResource(R.drawable.text_unpresed);
			ib_pop_Gradients.setPressed(false);
			ib_pop_Gradients.setBackgroundResource(R.drawable.gradient_unpresed);
			ib_WallPaper.setPressed(false);
			ib_WallPaper.setBackgroundResource(R.drawable.wallpaper_unpresed);
			ib_pop_Colors.setPressed(false);
			ib_pop_Colors.setBackgroundResource(R.drawable.backgroundcolor_unpresed);
			Include_gradient_bg.setVisibility(View.GONE);
			Include_wallpaper_bg_sliderview.setVisibility(View.GONE);
			background_strip_open_close();
			break;
		case R.id.ib_WallPaper:
			ib_Effects.setPressed(false);
			ib_Effects.setBackgroundResource(R.drawable.effect_unpresed);
			ib_TextStyle.setPressed(false);
			ib_TextStyle.setBackgroundResource(R.drawable.text_unpresed);
			ib_pop_Gradients.setPressed(false);
			ib_pop_Gradients.setBackgroundResource(R.drawable.gradient_unpresed);
			ib_pop_Colors.setPressed(false);
			ib_pop_Colors.setBackgroundResource(R.drawable.backgroundcolor_unpresed);
			ib_backGround.setPressed(false);
			ib_backGround.setBackgroundResource(R.drawable.background_unpresed);
			Include_gradient_bg.setVisibility(View.GONE);
			ll_pop_Effects.setVisibility(View.GONE);
			ll_pop_background.setVisibility(View.GONE);
			ll_pop_TextStyle.setVisibility(View.GONE);
			wallpaper_strip_open_close();
			break;
		// Closes the other strips and rows so only the gradient row shows; Gradient_bg_open_close
		// toggles it and rebuilds its thumbnails.
		case R.id.ib_ll_pop_Gradient:
			ib_Effects.setPressed(false);
			ib_Effects.setBackgroundResource(R.drawable.effect_unpresed);
			ib_TextStyle.setPressed(false);
			ib_TextStyle.setBackgroundResource(R.drawable.text_unpresed);
			ib_backGround.setPressed(false);
			ib_backGround.setBackgroundResource(R.drawable.background_unpresed);
			ib_pop_Colors.setPressed(false);
			ib_pop_Colors.setBackgroundResource(R.drawable.backgroundcolor_unpresed);
			ib_WallPaper.setPressed(false);
			ib_WallPaper.setBackgroundResource(R.drawable.wallpaper_unpresed);
			Include_wallpaper_bg_sliderview.setVisibility(View.GONE);
			ll_pop_Effects.setVisibility(View.GONE);
			ll_pop_background.setVisibility(View.GONE);
			ll_pop_TextStyle.setVisibility(View.GONE);
			Gradient_bg_open_close();
			break;
		// Opens the colour picker first; the rest only resets button looks and hides strips, and
		// the picker's onOk does the real change later.
		case R.id.ib_ll_pop_colors:
			Popup_bg_color_set();

			Include_gradient_bg.setVisibility(View.GONE);
			ll_pop_Effects.setVisibility(View.GONE);
			ll_pop_background.setVisibility(View.GONE);
			ll_pop_TextStyle.setVisibility(View.GONE);
			ib_Effects.setPressed(false);
			ib_Effects.setBackgroundResource(R.drawable.effect_unpresed);
			ib_pop_Colors.setPressed(true);
			ib_pop_Colors.setBackgroundResource(R.drawable.backgroundcolor_presed);
			Include_wallpaper_bg_sliderview.setVisibility(View.GONE);
			ib_pop_Gradients.setPressed(false);
			ib_pop_Gradients.setBackgroundResource(R.drawable.gradient_unpresed);
			ib_WallPaper.setPressed(false);
			ib_WallPaper.setBackgroundResource(R.drawable.wallpaper_unpresed);
			ib_backGround.setPressed(false);
			ib_backGround.setBackgroundResource(R.drawable.background_unpresed);
			ib_TextStyle.setPressed(false);
			ib_TextStyle.setBackgroundResource(R.drawable.text_unpresed);
			break;
		case R.id.ib_Text_Style:
			ib_Effects.setPressed(false);
			ib_Effects.setBackgroundResource(R.drawable.effect_unpresed);
			ib_pop_Gradients.setPressed(false);
			ib_pop_Gradients.setBackgroundResource(R.drawable.gradient_unpresed);
			ib_backGround.setPressed(false);
			ib_backGround.setBackgroundResource(R.drawable.background_unpresed);
			ib_WallPaper.setPressed(false);
			ib_WallPaper.setBackgroundResource(R.drawable.wallpaper_unpresed);
			ib_pop_Colors.setPressed(false);
			ib_pop_Colors.setBackgroundResource(R.drawable.backgroundcolor_unpresed);
			Include_gradient_bg.setVisibility(View.GONE);
			Include_wallpaper_bg_sliderview.setVisibility(View.GONE);
			textStyle_strip_open_close();
			break;
		case R.id.ib_Effects:
			ib_pop_Gradients.setPressed(false);
			ib_pop_Gradients.setBackgroundResource(R.drawable.gradient_unpresed);
			ib_backGround.setPressed(false);
			ib_backGround.setBackgroundResource(R.drawable.background_unpresed);
			ib_pop_Colors.setPressed(false);
			ib_pop_Colors.setBackgroundResource(R.drawable.backgroundcolor_unpresed);
			ib_WallPaper.setPressed(false);
			ib_WallPaper.setBackgroundResource(R.drawable.wallpaper_unpresed);
			ib_TextStyle.setPressed(false);
			ib_TextStyle.setBackgroundResource(R.drawable.text_unpresed);
			Include_wallpaper_bg_sliderview.setVisibility(View.GONE);
			Include_gradient_bg.setVisibility(View.GONE);
			effects_strip_open_close();
			break;

		// Cancel puts croppedImage back on screen, throwing away any filter preview still shown.
		case R.id.ib_filter_cancel:
			ivPhotoImages.setImageBitmap(croppedImage);
			if(Include_Effect_Filter.getVisibility()==View.VISIBLE){ 
				Include_Effect_Filter.setVisibility(View.GONE);
				ll_pop_Effects.setVisibility(View.VISIBLE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_Effect_Filter.startAnimation(Anim);
			}
			break;
		case R.id.ib_filter_OK:
			// Captures the ImageView as displayed, so the previewed filter becomes the committed
			// image; unlike ib_utility_apply it does not update BitmapUtils.tempBitmap.
			ImageUtill.tempbitmap = getEffectsBitmap();
			croppedImage= ImageUtill.tempbitmap;
			Toast.makeText(getApplicationContext(), "Apply..", 1000).show();
			if(Include_Effect_Filter.getVisibility()==View.VISIBLE){ 
				Include_Effect_Filter.setVisibility(View.GONE);
				ll_pop_Effects.setVisibility(View.VISIBLE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_Effect_Filter.startAnimation(Anim);
			}
			break;
		// Font, gradient and wallpaper choices take effect as soon as a thumbnail is tapped, so
		// both OK and cancel only close the row.
		case R.id.ib_font_cancel:
			if(Include_font_style.getVisibility()==View.VISIBLE){ 
				Include_font_style.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_font_style.startAnimation(Anim);
			}
			break;
		case R.id.ib_font_OK:
			if(Include_font_style.getVisibility()==View.VISIBLE){ 
				Include_font_style.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_font_style.startAnimation(Anim);
			}
			break;
		case R.id.ib_gradient_cancel:
			if(Include_gradient_bg.getVisibility()==View.VISIBLE){ 
				Include_gradient_bg.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_gradient_bg.startAnimation(Anim);
			}
			break;
		case R.id.ib_gradient_OK:
			if(Include_gradient_bg.getVisibility()==View.VISIBLE){ 
				Include_gradient_bg.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_gradient_bg.startAnimation(Anim);
			}
			break;
		case R.id.ib_wallpaper_cancel:
		case R.id.ib_wallpaper_OK:
			if(Include_wallpaper_bg_sliderview.getVisibility()==View.VISIBLE){ 
				Include_wallpaper_bg_sliderview.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_wallpaper_bg_sliderview.startAnimation(Anim);
			}
			break;
		// Alignment changes apply straight to text1; the panel's OK and cancel do not undo them.
		case R.id.ib_text_left:
			text1.setGravity(Gravity.LEFT);

			break;
		case R.id.ib_text_center:
			text1.setGravity(Gravity.CENTER_HORIZONTAL);

			break;
		case R.id.ib_text_right:
			text1.setGravity(Gravity.RIGHT);
			break;
		case R.id.ib_text_cancel:
			if(Include_Text_Alignment.getVisibility()==View.VISIBLE){ 
				Include_Text_Alignment.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_Text_Alignment.startAnimation(Anim);
			}
			break;
		case R.id.ib_text_OK:
			if(Include_Text_Alignment.getVisibility()==View.VISIBLE){ 
				Include_Text_Alignment.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_Text_Alignment.startAnimation(Anim);
			}
			break;
		// Closing the opacity panel brings the text strip back.
		case R.id.ib_opacityText_reject:
			ll_pop_TextStyle.setVisibility(View.VISIBLE);
			if(Include_Text_opacity.getVisibility()==View.VISIBLE){ 
				Include_Text_opacity.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_Text_opacity.startAnimation(Anim);
			}
			break;
		case R.id.slider_view_Agree:
			if(Include_sliderview.getVisibility()==View.VISIBLE){ 
				Include_sliderview.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_sliderview.startAnimation(Anim);
			}
			break;
		// Rejecting the size panel brings the text strip back; Agree closes it without doing so.
		case R.id.slider_view_reject:
			ll_pop_TextStyle.setVisibility(View.VISIBLE);
			if(Include_sliderview.getVisibility()==View.VISIBLE){ 
				Include_sliderview.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_sliderview.startAnimation(Anim);
			}
			break;
		// Closing the utility panel redisplays croppedImage, dropping the unapplied adjustment
		// preview.
		case R.id.ib_utility_close:
			ivPhotoImages.setImageBitmap(croppedImage);
			if(Include_utility.getVisibility()==View.VISIBLE){ 
				Include_utility.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_utility.startAnimation(Anim);
			}
			break;
		// Commits the adjustment preview by capturing the ImageView into croppedImage and makes it
		// the new base in BitmapUtils.tempBitmap as well.
		case R.id.ib_utility_apply:
			ImageUtill.tempbitmap = getEffectsBitmap();
			croppedImage= ImageUtill.tempbitmap;
			BitmapUtils.tempBitmap=croppedImage;
			Toast.makeText(getApplicationContext(), "Apply..", 1000).show();
			if(Include_utility.getVisibility()==View.VISIBLE){ 
				Include_utility.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
				Anim.setDuration(200);
				Include_utility.startAnimation(Anim);
			}
			break;
		}
	}
	/**
	 * Toggles the wallpaper row; closing it first captures the ImageView into croppedImage and the
	 * base bitmap, so a wallpaper chosen from the row stays committed.
	 */
	private void wallpaper_strip_open_close() {

		if(Include_wallpaper_bg_sliderview.getVisibility()==View.GONE){
			Include_wallpaper_bg_sliderview.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			Include_wallpaper_bg_sliderview.startAnimation(Anim);
			ib_WallPaper.setPressed(true);
			ib_WallPaper.setBackgroundResource(R.drawable.wallpaper_presed);
		}
		else{
			if(croppedImage != null){
				croppedImage = getEffectsBitmap();
				BitmapUtils.tempBitmap = croppedImage;
			}
			ib_WallPaper.setPressed(false);
			ib_WallPaper.setBackgroundResource(R.drawable.wallpaper_unpresed);
			Include_wallpaper_bg_sliderview.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_wallpaper_bg_sliderview.startAnimation(Anim);
		}
		// The thumbnail row is rebuilt on every toggle, open or close; onPreExecute clears it
		// first so entries are not duplicated.
		new addWallPaperThumbToHs().execute();
	}

	/**
	 * Which adjustment the utility slider drives; set in onClick, read on the worker thread by
	 * Select_utility_options.
	 */
	int SELECTED ;
	/**
	 * Runs on the dolightenBg worker thread and leaves its result in ImageUtill.tempbitmap, which
	 * onPostExecute then displays; any other SELECTED value leaves it unchanged.
	 */
	public void Select_utility_options(int progress){
		float sat;
		// Any other SELECTED value leaves ImageUtill.tempbitmap as it was.
		switch (SELECTED) {
		case FROM_BRIGHTNESS:
			ImageUtill.tempbitmap = lightenEffect.doBrightness(progress);
			break;
		case FROM_CONTRAST:
			ImageUtill.tempbitmap = lightenEffect.adjustedContrast(progress);
			break;
		case FROM_SATURATION:
			// Maps the slider to a saturation factor: progress 128 gives 0.5, 256 gives 1.0 and
			// 512 gives 2.0.
			sat = (float)progress/256;
			ImageUtill.tempbitmap = lightenEffect.setSaturation(sat);
			break;
		case FROM_VIGNETTE:
			// Vignette passes the slider value as the parameter of a BitmapFilter style; its input
			// is croppedImage, which onStopTrackingTouch puts in ImageUtill.tempbitmap just before
			// starting the task.
			ImageUtill.tempbitmap =	BitmapFilter.changeStyle(ImageUtill.tempbitmap, 13, progress);
			break;
		case FROM_BLUR:
			// Blur radius is progress + 1, so a slider at 0 still blurs with radius 1.
			ImageUtill.tempbitmap = blurPhoto.fastblur(ImageUtill.tempbitmap, progress+1);
			break;
		}
	}

	/**
	 * Opens a colour picker for the text; cancel does nothing and OK recolours text1 at once.
	 */
	private void popup_text_color_set() {

		AmbilWarnaDialog textcolorDialog = new AmbilWarnaDialog(this, 835031,
				new OnAmbilWarnaListener() {
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {

			}

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {

				text1.setTextColor(color);
			}       
		});
		textcolorDialog.show();
	}
	/**
	 * Opens a colour picker for the background; cancel only restores the button look.
	 */
	private void Popup_bg_color_set() {

		AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, -9171736,
				new OnAmbilWarnaListener() {
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				ib_pop_Colors.setPressed(false);
				ib_pop_Colors.setBackgroundResource(R.drawable.backgroundcolor_unpresed);
			}

			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				// The image is cleared and the view's background set to the colour, then the view
				// is captured so the plain colour becomes a bitmap that later effects and the base
				// copy can use.
				ivPhotoImages.setImageBitmap(null);
				ivPhotoImages.setBackgroundColor(color);
				croppedImage = getEffectsBitmap();
				BitmapUtils.tempBitmap = croppedImage;
				ivPhotoImages.setImageBitmap(croppedImage);
				ib_pop_Colors.setPressed(false);
				ib_pop_Colors.setBackgroundResource(R.drawable.backgroundcolor_unpresed);
			}

		});

		colorDialog.show();
	}
	/**
	 * Hides the text and effects strips first so one strip shows at a time, then toggles the
	 * background strip and its button look with a short slide animation.
	 */
	private void background_strip_open_close() {  
		ll_pop_Effects.setVisibility(View.GONE);
		ll_pop_TextStyle.setVisibility(View.GONE);
		if(ll_pop_background.getVisibility()==View.GONE){
			ll_pop_background.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			ll_pop_background.startAnimation(Anim);
			ib_backGround.setPressed(true);
			ib_backGround.setBackgroundResource(R.drawable.background_focused);
		}
		else{
			ib_backGround.setPressed(false);
			ib_backGround.setBackgroundResource(R.drawable.background_unpresed);
			ll_pop_background.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			ll_pop_background.startAnimation(Anim);
		}
	}
	/**
	 * Same one-strip-at-a-time toggle as background_strip_open_close, for the text strip.
	 */
	private void textStyle_strip_open_close() {

		ll_pop_Effects.setVisibility(View.GONE);
		ll_pop_background.setVisibility(View.GONE);
		if(ll_pop_TextStyle.getVisibility()==View.GONE){
			ll_pop_TextStyle.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			ll_pop_TextStyle.startAnimation(Anim);
			ib_TextStyle.setPressed(true);
			ib_TextStyle.setBackgroundResource(R.drawable.text_presed);
		}
		else{
			ib_TextStyle.setPressed(false);
			ib_TextStyle.setBackgroundResource(R.drawable.text_unpresed);
			ll_pop_TextStyle.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			ll_pop_TextStyle.startAnimation(Anim);
		}
	}
	/**
	 * Same toggle for the effects strip; back presses also redisplay croppedImage when this strip
	 * closes.
	 */
	private void effects_strip_open_close() {

		ll_pop_TextStyle.setVisibility(View.GONE);
		ll_pop_background.setVisibility(View.GONE);
		if(ll_pop_Effects.getVisibility()==View.GONE){
			ll_pop_Effects.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			ll_pop_Effects.startAnimation(Anim);
			ib_Effects.setPressed(true);
			ib_Effects.setBackgroundResource(R.drawable.effect_presed);
		}
		else{
			ib_Effects.setPressed(false);
			ib_Effects.setBackgroundResource(R.drawable.effect_unpresed);
			ll_pop_Effects.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			ll_pop_Effects.startAnimation(Anim);
		}
	}
	/**
	 * Shows or hides the text size panel with a 200 ms open or close animation, chosen by its
	 * current visibility.
	 */
	private void textSize_seekbar_open_close() {  

		if(Include_sliderview.getVisibility()==View.GONE){
			Include_sliderview.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			Include_sliderview.startAnimation(Anim);
		}
		else{
			Include_sliderview.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_sliderview.startAnimation(Anim);
		}
	}
	/**
	 * Toggles the text opacity panel the same way.
	 */
	private void textOpacity_seekbar_open_close() {  

		if(Include_Text_opacity.getVisibility()==View.GONE){
			Include_Text_opacity.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			Include_Text_opacity.startAnimation(Anim);
		}
		else{
			Include_Text_opacity.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_Text_opacity.startAnimation(Anim);
		}
	}
	/**
	 * Toggles the alignment panel the same way.
	 */
	private void text_Alignment_open_close() {  

		if(Include_Text_Alignment.getVisibility()==View.GONE){
			Include_Text_Alignment.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			Include_Text_Alignment.startAnimation(Anim);
		}
		else{
			Include_Text_Alignment.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_Text_Alignment.startAnimation(Anim);
		}
	}
	/**
	 * Toggles the gradient row; closing it captures the ImageView into croppedImage and the base
	 * bitmap so a tapped gradient stays committed, and the row is rebuilt either way.
	 */
	private void Gradient_bg_open_close() {

		if(Include_gradient_bg.getVisibility()==View.GONE){
			Include_gradient_bg.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			Include_gradient_bg.startAnimation(Anim);
			ib_pop_Gradients.setPressed(true);
			ib_pop_Gradients.setBackgroundResource(R.drawable.gradient_presed);
		}
		else{
			if(croppedImage != null){
				croppedImage = getEffectsBitmap();
				BitmapUtils.tempBitmap = croppedImage;
			}
			ib_pop_Gradients.setPressed(false);
			ib_pop_Gradients.setBackgroundResource(R.drawable.gradient_unpresed);
			Include_gradient_bg.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_gradient_bg.startAnimation(Anim);
		}
		new addGradientThumbToHs().execute();
	}
	/**
	 * Toggles the font row and rebuilds its thumbnails on each call.
	 */
	private void font_Style_open_close() {

		if(Include_font_style.getVisibility()==View.GONE){
			Include_font_style.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			Include_font_style.startAnimation(Anim);
		}
		else{
			Include_font_style.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_font_style.startAnimation(Anim);
		}
		new addFontThumbToHs().execute();
	}
	/**
	 * Toggles the utility slider panel; the adjustment runs only when the user lets go of the
	 * slider.
	 */
	private void Utility_seekbar_open_close() {

		if(Include_utility.getVisibility()==View.GONE){
			Include_utility.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			Include_utility.startAnimation(Anim);
		}
		else{
			Include_utility.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_utility.startAnimation(Anim);
		}
	}
	/**
	 * Toggles the filter row, then builds 150 × 150 previews from croppedImage; with no image it
	 * shows a toast and keeps the row hidden.
	 */
	private void Filter_seekbar_open_close() {

		if(Include_Effect_Filter.getVisibility()==View.GONE){
			Include_Effect_Filter.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.open_menu);
			Anim.setDuration(200);
			Include_Effect_Filter.startAnimation(Anim);
		}
		else{
			Include_Effect_Filter.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_Effect_Filter.startAnimation(Anim);
		}
		if(croppedImage != null){
			// ImageUtill.tempbitmap is set to the committed image here because
			// onArtisticClickListener applies the full-size filter to that field.
			ImageUtill.tempbitmap = croppedImage;
			new addArtisticThumbToHs(ThumbnailUtils.extractThumbnail(ImageUtill.tempbitmap, 150, 150)).execute();
		}
		else{
			Toast.makeText(getApplicationContext(), "Select image from gallery",Toast.LENGTH_SHORT).show();
			if(Include_Effect_Filter.getVisibility()==View.VISIBLE){
				Include_Effect_Filter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Routes returns from the category screen, gallery, camera and cropper; a gallery or camera
	 * image that needs rotating or reshaping goes through the cropper, and every path ends by
	 * scaling, showing and blurring the new picture.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		
		// A plain if rather than else-if: a backFromText return redisplays the committed image and
		// reloads the text, then falls through the other checks, none of which match its code.
		if(resultCode == RESULT_OK && requestCode == backFromText){
			ivPhotoImages.setImageBitmap(croppedImage);
			text1.setText(UtilsText.TextUpdate);
			BitmapUtils.tempBitmap=croppedImage;
		}
		if ( data != null && requestCode == RESULT_FROM_GALLERY && resultCode == Activity.RESULT_OK ) {

			Uri uri = data.getData();
			// The content Uri is turned into a file path because the EXIF reader and the copy step
			// below need a file.
			String realPath = getRealPathFromURI(uri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decoding with default options fully decodes and discards the bitmap here, but it
			// fills outWidth and outHeight for the test below.
			BitmapFactory.decodeFile(realPath, opts);
			int ori = getImageOrientation(realPath);
			rotate = ori;
			Log.d("size", "ori1: "+ori);
			// Any rotated, landscape or taller-than-220 image goes to the cropper; a 1080 × 1920
			// portrait photo with no rotation still does, since 1920 > 220.
			if(ori > 0 || opts.outWidth > opts.outHeight || opts.outHeight > 220)
			{
				// The picked file is copied into a fixed file in a temp folder on external storage
				// so the cropper works on a copy rather than the user's original.
				File path=new File(Environment.getExternalStorageDirectory()+"/temp");

				if (!path.exists()){
					path.mkdirs();
				}
				to = new File(Environment.getExternalStorageDirectory()+"/temp/photo987654.jpg");
				File from=new File(realPath);
				try {
					if(!to.exists())
						to.createNewFile();
					copy(from,to);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Intent it_crop = new Intent(getApplicationContext(),CropImage.class );
				it_crop.putExtra("image-path", to.getAbsolutePath());
				Log.d("main", "cropAbsolutePath: "+to.getAbsolutePath());
				// Equal aspect values make the cropper return a square selection.
				it_crop.putExtra("aspectX", 3);
				it_crop.putExtra("aspectY", 3);
				startActivityForResult(it_crop, REQ_CROP_IMAGE);
			}
			else
			{
				try { 
					// decodeUri subsamples to near the screen size first; a null decode just
					// returns with nothing changed.
					Bitmap picked = decodeUri(uri);
					if(picked == null) return;
					// The picture is scaled to w × h, passed through RGB_565, then copied to a
					// mutable ARGB_8888 bitmap that the effect code can work on.
					croppedImage = Bitmap.createScaledBitmap(picked, w, h, false).copy(Config.RGB_565, false);
					croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
					
					BitmapUtils.tempBitmap = croppedImage;
					ivPhotoImages.setImageBitmap(croppedImage);
					// A blurred copy of the new picture is kept as BitDrawable.
					blurBhim = blurBackBG.fastblur(croppedImage, BlurSize);
					BitDrawable = new BitmapDrawable(blurBhim);
					text1.setVisibility(View.VISIBLE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		else if ( resultCode == Activity.RESULT_OK && requestCode == RESULT_FROM_CAMERA ) {
			try{	
				int ori = getImageOrientation(mFileTemp.getAbsolutePath());
				Log.d("size", "ori_cam: "+ori);

				if(ori >0 ) {
					Intent it_crop = new Intent(getApplicationContext(),CropImage.class );
					it_crop.putExtra("image-path", mFileTemp.getAbsolutePath());
					it_crop.putExtra("aspectX", 3);
					it_crop.putExtra("aspectY", 3);
					startActivityForResult(it_crop, REQ_CROP_IMAGE);
					return;
				}
				Bitmap shot = decodeFile(mFileTemp.getAbsolutePath());
				if(shot == null) return;
				croppedImage = shot;
				// A landscape shot is sent to the cropper rather than stretched to the
				// portrait-shaped w × h.
				if(croppedImage.getWidth() > croppedImage.getHeight()){
					Intent it_crop = new Intent(getApplicationContext(),CropImage.class );
					it_crop.putExtra("image-path", mFileTemp.getAbsolutePath());
					it_crop.putExtra("aspectX", 3);
					it_crop.putExtra("aspectY", 3);
					startActivityForResult(it_crop, REQ_CROP_IMAGE);
					return;
				}
				croppedImage = Bitmap.createScaledBitmap(croppedImage.copy(Config.RGB_565, false), w, h, false);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Runs after the try even when the decode above threw, converting whatever
			// croppedImage holds at that point to a mutable ARGB_8888 bitmap.
			croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);

			BitmapUtils.tempBitmap = croppedImage;
			ivPhotoImages.setImageBitmap(croppedImage);
			blurBhim = blurBackBG.fastblur(croppedImage, BlurSize);
			BitDrawable = new BitmapDrawable(blurBhim);
			text1.setVisibility(View.VISIBLE);
		}
		else if ( resultCode == Activity.RESULT_OK && requestCode == REQ_CROP_IMAGE ) {
			// The cropper returns the path of its output file; a null path leaves the current
			// picture as it is.
			String path = data.getStringExtra("image-path");
			Log.d("main", "cropPath: "+path);
			if ( path != null ) {
				croppedImage = BitmapFactory.decodeFile(path).copy(Config.RGB_565, false);
				croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
				
				BitmapUtils.tempBitmap = croppedImage;
				ivPhotoImages.setImageBitmap(croppedImage);
				blurBhim = blurBackBG.fastblur(croppedImage, BlurSize);
				BitDrawable = new BitmapDrawable(blurBhim);
				text1.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Picks a power-of-two inSampleSize from the bounds. For 4000 × 3000 with w = 1280 and h =
	 * 720: halves 1500 and 2000 exceed 720 and 1280, so scale becomes 2; then 750 > 720 but 1000
	 * is not above 1280, so the loop stops at 2.
	 */
	private Bitmap decodeFile(String filePath) throws FileNotFoundException {

		Options o = new Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		int REQUIRED_SIZE_WIDTH = w;
		int REQUIRED_SIZE_HEIGHT = h;
		int scale = 1,height,width;
		height = o.outHeight;
		width = o.outWidth;

		// Records orientation in the static portrait flag as a side effect of decoding.
		if (height < width)
			portrait =false;
		else
			portrait =true; 
		if (height> REQUIRED_SIZE_HEIGHT || width> REQUIRED_SIZE_WIDTH) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / scale) > REQUIRED_SIZE_HEIGHT
					&& (halfWidth / scale) > REQUIRED_SIZE_WIDTH) {
				scale *= 2;
			}
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(filePath, o2);
	}

	/**
	 * Returns the app-named folder on external storage, creating it when missing; if it can't be
	 * created the storage root itself is returned.
	 */
	private File createFolders(){
		File baseDir;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		}
		else{
			baseDir = Environment.getExternalStorageDirectory();
		}
		// If no external storage directory is reported, the same call's result is returned
		// directly.
		if(baseDir==null) return Environment.getExternalStorageDirectory();

		File aviaryFolder = new File(baseDir, applicationName);
		if( !aviaryFolder.exists()){
			if(aviaryFolder.mkdirs()){
				return aviaryFolder;
			}
		}else{
			return aviaryFolder;
		}
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Snapshots the whole editor frame, picture plus overlaid text, through the view's drawing
	 * cache.
	 */
	public Bitmap getFrameBitmap() {
		flEditor.postInvalidate();
		flEditor.setDrawingCacheEnabled(true);
		flEditor.buildDrawingCache();
		// The cache bitmap is copied before destroyDrawingCache releases it, so the returned
		// bitmap stays usable.
		Bitmap bm = Bitmap.createBitmap(flEditor.getDrawingCache());
		flEditor.destroyDrawingCache();
		return bm;
	}
	/**
	 * Snapshots only the ImageView, without the text; every commit step uses it to turn what is
	 * displayed, preview or colour fill included, into croppedImage.
	 */
	public Bitmap getEffectsBitmap() {
		ivPhotoImages.postInvalidate();
		ivPhotoImages.setDrawingCacheEnabled(true);
		ivPhotoImages.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(ivPhotoImages.getDrawingCache());
		ivPhotoImages.destroyDrawingCache();
		return bm;
	}

	/**
	 * Writes the frame snapshot as a PNG to a fresh timestamped path, records it in path, file and
	 * mImageUri, then asks the media scanner to index it; returns false if any step throws.
	 */
	private boolean saveImage() {
		boolean res = false;
		path = getOutPutPath();
		file = new File(path);
		// An existing file at the same path is deleted first so the new PNG fully replaces it.
		if (file.exists ()) file.delete (); 
		try {
			Bitmap selectedImage = getFrameBitmap();
			mImageUri = Uri.parse("file://" + file.getPath());
			isImageEffectable = false;
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 60 is ignored by compress.
				selectedImage.compress(Bitmap.CompressFormat.PNG, 60, fos);
				fos.flush();
			} finally {
				fos.close();
			}

			// Both the scanner connection and the scan broadcast are used, so the new file shows
			// up in gallery apps.
			MediaScannerConnection.scanFile(this,   new String[] { file.getAbsolutePath() }, 
					new String[] { "image/png" },   null);
			refreshGallery(file);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * Builds a unique name per save, such as <storage>/<app name>/KwoteSnap_<current millis>.png,
	 * in the folder createFolders prepares.
	 */
	public String getOutPutPath() {
		return Environment.getExternalStorageDirectory()+ "/"+applicationName+"/KwoteSnap_"+System.currentTimeMillis()+".png";
	}

	/**
	 * Copies the whole source file into the destination with one channel transfer; both streams
	 * are closed even if the transfer throws.
	 */
	public void copy(File src, File dst) throws IOException {
		FileInputStream inStream = new FileInputStream(src);
		FileOutputStream outStream = new FileOutputStream(dst);
		try {
			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			inStream.close();
			outStream.close();
		}
	}
	/**
	 * Loads the last saved image back through the content resolver, so saveImage must have set
	 * mImageUri first; a failed load shows a toast and returns null.
	 */
	public Bitmap grabImage() {
		this.getContentResolver().notifyChange(mImageUri, null);
		ContentResolver cr = this.getContentResolver();
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(cr, mImageUri);
		} catch (Exception e) {
			Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}

	/**
	 * Reads the file path from the DATA column of the Uri's row; an empty cursor yields null.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String path = null;
		String[] proj = { MediaStore.MediaColumns.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();
		return path;
	}

	/**
	 * Rotates a bitmap about its origin with filtering; a 400 × 300 bitmap turned 90 degrees comes
	 * back 300 × 400.
	 */
	public static Bitmap RotateBitmap(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, a missing tag or
	 * an unreadable file gives 0.
	 */
	public static int getImageOrientation(String imagePath){
		int rotate = 0;
		try {
			File imageFile = new File(imagePath);
			ExifInterface exif = new ExifInterface(
					imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}


	//TO AVOID OOM
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Finds a power-of-two inSampleSize by halving the bounds while both halves stay at or
		// above the targets; only the bounds are read in this first pass.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);

		final int REQUIRED_SIZE_WIDTH = w;
		final int REQUIRED_SIZE_HEIGHT = h;

		// Find the scale value.
		int scale = 1;
		// For 4000 × 3000 with targets 1280 and 720: 2000 and 1500 are not below them, so the size
		// halves and scale becomes 2; next 1000 < 1280 stops the loop, leaving scale 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE_WIDTH || height_tmp / 2 < REQUIRED_SIZE_HEIGHT) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// The Uri is opened a second time because the first stream was consumed by the bounds
		// pass.
		return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
	}

	/**
	 * Sets text1's typeface from an asset font by thumbnail index 0 to 13; other indices leave the
	 * typeface unchanged, so the font thumbnail order must match these cases.
	 */
	public void setTextviewForntType(int fonttype){
		switch (fonttype) {
		case 0:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aaSoymilk.otf"));
			break;
		case 1:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Archive.otf"));
			break;
		case 2:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Canter Light.otf"));
			break;
		case 3:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Canter.otf"));
			break;
		case 4:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hagin Thin.otf"));
			break;
		case 5:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hagin.otf"));
			break;
		case 6:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Pea Quachie.ttf"));
			break;
		case 7:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto B.ttf"));
			break;
		case 8:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto I.ttf"));
			break;
		case 9:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto L.ttf"));
			break;
		case 10:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto M.ttf"));
			break;
		case 11:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto R.ttf"));
			break;
		case 12:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto T.ttf"));
			break;
		case 13:
			text1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/South.ttf"));
			break;
		}

	}
	/**
	 * Rebuilds the font row: thumbnails are rendered on the worker thread and each is wrapped in
	 * an ImageView on the UI thread, tagged with its index.
	 */
	private class addFontThumbToHs extends AsyncTask<Void, Void, Bitmap>
	{
		@Override
		protected void onPreExecute() {
			// Clears the row before the worker starts adding, so repeated runs don't stack
			// duplicates.
			font_ll_hv.removeAllViewsInLayout();
			font_ll_hv.refreshDrawableState();
		}
		@Override
		protected Bitmap doInBackground(Void... arg0) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true; 
			hMinus = opts.outWidth;
			if(ImageUtill.height<1000){
				hMinus=hMinus-15;
			}
			for (int i = 0; i< imageFontUrls.length ; i++){
				final int pos = i;
				final Bitmap thumbFrame  =getFontThumb(i);
				// View creation is posted to the UI thread because views may only be touched
				// there; pos and thumbFrame are final copies for the Runnable.
				runOnUiThread(new Runnable() {
					public void run() {
						LinearLayout layout = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(hMinus,hMinus);
						layout2.setMargins(5, 5, 5, 5);
						layout.setLayoutParams(layout2);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(1, 1, 1, 1);

						ImageView imageView = new ImageView(getApplicationContext());
						imageView.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(thumbFrame);
						imageView.setTag(pos);

						layout.addView(imageView);

						imageView.setOnClickListener(onfontclickListener);

						font_ll_hv.addView(layout);
					}
				});
			}
			return null;
		}
		protected void onPostExecute(Bitmap result) {

		}
	}
	/**
	 * Reads the index back from the tag and applies the matching font; it writes the shared id
	 * field.
	 */
	View.OnClickListener onfontclickListener = new OnClickListener() {  
		@Override
		public void onClick(View v) {
			id  = Integer.parseInt("" + v.getTag());
			setTextviewForntType(id);
		}
	};
	/**
	 * Shared by the thumbnail tasks and click listeners; each listener overwrites id with the
	 * tapped index.
	 */
	int id,hMinus;
	/**
	 * Draws the font thumbnail asset at a given index onto a new 220 × thumbSize ARGB_4444 bitmap.
	 */
	public Bitmap  getFontThumb(int i){
		Bitmap bmp = Bitmap.createBitmap(220, thumbSize , Config.ARGB_4444);
		Canvas c = new Canvas(bmp);
		Bitmap bmp0 = null;

		try {
			bmp0 = BitmapFactory.decodeStream(getAssets().open(folder_FontThumb +"/"+ fontImgNames.get(i)));
		} catch (IOException e) {
		}
		Bitmap bmp1 = Bitmap.createScaledBitmap(bmp0 , 220, thumbSize, true);
		Paint p = new Paint();
		c.drawBitmap( bmp1 , 0f, 0f, p);
		return bmp;
	}


	/**
	 * Same build pattern as addFontThumbToHs for gradient thumbnails in ll_hv.
	 */
	private class addGradientThumbToHs extends AsyncTask<Void, Void, Bitmap>
	{
		@Override
		protected void onPreExecute() {
			ll_hv.removeAllViewsInLayout();
			ll_hv.refreshDrawableState();
		}
		@Override
		protected Bitmap doInBackground(Void... arg0) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true; 
			hMinus = opts.outWidth;
			if(ImageUtill.height<1000){
				hMinus=hMinus-15;
			}
			for (int i = 0; i< imageGradientUrls.length ; i++){
				final int pos = i;
				final Bitmap thumbFrame  =getGradietnThumb(i);
				runOnUiThread(new Runnable() {
					public void run() {
						LinearLayout layout = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(hMinus,hMinus);
						layout2.setMargins(3, 3, 3, 3);
						layout.setLayoutParams(layout2);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(2, 2, 2, 2);

						ImageView imageView = new ImageView(getApplicationContext());
						imageView.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(thumbFrame);
						imageView.setTag(pos);

						layout.addView(imageView);

						imageView.setOnClickListener(onGradientclickListener);

						ll_hv.addView(layout);
					}
				});
			}
			return null;
		}
		protected void onPostExecute(Bitmap result) {

		}
	}
	/**
	 * Applies the tapped gradient: index 0 redisplays the base bitmap instead, while other indices
	 * show the gradient and make it croppedImage; a blurred copy of the decoded gradient becomes
	 * BitDrawable in both cases.
	 */
	View.OnClickListener onGradientclickListener = new OnClickListener() {
		Bitmap bmp;
		@Override
		public void onClick(View v) {
			id  = Integer.parseInt("" + v.getTag());
			try {
				bmp =BitmapFactory.decodeStream(getAssets().open(folder_Gradient +"/"+ fileGradientNames.get(id)));
				// Only indices above 0 replace croppedImage, so tapping the first thumbnail leaves
				// the committed image as it was.
				if(id > 0){
					ivPhotoImages.setImageBitmap(bmp);
					croppedImage = bmp;
				}else{
					ivPhotoImages.setImageBitmap(null);
					ivPhotoImages.setImageBitmap(BitmapUtils.tempBitmap);
				}
				Bitmap blurGredient = blurBackBG.fastblur(bmp, BlurSize);
				BitDrawable = new BitmapDrawable(blurGredient);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Scales the gradient asset at the given index into a thumbSize square ARGB_4444 bitmap.
	 */
	public Bitmap  getGradietnThumb(int i){
		Bitmap bmp = Bitmap.createBitmap(thumbSize,  thumbSize, Config.ARGB_4444);
		Canvas c = new Canvas(bmp);
		Bitmap bmp0 = null;

		try {
			bmp0 = BitmapFactory.decodeStream(getAssets().open(folder_Gradient +"/"+ fileGradientNames.get(i)));
		} catch (IOException e) {
		}
		Bitmap bmp1 = Bitmap.createScaledBitmap(bmp0 , thumbSize, thumbSize, true);
		Paint p = new Paint();
		c.drawBitmap( bmp1 , 0f, 0f, p);
		return bmp;
	}

	/**
	 * Same build pattern for wallpaper thumbnails in wallpaperLayout.
	 */
	private class addWallPaperThumbToHs extends AsyncTask<Void, Void, Bitmap>
	{
		@Override
		protected void onPreExecute() {
			wallpaperLayout.removeAllViewsInLayout();
			wallpaperLayout.refreshDrawableState();
		}
		@Override
		protected Bitmap doInBackground(Void... arg0) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true; 
			hMinus = opts.outWidth;
			if(ImageUtill.height<1000){
				hMinus=hMinus-15;
			}
			for (int i = 0; i< imageWallPaperUrls.length ; i++){
				final int pos = i;
				final Bitmap thumbFrame  =getWallpaperThumb(i);
				runOnUiThread(new Runnable() {
					public void run() {
						LinearLayout layout = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(hMinus,hMinus);
						layout2.setMargins(3, 3, 3, 3);
						layout.setLayoutParams(layout2);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(2, 2, 2, 2);

						ImageView imageView = new ImageView(getApplicationContext());
						imageView.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(thumbFrame);
						imageView.setTag(pos);

						layout.addView(imageView);

						imageView.setOnClickListener(onWallpaperclickListener);

						wallpaperLayout.addView(layout);
					}
				});
			}
			return null;
		}
		protected void onPostExecute(Bitmap result) {
		}
	}
	/**
	 * Like the gradient listener but without the blur step: index 0 shows the base bitmap, other
	 * indices show the wallpaper and make it croppedImage.
	 */
	View.OnClickListener onWallpaperclickListener = new OnClickListener() {
		Bitmap bmp;
		@Override
		public void onClick(View v) {
			id  = Integer.parseInt("" + v.getTag());
			try {
				bmp =BitmapFactory.decodeStream(getAssets().open(folder_WallPaper +"/"+ fileWallPaperNames.get(id)));
				if(id > 0){
					ivPhotoImages.setImageBitmap(bmp);
					croppedImage = bmp;
				}else{
					ivPhotoImages.setImageBitmap(null);
					ivPhotoImages.setImageBitmap(BitmapUtils.tempBitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Scales the wallpaper asset at the given index into a thumbSize square ARGB_4444 bitmap.
	 */
	public Bitmap  getWallpaperThumb(int i){
		Bitmap bmp = Bitmap.createBitmap(thumbSize,  thumbSize, Config.ARGB_4444);
		Canvas c = new Canvas(bmp);
		Bitmap bmp0 = null;

		try {
			bmp0 = BitmapFactory.decodeStream(getAssets().open(folder_WallPaper +"/"+ fileWallPaperNames.get(i)));
		} catch (IOException e) {
		}
		Bitmap bmp1 = Bitmap.createScaledBitmap(bmp0 , thumbSize, thumbSize, true);
		Paint p = new Paint();
		c.drawBitmap( bmp1 , 0f, 0f, p);
		return bmp;
	}


	/**
	 * Closes every open panel and strip, clearing the exit flag each time, then leaves only if the
	 * flag is still set; otherwise it arms the flag for two seconds and shows the ad if loaded.
	 */
	@Override
	public void onBackPressed() {
		if(Include_Text_opacity.getVisibility()==View.VISIBLE){ 
			Include_Text_opacity.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_Text_opacity.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}if(Include_utility.getVisibility()==View.VISIBLE){
			Include_utility.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_utility.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}if(Include_font_style.getVisibility()==View.VISIBLE){
			Include_font_style.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_font_style.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}if(Include_Text_Alignment.getVisibility()==View.VISIBLE){
			Include_Text_Alignment.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_Text_Alignment.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}if(Include_sliderview.getVisibility()==View.VISIBLE){
			Include_sliderview.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_sliderview.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}if(Include_gradient_bg.getVisibility()==View.VISIBLE){
			Include_gradient_bg.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_gradient_bg.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}
		// Closing the effects strip also redisplays croppedImage, so an unapplied preview is
		// dropped.
		if(ll_pop_Effects.getVisibility()==View.VISIBLE){
			ivPhotoImages.setImageBitmap(croppedImage);
			ll_pop_Effects.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			ll_pop_Effects.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}if(ll_pop_TextStyle.getVisibility()==View.VISIBLE){
			ll_pop_TextStyle.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			ll_pop_TextStyle.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}if(ll_pop_background.getVisibility()==View.VISIBLE){
			ll_pop_background.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			ll_pop_background.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}if(Include_wallpaper_bg_sliderview.getVisibility()==View.VISIBLE){
			Include_wallpaper_bg_sliderview.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this,R.anim.close_menu);
			Anim.setDuration(200);
			Include_wallpaper_bg_sliderview.startAnimation(Anim);
			doubleBackToExitPressedOnce = false;
		}
		// Reached with the flag set only when a second press comes within two seconds and no panel
		// was open to close on it.
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}
		doubleBackToExitPressedOnce = true;
		// Cleared on the main thread after 2000 ms, which ends the window for a second press.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
		if(this.iad.isLoaded()) {
			this.iad.show();
		}
	}

	/**
	 * Drops the keep-screen-on flag whenever the activity stops.
	 */
	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * Saves the frame in the background, then opens a share chooser for the new PNG; onPostExecute
	 * relies on saveImage having set mImageUri.
	 */
	private class shareTask extends AsyncTask<Void, Void, Bitmap>
	{
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Bitmap doInBackground(Void... arg0) {
			saveImage();
			return null;
		}
		protected void onPostExecute(Bitmap result) {

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			screenshotUri = Uri.fromFile(new File(mImageUri.getPath()));
			sharingIntent.setType("image/png"); 
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			MainQwtActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share Image"));

		}
	}



	protected void onStart() {
		super.onStart();
	}

	/**
	 * Shows a drop-down list under the given button, offset by dimension resources, offering share
	 * and store-page actions, and dismisses it after either.
	 */
	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, Button btn) {
		View layout = null;

		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layout = layoutInflater.inflate(R.layout.rateus_popup, null);
		ListView ls = layout.findViewById(R.id.listView1);

		ls.setAdapter(new ArrayAdapter<String>(getApplicationContext(),R.layout.rateus_popup_list_items,R.id.textdata, arr));

		final PopupWindow mDropdown = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown.showAsDropDown(btn,(int) getResources().getDimension(R.dimen.popup_x),(int) getResources().getDimension(R.dimen.popup_y));

		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {

				switch (pos) {
				case 0:
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";
						sAux = sAux + "https://play.google.com/store/apps/details?id="+context.getPackageName()+" \n\n";
						i.putExtra(Intent.EXTRA_TEXT,sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					} catch(Exception e) {
						//No action
					}   
					mDropdown.dismiss();
					break;
				case 1:
					// Same market-then-web fallback as the options menu rating item.
					Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
					}
					mDropdown.dismiss();
					break;
				}
			}
		});
	}

	/**
	 * Runs the selected slider adjustment behind a modal progress dialog and shows
	 * ImageUtill.tempbitmap when done; the dialog is kept in the shared pd field.
	 */
	private class dolightenBg extends AsyncTask<Void, Void, Bitmap>
	{
		int p;
		public dolightenBg(int progress){
			this.p = progress;
		}
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(MainQwtActivity.this);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Bitmap doInBackground(Void... arg0) {

			// A new LightenEffect and blur helper are made on each run, before
			// Select_utility_options uses them.
			lightenEffect = new LightenEffect(MainQwtActivity.this);
			blurPhoto = new BackBgBlur(MainQwtActivity.this);
			Select_utility_options(p);
			return null;
		}
		protected void onPostExecute(Bitmap result) {
			// Only displays the result; the adjustment becomes croppedImage when ib_utility_apply
			// captures the view.
			ivPhotoImages.setImageBitmap(ImageUtill.tempbitmap);
			pd.dismiss();
		}
	}

	/**
	 * Resizes text1 live as the slider moves and saves the progress in UtilsText.TextSizeProgsVal,
	 * which reopening the panel reads back.
	 */
	OnSeekBarChangeListener Seekbar_changeListner = new OnSeekBarChangeListener() {


		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			// The progress value is used directly as the size in sp, so progress 30 gives 30 sp
			// text.
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress);
			UtilsText.TextSizeProgsVal = progress;
			// Label values: progress 40 shows "+60%" and "-80%".
			int intensityMax = progress+20;
			int intensityMin = 120-progress; 
			Txt_size_seek_max.setText("+"+intensityMax+"%");
			Txt_size_seek_min.setText("-"+intensityMin+"%");
		}
	};








	/**
	 * Sets text1's alpha by appending the progress digits after "0.": progress 7 gives 0.7 and 25
	 * gives 0.25.
	 */
	OnSeekBarChangeListener OpacityTextSeek_changeListner = new OnSeekBarChangeListener() {


		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Saved so reopening the opacity panel restores the slider.
			UtilsText.TextOpaProgsVal = progress;
			String alpha = "0." + progress ;  
			text1.setAlpha(Float.valueOf(alpha));	
			Txt_opa_seek_max.setText("+1.0%");
			Txt_opa_seek_min.setText("-0."+progress+"%");
		}
	};
	/**
	 * Applies the adjustment only when the thumb is released, so one background task runs per drag
	 * rather than per step.
	 */
	OnSeekBarChangeListener Utility_Seekbar_ChangeListner = new OnSeekBarChangeListener() {


		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			if(croppedImage != null){ 
				// Each run starts from the committed image, so moving the slider again replaces
				// the previous preview rather than stacking on it.
				ImageUtill.tempbitmap= croppedImage;
				new dolightenBg(seekBar.getProgress()).execute();
			}
			else{
				// Without an image the panel closes and the background strip opens so the user can
				// pick one.
				Toast.makeText(getApplicationContext(), "Select image from gallery",Toast.LENGTH_SHORT).show();
				if(Include_utility.getVisibility()==View.VISIBLE){
					Include_utility.setVisibility(View.GONE);
					ll_pop_Effects.setVisibility(View.GONE);
					ll_pop_background.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Updates only the labels while dragging; progress 10 shows "+30%" and "-110%".
			int intensityMax = progress+20;
			int intensityMin = 120-progress; 
			pic_effect_seek_max.setText("+"+intensityMax+"%");
			pic_effect_seek_min.setText("-"+intensityMin+"%");


		}
	};



	/**
	 * Builds 17 filter previews from a 150 × 150 thumbnail on the worker thread and adds them to
	 * the filter row on the UI thread, each tagged with its index.
	 */
	private class addArtisticThumbToHs extends AsyncTask<Void, Void, Bitmap>
	{
		/**
		 * Its own hMinus, separate from the activity's field of the same name.
		 */
		int hMinus;
		Bitmap bmp;

		public addArtisticThumbToHs(Bitmap bmp){
			this.bmp = bmp;
		}
		@Override
		protected void onPreExecute() {

			ll_filter_hv.removeAllViewsInLayout();
			ll_filter_hv.refreshDrawableState();
		}
		@Override
		protected Bitmap doInBackground(Void... arg0) {

			int pos;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true; 
			hMinus = opts.outWidth;
			if(ImageUtill.height<1000){
				hMinus=hMinus-15;
			}
			// Indices 0 to 16 must line up with the cases in onArtisticClickListener, which
			// reapplies the tapped preview's effect at full size.
			for (int i = 0; i< 17 ; i++){
				pos= i;
				Bitmap Bhim = null;
				switch (i) {

				case 0:
					Bhim = bmp;
					break;

				case 1:
					DiffuseFilter df = new DiffuseFilter();
					df.setScale(8.0f);

					int[] array = AndroidUtils.bitmapToIntArray(bmp);
					// The fixed 150 × 150 size matches the thumbnail built in
					// Filter_seekbar_open_close; a differently sized input would not fit the pixel
					// array.
					Bhim = Bitmap.createBitmap(df.filter(array, 150, 150), 150,150,
							Config.ARGB_4444);
					break;

				case 2:
					BitmapUtils buu = new BitmapUtils();
					// The preview shown for index 2 is the water-ripple result assigned to Bhim.
					buu.applySunsetEffect(getApplicationContext(), bmp);
					BitmapUtils bu5 = new BitmapUtils();
					Bhim = bu5.applyWaterRippleEffect(getApplicationContext(), bmp);
					break;

				case 3:
					Bhim = BitmapFilter.changeStyle(bmp, 4, 5);
					break;

				case 4:
					Bhim = BitmapFilter.changeStyle(bmp, 9, 5);
					break;
				case 5:
					Bhim = BitmapFilter.changeStyle(bmp, 19, 5);
					break;
				case 6:
					Bhim = BitmapFilter.changeStyle(bmp, 11, 10);
					break;
				case 7:
					Bhim = BitmapFilter.changeStyle(bmp, 7, 8);
					break;
				case 8:
					Bhim = BitmapFilter.changeStyle(bmp, 6, 5);
					break;
				case 9:
					Bhim = BitmapFilter.changeStyle(bmp, 5, 5);
					break;
				case 10:
					Bhim = BitmapFilter.changeStyle(bmp, 13 , 5);
					break;
				case 11:
					Bhim = BitmapFilter.changeStyle(bmp, 2, 5);
					break;
				case 12: 
					BitmapUtils bu = new BitmapUtils();
					Bhim = bu.applyFleaEffect(bmp);
					break;

				case 13: 
					// Cases 13 to 16 draw a filtered thumbnail and then a texture drawable over it
					// at reduced alpha (200 or 150) on a fresh 150 × 150 canvas.
					Bhim = BitmapFilter.changeStyle(bmp,17, 5);
					Bitmap b1 = Bitmap.createBitmap(150, 150, Config.ARGB_4444);
					Canvas c = new Canvas(b1);
					c.drawBitmap(Bhim, 0, 0, null);
					Paint paint = new Paint();
					paint.setAlpha(200);
					c.drawBitmap(ThumbnailUtils.extractThumbnail( BitmapFactory.decodeResource(getResources(), R.drawable.mud), 150, 150), 0, 0, paint);
					Bhim=b1;
					break;
				case 14:
					Bhim = BitmapFilter.changeStyle(bmp,4, 3);
					Bitmap b2 = Bitmap.createBitmap(150, 150, Config.ARGB_4444);
					Canvas c1 = new Canvas(b2);
					c1.drawBitmap(Bhim, 0, 0, null);
					Paint paint1 = new Paint();
					paint1.setAlpha(200);
					c1.drawBitmap(ThumbnailUtils.extractThumbnail( BitmapFactory.decodeResource(getResources(), R.drawable.brush_paint), 150, 150), 0, 0, paint1);
					Bhim=b2;
					break;
				case 15:
					Bhim = BitmapFilter.changeStyle(bmp,17, 2);
					Bitmap b3 = Bitmap.createBitmap(150, 150, Config.ARGB_4444);
					Canvas c2 = new Canvas(b3);
					c2.drawBitmap(Bhim, 0, 0, null);
					Paint paint2 = new Paint();
					paint2.setAlpha(150);
					c2.drawBitmap(ThumbnailUtils.extractThumbnail( BitmapFactory.decodeResource(getResources(), R.drawable.brush_dotted), 150, 150), 0, 0, paint2);
					Bhim=b3;
					break;
				case 16: 
					Bhim = BitmapFilter.changeStyle(bmp,17, 5);
					Bitmap b4 = Bitmap.createBitmap(150, 150, Config.ARGB_4444);
					Canvas c3 = new Canvas(b4);
					c3.drawBitmap(Bhim, 0, 0, null);
					Paint paint3 = new Paint();
					paint3.setAlpha(150);
					c3.drawBitmap(ThumbnailUtils.extractThumbnail( BitmapFactory.decodeResource(getResources(), R.drawable.brush_oily), 150, 150), 0, 0, paint3);
					Bhim=b4;
					break;

				default:
					break;
				}
				// Final copies are needed for the Runnable that runs later on the UI thread.
				final Bitmap b = Bhim;
				final int p = pos;
				runOnUiThread(new Runnable() {
					public void run() {
						LinearLayout layout = new LinearLayout(getApplicationContext());
						LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(hMinus,hMinus);
						layout2.setMargins(5, 5, 5, 5);
						layout.setLayoutParams(layout2);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(1, 1, 1, 1);

						ImageView imageView = new ImageView(getApplicationContext());
						imageView.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						imageView.setImageBitmap(b);
						imageView.setTag(p);

						layout.addView(imageView);

						imageView.setOnClickListener(onArtisticClickListener);

						ll_filter_hv.addView(layout);
					}
				});
			}
			return null;
		}
		protected void onPostExecute(Bitmap result) {

		}
	}


	/**
	 * Applies the tapped filter to the full-size ImageUtill.tempbitmap on a worker thread behind a
	 * progress dialog and displays the result as a preview.
	 */
	View.OnClickListener onArtisticClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id  = Integer.parseInt("" + v.getTag());
			new AsyncTask<Void, Void, Bitmap>() {
				Bitmap Bhim;
				ProgressDialog pd;
				@Override
				protected void onPreExecute() {
					pd=new ProgressDialog(MainQwtActivity.this);
					pd.setMessage("Loading...");
					pd.setCancelable(false);
					pd.show();
				}

				@Override
				protected Bitmap doInBackground(Void... params) {
					// Looper.prepare throws if the thread already has a Looper, and pooled
					// AsyncTask threads can be reused, hence the check.
					if (Looper.myLooper() == null)
						Looper.prepare();
					// Uses the same indices as the previews, some with different parameters (case
					// 6 and case 10 differ from their preview calls); an index outside 0 to 16
					// leaves Bhim null.
					switch (id) {

					case 0:
						Bhim = ImageUtill.tempbitmap;
						break;

					case 1:
						DiffuseFilter df = new DiffuseFilter();
						df.setScale(10.0f);

						int[] array = AndroidUtils.bitmapToIntArray(ImageUtill.tempbitmap);
						// The full-size diffuse case passes the bitmap's real width and height to
						// the filter instead of the preview's fixed 150.
						Bhim = Bitmap.createBitmap(df.filter(array, ImageUtill.tempbitmap.getWidth(), ImageUtill.tempbitmap.getHeight()),
								ImageUtill.tempbitmap.getWidth(), ImageUtill.tempbitmap.getHeight(),Config.ARGB_4444);
						break;

					case 2:
						BitmapUtils bu5 = new BitmapUtils();
						Bhim = bu5.applyWaterRippleEffect(getApplicationContext(), ImageUtill.tempbitmap);
						break;

					case 3:
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 4, 5);
						break;
					case 4:
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 9, 5);
						break;
					case 5:
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 19, 5);
						break;
					case 6:
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 11, 5);
						break;
					case 7:
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 7, 8);
						break;
					case 8:
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 6, 5);
						break;
					case 9:
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 5, 5);
						break;
					case 10: 
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 13, 225);
						break;
					case 11: 
						Bhim = BitmapFilter.changeStyle(ImageUtill.tempbitmap, 2, 5);
						break;
					case 12: 
						BitmapUtils bu = new BitmapUtils();
						Bhim = bu.applyFleaEffect(ImageUtill.tempbitmap);
						break;
					case 13:
						BitmapUtils bu1 = new BitmapUtils();
						Bhim = bu1.applyMudEffect(getApplicationContext(), ImageUtill.tempbitmap);
						break;
					case 14:
						BitmapUtils bu2 = new BitmapUtils();
						Bhim = bu2.applyBrushPaintEffect(getApplicationContext(), ImageUtill.tempbitmap);
						break;
					case 15:
						BitmapUtils bu3 = new BitmapUtils();
						Bhim = bu3.applyBrushSeriousPaintEffect(getApplicationContext(), ImageUtill.tempbitmap);
						break;
					case 16:
						BitmapUtils bu4 = new BitmapUtils();
						Bhim = bu4.applyBrushOilyPaintEffect(getApplicationContext(), ImageUtill.tempbitmap);
						break;

					}
					return Bhim;
				}
				@Override
				protected void onPostExecute(Bitmap result) {
					pd.dismiss();
					// The result is only displayed; ib_filter_OK commits it by capturing the
					// ImageView, and ib_filter_cancel drops it.
					ivPhotoImages.setImageBitmap(result);

				}
			}.execute();
		}
	};
}
