/*
 * Checks the photo-set viewer reached from a news card and the zoom viewer reached from a picture
 * inside an article. The first test pages through a set's ViewPager, reading its counter and
 * caption, and reaches the recommended-sets page after the last picture. It then goes offline to
 * see another set's error page. The second test hands a picture address to the article's web
 * bridge, as the page script would, and refuses storage when saving.
 */
package com.cmic.mmnews.hot;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.Screens;
import com.cmic.mmnews.Waits;
import com.cmic.mmnews.activity.MainActivity;
import com.cmic.mmnews.hot.activity.ImgDetailActivity;
import com.cmic.mmnews.hot.activity.NewsDetailActivity;
import com.cmic.mmnews.hot.activity.PhotoZoomActivity;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo set from a card of the news tab, and an article's picture in the zoom viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private StandInServer server;

    @Before
    public void returningUser() {
        server = Screens.returningUser();
    }

    @Test
    public void photoSetCountsItsPicturesWithTheirNotesEndsWithOtherSetsAndOfflineShowsItsErrorPage() {
        MainActivity main = Reading.home();
        Reading.channel(main, "要闻");
        Reading.tap(main, "图集：航拍夏日田野");
        ImgDetailActivity gallery = Reading.next(ImgDetailActivity.class);
        Waits.until("the first picture", () -> Reading.shows(gallery, "金色麦浪一望无际"));
        // The counter shows the current position, 1, beside the total, /4.
        assertEquals("1", text(gallery, R.id.tv_number));
        assertEquals("/4", text(gallery, R.id.tv_number_all));

        ViewPager pages = gallery.findViewById(R.id.vp_image);
        // Setting the pager directly updates the counter and the caption to the second picture.
        pages.setCurrentItem(1);
        assertEquals("2", text(gallery, R.id.tv_number));
        assertEquals("收割机在田间作业", text(gallery, R.id.tv_image_text));
        // Item 4 lies past the four pictures, which are items 0 to 3; it is the page of
        // recommended sets, whose title replaces the counter.
        pages.setCurrentItem(4);
        assertEquals("推荐图集", text(gallery, R.id.toolbar_title_image));

        // Going offline before the next set is tapped makes its load fail, so it shows the network
        // error page.
        Reading.offline();
        Reading.tap(gallery, "图集：科技馆里的暑期课堂");
        ImgDetailActivity other = Reading.next(ImgDetailActivity.class);
        Waits.until("the error page", () -> Reading.shows(other, other.getString(R.string.error_network_refresh)));
    }

    @Test
    public void articlePictureOpensTheZoomViewerAtItAndARefusedStorageSavesNothing() {
        MainActivity main = Reading.home();
        Reading.channel(main, "要闻");
        Reading.tap(main, "多地发布高温预警 注意防暑降温");
        NewsDetailActivity detail = Reading.next(NewsDetailActivity.class);
        Waits.until("the article body", () -> Reading.list(detail) != null
                && Reading.find(detail.getWindow().getDecorView(), BridgeWebView.class, null) != null);
        // The article's bridge web view is found by its type anywhere in the window.
        BridgeWebView body = Reading.find(detail.getWindow().getDecorView(), BridgeWebView.class, null);

        // The page's script hands the tapped picture to the bridge.
        body.handleMessageFromJs("{\"handlerName\":\"showImage\",\"data\":\"" + server.baseUrl() + "/img/news_103b.png\"}");

        PhotoZoomActivity zoom = Reading.next(PhotoZoomActivity.class);
        // The zoom viewer opens at the tapped picture: the counter reads 2 of 3, so news_103b is
        // the article's second of three pictures.
        assertEquals("2", text(zoom, R.id.zoomable_index_one));
        assertEquals("3", text(zoom, R.id.zoomable_index_two));

        zoom.findViewById(R.id.save_btn).performClick();
        // Saving first shows the app's own permission dialog, before any system request.
        Waits.until("the storage prompt", () -> ShadowDialog.getLatestDialog() instanceof PermissionRequestDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_open).performClick();
        // The dialog's open button asks the system for WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(zoom).getLastRequestedPermission().requestedPermissions[0]);
        // The user refuses.
        zoom.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // After the denied result, nothing is saved and the failure toast shows.
        Waits.until("the refusal", () -> ShadowToast.showedToast("保存失败"));
    }

    /**
     * Reads the text of a TextView by id; a missing view, or one that is not a TextView, throws.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
