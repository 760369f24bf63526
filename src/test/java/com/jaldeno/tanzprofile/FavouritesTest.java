/*
 * Tests the like button and the favourites screens. The reader's fav button is tagged yellow when
 * the shown image is a favourite and gray otherwise. The "fav" preference holds the favourite
 * names as a JSON array.
 */
package com.jaldeno.tanzprofile;

import static com.jaldeno.tanzprofile.BrowseTest.openGroup;
import static com.jaldeno.tanzprofile.BrowseTest.pager;
import static com.jaldeno.tanzprofile.BrowseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Jobs 3 and 4: the like button and the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@Before
	public void noFavourites() {
		Fav_array.favorites = new ArrayList<>();
	}

	@Test
	public void likeTogglesAndFollowsThePage() {
		ReadActivity read = openGroup(0);
		// Liking the first page of the first group stores its file name, a1.png.
		read.fav.performClick();
		assertEquals("yellow", read.fav.getTag());
		assertEquals("[\"a1.png\"]", AppContext.prefs.getString("fav", null));
		tap(read, "Next");
		assertEquals("gray", read.fav.getTag());
		tap(read, "Prev");
		assertEquals("yellow", read.fav.getTag());
		// A newly opened reader on the same page also shows the image as liked.
		assertEquals("yellow", openGroup(0).fav.getTag());
		// A second tap on the first reader removes the favourite, leaving an empty array.
		read.fav.performClick();
		assertEquals("gray", read.fav.getTag());
		assertEquals("[]", AppContext.prefs.getString("fav", null));
	}

	@Test
	public void favouritesListAndReader() {
		ReadActivity read = openGroup(0);
		tap(read, "Faves");
		// With no favourites, Faves only shows a toast and starts nothing.
		assertEquals(read.getString(R.string.no_fave), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(read).getNextStartedActivity());
		read.fav.performClick();
		ReadActivity second = openGroup(1);
		// Likes page 2 of the second group, so the list holds a1.png and then b2.png, in the order
		// they were liked.
		tap(second, "Next");
		second.fav.performClick();
		tap(second, "Faves");
		Intent list = shadowOf(second).getNextStartedActivity();
		Activity_Fave fave = Robolectric.buildActivity(Activity_Fave.class, list).setup().get();
		ListView items = fave.getListView();
		assertEquals("b2.png", items.getItemAtPosition(1));
		items.performItemClick(null, 1, 1);
		// The reader opened from the list gets the fixed favourites title, pages over both
		// favourites and starts on the tapped one.
		ReadActivity reader = BrowseTest.open(shadowOf(fave).getNextStartedActivity());
		assertEquals("علاقه مندی ها", ((TextView) reader.findViewById(R.id.name)).getText().toString());
		assertEquals(2, pager(reader).getAdapter().getCount());
		assertEquals(1, pager(reader).getCurrentItem());
		assertEquals("yellow", reader.fav.getTag());
	}
}
