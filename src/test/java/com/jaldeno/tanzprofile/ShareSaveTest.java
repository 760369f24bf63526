/*
 * Tests sharing and saving of the current image. Share must start a chooser around an ACTION_SEND
 * intent whose stream URI ImageProvider serves. Save must write the image into a folder named
 * after the app under external storage, and only once WRITE_EXTERNAL_STORAGE is granted. Both
 * success and failure of a save are reported by toast.
 */
package com.jaldeno.tanzprofile;

import static com.jaldeno.tanzprofile.BrowseTest.openGroup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Jobs 5 and 6: sharing the current image through the app's provider, and saving it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSaveTest {
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@Test
	public void sharesTheImageThroughTheProvider() throws Exception {
		ReadActivity read = openGroup(0);
		read.share.performClick();
		Intent chooser = shadowOf(read).getNextStartedActivity();
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The asset path is one encoded path segment, which ImageProvider decodes back to
		// img/a1.png.
		assertEquals("content://com.jaldeno.tanzprofile/img%2Fa1.png", uri.toString());
		try (InputStream shared = read.getContentResolver().openInputStream(uri);
			 InputStream asset = read.getAssets().open("img/a1.png")) {
			assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
		}
		// Sharing also shows an interstitial.
		assertEquals(BrowseTest.INTERSTITIAL, ShadowToast.getTextOfLatestToast());
	}

	static File saved(ReadActivity read) {
		// The expected location is a folder with the app's name under external storage, keeping
		// the asset's file name.
		return new File(Environment.getExternalStorageDirectory(), read.getString(R.string.app_name) + "/a1.png");
	}

	@Test
	public void savesWhenGranted() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		ReadActivity read = openGroup(0);
		read.save.performClick();
		try (InputStream jpeg = new FileInputStream(saved(read))) {
			// The saved file must start with the JPEG start-of-image marker, so the image is
			// written as JPEG even though the name keeps .png.
			assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, jpeg.readNBytes(2));
		}
		assertEquals(read.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asksForThePermissionThenSavesOnlyIfGranted() {
		ReadActivity read = openGroup(0);
		read.save.performClick();
		// Without the permission, the click requests it and writes nothing yet.
		assertEquals(WRITE, shadowOf(read).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(saved(read).exists());
		// The test answers with request code 102. A denial still writes nothing, and a later grant
		// saves the file.
		read.onRequestPermissionsResult(102, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertFalse(saved(read).exists());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		read.onRequestPermissionsResult(102, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(saved(read).exists());
	}

	@Test
	public void aFailedSaveIsNotReportedAsSaved() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		ReadActivity read = openGroup(0);
		// The app's folder cannot be made when a plain file stands in its place.
		File folder = saved(read).getParentFile();
		folder.getParentFile().mkdirs();
		new FileOutputStream(folder).close();
		read.save.performClick();
		assertEquals(read.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
		// A stored name that still carries the asset URL prefix cannot be opened.
		ReadActivity.imageNames.set(0, "file:///android_asset/img/a1.png");
		read.save.performClick();
		assertEquals(read.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
	}
}
