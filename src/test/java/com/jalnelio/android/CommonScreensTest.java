/*
 * Drives the shared album picker, nearby-place list, map viewer, image pager and big-image viewer
 * through Robolectric, reaching each one by the taps the mine tab's album and collection screens
 * use. Gallery is registered under the "media" authority so the picker reads three real JPEG files
 * from the cache directory instead of a device gallery. publishWithPictures builds on myAlbum and
 * returns the publish screen the picker opens, and the nearby-places test continues from that
 * screen. Helpers such as row, count, details and tapItem come from MineTest, and waitFor, next,
 * tap and the toast helpers are inherited.
 */
package com.jalnelio.android;

import static com.jalnelio.android.MineTest.asked;
import static com.jalnelio.android.MineTest.collections;
import static com.jalnelio.android.MineTest.count;
import static com.jalnelio.android.MineTest.details;
import static com.jalnelio.android.MineTest.row;
import static com.jalnelio.android.MineTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.jalnelio.android.activity.CommonAlertAlbumActivity;
import com.jalnelio.android.activity.CommonSeeBigImageActivity;
import com.jalnelio.android.activity.CommonSeeLocationActivity;
import com.jalnelio.android.activity.CommonSurroundLocationActivity;
import com.jalnelio.android.activity.MineCollectActivity;
import com.jalnelio.android.activity.MineCollectDetailsActivity;
import com.jalnelio.android.activity.WcPublishDynamicActivity;
import com.jalnelio.android.activity.WcTrendDetailsActivity;
import com.jalnelio.android.activity.WcUserTrendActivity;
import com.jalnelio.android.bean.common.LocationInfoEntity;
import com.jalnelio.android.bean.result.MineCollectResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.ImageDetailFragment;
import uk.co.senab.photoview.ImagePagerActivity;

/** The shared picker and viewer screens, opened as the mine tab's screens open them. */
public class CommonScreensTest extends AppTestBase {

	/** Plays the phone's gallery: three pictures in one folder. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Thumbnail queries get no cursor, so only the image query yields rows.
			if (uri.getPath().contains("thumbnails")) {
				return null;
			}
			// The caller's projection is used as given, so each row must match it:
			// MatrixCursor.addRow throws if the caller asks for other than four columns.
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 1; i <= 3; i++) {
				// The files are rewritten on every query as photo1 to photo3, the names
				// publishWithPictures expects at grid positions 0 and 2.
				File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
				try (FileOutputStream o = new FileOutputStream(f)) {
					// An 8x8 bitmap is compressed so each path points at a non-empty, decodable
					// JPEG.
					Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
				} catch (Exception e) {
					// query cannot declare checked exceptions, so write failures surface as a
					// RuntimeException.
					throw new RuntimeException(e);
				}
				c.addRow(new Object[] { i, f.getPath(), 7, "Camera" });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Opens the album from the mine tab as STAFF and waits for more than one row, because callers
	 * read row 1.
	 */
	private static WcUserTrendActivity myAlbum() {
		final WcUserTrendActivity album = row(STAFF, R.id.rl_mainMine_album, WcUserTrendActivity.class);
		waitFor(() -> count(album, R.id.lv_wcUserTrend) > 1);
		return album;
	}

