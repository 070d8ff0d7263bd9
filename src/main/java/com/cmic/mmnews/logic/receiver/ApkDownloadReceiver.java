/*
 * Reacts to the system's download-complete broadcast and, when the finished download is the one
 * whose id was saved under the "wap_download)id" preference, opens the package installer on it.
 * onReceive checks the action and the id, then asks DownloadManager for the downloaded file's URI.
 * On API 24 and later, resolveFilePath turns that URI into a filesystem path, and the path is
 * wrapped as a FileProvider URI, because a raw file URI can't be handed to another app there.
 */
package com.cmic.mmnews.logic.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.logic.R;

import java.io.File;

/**
 * 下载完成接收器
 * 
 */
public class ApkDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null
				&& DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent
						.getAction())) {
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Logger.debug(ApkDownloadReceiver.class, "downloadId: " + downloadId);
			// Other apps' downloads raise this same broadcast, so only the id stored in
			// preferences goes on to the install step.
			if (downloadId == PreferenceHelper.getInstance().getLong(
					"wap_download)id", -1)) {
				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
				if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
					return;
				}
				try {
					Intent downloadIntent = new Intent(
							Intent.ACTION_VIEW);
					// Needed because startActivity is called from a receiver Context rather than
					// an Activity.
					downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// Lets the installer read the content URI that FileProvider issues below.
						downloadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						String filePath = resolveFilePath(context, uri);
						File file = new File(filePath);
						// The authority comes from the provide_name string resource and must match
						// the FileProvider declared for the app.
						Uri apkUri = FileProvider.getUriForFile(context,
								context.getString(R.string.provide_name), file);
						downloadIntent.setDataAndType(apkUri,
								"application/vnd.android.package-archive");
					} else {
						downloadIntent.setDataAndType(uri,
								"application/vnd.android.package-archive");
					}
					// Any exception while building or launching the install intent is caught below
					// and only logged, so the broadcast ends quietly.
					context.startActivity(downloadIntent);
				} catch (Exception e) {
					Logger.debug(ApkDownloadReceiver.class, "install start failed: " + e);
				}
			}
		}
	}

	/**
	 * For content URIs it reads the _data column of the first row, and for file URIs it returns
	 * the path part. For any other scheme, a failed query or an empty result, it returns null.
	 */
	private String resolveFilePath(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection,
						null, null, null);
				int columnIndex = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(columnIndex);
				}
			} catch (Exception e) {
				Logger.debug(ApkDownloadReceiver.class, "resolve file path failed: " + e);
			} finally {
				// Runs on every exit from the try, including the early return of the path.
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}
}
