/*
 * Shows a swipeable pager of asset images for one group, or for the favorites list, and lets the
 * user share, save or mark the current image as a favorite. onCreate fills the static imageNames
 * list, either from the group's database rows or by pointing it at Fav_array.favorites, then
 * attaches ImagePagerAdapter, whose fragments read that same static list to load "img/<name>" from
 * the assets. The fav button's tag, "gray" or "yellow", mirrors whether the current page is a
 * favorite. Favorites are stored as a JSON string array under "fav" in AppContext.prefs, and
 * counters in the "setting" preferences decide when interstitial ads are shown.
 */
package com.jaldeno.tanzprofile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ReadActivity extends AppCompatActivity {
	/**
	 * Static; each onCreate sets it from the "name" extra and then saves it under "title" in
	 * AppContext.prefs.
	 */
	static String GROUP_TITLE = "";
	private String[] names;
	private String group;
	private DataBase db;
	ImageView share;
	ImageView fav;
	ImageView save;
	/**
	 * Static and overwritten by every ImageFragment that loads a page, so it holds the drawable of
	 * the most recently created page, which the pager may have built ahead of the visible one.
	 */
	static Drawable pageDrawable;
	public SharedPreferences sp;
	/**
	 * Passed to requestPermissions by save and matched in onRequestPermissionsResult, so a grant
	 * retries the save.
	 */
	final int STORAGE_PERMISSION_REQUEST_SAVE = 102;
	RelativeLayout banner;
	/**
	 * Static; set to the application context at the start of each onCreate.
	 */
	static Context context; //static context variable



	@Override
	public void onCreate(Bundle savedInstanceState) {

		context = getApplicationContext(); //context variable initialization
		super.onCreate(savedInstanceState);
		db = new DataBase(this);
		db.useable();

		sp = getSharedPreferences("setting",Context.MODE_PRIVATE);
		// The extras must carry "name" and "group"; "position" is optional, and getInt returns 0
		// when it is absent, which opens the first page.
		Bundle bundle = getIntent().getExtras();
		GROUP_TITLE = bundle.getString("name");
		group = bundle.getString("group");

		setContentView(R.layout.activity_read);

		banner = findViewById(R.id.Banner);

		setStatusBarTranslucent(true);

		PTAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));

		// counter3 counts openings of this screen and is persisted; with the modulo check below,
		// an interstitial appears on every second opening, e.g. counts 2, 4 and 6.
		sp.edit().putInt("counter3", sp.getInt("counter3", 0) + 1).apply(); // 0 is the default value.

		if (sp.getInt("counter3", 0) % 2 == 0) {
			PTAManager.getInstance(this).showPTAManagerInterstitialAd();

		}




		// Clears the translucent-status flag that setStatusBarTranslucent(true) just added and
		// instead lays content out behind the status bar with stable insets.
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		window.setAttributes(layoutParams);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


		share = findViewById(R.id.share);
		fav = findViewById(R.id.faved);
		save = findViewById(R.id.save);

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
				PTAManager.getInstance(ReadActivity.this).showPTAManagerInterstitialAd();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();

			}
		});

		TextView title = findViewById(R.id.name);
		title.setText(GROUP_TITLE);
		title.setTypeface(AppContext.typeface);
		// imageNames must be filled here, before the adapter is attached, because getCount reads its
		// size.
		if (GROUP_TITLE.equals("علاقه مندی ها")) {
			useFavorites();
		} else {

			refresh();

		}


		mImagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
		mViewPager = findViewById(R.id.pager);
		mViewPager.setAdapter(mImagePagerAdapter);
		// The pager is already populated here, so the requested page can be selected straight
		// away.
		int position = bundle.getInt("position");
		mViewPager.setCurrentItem(position);

		// A missing or empty stored string leaves the button gray without parsing, and
		// Fav_array.favorites is kept as it is.
		String jsonFavorites = AppContext.prefs.getString("fav", null);
		int size = (jsonFavorites != null) ? jsonFavorites.length() : 0;
		if (size == 0) {
			fav.setTag("gray");
			fav.setImageResource(R.drawable.btn_like);
		} else {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<String>>() {}.getType();
			Fav_array.favorites = gson.fromJson(jsonFavorites, type);
			// The parsed list replaces Fav_array.favorites, and the button reflects whether the
			// current page's name is in it.
			if (Fav_array.favorites.contains(imageNames.get(mViewPager.getCurrentItem()))) {
				fav.setImageResource(R.drawable.btn_liked);
				fav.setTag("yellow");
			} else {
				fav.setImageResource(R.drawable.btn_like);
				fav.setTag("gray");
			}
		}



		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {

				// Re-evaluates the button for the newly selected page, because faved reads the tag
				// to choose between adding and removing.
				if (Fav_array.favorites.contains(imageNames.get(mViewPager.getCurrentItem()))) {
					fav.setImageResource(R.drawable.btn_liked);
					fav.setTag("yellow");
				} else {
					fav.setImageResource(R.drawable.btn_like);
					fav.setTag("gray");
				}
				// counter1 counts page changes across sessions; every third change, e.g. counts 3,
				// 6 and 9, shows an interstitial.
				sp.edit().putInt("counter1", sp.getInt("counter1", 0) + 1).apply(); // 0 is the default value.

				if (sp.getInt("counter1", 0) % 3 == 0) {
					PTAManager.getInstance(ReadActivity.this).showPTAManagerInterstitialAd();

				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		SharedPreferences.Editor editor = AppContext.prefs.edit();
		editor.putString("title", GROUP_TITLE).apply();
	}

	/**
	 * One page of the pager: a single image loaded from the assets.
	 */
	public static class ImageFragment extends Fragment {
		public static final String ARG_OBJECT = "object";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {

			final View rootView = inflater.inflate(R.layout.read_item, container, false);
			// Each page creation locks the hosting activity to portrait.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Bundle args = getArguments();
			// The page argument is 1-based, so 1 is subtracted to index imageNames.
			int i = (args.getInt(ARG_OBJECT) - 1);

			try {

				// Reads the static list shared with the activity, so the entry must still exist
				// when the pager recreates this fragment.
				String img = imageNames.get(i);


				// Loads through AppContext.context rather than the fragment's own context; a
				// missing asset raises IOException, which is printed and leaves the page without
				// an image.
				InputStream stream = AppContext.context.getAssets().open("img/" + img);
				pageDrawable = Drawable.createFromStream(stream, null);
				stream.close();
				ImageView imageView = rootView.findViewById(R.id.image1);
				imageView.setImageDrawable(pageDrawable);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return rootView;
		}
	}
	/**
	 * Shows one page per entry of imageNames, with blank page titles.
	 */
	public static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new ImageFragment();
			Bundle args = new Bundle();
			args.putInt(ImageFragment.ARG_OBJECT, i + 1); // 1-based page index
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// The count follows the static list; after useFavorites it is the size of the
			// favorites list.
			return imageNames.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return " ";
		}
	}
	static ArrayList<String> imageNames = new ArrayList<>();
	ImagePagerAdapter mImagePagerAdapter;
	ViewPager mViewPager;

	/**
	 * The list is cleared first so repeated calls do not add duplicate rows. The database is open
	 * only while the names of the group are read.
	 */
	private void refresh() {
		imageNames.clear();
		db.open();
		// Image_count gives the number of rows for the group in tbl_quote, and each index from 0
		// to count-1 is read with Image_display; names go into an array first and are copied into
		// imageNames after the database is closed.
		int imageCount = db.Image_count("tbl_quote",  group);
		names = new String[imageCount];

		for (int i = 0; i < imageCount; i++) {
			names[i] = db.Image_display("tbl_quote", i,  group,2);
		}
		db.close();

		for (int j = 0; j < imageCount; j++) {
			imageNames.add(names[j]);
		}
	}
	public static void useFavorites() {
		imageNames.clear();
		// After this, imageNames and Fav_array.favorites are the same list object, so any favorite
		// added or removed also changes the pager's data.
		imageNames = Fav_array.favorites;
	}

	public void next(View view) {

		try {
			// Moves one page forward; any exception is printed rather than propagated.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void previous(View view) {

		try {
			// Moves one page back; any exception is printed rather than propagated.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void faved(View view) {

		// A "gray" tag means the current page is not a favorite, so it is added; any other tag
		// removes it.
		if (fav.getTag().equals("gray")) {

			// When the in-memory list is non-empty, it is reloaded from the stored JSON before the
			// add, so the stored copy is the base the new name is appended to.
			int size = (Fav_array.favorites != null) ? Fav_array.favorites.size() : 0;
			if (size != 0) {
				Gson gson = new Gson();
				String jsonFavorites = AppContext.prefs.getString("fav", null);
				Type type = new TypeToken<ArrayList<String>>() {
				}.getType();
				Fav_array.favorites = gson.fromJson(jsonFavorites, type);
			}
			// add does not check for an existing entry, so the same name can be listed twice.
			Fav_array.favorites.add(imageNames.get(mViewPager.getCurrentItem()));
			SharedPreferences.Editor editor = AppContext.prefs.edit();
			Gson gson = new Gson();
			// The whole list is serialized again, e.g. ["a.jpg","b.jpg"], and replaces the
			// previous value under "fav".
			String jsonFavorites = gson.toJson(Fav_array.favorites);
			editor.putString("fav", jsonFavorites);
			editor.apply();
			fav.setImageResource(R.drawable.btn_liked);
			fav.setTag("yellow");
		} else {
			// List.remove(Object) removes only the first matching name.
			Fav_array.favorites.remove(imageNames.get(mViewPager.getCurrentItem()));
			SharedPreferences.Editor editor = AppContext.prefs.edit();
			Gson gson = new Gson();
			String jsonFavorites = gson.toJson(Fav_array.favorites);
			editor.putString("fav", jsonFavorites);
			editor.apply();
			fav.setImageResource(R.drawable.btn_like);
			fav.setTag("gray");
		}
	}

	public void share() {

		String fname = ReadActivity.imageNames.get(mViewPager.getCurrentItem());
		String imageName = fname.replace("file:///android_asset/", "");
		final Uri PROVIDER = Uri.parse("content://" + getPackageName());
		// Installs a default VmPolicy, replacing any policy set earlier for the process.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		final Uri parsed = PROVIDER.buildUpon().appendPath("img/" + imageName).build();
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("*/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, parsed);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "اپلیکیشن " + getString(R.string.app_name) + " " + '\n' + "دریافت از:" + '\n'
				+ "https://play.google.com/store/apps/details?id=" + getPackageName());
		// Lets the receiving app read the content URI it is handed.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری با"));

	}


	public void save() {
		if (checkStoragePermission(STORAGE_PERMISSION_REQUEST_SAVE)) {


			String fname = ReadActivity.imageNames.get(mViewPager.getCurrentItem());
			// The target is <external storage>/<app_name>/<fname>; the folder is created if
			// needed, and an existing file of that name is deleted and written again.
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/" + getResources().getString(R.string.app_name));
			myDir.mkdirs();
			File file = new File(myDir, fname);
			if (file.exists()) {
				//noinspection ResultOfMethodCallIgnored
				file.delete();
			}


			Drawable myDrawable = null;
			try {
				InputStream stream = getAssets().open("img/" + fname);
				myDrawable = Drawable.createFromStream(stream, null);
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, getResources().getString(R.string.not_saved), Toast.LENGTH_SHORT).show();
				return;
			}
			// Assumes the asset decodes to a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable) myDrawable).getBitmap();
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				// Re-encodes as JPEG at quality 90, whatever the asset's own format.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
				Toast.makeText(this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getResources().getString(R.string.not_saved), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reloads favorites from the stored JSON when that string is non-empty, then opens
	 * Activity_Fave only if the list has at least one entry; otherwise it shows the no_fave
	 * message.
	 */
	public void fave(View view) {

		String jsonFavorites = AppContext.prefs.getString("fav", null);
		int length = (jsonFavorites != null) ? jsonFavorites.length() : 0;
		if (length != 0) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<String>>() {}.getType();
			Fav_array.favorites = gson.fromJson(jsonFavorites, type);
		}
		int size = Fav_array.favorites.size();
		if (size == 0) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_fave), Toast.LENGTH_LONG).show();
		} else {
			startActivity(new Intent(this, Activity_Fave.class));
		}
	}


	/**
	 * Returns true when the write permission is granted or the API level is below 23; otherwise it
	 * asks for the permission and returns false, and save continues from
	 * onRequestPermissionsResult.
	 */
	private boolean checkStoragePermission(int request_code) {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request_code);
			} else {
				return true;
			}
		} else {
			return true;
		}

		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case STORAGE_PERMISSION_REQUEST_SAVE: {
				// Only the first result is checked, since a single permission was requested.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission granted: retry saving
					save();
				}
			}
		}

	}

	public void back(View view) {

		onBackPressed();
	}

	public void ads(View v) {

		// Shows an interstitial at once, with no counter check.
		PTAManager.getInstance(ReadActivity.this).showPTAManagerInterstitialAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * onCreate calls this with true, and the flag it adds is cleared again later in onCreate.
	 */
	protected void setStatusBarTranslucent(boolean makeTranslucent) {
		if (makeTranslucent) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}



}
