/*
 * Tests the editor's single-picture menu and the effect and crop screens it opens, on three 400 by
 * 300 pictures in DCIM/Trip: red a, green b and blue c. openEditor goes through the album screen,
 * so the editor gets the Intent and shared Glob position that a real tap gives, and menu fires an
 * item of the editor's popup. saved reads results back from the app's folder under storage, named
 * by Glob.app_name; it requires exactly one .jpeg there and a toast naming it. assertColour checks
 * the centre pixel within a tolerance that allows for JPEG loss. Native graphics mode is set for
 * the class because colours are decoded and compared.
 */
package elrirex.photogallery;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import elrirex.photogallery.Activity.CropActivity;
import elrirex.photogallery.Activity.ImageEditActivity;
import elrirex.photogallery.Activity.ImageEffectActivity;
import elrirex.photogallery.Activity.ListOfImagesActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Other_Class.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ImageEditActivity's single-picture menu and the screens it opens, on pictures of one album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PictureEditTest {

    /**
     * A new sdcard folder for each test, so the app's folder starts empty and saved can require a
     * single file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * appFolder is where saves land; two tests put a plain file at this path so the folder cannot
     * be made.
     */
    private File storage, trip, appFolder;
    /**
     * Held so a test can pause, stop and destroy the editor while a slide show runs.
     */
    private ActivityController<ImageEditActivity> editController;
    private ImageEditActivity edit;

    @Before
    public void setUp() throws Exception {
        // At 400 by 300, a crop can be checked to be smaller than the whole picture.
        storage = AppHost.start(tmp.newFolder("sdcard"));
        trip = new File(storage, "DCIM/Trip");
        appFolder = new File(storage, Glob.app_name);
        AppHost.picture(trip, "a.jpg", Color.RED, 400, 300);
        AppHost.picture(trip, "b.jpg", Color.GREEN, 400, 300);
        AppHost.picture(trip, "c.jpg", Color.BLUE, 400, 300);
    }

    /** Opens the album as the home screen does and taps the picture at position. */
    private void openEditor(int position) {
        // Opens the album by the name "Trip". The tap sets the shared pager position and starts
        // the editor, which is built from the Intent the album recorded.
        ListOfImagesActivity album = Robolectric.buildActivity(ListOfImagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListOfImagesActivity.class).putExtra("name", "Trip")).setup().get();
        AppHost.idle();
        GridView grid = (GridView) album.findViewById(R.id.gvFolderImages);
        grid.performItemClick(grid.getChildAt(position), position, position);
        editController = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(album).getNextStartedActivity()).setup();
        edit = editController.get();
        AppHost.idle();
    }

    private void menu(int id) {
        // The popup opens from ivMoreForSingleImage; the item is then fired on the popup the
        // shadow recorded last.
        edit.findViewById(R.id.ivMoreForSingleImage).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        AppHost.idle();
    }

    /** The one picture saved into the app's folder, decoded. */
    private Bitmap saved() {
        // If nothing made the folder, listFiles returns null and the length check throws instead
        // of failing cleanly.
        File[] files = appFolder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpeg"));
        // The save toast must end with the saved file's full path.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(files[0].getPath()));
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    private static void assertColour(int r, int g, int b, Bitmap bitmap) {
        // Only the centre pixel is checked, so a change to the edges alone passes. Each channel
        // may be off by up to 29 from the expected value.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        String shown = Integer.toHexString(c);
        assertTrue(shown, Math.abs(Color.red(c) - r) < 30 && Math.abs(Color.green(c) - g) < 30 && Math.abs(Color.blue(c) - b) < 30);
    }

    /**
     * The original a.jpg must stay red, so the effect is written to a new file, and the effect
     * screen must finish after the save.
     */
    @Test
    public void effectSavesNewPictureShowingIt() throws Exception {
        openEditor(0);
        menu(R.id.menuEffects);
        Intent intent = shadowOf(edit).getNextStartedActivity();
        // The editor hands the effect screen a plain file path, not a URI, under the
        // Glob.strImageEffectUri key.
        assertEquals(new File(trip, "a.jpg").getPath(), intent.getStringExtra(Glob.strImageEffectUri));
        ImageEffectActivity effect = Robolectric.buildActivity(ImageEffectActivity.class, intent).setup().get();
        AppHost.idle();
        // Greyscale, then invert, which replaces it: red becomes cyan.
        effect.findViewById(R.id.ivEffect1).performClick();
        effect.findViewById(R.id.ivEffect3).performClick();
        effect.findViewById(R.id.ivMore).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menuSave, 0);
        AppHost.idle();
        // Inverting red (255, 0, 0) gives 255 minus each channel, (0, 255, 255), which is cyan.
        // Grey inverted would stay grey and fail this check.
        assertColour(0, 255, 255, saved());
        assertColour(255, 0, 0, BitmapFactory.decodeFile(new File(trip, "a.jpg").getPath()));
        assertTrue(effect.isFinishing());
    }

    /**
     * Write permission is denied and a plain file sits where the app's folder would go, so the
     * save asks for permission and also fails. The failure toast must show, and the effect screen
     * must stay open.
     */
    @Test
    public void effectSaveAsksToWriteAndAFailedSaveKeepsTheScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app's folder can't be made: a file has its name.
        assertTrue(appFolder.createNewFile());
        openEditor(0);
        menu(R.id.menuEffects);
        ImageEffectActivity effect = Robolectric.buildActivity(ImageEffectActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        AppHost.idle();
        effect.findViewById(R.id.ivMore).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menuSave, 0);
        AppHost.idle();
        // The request must be for exactly the one write permission.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(effect).getLastRequestedPermission().requestedPermissions));
        assertEquals("Image Could Not Be Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(effect.isFinishing());
    }

    /**
     * Cropping b must save a picture smaller than 400 by 300 that is still green at its centre,
     * then start the home screen and finish. Choosing Crop finishes the editor at once.
     */
    @Test
    public void cropSavesTheChosenPartAndGoesHome() throws Exception {
        openEditor(1);
        menu(R.id.menuCrop);
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals(new File(trip, "b.jpg").getPath(), intent.getStringExtra(Glob.cropImageUri));
        assertTrue(edit.isFinishing());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        AppHost.idle();
        // Without leave to write, and with a file in the app folder's place, the save fails and
        // the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is made only after the crop screen is built, so only the save runs into it.
        assertTrue(appFolder.createNewFile());
        crop.findViewById(R.id.btnSaveCrop).performClick();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(crop).getLastRequestedPermission().requestedPermissions));
        assertEquals("Image Could Not Be Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.isFinishing());

        // With the permission still denied, this save succeeds. Under this runtime, the file in
        // the way is what made the first save fail.
        assertTrue(appFolder.delete());
        crop.findViewById(R.id.btnSaveCrop).performClick();
        AppHost.idle();
        Bitmap part = saved();
        // The whole picture is 400 × 300 = 120000 pixels, so any crop with a smaller, nonzero area
        // passes.
        assertTrue(part.getWidth() + "x" + part.getHeight(), part.getWidth() > 0 && part.getHeight() > 0
                && part.getWidth() * part.getHeight() < 400 * 300);
        assertColour(0, 255, 0, part);
        assertEquals(MainActivity2.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    /**
     * The shared stream must be a MediaStore images content URI, not a file URI. Only its prefix
     * is checked, as the id after the slash is not fixed by the test.
     */
    @Test
    public void shareSendsThePictureShownAsContentUri() throws Exception {
        openEditor(1);
        menu(R.id.menuShare);
        Intent send = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("b.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(stream), stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    /**
     * Renames a to Beach, then tries to rename it to b, which clashes with b.jpg and must fail.
     * b.jpg's length must be unchanged, and the Details dialog must still show Beach.jpg for the
     * current picture. Last, c.jpg is deleted from disk while the editor still lists it, and
     * renaming it must fail too.
     */
    @Test
    public void renameKeepsFolderAndAddsJpg() throws Exception {
        openEditor(0);
        menu(R.id.menuRename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etRenameFile)).setText("Beach");
        dialog.findViewById(R.id.btnRename).performClick();
        assertEquals("Rename File Successfully...", ShadowToast.getTextOfLatestToast());
        // "Beach.jpg" sorts before "b.jpg" because String order puts 'B' (66) before 'b' (98).
        assertEquals(Arrays.asList("Beach.jpg", "b.jpg", "c.jpg"), Arrays.asList(sortedNames(trip)));
        assertFalse(dialog.isShowing());

        // A name another picture of the folder has is refused; both pictures stay.
        long size = new File(trip, "b.jpg").length();
        // The pager is still on item 0, now Beach.jpg.
        menu(R.id.menuRename);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etRenameFile)).setText("b");
        dialog.findViewById(R.id.btnRename).performClick();
        assertEquals("Something Went Wrong...", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Beach.jpg", "b.jpg", "c.jpg"), Arrays.asList(sortedNames(trip)));
        assertEquals(size, new File(trip, "b.jpg").length());
        // Details is read after the refused rename to show the editor still holds the renamed path
        // for item 0.
        menu(R.id.menuDetails);
        assertEquals(new File(trip, "Beach.jpg").getPath(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvImagePath)).getText().toString());

        // A picture gone from disk can't be renamed.
        ((ViewPager) edit.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The pager moved to c first, so the editor still lists c while its file is gone.
        new File(trip, "c.jpg").delete();
        menu(R.id.menuRename);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etRenameFile)).setText("Sea");
        dialog.findViewById(R.id.btnRename).performClick();
        assertEquals("Something Went Wrong...", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Beach.jpg", "b.jpg"), Arrays.asList(sortedNames(trip)));
    }

    /**
     * A folder that does not exist gives null from list, and the sort then throws.
     */
    private static String[] sortedNames(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    /**
     * Appends 3 MiB of zeros to b.jpg and checks the path and size the Details dialog shows, then
     * that OK closes it.
     */
    @Test
    public void detailsShowPathAndSizeWithItsUnit() throws Exception {
        File big = new File(trip, "b.jpg");
        try (FileOutputStream out = new FileOutputStream(big, true)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        openEditor(1);
        menu(R.id.menuDetails);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(big.getPath(), ((TextView) dialog.findViewById(R.id.tvImagePath)).getText().toString());
        // The appended 3 × 1024 × 1024 = 3145728 bytes read as 3.15 only in units of 1000000
        // bytes; in units of 1048576 they would read about 3.00.
        assertEquals("3.15 MB", ((TextView) dialog.findViewById(R.id.tvImageSize)).getText().toString());
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The picture at position 2, blue c, is set as wallpaper. The wallpaper shadow records it in a
     * static field, which is read here.
     */
    @Test
    public void setAsWallpaperSetsThatPicture() throws Exception {
        openEditor(2);
        menu(R.id.menuSetAsWallpaper);
        // Its 400-pixel width shows the picture was set at full size; afterwards the latest dialog
        // must no longer be showing.
        Bitmap wallpaper = RecordingWallpaperManager.wallpaper;
        assertEquals(400, wallpaper.getWidth());
        assertColour(0, 0, 255, wallpaper);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Starting the show hides the top bar, and the pager must advance to item 1. The first back
     * stops the show and brings the bar back without finishing, and the pager must stay on 1. A
     * second back starts the home screen and finishes.
     */
    @Test
    public void slideShowHidesBarAdvancesAndBackStopsIt() throws Exception {
        openEditor(0);
        ViewPager pager = (ViewPager) edit.findViewById(R.id.viewPager);
        menu(R.id.menuSlideShow);
        assertEquals(android.view.View.GONE, edit.findViewById(R.id.llTopHeaderContainer).getVisibility());
        // The timer ticks every 3 s of real time on its own thread; the second tick moves on.
        for (int i = 0; i < 200 && pager.getCurrentItem() == 0; i++) {
            // Each round waits 50 ms and then idles; after 200 rounds, about 10 s, the loop gives
            // up and the assert below fails.
            Thread.sleep(50);
            AppHost.idle();
        }
        assertEquals(1, pager.getCurrentItem());

        edit.onBackPressed();
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.llTopHeaderContainer).getVisibility());
        assertFalse(edit.isFinishing());
        // 3.5 s is longer than one 3 s tick, so a timer still running would have moved the pager
        // on.
        Thread.sleep(3500);
        AppHost.idle();
        assertEquals(1, pager.getCurrentItem());

        edit.onBackPressed();
        assertEquals(MainActivity2.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    /**
     * The editor is destroyed while the show runs; after more than one tick, the pager must still
     * be where it was.
     */
    @Test
    public void slideShowEndsWithTheScreen() throws Exception {
        openEditor(0);
        ViewPager pager = (ViewPager) edit.findViewById(R.id.viewPager);
        // Moved to item 1 before the show starts, so a tick after the destroy would show up as a
        // return to 0.
        pager.setCurrentItem(1);
        menu(R.id.menuSlideShow);
        // As on a rotation: the screen goes while the show runs. Its first tick would show the
        // picture it opened on.
        editController.pause().stop().destroy();
        // Waits longer than one tick, then idles so any posted page change would run before the
        // check.
        Thread.sleep(3500);
        AppHost.idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
