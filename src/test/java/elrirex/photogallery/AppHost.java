package elrirex.photogallery;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import elrirex.photogallery.Activity.HiddenImagesActivity;
import elrirex.photogallery.Activity.HiddenVideoActivity;
import elrirex.photogallery.Activity.ListOfHiddenImageActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Fragment.HiddenFilesFragment;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.Other_Class.Util;
import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets the app up on its host as the start does: external storage at a folder, storage and
 * settings permissions granted, the MediaStore stand-in registered, the shared state fresh.
 */
public final class AppHost {

    private AppHost() {
    }

    public static File start(File storage) {
        storage.mkdirs();
        // External storage must point here before any screen resolves paths against it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // WRITE_SETTINGS is allowed through app ops, because it is not granted like the storage
        // permissions.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        ProviderInfo info = new ProviderInfo();
        // Registered under the "media" authority, so MediaStore URIs reach MediaStoreProvider.
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
        // The screens' AsyncTasks run where they are started, so their results show at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics survive between tests in the same process. Resetting them keeps one test's
        // choices out of the next.
        Glob.fileList.clear();
        Glob.blnMove = Glob.blnCopy = Glob.check = false;
        HiddenImagesActivity.blnIsFromHidden = false;
        ListOfHiddenImageActivity.blnIsFromHidden = false;
        HiddenVideoActivity.blnIsFromHiddenVideo = false;
        HiddenFilesFragment.blnIsVideo = false;
        MainActivity2.blnIsFromForgotPassword = false;
        Util.rotationscreen = Util.slideshow = Util.stopsongstop = Util.unhidealllayout = 0;
        return storage;
    }

    /** Writes a picture of one colour, w by h, as a JPEG or PNG by the name's extension. */
    public static File picture(File dir, String name, int color, int w, int h) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality of 100. The extension check is case-sensitive, so ".PNG" is
            // written as a JPEG.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Writes a file the MediaStore stand-in takes for a video by its extension. */
    public static File video(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 2048 zero bytes, so only the name marks the file as a video.
            out.write(new byte[2048]);
        }
        return file;
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets Glide's loads finish and land on the main thread. */
    public static void settle() throws InterruptedException {
        // Waits about 5 s in all: 100 rounds of idling and 50 ms sleeps. The final idle catches
        // work posted during the last sleep.
        for (int i = 0; i < 100; i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** What a person sees of the view: it drawn into a bitmap (real pixels under NATIVE graphics). */
    public static Bitmap draw(View view) {
        // The view must be laid out, because createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
