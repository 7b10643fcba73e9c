/*
 * Drives the picture album screen under Robolectric on a temporary storage folder. setUp writes
 * three pictures into DCIM/Trip and one into Pictures/Other. open or openTrip builds the screen,
 * and the helpers act as a person would: they long-press and tap grid cells, choose items of the
 * edit popup and tap a folder in the chooser list. Each test then checks the files on disk, the
 * names the grid lists, the latest toast and the visibility of the chooser and the edit control.
 * open must run before any other helper, because album and grid are only set there.
 */
package elrirex.photogallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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
import java.util.ArrayList;
import java.util.Arrays;

import elrirex.photogallery.Activity.ImageEditActivity;
import elrirex.photogallery.Activity.ListOfImagesActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.Other_Class.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture album screen ListOfImagesActivity on pictures written to the test's storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PictureAlbumTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so every test starts
     * from the same four pictures.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * storage is what AppHost.start returns for the temporary sdcard folder; trip and other are
     * the two album folders the tests copy, move and delete between.
     */
    private File storage, trip, other;
    /**
     * Kept so a test can pause and resume the same screen, as the home-screen test does to see a
     * new picture appear.
     */
    private ActivityController<ListOfImagesActivity> controller;
    private ListOfImagesActivity album;
    /**
     * The screen's picture grid; it is replaced on each open, so helpers must read it only after
     * open.
     */
    private GridView grid;

    /**
     * Trip gets three 40 by 30 pictures named a, b and c, and Other gets one named x. Every test
     * asserts sorted name lists against these, so adding a picture here changes many expectations.
     */
    @Before
    public void setUp() throws Exception {
        storage = AppHost.start(tmp.newFolder("sdcard"));
        trip = new File(storage, "DCIM/Trip");
        other = new File(storage, "Pictures/Other");
        AppHost.picture(trip, "a.jpg", Color.RED, 40, 30);
        AppHost.picture(trip, "b.jpg", Color.GREEN, 40, 30);
        AppHost.picture(trip, "c.jpg", Color.BLUE, 40, 30);
        AppHost.picture(other, "x.jpg", Color.WHITE, 40, 30);
    }

    /**
     * Builds the screen with the given Intent through its whole setup and calls AppHost.idle
     * before looking up the grid, since the tests expect the grid to be filled by then.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(ListOfImagesActivity.class, intent).setup();
        album = controller.get();
        AppHost.idle();
        grid = (GridView) album.findViewById(R.id.gvFolderImages);
    }

    /**
     * Opens the album as the home screen would, naming it by its folder name "Trip" in the "name"
     * extra.
     */
    private void openTrip() {
        open(new Intent(RuntimeEnvironment.getApplication(), ListOfImagesActivity.class).putExtra("name", "Trip"));
    }

    /** Long press, then a tap on each position. */
    private void select(int... positions) {
        // The long press always goes to cell 0, whatever the positions are. As the tests show, it
        // only starts multi-select and selects nothing: select(0, 0) ends with no cell selected,
        // and select(1) selects only b.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        for (int position : positions) {
            // The position serves as both adapter position and row id. getChildAt counts laid-out
            // cells, so it matches the adapter position only while the grid is scrolled to its
            // top, as these small albums are.
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
    }

    /**
     * ShadowPopupMenu returns the popup shown last, so the click on ivEdit must come first; the
     * item is then fired by id as if chosen.
     */
    private void menu(int id) {
        album.findViewById(R.id.ivEdit).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        AppHost.idle();
    }

    /**
     * The container of the folder chooser that Copy and Move bring up; tests check its visibility,
     * not its position.
     */
    private View chooser() {
        return album.findViewById(R.id.llDirectotyContainer);
    }

    /**
     * Clicks every row whose Album name equals the given name; if none matches, nothing is
     * clicked. Rows are built with the adapter's getView rather than taken from the list's
     * children, so the click does not depend on layout.
     */
    private void chooseFolder(String name) {
        ListView list = (ListView) album.findViewById(R.id.lvDirectoryList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Album) list.getAdapter().getItem(i)).name.equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AppHost.idle();
    }

    /**
     * Grid items are Album objects whose strImagePath holds the full path. Only the file name is
     * kept, in adapter order, so equality with a list also checks the order the screen gives.
     */
    private ArrayList<String> listed() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(new File(((Album) grid.getAdapter().getItem(i)).strImagePath).getName());
        }
        return names;
    }

    /**
     * Sorted so assertions do not depend on the order the file system lists names in. For a folder
     * that does not exist, list returns null and the sort throws, failing the test.
     */
    private static ArrayList<String> files(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return new ArrayList<>(Arrays.asList(names));
    }

    /**
     * Starts from the home screen and follows the Intent its Trip album starts, so the extra
     * handed to the album is covered too. Native graphics mode is needed because the pager is
     * drawn to a bitmap and its pixels are checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumFromHomeListsItsPicturesAndTapOpensPagerOnIt() throws Exception {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        AppHost.idle();
        GridView albums = (GridView) home.findViewById(R.id.gvAlbum);
        // The album is found by name, not by position, so the home grid's order does not matter
        // here.
        for (int i = 0; i < albums.getCount(); i++) {
            if (((Album) albums.getItemAtPosition(i)).name.equals("Trip")) {
                albums.performItemClick(albums.getChildAt(i), i, i);
            }
        }
        // getNextStartedActivity pops the recorded Intent; Robolectric does not build that screen
        // itself, so open builds it from the Intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ListOfImagesActivity.class.getName(), opened.getComponent().getClassName());
        open(opened);
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), listed());

        // A tap on cell 1 must hand position 1 over through the shared Glob field and start the
        // editor, which is then built from that Intent.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(1, Glob.intViewPagerPosition);
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        AppHost.settle();
        ViewPager pager = (ViewPager) edit.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // imageList is static on the album screen; its entry 1 must be b.jpg, the picture the
        // pager's item 1 should show.
        assertEquals(new File(trip, "b.jpg").getPath(), ListOfImagesActivity.imageList.get(1).strImagePath);
        Bitmap shown = AppHost.draw(pager);
        // b.jpg is solid green, so the centre pixel of the drawn pager must be mostly green. The
        // thresholds leave room for JPEG and scaling error, and the pixel's hex value is the
        // failure message.
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), Color.green(centre) > 200 && Color.red(centre) < 50 && Color.blue(centre) < 50);

        // Back on the album, a picture added meanwhile shows.
        AppHost.picture(trip, "d.jpg", Color.RED, 40, 30);
        // d.jpg was written after the grid was filled, so only the pause and resume of the same
        // screen can make it appear.
        controller.pause().resume();
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg", "d.jpg"), listed());
    }

    /**
     * Copies a and c into Other, then checks that Trip keeps all three and that the chooser and
     * multi-select both end. The second half opens the chooser through Move twice, once closing it
     * by its control and once by back. Back must hide the chooser without closing the screen, and
     * nothing may move.
     */
    @Test
    public void copyKeepsOriginalsAndChooserSlidesUpAndAway() throws Exception {
        openTrip();
        select(0, 2);
        menu(R.id.menuCopy);
        assertEquals(View.VISIBLE, chooser().getVisibility());
        chooseFolder("Other");
        assertEquals(Arrays.asList("a.jpg", "c.jpg", "x.jpg"), files(other));
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), files(trip));
        assertEquals("Files Copied To " + other.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chooser().getVisibility());
        assertEquals(View.INVISIBLE, album.findViewById(R.id.ivEdit).getVisibility());
        // The selected positions are a static list on the screen, and a finished copy must leave
        // it empty.
        assertTrue(ListOfImagesActivity.selectedImagePosition.isEmpty());

        // The chooser goes away on its close control and on back, which also leaves multi-select.
        select(1);
        // Only b is selected here, and the move is never carried out, so Trip must still hold all
        // three at the end.
        menu(R.id.menuMove);
        assertEquals(View.VISIBLE, chooser().getVisibility());
        album.findViewById(R.id.ivCloseDirectoryChooser).performClick();
        assertEquals(View.GONE, chooser().getVisibility());
        // Move is chosen again without reselecting. The chooser can only open with a selection,
        // since an empty one gives just a reminder toast, so closing the chooser kept the
        // selection.
        menu(R.id.menuMove);
        assertEquals(View.VISIBLE, chooser().getVisibility());
        // Back with the chooser showing hides the chooser and leaves the screen running.
        album.onBackPressed();
        assertEquals(View.GONE, chooser().getVisibility());
        assertFalse(album.isFinishing());
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), files(trip));
    }

    /**
     * After a and c are moved, Trip keeps only b on disk and in the grid, so the move both copied
     * and deleted and the grid dropped the moved cells.
     */
    @Test
    public void moveCopiesThenDeletesOriginals() throws Exception {
        openTrip();
        select(0, 2);
        menu(R.id.menuMove);
        chooseFolder("Other");
        assertEquals(Arrays.asList("b.jpg"), files(trip));
        assertEquals(Arrays.asList("a.jpg", "c.jpg", "x.jpg"), files(other));
        assertEquals(Arrays.asList("b.jpg"), listed());
        assertEquals("Files Moved To " + other.getPath(), ShadowToast.getTextOfLatestToast());

        // A move onto a picture of the same name in another album is refused and leaves both.
        File taken = AppHost.picture(other, "b.jpg", Color.WHITE, 4, 4);
        // The length is recorded so that any write over Other's 4 by 4 b.jpg by Trip's 40 by 30
        // one would show.
        long size = taken.length();
        // Position 0 is now b.jpg, the only picture left in the grid.
        select(0);
        menu(R.id.menuMove);
        chooseFolder("Other");
        assertEquals(size, taken.length());
        assertEquals(Arrays.asList("b.jpg"), files(trip));
        assertEquals(Arrays.asList("b.jpg"), listed());
        assertEquals("Some Files Could Not Be Moved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A No in the confirm dialog deletes nothing yet still clears the selection. A Yes with a and
     * b selected deletes both, and the grid drops to one cell.
     */
    @Test
    public void deleteOnlyAfterYes() throws Exception {
        openTrip();
        select(1);
        menu(R.id.menuDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), files(trip));
        assertTrue(ListOfImagesActivity.selectedImagePosition.isEmpty());

        select(0, 1);
        menu(R.id.menuDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("c.jpg"), files(trip));
        assertEquals(Arrays.asList("c.jpg"), listed());
        assertEquals(1, grid.getCount());
    }

    @Test
    public void moveToHiddenAndShare() throws Exception {
        openTrip();
        select(0);
        menu(R.id.menuMoveToHidden);
        // The hidden folder's path is the storage path and Glob.strHiddenImageFolderName joined as
        // plain strings.
        File hidden = new File(storage.getAbsolutePath() + Glob.strHiddenImageFolderName);
        assertEquals(Arrays.asList("a.jpg"), files(hidden));
        assertEquals(Arrays.asList("b.jpg", "c.jpg"), files(trip));
        assertEquals(Arrays.asList("b.jpg", "c.jpg"), listed());

        // After a was hidden, cells 0 and 1 hold b and c. Sharing them must send one file URI per
        // picture, in grid order, and clear the selection.
        select(0, 1);
        menu(R.id.menuShare);
        // The started Intent is a chooser whose EXTRA_INTENT carries the send Intent itself.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(new File(trip, "b.jpg")), Uri.fromFile(new File(trip, "c.jpg"))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertTrue(ListOfImagesActivity.selectedImagePosition.isEmpty());
    }

    /**
     * select(0, 0) turns cell 0 on and off, leaving multi-select on with nothing selected. Each of
     * the five popup actions must then only show the reminder toast, open no chooser or dialog and
     * change no file.
     */
    @Test
    public void emptySelectionTapsToggleAndBackLeavesMultiSelectFirst() throws Exception {
        openTrip();
        select(0, 0);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.cbIsImageSelected).getVisibility());
        int[] menus = {R.id.menuShare, R.id.menuCopy, R.id.menuMove, R.id.menuDelete, R.id.menuMoveToHidden};
        for (int id : menus) {
            // Counting toasts catches an action that shows none; from the second action on,
            // getTextOfLatestToast alone would still read the previous reminder.
            int shown = ShadowToast.shownToastCount();
            menu(id);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("Please Select Image First", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.GONE, chooser().getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), files(trip));

        // With b selected, the first back leaves multi-select and hides the edit control without
        // finishing. A tap then opens the editor instead of selecting, and only a second back
        // finishes the screen.
        select(1);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.cbIsImageSelected).getVisibility());
        album.onBackPressed();
        assertFalse(album.isFinishing());
        assertEquals(View.INVISIBLE, album.findViewById(R.id.ivEdit).getVisibility());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(ImageEditActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }
}