	/** Taps the view showing this text in the list's rows. */
	private static void tapInList(Activity a, int listId, String text) {
		ListView lv = (ListView) a.findViewById(listId);
		// Rows are built fresh with getView rather than taken from visible children, so rows
		// scrolled off screen are searched too.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = find(lv.getAdapter().getView(i, null, lv), text);
			if (v != null) {
				click(v);
				return;
			}
		}
		// Fails with the missing text as the message when no row shows it.
		throw new AssertionError(text);
	}

	private static WcPublishDynamicActivity publishWithPictures() {
		// Must run before the album opens so the picker's MediaStore queries reach Gallery rather
		// than returning nothing.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		WcUserTrendActivity album = myAlbum();
		ListView lv = (ListView) album.findViewById(R.id.lv_wcUserTrend);
		// Row 1's issue button opens the dialog whose option below leads to the picker.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_wcUserTrendItem_issue).performClick();
		tapDialog("从相册选择");
		CommonAlertAlbumActivity picker = next(CommonAlertAlbumActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gv_commonAlertAlbum_content);
		// One grid cell per Gallery row.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("（0/9）", text(picker, R.id.tv_commonAlertAlbum_num));
		// Clicking cells 0 and 2 checks photo1 and photo3, so the counter goes from 0 to 2 out of
		// 9.
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(2, null, grid).performClick();
		assertEquals("（2/9）", text(picker, R.id.tv_commonAlertAlbum_num));
		tap(picker, R.id.tv_commonAlertAlbum_submit);
		WcPublishDynamicActivity publish = next(WcPublishDynamicActivity.class);
		// The picker passes the checked paths joined by a comma, in grid order.
		assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.jpg").getPath() + ","
				+ new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo3.jpg").getPath(), publish.getIntent().getStringExtra("pictures"));
		return publish;
	}

	@Test
	public void albumPickerHandsTheCheckedPicturesToANewPost() {
		publishWithPictures();
	}

	@Test
	public void nearbyPlacesListTheFirstPlaceFoundAndReturnThePickedOne() {
		WcPublishDynamicActivity publish = publishWithPictures();
		tap(publish, R.id.ll_wcPublishDynamic_position);
		// The intent the publish screen started for a result; it is reused so the places screen's
		// answer can be fed back.
		Intent asked = asked(publish);
		final CommonSurroundLocationActivity places = Robolectric.buildActivity(CommonSurroundLocationActivity.class, asked).setup().get();
		waitFor(() -> count(places, R.id.lv_commonSurround_location) > 2);
		ListView lv = (ListView) places.findViewById(R.id.lv_commonSurround_location);
		// Position 2 holds the first place found, which is why the wait above needs more than two
		// rows.
		String first = ((LocationInfoEntity) lv.getAdapter().getItem(2)).getAddress();
		assertTrue(first, first.endsWith("公司企业1"));
		tapItem(places, R.id.lv_commonSurround_location, 2);
		assertTrue(places.isFinishing());
		// Delivers the places screen's result intent to publish as the framework would after a
		// finish.
		shadowOf(publish).receiveResult(asked, Activity.RESULT_OK, shadowOf(places).getResultIntent());
		assertEquals(first, text(publish, R.id.tv_wcPublishDynamic_location));
	}

	@Test
	public void locationViewerAndImagePagerFromAPostWhosePictureIsCollected() {
		WcUserTrendActivity album = myAlbum();
		tapInList(album, R.id.lv_wcUserTrend, "今天拜访客户的现场");
		final WcTrendDetailsActivity details = next(WcTrendDetailsActivity.class);
		waitFor(() -> find(details.getWindow().getDecorView(), "广州 • 天河区体育西路") != null);
		find(details.getWindow().getDecorView(), "广州 • 天河区体育西路").performClick();
		CommonSeeLocationActivity map = next(CommonSeeLocationActivity.class);
		AMap amap = ((MapView) map.findViewById(R.id.mv_commonSeeLocation_main)).getMap();
		// The map camera must be centred on the post's stored coordinates, within 1e-4 degrees.
		assertEquals(23.14, amap.getCameraPosition().target.latitude, 1e-4);
		assertEquals(113.33, amap.getCameraPosition().target.longitude, 1e-4);

		tap(details, R.id.iv_wcImageView);
		final ImagePagerActivity pager = next(ImagePagerActivity.class);
		assertEquals("1/1", text(pager, R.id.indicator));
		tap(pager, R.id.iv_imageDetailPager_menu);
		// The collect entry lives in the popup window the menu button opens, not in the activity's
		// view tree.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popupwindowImageDetails_collect).performClick();
		waitForToast("收藏成功");
		final HackyViewPager vp = (HackyViewPager) pager.findViewById(R.id.pager);
		final ImageDetailFragment shown = (ImageDetailFragment) ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(0);
		// the image loader hands out its answers 100 ms late
		waitFor(() -> {
			// Each poll advances the main looper clock by 100 ms so the loader's delayed callback
			// can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shown.getBitmap() != null;
		});
		tap(pager, R.id.iv_imageDetailPager_menu);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popupwindowImageDetails_save).performClick();
		// The toast text minus its prefix is the saved file's path; the file must exist and be
		// non-empty.
		assertTrue(latestToast(), new File(latestToast().replace("已保存至：", "")).length() > 0);

		final MineCollectActivity list = row(STAFF, R.id.rl_mainMine_collect, MineCollectActivity.class);
		// The collect action above produces exactly one entry in the collection list.
		waitFor(() -> count(list, R.id.lv_mineCollect_container) == 1);
		ListView lv = (ListView) list.findViewById(R.id.lv_mineCollect_container);
		assertEquals("http://api.app.example:8089/app/files/pic.png", ((MineCollectResult) lv.getAdapter().getItem(0)).getUrl());
		assertEquals("张伟", ((MineCollectResult) lv.getAdapter().getItem(0)).gettUserName());
	}

	@Test
	public void bigImageDownloadsTheCollectedPicture() {
		// Opens collection item 4 through MineTest's helpers.
		MineCollectDetailsActivity details = details(collections(), 4);
		tap(details, R.id.iv_mineCollectDetials_picture);
		final CommonSeeBigImageActivity big = next(CommonSeeBigImageActivity.class);
		// The progress bar going away marks the end of the picture download.
		waitFor(() -> big.findViewById(R.id.pb_commonSeeBigImage).getVisibility() == View.GONE);
		assertNotNull(((ImageView) big.findViewById(R.id.iv_commonSeeBigImage)).getDrawable());
	}
}
