/*
 * Drives the video album screen under Robolectric against a temporary storage tree with three
 * videos in Movies and one in Other. Each test opens the album through openAlbum, which builds
 * ListOfVideoActivity from an intent naming the folder. It then works the grid through tap and
 * longPress and the edit popup through menu, and reads each activity the album launches with
 * started. setOnline must run before a tap: offline a tap starts the player at once, while online
 * it first shows an offer dialog. openAlbum, setOnline and tap are static and not private, so
 * VideoPlayerTest reuses them.
 */
package elrirex.photogallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import elrirex.photogallery.Activity.ListOfVideoActivity;
import elrirex.photogallery.Activity.PlayVideoActivity;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.Other_Class.Glob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video album (ListOfVideoActivity opened with the album's name, as VideosFragment opens it):
 * its grid, a tap that plays a video, and the multi-select edit menu.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumTest {

    /**
     * A fresh root for each test, so files one test copies, moves or deletes never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File storage;
    private File movies;
    /**
     * Holds x.mp4 so that Other exists as a second folder, which the directory chooser then lists
     * after Movies.
     */
    private File other;

    @Before
    public void setUp() throws Exception {
        // AppHost.start returns the directory every path below is built under.
        storage = AppHost.start(tmp.getRoot());
        movies = new File(storage, "Movies");
        other = new File(storage, "Other");
        // Videos are made before any activity is built; the tests expect grid positions 0, 1 and 2
        // to be a, b and c.
        AppHost.video(movies, "a.mp4");
        AppHost.video(movies, "b.mp4");
        AppHost.video(movies, "c.mp4");
        AppHost.video(other, "x.mp4");
    }

    /** The album named name, laid out. */
    static ListOfVideoActivity openAlbum(String name) {
        // The "name" extra carries the folder name, which picks the album to list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListOfVideoActivity.class).putExtra("name", name);
        // setup() carries the activity through create, start and resume, so the grid is laid out
        // before it is read.
        ListOfVideoActivity activity = Robolectric.buildActivity(ListOfVideoActivity.class, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    /** No network (online=false) or a connected one. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A CONNECTED Wi-Fi NetworkInfo is what the app sees as online; a null active network
        // reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void tap(GridView grid, int position) {
        // getChildAt indexes the cells now laid out, so this relies on the three cells all being
        // on screen; the position doubles as the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void longPress(GridView grid) {
        // Calls the long-click listener directly on cell 0; this only enters multi-select and
        // selects nothing, as the later two-item share shows.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
    }

    private static void menu(ListOfVideoActivity activity, int itemId) {
        activity.findViewById(R.id.ivEdit).performClick();
        // Performs the popup item by id as a user's pick would, then idles so the file work and UI
        // updates it starts have landed.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        AppHost.idle();
    }

    private static Intent started(Activity activity) {
        // Each call takes the next queued intent off the queue, so it returns null once nothing
        // new was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void albumListsItsVideosAndATapPlaysIt() {
        ListOfVideoActivity album = openAlbum("Movies");
        GridView grid = (GridView) album.findViewById(R.id.gvFolderVideos);
        // Only the three Movies videos are listed; x.mp4 in Other is not.
        assertEquals(3, grid.getCount());
        assertEquals(new File(movies, "c.mp4").getPath(), ((Album) grid.getItemAtPosition(2)).strImagePath);

        // Offline, the tap below goes straight to the player with no dialog.
        setOnline(false);
        tap(grid, 1);
        Intent play = started(album);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The position travels both as the string extra and in Glob.intViewPagerPosition; the
        // player resolves position 1 to b.mp4.
        assertEquals("1", play.getStringExtra("position"));
        assertEquals(1, Glob.intViewPagerPosition);
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(new File(movies, "b.mp4").getPath(), shadowOf(video).getVideoPath());
        // Playback has already started by the end of setup, with no further call.
        assertTrue(video.isPlaying());

        // Online, the offer comes first: No plays the video, Yes opens the store page.
        setOnline(true);
        tap(grid, 2);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        play = started(album);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2", play.getStringExtra("position"));

        tap(grid, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent store = started(album);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
    }

    @Test
    public void multiSelectSharesCopiesAndMovesThroughTheDirectoryChooser() {
        // Offline, so the plain tap after sharing starts the player without the offer dialog.
        setOnline(false);
        ListOfVideoActivity album = openAlbum("Movies");
        GridView grid = (GridView) album.findViewById(R.id.gvFolderVideos);
        longPress(grid);
        assertEquals(View.VISIBLE, album.findViewById(R.id.ivEdit).getVisibility());
        // Taps 0 and 2 select a and c; tapping 1 twice selects and then clears b, which the
        // checkbox states below confirm.
        tap(grid, 0);
        tap(grid, 2);
        tap(grid, 1);
        tap(grid, 1);
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.cbIsVideoSelected).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.cbIsVideoSelected).getVisibility());
        // In multi-select a tap toggles a selection and starts nothing.
        assertNull(started(album));

        menu(album, R.id.menuShare);
        Intent chooser = started(album);
        // The share is wrapped in a chooser; EXTRA_INTENT holds the inner ACTION_SEND_MULTIPLE
        // intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two URIs, for a.mp4 and c.mp4.
        assertEquals(2, uris.size());
        assertTrue(uris.contains(Uri.fromFile(new File(movies, "c.mp4"))));
        // Sharing leaves multi-select: a tap plays again.
        assertEquals(View.INVISIBLE, album.findViewById(R.id.ivEdit).getVisibility());
        tap(grid, 0);
        assertEquals(PlayVideoActivity.class.getName(), started(album).getComponent().getClassName());

        // A new multi-select that selects only a.mp4.
        longPress(grid);
        tap(grid, 0);
        menu(album, R.id.menuCopy);
        View chooserPanel = album.findViewById(R.id.llDirectotyContainer);
        // Copy shows a directory panel inside this activity rather than starting a new one.
        assertEquals(View.VISIBLE, chooserPanel.getVisibility());
        ListView directories = (ListView) album.findViewById(R.id.lvDirectoryList);
        assertEquals(2, directories.getCount());
        assertEquals("Other", ((Album) directories.getItemAtPosition(1)).name);
        // A null view is enough; position 1 is Other.
        directories.performItemClick(null, 1, 1);
        AppHost.idle();
        assertTrue(new File(other, "a.mp4").exists());
        // A copy leaves the source where it is.
        assertTrue(new File(movies, "a.mp4").exists());
        assertEquals("Files Copied To " + other.getPath(), ShadowToast.getTextOfLatestToast());

        // The selection stays after a copy; change it to b and move b.
        tap(grid, 0);
        tap(grid, 1);
        menu(album, R.id.menuMove);
        directories.performItemClick(null, 1, 1);
        AppHost.idle();
        assertTrue(new File(other, "b.mp4").exists());
        // A move deletes the source, and the grid drops from three videos to two.
        assertFalse(new File(movies, "b.mp4").exists());
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, chooserPanel.getVisibility());
        // Unlike a copy, a move hides the panel and ends multi-select.
        assertEquals(View.INVISIBLE, album.findViewById(R.id.ivEdit).getVisibility());

        // A move into the video's own folder is refused and leaves it whole.
        longPress(grid);
        // After the move the grid holds a and c, so position 0 is a.mp4.
        tap(grid, 0);
        menu(album, R.id.menuMove);
        assertEquals("Movies", ((Album) directories.getItemAtPosition(0)).name);
        // Position 0 is Movies, the video's own folder.
        directories.performItemClick(null, 0, 0);
        AppHost.idle();
        // The unchanged 2048-byte length shows a.mp4 was not truncated or overwritten by a copy
        // onto itself.
        assertEquals(2048, new File(movies, "a.mp4").length());
        assertEquals("Some Files Could Not Be Moved", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getCount());
    }

    @Test
    public void deleteAfterYesAndMoveToHidden() {
        ListOfVideoActivity album = openAlbum("Movies");
        GridView grid = (GridView) album.findViewById(R.id.gvFolderVideos);
        longPress(grid);
        tap(grid, 0);
        tap(grid, 2);
        menu(album, R.id.menuDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        // No keeps both selected files and all three cells.
        assertTrue(new File(movies, "a.mp4").exists());
        assertEquals(3, grid.getCount());

        longPress(grid);
        tap(grid, 0);
        tap(grid, 2);
        menu(album, R.id.menuDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(new File(movies, "a.mp4").exists());
        assertFalse(new File(movies, "c.mp4").exists());
        // Yes deletes a and c, leaving only b.mp4 at position 0.
        assertEquals(1, grid.getCount());
        assertEquals(new File(movies, "b.mp4").getPath(), ((Album) grid.getItemAtPosition(0)).strImagePath);

        longPress(grid);
        tap(grid, 0);
        // Move to hidden acts at once, with no chooser and no confirmation.
        menu(album, R.id.menuMoveToHidden);
        // The path is built as the app's hidden folder is: Glob.strHiddenVideoFolderName appended
        // straight to storage's absolute path.
        File hidden = new File(storage.getAbsolutePath() + Glob.strHiddenVideoFolderName, "b.mp4");
        assertTrue(hidden.exists());
        // The whole 2048-byte file arrives in the hidden folder.
        assertEquals(2048, hidden.length());
        assertFalse(new File(movies, "b.mp4").exists());
        assertEquals(0, grid.getCount());
        assertEquals("Files Moved To Hidden Directory", ShadowToast.getTextOfLatestToast());
    }
}
