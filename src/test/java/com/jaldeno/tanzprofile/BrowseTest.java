/*
 * Robolectric tests that drive the app from the launcher. openGroup starts MainActivity, taps a
 * row and builds the ReadActivity that the tap requested; the tests then work on that reader. The
 * helpers are static so FavouritesTest and ShareSaveTest can reuse them. The favourites list is
 * reset before each test because it is a static field.
 */
package com.jaldeno.tanzprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Jobs 1, 2, 7 and 8, from the launcher on. Also the start: mvn test -Dtest=BrowseTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Must equal the text of PTAManager's interstitial toast.
	 */
	static final String INTERSTITIAL = "Interstitial ad";

	@Before
	public void noFavourites() {
		Fav_array.favorites = new ArrayList<>();
	}

	/** Starts the launcher, taps the index-th group and opens the ReadActivity it asks for. */
	static ReadActivity openGroup(int index) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, index, index);
		// The started intent is only recorded, not launched, so open builds the activity from it.
		return open(shadowOf(main).getNextStartedActivity());
	}

	static ReadActivity open(Intent intent) {
		return Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
	}

	/** Clicks the control that shows the given word. */
	static void tap(Activity activity, String word) {
		ArrayList<View> views = new ArrayList<>();
		// Matches views whose text contains the word, ignoring case. When several match, the first
		// one found is clicked.
		activity.getWindow().getDecorView().findViewsWithText(views, word, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	static ViewPager pager(Activity activity) {
		return activity.findViewById(R.id.pager);
	}

	@Test
	public void browsesTheTappedGroup() {
		// The manifest's launcher entry must be MainActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.jaldeno.tanzprofile");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ReadActivity read = openGroup(0);
		ViewPager pager = pager(read);
		assertEquals("گروه یک", ((TextView) read.findViewById(R.id.name)).getText().toString());
		// The reader is expected to store the shown title in the "title" preference.
		assertEquals("گروه یک", AppContext.prefs.getString("title", null));
		assertEquals(3, pager.getAdapter().getCount());
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		ImageView image = page.getView().findViewById(R.id.image1);
		// Reads one pixel of the first page's image to check that the expected picture loaded.
		assertEquals(0xFFE53935, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void nextAndPreviousStayAtTheEnds() {
		ReadActivity read = openGroup(1);
		ViewPager pager = pager(read);
		assertEquals(2, pager.getAdapter().getCount());
		// Group 2 has two pages. Prev on the first page and Next on the last leave the index where
		// it is.
		tap(read, "Prev");
		assertEquals(0, pager.getCurrentItem());
		tap(read, "Next");
		tap(read, "Next");
		assertEquals(1, pager.getCurrentItem());
		tap(read, "Prev");
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void bannerAndInterstitials() {
		ReadActivity read = openGroup(0);
		assertEquals("Ad", ((TextView) ((ViewGroup) read.findViewById(R.id.Banner)).getChildAt(0)).getText().toString());
		tap(read, "Next");
		tap(read, "Next");
		// Two Next taps show no toast yet. The third navigation tap shows the interstitial,
		// opening another reader shows one more, and the Ads control one more after that.
		assertEquals(0, ShadowToast.shownToastCount());
		tap(read, "Prev");
		assertEquals(INTERSTITIAL, ShadowToast.getTextOfLatestToast());
		openGroup(0);
		assertEquals(2, ShadowToast.shownToastCount());
		tap(read, "Ads");
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void backLeavesTheScreen() {
		ReadActivity read = openGroup(0);
		tap(read, "Back");
		assertTrue(read.isFinishing());
	}
}
