package elrirex.photogallery.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

/**
 * Crops the picture whose path comes in extra Glob.cropImageUri and saves the chosen part as a
 * new JPEG in the app's folder, the way ImageEffectActivity saves.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private Button btnBackForCropActivity, btnSaveCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        bindView();
        // decodeFile returns null when the path is missing or can't be decoded, and then the crop
        // view shows no picture. The file is decoded at full size, with no sampling.
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(Glob.cropImageUri)));
    }

    private void bindView() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        btnBackForCropActivity = (Button) findViewById(R.id.btnBackForCropActivity);
        btnBackForCropActivity.setOnClickListener(this);
        btnSaveCrop = (Button) findViewById(R.id.btnSaveCrop);
        btnSaveCrop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackForCropActivity:
                onBackPressed();
                break;
            case R.id.btnSaveCrop:
                // A failed save keeps the screen, so the crop can be saved again.
                if (saveImage(cropImageView.getCroppedImage()))
                    onBackPressed();
                break;
        }
    }

    /**
     * Returns true only when the JPEG was written and the gallery was told about it. Any exception
     * gives false and a toast.
     */
    private boolean saveImage(Bitmap bitmap) {
        // As in ImageEffectActivity, the save goes ahead while the request is answered.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
        }
        // The folder is named after the app and sits at the top of external storage. If mkdirs
        // fails, the stream open below throws and the save reports failure.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
        dir.mkdirs();
        // Named after the time to the second, like ImageEffectActivity's saves.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        try {
            OutputStream fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. The cropped bitmap is written as it is,
            // with no scaling.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            // The stream is closed before the scanner broadcast, so the scanner reads the whole
            // file.
            fOut.close();
            // The media scanner is told and the file is registered with MediaStore, so gallery
            // apps show it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ImageEffectActivity.addImageGallery(this, file);
            Toast.makeText(getApplicationContext(), "New Image Created to " + file.getPath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Could Not Be Saved", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always ends here by starting MainActivity2, whatever screen opened the crop.
        super.onBackPressed();
        startActivity(new Intent(CropActivity.this, MainActivity2.class));
        finish();
    }
}
