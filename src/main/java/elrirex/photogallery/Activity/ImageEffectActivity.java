/*
 * Shows one picture, whose path comes in as an intent extra, above a row of 23 circular previews
 * of a 64x64 thumbnail, each passed through one Effects method. Tapping a preview runs the same
 * Effects method on the main image view. A seek bar sets that view's alpha, and a popup menu
 * offers opacity and saving. Saving captures the image container as drawn, scales it to fit the
 * display, writes it as a JPEG in a folder named after the app on external storage, and tells the
 * media scanner and MediaStore about it. The capture is kept in the static Glob.bitmap.
 */
package elrirex.photogallery.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.photogallery.Other_Class.Effects;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

public class ImageEffectActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Path of the source image. It is decoded as a file path for the thumbnail and parsed as a URI
     * for the main view.
     */
    private String strImageEffectUri;
    private ImageView ivMore, ivEffect;
    private ImageView ivBackForImageEffect;
    private PopupMenu popup;
    private FrameLayout flMainImageContainer;
    /**
     * One 64x64 bitmap set on every preview circle before bindEffects runs an effect on each of
     * them.
     */
    private Bitmap ThumbImage;
    /**
     * Starts in whatever state the layout gives it. The menu's opacity item shows it, and a tap on
     * the image container or choosing save hides it.
     */
    private SeekBar sbOpacity;
    private CircleImageView ivEffectNone, ivEffect1, ivEffect2, ivEffect3, ivEffect4, ivEffect5,
            ivEffect6, ivEffect7, ivEffect8, ivEffect9, ivEffect10, ivEffect11, ivEffect12, ivEffect13,
            ivEffect14, ivEffect15, ivEffect16, ivEffect17, ivEffect18, ivEffect19, ivEffect20,
            ivEffect21, ivEffect22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_effect);

        // The path must be read and the thumbnail built before bindView, which puts both into
        // views. bindEffects must follow bindView because it uses the preview fields that bindView
        // fills. extractThumbnail scales and center-crops the decoded picture to 64x64.
        strImageEffectUri = getIntent().getStringExtra(Glob.strImageEffectUri);
        ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(strImageEffectUri), 64, 64);
        bindView();
        bindEffects();

        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dividing by 255 maps a progress of 255 to full opacity and 0 to fully
                // transparent. A progress of 128 gives about 0.502.
                Float f = (float) progress / 255;
                ivEffect.setAlpha(f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Looks up every view, puts the full picture into the main view and the shared thumbnail into
     * each preview, then routes every click to this activity's onClick.
     */
    private void bindView() {

        sbOpacity = (SeekBar) findViewById(R.id.sbOpacity);

        flMainImageContainer = (FrameLayout) findViewById(R.id.flMainImageContainer);

        ivBackForImageEffect = (ImageView) findViewById(R.id.ivBackForImageEffect);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivEffect = (ImageView) findViewById(R.id.ivEffect);

        ivEffectNone = (CircleImageView) findViewById(R.id.ivEffectNone);
        ivEffect1 = (CircleImageView) findViewById(R.id.ivEffect1);
        ivEffect2 = (CircleImageView) findViewById(R.id.ivEffect2);
        ivEffect3 = (CircleImageView) findViewById(R.id.ivEffect3);
        ivEffect4 = (CircleImageView) findViewById(R.id.ivEffect4);
        ivEffect5 = (CircleImageView) findViewById(R.id.ivEffect5);
        ivEffect6 = (CircleImageView) findViewById(R.id.ivEffect6);
        ivEffect7 = (CircleImageView) findViewById(R.id.ivEffect7);
        ivEffect8 = (CircleImageView) findViewById(R.id.ivEffect8);
        ivEffect9 = (CircleImageView) findViewById(R.id.ivEffect9);
        ivEffect10 = (CircleImageView) findViewById(R.id.ivEffect10);
        ivEffect11 = (CircleImageView) findViewById(R.id.ivEffect11);
        ivEffect12 = (CircleImageView) findViewById(R.id.ivEffect12);
        ivEffect13 = (CircleImageView) findViewById(R.id.ivEffect13);
        ivEffect14 = (CircleImageView) findViewById(R.id.ivEffect14);
        ivEffect15 = (CircleImageView) findViewById(R.id.ivEffect15);
        ivEffect16 = (CircleImageView) findViewById(R.id.ivEffect16);
        ivEffect17 = (CircleImageView) findViewById(R.id.ivEffect17);
        ivEffect18 = (CircleImageView) findViewById(R.id.ivEffect18);
        ivEffect19 = (CircleImageView) findViewById(R.id.ivEffect19);
        ivEffect20 = (CircleImageView) findViewById(R.id.ivEffect20);
        ivEffect21 = (CircleImageView) findViewById(R.id.ivEffect21);
        ivEffect22 = (CircleImageView) findViewById(R.id.ivEffect22);

        // The main view loads the full image from the URI form of the path, while the previews
        // only get the small thumbnail.
        ivEffect.setImageURI(Uri.parse(strImageEffectUri));
        ivEffectNone.setImageBitmap(ThumbImage);
        ivEffect1.setImageBitmap(ThumbImage);
        ivEffect2.setImageBitmap(ThumbImage);
        ivEffect3.setImageBitmap(ThumbImage);
        ivEffect4.setImageBitmap(ThumbImage);
        ivEffect5.setImageBitmap(ThumbImage);
        ivEffect6.setImageBitmap(ThumbImage);
        ivEffect7.setImageBitmap(ThumbImage);
        ivEffect8.setImageBitmap(ThumbImage);
        ivEffect9.setImageBitmap(ThumbImage);
        ivEffect10.setImageBitmap(ThumbImage);
        ivEffect11.setImageBitmap(ThumbImage);
        ivEffect12.setImageBitmap(ThumbImage);
        ivEffect13.setImageBitmap(ThumbImage);
        ivEffect14.setImageBitmap(ThumbImage);
        ivEffect15.setImageBitmap(ThumbImage);
        ivEffect16.setImageBitmap(ThumbImage);
        ivEffect17.setImageBitmap(ThumbImage);
        ivEffect18.setImageBitmap(ThumbImage);
        ivEffect19.setImageBitmap(ThumbImage);
        ivEffect20.setImageBitmap(ThumbImage);
        ivEffect21.setImageBitmap(ThumbImage);
        ivEffect22.setImageBitmap(ThumbImage);

        ivBackForImageEffect.setOnClickListener(this);
        ivMore.setOnClickListener(this);

        // All previews share one listener, and onClick tells them apart by view id.
        ivEffectNone.setOnClickListener(this);
        ivEffect1.setOnClickListener(this);
        ivEffect2.setOnClickListener(this);
        ivEffect3.setOnClickListener(this);
        ivEffect4.setOnClickListener(this);
        ivEffect5.setOnClickListener(this);
        ivEffect6.setOnClickListener(this);
        ivEffect7.setOnClickListener(this);
        ivEffect8.setOnClickListener(this);
        ivEffect9.setOnClickListener(this);
        ivEffect10.setOnClickListener(this);
        ivEffect11.setOnClickListener(this);
        ivEffect12.setOnClickListener(this);
        ivEffect13.setOnClickListener(this);
        ivEffect14.setOnClickListener(this);
        ivEffect15.setOnClickListener(this);
        ivEffect16.setOnClickListener(this);
        ivEffect17.setOnClickListener(this);
        ivEffect18.setOnClickListener(this);
        ivEffect19.setOnClickListener(this);
        ivEffect20.setOnClickListener(this);
        ivEffect21.setOnClickListener(this);
        ivEffect22.setOnClickListener(this);

        // A tap on the image area goes to onClick, where it closes the opacity bar if it is
        // showing.
        flMainImageContainer.setOnClickListener(this);
    }

    /**
     * Pairs each preview with the Effects method of the same number. onClick calls that same
     * method on ivEffect when the preview's id is tapped, so each circle shows the effect its tap
     * applies.
     */
    private void bindEffects() {
        Effects.applyEffectNone(ivEffectNone);
        Effects.applyEffect1(ivEffect1);
        Effects.applyEffect2(ivEffect2);
        Effects.applyEffect3(ivEffect3);
        Effects.applyEffect4(ivEffect4);
        Effects.applyEffect5(ivEffect5);
        Effects.applyEffect6(ivEffect6);
        Effects.applyEffect7(ivEffect7);
        Effects.applyEffect8(ivEffect8);
        Effects.applyEffect9(ivEffect9);
        Effects.applyEffect10(ivEffect10);
        Effects.applyEffect11(ivEffect11);
        Effects.applyEffect12(ivEffect12);
        Effects.applyEffect13(ivEffect13);
        Effects.applyEffect14(ivEffect14);
        Effects.applyEffect15(ivEffect15);
        Effects.applyEffect16(ivEffect16);
        Effects.applyEffect17(ivEffect17);
        Effects.applyEffect18(ivEffect18);
        Effects.applyEffect19(ivEffect19);
        Effects.applyEffect20(ivEffect20);
        Effects.applyEffect21(ivEffect21);
        Effects.applyEffect22(ivEffect22);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. Ids not listed here fall through with no
        // action.
        switch (v.getId()) {
            case R.id.ivBackForImageEffect:
                onBackPressed();
                break;

            case R.id.ivMore:
                // A new PopupMenu is built on every tap of ivMore and replaces the one held in
                // popup. It is anchored to the ivMore view.
                popup = new PopupMenu(this, ivMore);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_effect, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuSave:
                                // The opacity bar is hidden before the capture, since it could
                                // otherwise be drawn into the saved image if it sits inside the
                                // captured container. The screen is closed right after saving,
                                // and stays open when the save fails.
                                sbOpacity.setVisibility(View.GONE);
                                if (saveImage()) {
                                    onBackPressed();
                                }
                                break;
                            // Only shows the bar. Moving it then changes ivEffect's alpha through
                            // the listener set in onCreate.
                            case R.id.menuOpacity:
                                sbOpacity.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Returning true marks every item click as handled, including ids not
                        // matched above.
                        return true;
                    }
                });
                popup.show();
                break;

            // Each case runs the chosen Effects method on the main view only. Nothing here records
            // which effect was picked, so saving stores whatever the container shows at capture
            // time.
            case R.id.ivEffectNone:
                Effects.applyEffectNone(ivEffect);
                break;
            case R.id.ivEffect1:
                Effects.applyEffect1(ivEffect);
                break;
            case R.id.ivEffect2:
                Effects.applyEffect2(ivEffect);
                break;
            case R.id.ivEffect3:
                Effects.applyEffect3(ivEffect);
                break;
            case R.id.ivEffect4:
                Effects.applyEffect4(ivEffect);
                break;
            case R.id.ivEffect5:
                Effects.applyEffect5(ivEffect);
                break;
            case R.id.ivEffect6:
                Effects.applyEffect6(ivEffect);
                break;
            case R.id.ivEffect7:
                Effects.applyEffect7(ivEffect);
                break;
            case R.id.ivEffect8:
                Effects.applyEffect8(ivEffect);
                break;
            case R.id.ivEffect9:
                Effects.applyEffect9(ivEffect);
                break;
            case R.id.ivEffect10:
                Effects.applyEffect10(ivEffect);
                break;
            case R.id.ivEffect11:
                Effects.applyEffect11(ivEffect);
                break;
            case R.id.ivEffect12:
                Effects.applyEffect12(ivEffect);
                break;
            case R.id.ivEffect13:
                Effects.applyEffect13(ivEffect);
                break;
            case R.id.ivEffect14:
                Effects.applyEffect14(ivEffect);
                break;
            case R.id.ivEffect15:
                Effects.applyEffect15(ivEffect);
                break;
            case R.id.ivEffect16:
                Effects.applyEffect16(ivEffect);
                break;
            case R.id.ivEffect17:
                Effects.applyEffect17(ivEffect);
                break;
            case R.id.ivEffect18:
                Effects.applyEffect18(ivEffect);
                break;
            case R.id.ivEffect19:
                Effects.applyEffect19(ivEffect);
                break;
            case R.id.ivEffect20:
                Effects.applyEffect20(ivEffect);
                break;
            case R.id.ivEffect21:
                Effects.applyEffect21(ivEffect);
                break;
            case R.id.ivEffect22:
                Effects.applyEffect22(ivEffect);
                break;
            // Tapping the picture area hides the opacity bar if it is visible. Otherwise the tap
            // does nothing.
            case R.id.flMainImageContainer:
                if (sbOpacity.getVisibility() == View.VISIBLE)
                    sbOpacity.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns whether the picture was written.
     */
    public boolean saveImage() {
        // The container is rendered through its drawing cache, so the capture holds what is on
        // screen inside it, including the effect and alpha set on ivEffect. The cache is switched
        // off again once Glob.bitmap has been made from it.
        flMainImageContainer.setDrawingCacheEnabled(true);
        Glob.bitmap = Bitmap.createBitmap(flMainImageContainer.getDrawingCache());
        // Bitmap.setConfig exists only from KitKat on. On older versions the capture keeps the
        // cache's own configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Glob.bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        flMainImageContainer.setDrawingCacheEnabled(false);

        // The display size in pixels serves as the upper bound for both sides of the saved image.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth(); // deprecated
        int screenHeight = display.getHeight(); // deprecated

        // Taller images fit the height first and then the width, while wide or square ones do the
        // reverse. Each step keeps the aspect ratio with integer math. Example: a 1080x2400
        // capture on a 1080x1920 display has its width set to 1080*1920/2400 = 864, giving
        // 864x1920, and 864 ≤ 1080 so the second check passes.
        if (Glob.bitmap.getHeight() > Glob.bitmap.getWidth()) {
            // only for vertical image
            if (Glob.bitmap.getHeight() > screenHeight) {
                int resizedWidth = (Glob.bitmap.getWidth() * screenHeight) / Glob.bitmap.getHeight();
                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, resizedWidth, screenHeight, false);
            }
            if (Glob.bitmap.getWidth() > screenWidth) {
                int resizedHeight = (Glob.bitmap.getHeight() * screenWidth) / Glob.bitmap.getWidth();
                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, screenWidth, resizedHeight, false);
            }
        } else {
            // Example: a 2000x1000 capture on a 1080x1920 display gets height 1000*1080/2000 = 540
            // and becomes 1080x540. Since 540 ≤ 1920, no second scale follows. Integer division
            // truncates, so a side can come out a pixel short.
            if (Glob.bitmap.getWidth() > screenWidth) {
                int resizedHeight = (Glob.bitmap.getHeight() * screenWidth) / Glob.bitmap.getWidth();
                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, screenWidth, resizedHeight, false);
            }
            if (Glob.bitmap.getHeight() > screenHeight) {
                int resizedWidth = (Glob.bitmap.getWidth() * screenHeight) / Glob.bitmap.getHeight();
                Glob.bitmap = Bitmap.createScaledBitmap(Glob.bitmap, resizedWidth, screenHeight, false);
            }
        }


        // The scaled bitmap goes to the writing overload, and its true or false result becomes
        // this method's result.
        return saveImage(Glob.bitmap);
    }

    /**
     * Writes the bitmap as a JPEG, registers it with the media scanner and MediaStore, and shows a
     * toast. It returns false only when an exception is thrown.
     */
    private boolean saveImage(Bitmap imageEffect) {

        // The permission request runs asynchronously, and the save goes ahead without waiting for
        // the answer. Without the permission, the write below fails and the user is told so.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(ImageEffectActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    20);
        }

        Log.v("TAG", "saveImageInCache is called");
        // The target folder is the external storage root plus the app_name string. The mkdirs
        // result is not checked, so an existing folder is fine and a failure only shows up when
        // the stream is opened.
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/" + getApplicationContext().getString(R.string.app_name));
        dir.mkdirs();
        // The name is the current time to the second plus ".jpeg". Two saves in the same second
        // get the same name, and FileOutputStream truncates, so the later save overwrites the
        // earlier file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strDate = sdf.format(new Date());
        String file_name = strDate + ".jpeg";
        File file = new File(dir, file_name);
        file.renameTo(file);

        // required information like full path of new bitmap file
        String strBmpPathUri = "file://" + sdCard.getAbsolutePath() + "/"
                + getApplicationContext().getString(R.string.app_name) + "/"
                + file_name;

        // The stream is closed even when compress or flush throws.
        try (OutputStream fOut = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. compress's boolean result is not read, so
            // only an exception reaches the failure branch.
            imageEffect.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            // The file is announced three ways: a scan broadcast built from the literal action
            // string, another through refreshGallery, and a direct MediaStore insert. All three
            // run after the flush, so the data has been handed to the stream before the scan
            // requests go out.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            refreshGallery(file.getAbsolutePath());
            addImageGallery(ImageEffectActivity.this, file);
            Toast.makeText(getApplicationContext(), "New Image Created to " + new File(strBmpPathUri).getPath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Could Not Be Saved", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Inserts a MediaStore row with the file's absolute path as DATA, a JPEG MIME type and the
     * file name as description. The URI the insert returns is not used. It is static and takes the
     * context explicitly, so it needs no activity state.
     */
    static void addImageGallery(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DESCRIPTION, file.getName());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Sends a media-scanner broadcast for the file at the given path, using the same action as the
     * literal broadcast in saveImage.
     */
    public void refreshGallery(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
}
