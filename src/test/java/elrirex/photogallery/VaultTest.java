/*
 * Drives the PIN vault the way a person would. home builds the home screen, drawer taps a row of
 * its side list, chooser opens the hidden files page and taps its pictures or videos row, and next
 * builds whatever screen the last one started. The security number and password live in the
 * MY_PREF shared preferences, which tests read and seed directly. Hidden files are written under
 * storage at the paths named by Glob's hidden folder fields. They are selected, shared, deleted
 * and unhidden through popups and the confirm dialog, and the files on disk and the grid counts
 * are checked.
 */
package elrirex.photogallery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import elrirex.photogallery.Activity.HiddenImagesActivity;
import elrirex.photogallery.Activity.HiddenVideoActivity;
import elrirex.photogallery.Activity.ImageEditActivity;
import elrirex.photogallery.Activity.ListOfHiddenImageActivity;
import elrirex.photogallery.Activity.ListOfVideoActivity;
import elrirex.photogallery.Activity.LockActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Activity.PlayVideoActivity;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.Other_Class.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PIN-locked vault: the password screens, the keypad of the hidden files page, and the hidden
 * pictures and videos listed from their folders, opened, shared, deleted and unhidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class VaultTest {

    /**
     * Keypad buttons indexed by digit, so KEYS[d] is the button for d; type relies on this order.
     */
    private static final int[] KEYS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /**
     * A fresh sdcard folder for each test, so every test starts with empty hidden folders.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;

    @Before
    public void setUp() throws Exception {
        // The hidden folder paths in the tests are built from this storage folder.
        storage = AppHost.start(tmp.newFolder("sdcard"));
        // As at a fresh start: no screen has handed over a pager position yet.
        Glob.intViewPagerPosition = 0;
    }

    /**
     * Drawer row 3 opens the lock screen to set a first password. A confirm one digit off is
     * refused and nothing is stored; a matching pair stores MY_NUMBER and MY_PASSWORD and goes
     * home. Drawer row 2 then shows the keypad over the vault: a wrong PIN keeps it shut, four
     * deletes clear the digits, and the right PIN opens it.
     */
    @Test
    public void firstPasswordThenKeypadAsksForIt() {
        LockActivity lock = next(drawer(home(), 3), LockActivity.class);
        enter(lock, "1234", "5678", "5679");
        assertEquals("Enter Proper Password", ShadowToast.getTextOfLatestToast());
        // A refused entry must write nothing at all to the preferences.
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(lock.isFinishing());

        enter(lock, "1234", "5678", "5678");
        assertEquals("1234", prefs().getString("MY_NUMBER", ""));
        assertEquals("5678", prefs().getString("MY_PASSWORD", ""));
        MainActivity2 home = next(lock, MainActivity2.class);

        drawer(home, 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llLockScreenContainer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llImageVideoContainer).getVisibility());
        type(home, "5677");
        click(home, R.id.btnOk);
        assertEquals("Incorrect Password...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.llImageVideoContainer).getVisibility());
        // One delete for each of the four digits of "5677"; the field check after typing 5678
        // shows nothing was left over.
        for (int i = 0; i < 4; i++) {
            click(home, R.id.btnDelete);
        }
        type(home, "5678");
        assertEquals("5678", ((EditText) home.findViewById(R.id.etEnterPassword)).getText().toString());
        click(home, R.id.btnOk);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llImageVideoContainer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llLockScreenContainer).getVisibility());
    }

    /**
     * Seeds a set password directly, with MY_ISPASSWORDSET as the string "true", so drawer row 2
     * shows the keypad. Forgot password opens the lock screen with only the security number field.
     * A wrong number keeps the password fields hidden, the right one shows them, and a matching
     * new pair replaces the password and goes home.
     */
    @Test
    public void forgotPasswordAsksForTheSecurityNumber() {
        prefs().edit().putString("MY_NUMBER", "1234").putString("MY_PASSWORD", "5678")
                .putString("MY_ISPASSWORDSET", "true").commit();
        MainActivity2 home = drawer(home(), 2);
        click(home, R.id.btnForgotPassword);
        LockActivity lock = next(home, LockActivity.class);
        assertEquals(View.GONE, lock.findViewById(R.id.etNewEnterPassword).getVisibility());

        enter(lock, "4321", "", "");
        assertEquals("Incorrect Security Number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, lock.findViewById(R.id.etNewEnterPassword).getVisibility());

        // The same button first only checks the number, so the password fields are left empty at
        // this step.
        enter(lock, "1234", "", "");
        assertEquals(View.VISIBLE, lock.findViewById(R.id.etNewEnterPassword).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.etConfirmEnterPassword).getVisibility());
        enter(lock, "1234", "9090", "9090");
        assertEquals("9090", prefs().getString("MY_PASSWORD", ""));
        next(lock, MainActivity2.class);
    }

    /**
     * One picture sits in the hidden folder and one in a subfolder of it, and both must be listed.
     * The tapped cell's path is read before the tap and compared with the path the viewer's
     * Details dialog shows, whatever order the listing came in.
     */
    @Test
    public void hiddenPictureTapOpensThatPicture() throws Exception {
        File hidden = new File(storage + Glob.strHiddenImageFolderName);
        File a = AppHost.picture(hidden, "a.png", 0xffff0000, 8, 8);
        File b = AppHost.picture(new File(hidden, "sub"), "b.jpg", 0xff0000ff, 8, 8);
        HiddenImagesActivity list = next(chooser(R.id.llImageContainer), HiddenImagesActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.gvHiddenImages);
        // Compared as sets because the listing order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), paths(grid));

        String tapped = ((Album) grid.getItemAtPosition(1)).strImagePath;
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ImageEditActivity viewer = next(list, ImageEditActivity.class);
        assertEquals(tapped, shownPath(viewer));
    }

    /**
     * Of three hidden pictures, the first is shared; Delete with nothing selected only reminds,
     * and one is deleted after a Yes. Unhiding onto a name the app's folder already has must leave
     * both files. Once that file is gone, unhide moves the picture into the app's folder and the
     * grid drops it.
     */
    @Test
    public void hiddenPicturesShareDeleteUnhide() throws Exception {
        File hidden = new File(storage + Glob.strHiddenImageFolderName);
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            AppHost.picture(hidden, name, 0xff00ff00, 8, 8);
        }
        HiddenImagesActivity list = next(chooser(R.id.llImageContainer), HiddenImagesActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.gvHiddenImages);

        File first = new File(select(grid, 0));
        menu(list, R.id.ivEdit, R.id.menuShare);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(first)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Sharing ended the selection, so Delete now shows only the reminder.
        menu(list, R.id.ivEdit, R.id.menuDelete);
        assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
        File deleted = new File(select(grid, 0));
        menu(list, R.id.ivEdit, R.id.menuDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(deleted.exists());
        assertEquals(2, grid.getCount());

        // A name the app's folder already has keeps the picture hidden and that file whole.
        File unhidden = new File(select(grid, 1));
        // The file only has to be in the way: 2048 is the length it must keep after the unhide is
        // tried.
        File taken = AppHost.video(new File(storage, Glob.app_name), unhidden.getName());
        menu(list, R.id.ivEdit, R.id.menuunHide);
        AppHost.idle();
        assertTrue(unhidden.exists());
        assertEquals(2048, taken.length());
        assertEquals(2, grid.getCount());

        assertTrue(taken.delete());
        unhidden = new File(select(grid, 1));
        menu(list, R.id.ivEdit, R.id.menuunHide);
        AppHost.idle();
        assertFalse(unhidden.exists());
        // The app's folder here is the storage path joined with "/" and Glob.app_name, the same
        // folder as new File(storage, Glob.app_name).
        assertTrue(new File(storage + "/" + Glob.app_name, unhidden.getName()).isFile());
        assertEquals(1, grid.getCount());
    }

    /**
     * Hidden videos in the folder and in a subfolder are both listed, and a tap plays the one
     * tapped. The back control goes home, and drawer row 1 lists video albums, whose cell 0 is
     * Movies here. Playing from it must give the album's own video, not a hidden one.
     */
    @Test
    public void hiddenVideoPlaysAndLeavingClearsTheHiddenList() throws Exception {
        File hidden = new File(storage + Glob.strHiddenVideoFolderName);
        File one = AppHost.video(hidden, "one.mp4");
        File two = AppHost.video(new File(hidden, "sub"), "two.mp4");
        File album = AppHost.video(new File(storage, "Movies"), "trip.mp4");
        HiddenVideoActivity list = next(chooser(R.id.llVideoContainer), HiddenVideoActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.gvHiddenVideo);
        assertEquals(new HashSet<>(Arrays.asList(one.getPath(), two.getPath())), paths(grid));

        String tapped = ((Album) grid.getItemAtPosition(1)).strImagePath;
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(tapped, playing(next(list, PlayVideoActivity.class)));

        click(list, R.id.ivBackForHiddenVideoActivity);
        MainActivity2 home = next(list, MainActivity2.class);
        drawer(home, 1);
        GridView albums = (GridView) home.findViewById(R.id.gvAlbum);
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        ListOfVideoActivity videos = next(home, ListOfVideoActivity.class);
        GridView grid2 = (GridView) videos.findViewById(R.id.gvFolderVideos);
        grid2.performItemClick(grid2.getChildAt(0), 0, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(album.getPath(), playing(next(videos, PlayVideoActivity.class)));
    }

    /**
     * The executor override collects each screen's background walk instead of running it, so each
     * grid can be checked before and after its walk.
     */
    @Test
    public void hiddenGridsShowTheFilesOfAWalkEndingAfterTheScreenIsUp() throws Exception {
        AppHost.picture(new File(storage + Glob.strHiddenImageFolderName), "a.png", 0xffff0000, 8, 8);
        AppHost.video(new File(storage + Glob.strHiddenVideoFolderName), "one.mp4");
        ArrayList<Runnable> walks = new ArrayList<>();
        // AsyncTask work is handed to walks.add instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(walks::add);
        HiddenImagesActivity pictures = next(chooser(R.id.llImageContainer), HiddenImagesActivity.class);
        assertShownOnceWalked(walks, (GridView) pictures.findViewById(R.id.gvHiddenImages));
        HiddenVideoActivity videos = next(chooser(R.id.llVideoContainer), HiddenVideoActivity.class);
        assertShownOnceWalked(walks, (GridView) videos.findViewById(R.id.gvHiddenVideo));
    }

    /**
     * The grid shows no cell until the screen's walk, held back till now, has run on its own
     * thread; the grid's list changes on the main thread only.
     */
    private static void assertShownOnceWalked(ArrayList<Runnable> walks, GridView grid) throws InterruptedException {
        // No cell may show before the walk has run.
        assertEquals(0, grid.getChildCount());
        // The walk queued last belongs to the screen just opened, so it is taken from the end of
        // the list.
        Thread walk = new Thread(walks.remove(walks.size() - 1));
        walk.start();
        walk.join();
        // The walk thread has finished, yet the adapter still counts zero: results reach the list
        // only through the main thread.
        assertEquals(0, grid.getAdapter().getCount());
        // Running the main thread's queue hands the result over, and the single cell appears.
        AppHost.idle();
        assertEquals(1, grid.getChildCount());
    }

    /**
     * Of two hidden videos, handled through the More popup, one is deleted after a Yes and the
     * grid drops to one; the next tap then plays instead of selecting. Unhiding onto a taken name
     * in the app's folder shows the failure toast and keeps both files. Once that file is removed,
     * unhide moves the video out and the grid empties.
     */
    @Test
    public void hiddenVideosDeleteUnhide() throws Exception {
        File hidden = new File(storage + Glob.strHiddenVideoFolderName);
        AppHost.video(hidden, "one.mp4");
        AppHost.video(hidden, "two.mp4");
        HiddenVideoActivity list = next(chooser(R.id.llVideoContainer), HiddenVideoActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.gvHiddenVideo);

        File deleted = new File(select(grid, 0));
        menu(list, R.id.ivMore, R.id.menuDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(deleted.exists());
        assertEquals(1, grid.getCount());
        // Multi-select is left: a tap plays the hidden video tapped.
        String tapped = ((Album) grid.getItemAtPosition(0)).strImagePath;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The negative button of the dialog the tap shows is answered before the started player is
        // checked.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(tapped, playing(next(list, PlayVideoActivity.class)));

        // A copy that fails, here as the app's folder has a file of that name, keeps the video
        // hidden and that file whole.
        File unhidden = new File(select(grid, 0));
        File taken = AppHost.picture(new File(storage, Glob.app_name), unhidden.getName(), 0xff00ff00, 8, 8);
        long size = taken.length();
        menu(list, R.id.ivMore, R.id.menuunHide);
        AppHost.idle();
        assertEquals("Some Files Could Not Be Unhidden", ShadowToast.getTextOfLatestToast());
        assertTrue(unhidden.exists());
        assertEquals(size, taken.length());
        assertEquals(1, grid.getCount());

        assertTrue(taken.delete());
        // The same video is still at cell 0, the only one left.
        select(grid, 0);
        menu(list, R.id.ivMore, R.id.menuunHide);
        AppHost.idle();
        assertFalse(unhidden.exists());
        assertTrue(new File(storage + "/" + Glob.app_name, unhidden.getName()).isFile());
        assertEquals(0, grid.getCount());
    }

    /**
     * In an ordinary album folder, this screen, which takes the folder's full path in "name",
     * lists only the dot-named picture, and its tap opens the viewer on it. Moving it into its own
     * album is refused with the failure toast, and the file and grid stay as they were.
     */
    @Test
    public void dotNamedPicturesOfAnAlbumOpenInTheViewer() throws Exception {
        File folder = new File(storage, "Pictures/Trip");
        File secret = AppHost.picture(folder, ".secret.png", 0xffff0000, 8, 8);
        AppHost.picture(folder, "a.png", 0xff00ff00, 8, 8);
        AppHost.picture(folder, "b.jpg", 0xff0000ff, 8, 8);
        ListOfHiddenImageActivity list = Robolectric.buildActivity(ListOfHiddenImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListOfHiddenImageActivity.class).putExtra("name", folder.getPath()))
                .setup().get();
        AppHost.idle();
        GridView grid = (GridView) list.findViewById(R.id.gvFolderImages);
        assertEquals(new HashSet<>(Arrays.asList(secret.getPath())), paths(grid));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ImageEditActivity viewer = next(list, ImageEditActivity.class);
        assertEquals(secret.getPath(), shownPath(viewer));

        // A move into the picture's own album is refused and leaves it whole.
        long size = secret.length();
        select(grid, 0);
        menu(list, R.id.ivEdit, R.id.menuMove);
        ListView albums = (ListView) list.findViewById(R.id.lvDirectoryList);
        // Row 0 of the chooser is the picture's own album, Trip.
        assertEquals("Trip", ((Album) albums.getItemAtPosition(0)).name);
        // The row is clicked by position 0 with no view passed.
        albums.performItemClick(null, 0, 0);
        AppHost.idle();
        assertEquals(size, secret.length());
        assertEquals("Some Files Could Not Be Moved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getCount());
    }

    // --- as a person goes through the screens

    private static SharedPreferences prefs() {
        // The app's private preference file named MY_PREF, where the PIN screens store their
        // values.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Every vault path starts from a home screen built through setup and then idled.
     */
    private static MainActivity2 home() {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        AppHost.idle();
        return home;
    }

    /** Taps a row of the home screen's drawer. */
    private static MainActivity2 drawer(MainActivity2 home, int row) {
        // The row's view comes from the adapter, so the click does not depend on the drawer's
        // layout. Tests use row 1 for video albums, 2 for the hidden files page and 3 to set a
        // password.
        ListView drawer = (ListView) home.findViewById(R.id.lvDrawer);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        AppHost.idle();
        return home;
    }

    /** The hidden files page with no password set shows the chooser; taps one of its rows. */
    private static MainActivity2 chooser(int row) {
        // With no password stored, row 2 shows the picture and video choice directly, so row is
        // the id of one of those containers.
        MainActivity2 home = drawer(home(), 2);
        click(home, row);
        return home;
    }

    /** Starts the screen the given one asked for, with the Intent it built. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the Intent and returns null when nothing was started,
        // which makes the next line throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * Only digits may be typed: digit - '0' indexes KEYS, so '5' taps KEYS[5], and any other
     * character falls outside 0 to 9.
     */
    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            click(activity, KEYS[digit - '0']);
        }
    }

    /**
     * Fills all three fields and presses the one button; which fields count depends on whether the
     * screen is setting a password or checking the security number.
     */
    private static void enter(LockActivity lock, String number, String password, String confirm) {
        ((EditText) lock.findViewById(R.id.etSecurityNumber)).setText(number);
        ((EditText) lock.findViewById(R.id.etNewEnterPassword)).setText(password);
        ((EditText) lock.findViewById(R.id.etConfirmEnterPassword)).setText(confirm);
        click(lock, R.id.btnSetNewPassword);
    }

    /**
     * Collected as a set, since the hidden screens' listing order is not fixed.
     */
    private static HashSet<String> paths(GridView grid) {
        HashSet<String> paths = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            paths.add(((Album) grid.getItemAtPosition(i)).strImagePath);
        }
        return paths;
    }

    /** Long press, then a tap on the cell: returns the selected file's path. */
    private static String select(GridView grid, int position) {
        // Idles first because the hidden grids get their cells only once main-thread work has run.
        // The long press and the tap go to the same cell, which selects it, and the path is then
        // read from the adapter.
        AppHost.idle();
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return ((Album) grid.getItemAtPosition(position)).strImagePath;
    }

    /**
     * The anchor is ivEdit on the picture screens and ivMore on the hidden video screen; the item
     * is fired on the popup shown last.
     */
    private static void menu(Activity activity, int anchor, int item) {
        click(activity, anchor);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        AppHost.idle();
    }

    /**
     * The cast fails if the latest dialog is not an AlertDialog.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.idle();
    }

    /** The path the viewer's Details dialog gives for the picture on show. */
    private static String shownPath(ImageEditActivity viewer) {
        // The Details dialog is the test's only visible record of which file the viewer shows.
        menu(viewer, R.id.ivMoreForSingleImage, R.id.menuDetails);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvImagePath)).getText().toString();
    }

    private static String playing(PlayVideoActivity player) {
        assertFalse(player.isFinishing());
        // The path the VideoView was given, as recorded by its shadow; the player must still be
        // open.
        return shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath();
    }
}
