/*
 * share_screenshot and openFile meet at one file in the cache directory. The first overwrites it
 * with a PNG and only then sends the share intent; the second opens it read-only when the
 * receiving app reads the content URI. Each share replaces the previous screenshot.
 */
package com.jalmetro.nudge;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a screenshot through the system share sheet. It is also the content provider, declared
 * in the manifest with the authority "<package>.share", that lets the share target read the PNG.
 */
public class Share extends ContentProvider
{
	static final String FILE_NAME = "screenshot.png";

	public static void share_screenshot(Activity activity, Bitmap bitmap)
	{
		try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), FILE_NAME))) {
			// Quality is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write returns before any intent, so no share sheet opens on a missing or
			// partial file.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		// The authority, package name plus ".share", has to match the provider's manifest entry
		// for the resolver to route reads to openFile.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + activity.getPackageName() + ".share/" + FILE_NAME));
		// Lets the chosen app read this one URI without a permission of its own.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	@Override public boolean onCreate()
	{
		return true;
	}

	/** Whatever the path, only the last screenshot is served. */
	@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), FILE_NAME), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override public String getType(Uri uri)
	{
		return "image/png";
	}

	@Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
