/*
 * Shows a swipeable, full-screen set of images taken from the "extra_zoomable_paths" and
 * "extra_zoomable_index" extras, with a one-based counter of the form "current / total". The save
 * button writes the image on screen, read from the image cache, into the public DCIM folder as a
 * JPEG. That write needs the storage permission: it goes through a request dialog the first time,
 * and a skip dialog that links to a settings screen after that. A one-time tip overlay is removed
 * once it is tapped, and a page log event is sent with pageon 1 in onStart and pageon 2 in onStop.
 */
package com.cmic.mmnews.hot.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.zoom.adapter.ZoomableViewPagerAdapter;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PhotoSaveHelper asks for the storage permission before saveImageToGallery and takes the
 * permission results.
 */
@RuntimePermissions
public class PhotoZoomActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private FrameLayout tipLayout;
    private TextView indexOneText, indexTwoText, saveButton;
    private ArrayList<String> imagePaths;
    private int currentIndex;
    /**
     * Only index 0, the write permission, is checked by the save button.
     */
    private String[] storagePermissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Override
    public int getContentLayoutId() {
        return R.layout.zoommable_activity;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Order matters: setupPager needs imagePaths from the extras and the views that bindViews
        // finds.
        loadIntentExtras();
        bindViews();
        setupPager();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        //曝光统计
        createStatusBarView(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //曝光成功统计
        createStatusBarView(2);
    }

    private void loadIntentExtras() {
        imagePaths = getIntent().getStringArrayListExtra("extra_zoomable_paths");
        currentIndex = getIntent().getIntExtra("extra_zoomable_index", 0);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        tipLayout = (FrameLayout) findViewById(R.id.tip_view);

        indexOneText = (TextView) findViewById(R.id.zoomable_index_one);
        indexTwoText = (TextView) findViewById(R.id.zoomable_index_two);
        saveButton = (TextView) findViewById(R.id.save_btn);
        ImageView backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setImageResource(R.drawable.back);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));

        saveButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves right away if write access is granted. Otherwise the request dialog
                // appears while the "permission_storage" flag is still true (its default), and the
                // skip dialog appears after that.
                if (checkCallingOrSelfPermission(storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    saveImageToGallery();
                } else if (PreferenceHelper.getInstance().getBoolean("permission_storage", true)) {
                    showStoragePermissionDialog();
                } else {
                    showStorageSkipDialog();
                }
            }
        }));

        tipLayout.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the tip from its parent and storing false for "show_pic_tip" means it
                // never shows again; the same removal happens in the else branch below on later
                // visits.
                tipLayout.setVisibility(View.GONE);
                ((ViewGroup) tipLayout.getParent()).removeView(tipLayout);
                PreferenceHelper.getInstance().putBoolean("show_pic_tip", false);
            }
        }));

        if (PreferenceHelper.getInstance().getBoolean("show_pic_tip", true)) {
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
            ((ViewGroup)tipLayout.getParent()).removeView(tipLayout);
        }
    }

    private void setupPager() {
        viewPager.setAdapter(new ZoomableViewPagerAdapter(this, imagePaths));
        viewPager.setCurrentItem(currentIndex);
        // The counter is one-based: starting index 2 of five images shows "3" and "5".
        indexOneText.setText("" + (currentIndex + 1));
        indexTwoText.setText("" + imagePaths.size());
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with the visible page, so saveImageToGallery writes the image
        // on screen.
        currentIndex = position;
        indexOneText.setText("" + (currentIndex + 1));
        indexTwoText.setText("" + imagePaths.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so PhotoSaveHelper can call saveImageToGallery or
        // denySaveImageToGallery.
        PhotoSaveHelper.handlePermissionResult(this,requestCode,grantResults);
    }


    /**
     * Entry point: puts the image list and the starting index under the keys loadIntentExtras
     * reads back.
     */
    public static void goToPage(Context context, ArrayList<String> images, int index) {
        Intent intent = new Intent(context, PhotoZoomActivity.class);
        intent.putStringArrayListExtra("extra_zoomable_paths", images);
        intent.putExtra("extra_zoomable_index", index);
        context.startActivity(intent);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveImageToGallery() {
        // If external storage is not mounted, the method returns without any message.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            String pictureRoot = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath();

            // The file name is everything after the last slash, so ".../a/b.jpg" becomes "b.jpg";
            // a path whose only slash is its first character, or that has no slash at all, gives
            // an empty name.
            int index = imagePaths.get(currentIndex).lastIndexOf("/");
            String fileName = (index > 0) ? imagePaths.get(currentIndex).substring(index + 1) : "";
            String targetPath = pictureRoot + File.separator + fileName;
            ImageLoader.getCachedImage(this, imagePaths.get(currentIndex));
            // Only an image already in the loader's cache can be saved; a null bitmap ends the
            // method without any message.
            Bitmap pic = ImageLoader.getCachedImage(this, imagePaths.get(currentIndex));
            if (pic != null) {
                File file = new File(targetPath);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    boolean result;
                    try {
                        // The bitmap is always encoded as JPEG at quality 60, while the file keeps
                        // the name, and so the extension, of the source path.
                        result = pic.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    Uri uri = Uri.fromFile(file);
                    // Asks the media scanner to index the file so it shows up in gallery apps;
                    // this broadcast is sent even when compress returned false.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    if (result) {
                        ToastManager.getInstance().show("图片保存成功");
                    } else {
                        ToastManager.getInstance().show("保存失败");
                    }
                } catch (IOException e) {
                    Logger.logException(PhotoZoomActivity.class, e);
                    ToastManager.getInstance().show("保存失败");
                }
            }
        }
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void denySaveImageToGallery() {
        ToastManager.getInstance().show("保存失败");
        showStorageSkipDialog();
    }

    private void showStoragePermissionDialog() {
        new PermissionRequestDialog(this)
                .setPermissionTag("permission_storage")
                .setIconRes(R.drawable.permission_storage)
                .setTextRes(R.string.permission_storage_open)
                .setTipsRes(R.string.permission_storage_open_tips)
                .setButtonTextRes(R.string.permission_storage_open_text)
                .setOpenListener(this::onStorageSettingsClick)
                .setSkipListener(this::onStorageSkipClick)
                .showDialog();
    }

    void onStorageSettingsClick(String permissionTag,View anchorView) {
        // This asks for the permission through PhotoSaveHelper, so the image is saved as soon as it
        // is granted.
        PhotoSaveHelper.saveImageWithPermission(this);
        // Clearing the flag means later saves without the permission go to the skip dialog instead
        // of the request dialog.
        PreferenceHelper.getInstance().putBoolean("permission_storage", false);
    }

    /**
     * Skipping shows the settings prompt and clears the same flag, so the request dialog is not
     * offered again.
     */
    void onStorageSkipClick(String permissionTag,View anchorView) {
        showStorageSkipDialog();
        PreferenceHelper.getInstance().putBoolean("permission_storage", false);
    }

    private void showStorageSkipDialog() {
        PermissionSkipDialog dialog = new PermissionSkipDialog(this);
        dialog.setPermissionTag("permission_storage");
        dialog.setJumpListener(this::openPermissionSettings);
        // The dialog is offset upward by half the decor view's top edge on screen; a decor view at
        // y 0 gives an offset of 0.
        int[] decorLocation = new int[2];
        this.getWindow().getDecorView().getLocationOnScreen(decorLocation);
        dialog.setYOffset(-decorLocation[1] / 2);
        dialog.showWithTimeout();
    }

    /**
     * The settings screen is looked up by class name at runtime; if the class cannot be found, the
     * trace is printed and nothing opens.
     */
    void openPermissionSettings(String permissionTag,View anchorView) {
        try{
            Intent intent = new Intent(this,
                    Class.forName("com.cmic.mmnews.mycenter.activity.PermissionSettingActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a page log for "newsimglook" with the given pageon value and the current time in whole
     * seconds.
     */
    private void createStatusBarView(int pageon) {
        LogBuilder builder = LogBuilder.create(1)
                .addParam("pagevar", "newsimglook")
                .addParam("pageid",0)
                .addParam("pageon", pageon)
                .addParam("loadtype", 0)
                .addParam("pagetxt", "")
                .addParam("notes","")
                .addParam("dateline",System.currentTimeMillis()/1000);
        builder.send(this);
    }
}
