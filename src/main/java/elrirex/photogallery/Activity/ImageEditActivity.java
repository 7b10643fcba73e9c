/*
 * Shows one of three shared static image lists in a full-screen pager and offers actions on the
 * page shown. Flags set by the hidden-image screens pick the list, and Glob.intViewPagerPosition
 * picks the starting page; page changes are written back to it. A popup menu runs share, crop,
 * effects, wallpaper, details, rename and slide show. The details and rename dialogs share the
 * dialog field, so their buttons in onClick act on whichever was opened last. The slide show is
 * driven by a Timer whose task posts a runnable to the main-thread handler, and it is ended by a
 * back press or onDestroy.
 */
package elrirex.photogallery.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import elrirex.photogallery.Adapter.CustomPagerAdapter;
import elrirex.photogallery.Adapter.HiddenFolderListAdapter;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

/**
 * A single onClick serves the back icon, the more icon, the details dialog's OK and the rename
 * button, told apart by view id.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private CustomPagerAdapter customPagerAdapter;
    private ArrayList<Album> imageList;
    /**
     * Holds the opening index from Glob, then serves as the slide show's counter, advanced on each
     * step.
     */
    private int intSelectedImagePostion;
    private ImageView ivBackForImageEditActivity, ivMoreForSingleImage;
    private PopupMenu popup;
    private Dialog dialog;
    private EditText etRenameFile;
    private Button btnRename;
    /**
     * Path of the image sent to cropping, set just before CropActivity starts.
     */
    public static String strSource;
    private TextView tvImagePath, tvImageType, tvImageSize, tvOk;
    private LinearLayout llTopHeaderContainer;

    /**
     * Created with the activity on the main thread, so posted runnables may touch the pager, which
     * the Timer's own thread must not.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private Timer swipeTimer;
    /**
     * While true, a back press only ends the slide show instead of leaving the screen.
     */
    private boolean blnIsSlideShowEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        blnIsSlideShowEnabled = false;

        imageList = new ArrayList<Album>();
        imageList.clear();
        // The flags pick which static list backs the pager. The empty list created above is
        // replaced by whichever one is picked.
        if (HiddenImagesActivity.blnIsFromHidden) {
            imageList = HiddenImagesActivity.imageList;
        } else if (ListOfHiddenImageActivity.blnIsFromHidden) {
            imageList = ListOfHiddenImageActivity.imageList;
        } else {
            imageList = ListOfImagesActivity.imageList;

        }

        // The previous screen's chosen index; onPageSelected below keeps Glob in step with swipes.
        intSelectedImagePostion = Glob.intViewPagerPosition;

        bindView();
        customPagerAdapter = new CustomPagerAdapter(ImageEditActivity.this, imageList);
        viewPager.setAdapter(customPagerAdapter);
        // Set after the adapter, since the pager can only select a page its adapter provides.
        viewPager.setCurrentItem(intSelectedImagePostion);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int intViewPagerPosition) {
                Glob.intViewPagerPosition = intViewPagerPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops only queued slide show steps; the Timer itself is cancelled only in onDestroy or
        // onBackPressed, so it keeps posting.
        if (handler != null)
            handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running slide show's timer would otherwise keep posting to this finished screen.
        if (swipeTimer != null)
            swipeTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queues one slide show step 3000 ms after resuming, besides the steps the Timer posts.
        handler.postDelayed(runnable, 3000);
    }

    private void bindView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        ivBackForImageEditActivity = (ImageView) findViewById(R.id.ivBackForImageEditActivity);
        ivBackForImageEditActivity.setOnClickListener(this);
        ivMoreForSingleImage = (ImageView) findViewById(R.id.ivMoreForSingleImage);
        ivMoreForSingleImage.setOnClickListener(this);
        llTopHeaderContainer = (LinearLayout) findViewById(R.id.llTopHeaderContainer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackForImageEditActivity:
                onBackPressed();
                break;

            case R.id.ivMoreForSingleImage:

                // A new popup is built on every tap, anchored to the more icon.
                popup = new PopupMenu(ImageEditActivity.this, ivMoreForSingleImage);
                popup.getMenuInflater().inflate(R.menu.image_edit_options_for_single_image, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    // Marked for Lollipop because it calls renameFileDialog, which carries the
                    // same requirement.
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.menuShare:
                                // Every action reads viewPager.getCurrentItem(), so it acts on the
                                // page on screen, not on intSelectedImagePostion.
                                shareImage(imageList.get(viewPager.getCurrentItem()).strImagePath);
                                break;
                            case R.id.menuCrop:
                                // The path goes both into the static field and into the intent;
                                // finish closes this screen, so leaving the crop screen does not
                                // return here.
                                strSource = imageList.get(viewPager.getCurrentItem()).strImagePath;
                                Intent i1 = new Intent(ImageEditActivity.this, CropActivity.class);
                                i1.putExtra(Glob.cropImageUri, strSource);
                                startActivity(i1);
                                finish();
                                break;
                            case R.id.menuEffects:

                                Intent i2 = new Intent(ImageEditActivity.this, ImageEffectActivity.class).putExtra(Glob.strImageEffectUri, imageList.get(viewPager.getCurrentItem()).strImagePath);
                                startActivity(i2);
                                break;
                            case R.id.menuSetAsWallpaper:
                                // The index is taken now, so the background task uses the page
                                // shown at the tap even if the pager moves later.
                                new setImageAsWallapaperDialog(viewPager.getCurrentItem()).execute();
                                break;
                            case R.id.menuDetails:

                                // Kept in the field so the OK handler in onClick can dismiss this
                                // dialog.
                                dialog = new Dialog(ImageEditActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                DisplayMetrics metrics = new DisplayMetrics();
                                ImageEditActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
                                // Copying first keeps the window's other attributes while width
                                // and height are set to the full display size.
                                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                                layoutParams.width = metrics.widthPixels;
                                layoutParams.height = metrics.heightPixels;
                                layoutParams.gravity = android.view.Gravity.CENTER;
                                dialog.getWindow().setAttributes(layoutParams);
                                dialog.setContentView(R.layout.single_image_details);

                                tvImagePath = (TextView) dialog.findViewById(R.id.tvImagePath);
                                tvImageType = (TextView) dialog.findViewById(R.id.tvImageType);
                                tvImageSize = (TextView) dialog.findViewById(R.id.tvImageSize);
                                tvOk = (TextView) dialog.findViewById(R.id.tvOk);
                                tvOk.setOnClickListener(ImageEditActivity.this);

                                tvImagePath.setText(imageList.get(viewPager.getCurrentItem()).strImagePath);

                                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                // strImagePath is a plain file path, which the content resolver
                                // gives no type for, so the type comes from the file's extension.
                                // An unknown type gives a null extension and an empty TextView.
                                tvImageType.setText(mimeTypeMap.getExtensionFromMimeType(HiddenFolderListAdapter.getMimeType(Uri.fromFile(new File(imageList.get(viewPager.getCurrentItem()).strImagePath)).toString())));

                                // size shown with its unit, for example "950 kB" or "3.15 MB"
                                long length = new File(imageList.get(viewPager.getCurrentItem()).strImagePath).length();
                                tvImageSize.setText(Formatter.formatFileSize(ImageEditActivity.this, length));

                                dialog.create();
                                dialog.show();

                                break;
                            case R.id.menuRename:
                                renameFileDialog();
                                break;
                            case R.id.menuSlideShow:

                                // The header stays hidden for the whole slide show; onBackPressed
                                // makes it visible again.
                                blnIsSlideShowEnabled = true;
                                llTopHeaderContainer.setVisibility(View.GONE);
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wraps the counter, which starts at the opening position,
                                        // not the page reached by swiping. With 4 images, it shows
                                        // 2, 3, then reaches 4 and resets to 0.
                                        if (intSelectedImagePostion == imageList.size()) {
                                            intSelectedImagePostion = 0;
                                        }
                                        // The post-increment shows the current index and then
                                        // moves the counter to the next one.
                                        viewPager.setCurrentItem(intSelectedImagePostion++, true);
                                    }
                                };

                                swipeTimer = new Timer();
                                // The task runs on the Timer's background thread, so it only posts
                                // to the handler; the first step comes after 3000 ms and then one
                                // every 3000 ms.
                                swipeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(runnable);
                                    }
                                }, 3000, 3000);

                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
            case R.id.tvOk:
                // Dismisses whatever dialog was last stored, here the details dialog whose OK was
                // tapped.
                dialog.dismiss();
                break;
            case R.id.btnRename:

                // The typed text becomes the whole base name, always followed by ".jpg", whatever
                // the old extension.
                String strNewFileName = etRenameFile.getText().toString();

                File oldFile = new File(imageList.get(viewPager.getCurrentItem()).strImagePath);
                // The folder is everything before the last "/". "/sdcard/DCIM/a.png" renamed to
                // "trip" gives "/sdcard/DCIM/trip.jpg"; an empty entry gives "/sdcard/DCIM/.jpg".
                File newFile = new File(imageList.get(viewPager.getCurrentItem()).strImagePath.substring(0, imageList.get(viewPager.getCurrentItem()).strImagePath.lastIndexOf("/")), strNewFileName + ".jpg");


                // A name already taken in the folder, this picture's own included, is refused, as
                // the rename would replace that file. On success the old path no longer exists, so
                // the delete is a no-op. Both paths are broadcast so the media store drops the old
                // entry and indexes the new one.
                if (!newFile.exists() && oldFile.renameTo(newFile)) {
                    oldFile.delete();
                    // imageList refers to the shared static list, so the new path is seen by the
                    // pager, later actions and the screen that owns the list.
                    imageList.get(viewPager.getCurrentItem()).strImagePath = newFile.getPath();
                    Toast.makeText(ImageEditActivity.this, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                    refreshGallery(oldFile.getPath());
                    refreshGallery(newFile.getPath());
                } else {
                    Toast.makeText(ImageEditActivity.this, "Something Went Wrong...", Toast.LENGTH_LONG).show();
                }

                // The dialog closes on both outcomes, so a retry means reopening it from the menu.
                dialog.dismiss();
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void renameFileDialog() {
        // Reuses the dialog field, so the rename button's handler in onClick closes this dialog.
        dialog = new Dialog(ImageEditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rename_file);

        DisplayMetrics metrics = new DisplayMetrics();
        ImageEditActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full display width and a third of its height; it must follow setContentView so the
        // window already exists.
        dialog.getWindow().setLayout(metrics.widthPixels, metrics.heightPixels / 3);

        etRenameFile = (EditText) dialog.findViewById(R.id.etRenameFile);
        btnRename = (Button) dialog.findViewById(R.id.btnRename);
        btnRename.setOnClickListener(this);

        dialog.create();
        dialog.show();
    }

    private void shareImage(final String strImagePath) {
        // Scanning first gives a media-store uri for EXTRA_STREAM rather than a raw file path; the
        // chooser opens only once the scan calls back.
        MediaScannerConnection.scanFile(ImageEditActivity.this, new String[]{strImagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The file name travels as text next to the image stream.
                shareIntent.putExtra(Intent.EXTRA_TEXT, new File(strImagePath).getName());
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
            }
        });
    }

    /**
     * The progress dialog opens on the UI thread, the decode and wallpaper set run in the
     * background, and onPostExecute closes the dialog and reports a failure.
     */
    private class setImageAsWallapaperDialog extends AsyncTask<Object, Object, Object> {
        private ProgressDialog progressDialog;
        private int position;

        public setImageAsWallapaperDialog(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageEditActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Your image is setting as wallpaper...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(ImageEditActivity.this);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ImageEditActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;


            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at full resolution with no sampling, four bytes per pixel, so large
                // photos take a lot of memory.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(position).strImagePath, options);
                // decodeFile returns null for an unreadable or non-image file; throwing here sends
                // that case down the same failure path as a set error.
                if (bitmap == null)
                    throw new IOException("Cannot decode " + imageList.get(position).strImagePath);
                wallpaperManager.setBitmap(bitmap);
                // Called after setBitmap, asking for half the screen size; a 1080 by 1920 display
                // gives 540 by 960.
                wallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            } catch (IOException e) {
                e.printStackTrace();
                // The exception becomes the task's result, which is how onPostExecute learns of
                // the failure.
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The failure, if any, is what doInBackground returned.
            if (result != null)
                Toast.makeText(ImageEditActivity.this, "Wallpaper Could Not Be Set", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // With a slide show running, the first back press stops it and restores the header; a
        // second press leaves the screen.
        if (blnIsSlideShowEnabled) {
            blnIsSlideShowEnabled = false;
            llTopHeaderContainer.setVisibility(View.VISIBLE);
            // handler is set when the activity is built, and the flag is only raised in the same
            // tap that creates swipeTimer, so both are set here.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                swipeTimer.cancel();
            }
        } else {
            super.onBackPressed();
            // Reset so the next opening of this screen reads ListOfImagesActivity's list unless
            // a hidden screen sets its flag again.
            HiddenImagesActivity.blnIsFromHidden = false;
            ListOfHiddenImageActivity.blnIsFromHidden = false;
            // Leaving always opens MainActivity2 rather than only returning to the earlier screen.
            startActivity(new Intent(ImageEditActivity.this,MainActivity2.class));
            finish();
        }
    }


    public void refreshGallery(String filePath) {
        // Sent once per path; for the old path the scan finds no file, which lets the media store
        // drop that entry.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        sendBroadcast(intent);
    }


}
