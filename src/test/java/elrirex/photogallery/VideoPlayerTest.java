/*
 * Exercises PlayVideoActivity under Robolectric, each test but the last reaching it through play.
 * play taps an album cell offline and builds the player from the intent the album started, so the
 * player gets the same three-video list a user's tap gives it. play sets player and video, which
 * path, click, visibility and touch then read, so play must run first in any test that uses them.
 * touch sends synthetic down, move and up events straight to the VideoView to drive swipes and
 * taps, timed by a private clock. The last test opens the player from an outside ACTION_VIEW
 * intent instead and checks that the list controls are hidden.
 */
package elrirex.photogallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import elrirex.photogallery.Activity.ListOfVideoActivity;
import elrirex.photogallery.Activity.PlayVideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PlayVideoActivity as a tap in a three-video album opens it: brightness, the list steps, and the
 * controls on its bars and on the video itself (OnScrollTouchListenerControl, CustomVideoView).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File movies;
    private PlayVideoActivity player;
    private VideoView video;
    /**
     * Moves forward 1000 ms per gesture, so each gesture's events come after the last one's and no
     * two gestures share a down time.
     */
    private long clock;

    @Before
    public void setUp() throws Exception {
        File storage = AppHost.start(tmp.getRoot());
        movies = new File(storage, "Movies");
        AppHost.video(movies, "a.mp4");
        AppHost.video(movies, "b.mp4");
        AppHost.video(movies, "c.mp4");
        // Starting at the current uptime keeps event times from lying in the past.
        clock = SystemClock.uptimeMillis();
    }

    /** Taps the album's video at position and starts the player it asks for. */
    private void play(int position) {
        // Offline, so the tap starts the player at once instead of showing the offer dialog.
        VideoAlbumTest.setOnline(false);
        ListOfVideoActivity album = VideoAlbumTest.openAlbum("Movies");
        VideoAlbumTest.tap((GridView) album.findViewById(R.id.gvFolderVideos), position);
        // The album's queued intent carries the position extra, so the player starts on the tapped
        // video.
        player = Robolectric.buildActivity(PlayVideoActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        AppHost.idle();
        video = (VideoView) player.findViewById(R.id.video_view);
    }

    private String path() {
        // Only the file name is compared, so the assertions don't depend on the temporary folder's
        // path.
        return new File(shadowOf(video).getVideoPath()).getName();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    /** A finger on the video from (x, y) moved by (dx, dy); no movement is a tap. */
    private void touch(float x, float y, float dx, float dy) {
        long down = clock += 1000;
        video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A swipe sends two moves, halfway at 20 ms and at the full offset at 40 ms; touch(100,
        // 200, 200, 10) moves x from 100 to 200 to 300. With no offset, only down and up are sent
        // at one point, which reads as a tap.
        if (dx != 0 || dy != 0) {
            video.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        video.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void opensAtTheStoredBrightnessAndItsDialogSetsIt() {
        // Brightness is stored before opening; the player is expected to keep 120 and to show it
        // on the dialog's bar.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        play(1);
        assertEquals(120, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        click(R.id.llplayerbrithness);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar12);
        assertEquals(120, bar.getProgress());
        // setProgress fires the bar's listener, which writes the new value into the system
        // setting.
        bar.setProgress(200);
        assertEquals(200, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void nextAndPreviousWrapAndTheEndPlaysTheNext() {
        play(1);
        assertEquals("b.mp4", path());
        assertEquals("b.mp4", ((TextView) player.findViewById(R.id.songname)).getText().toString());
        // From b, next gives c and next again wraps to a; previous from a wraps back to c.
        click(R.id.btnnext);
        assertEquals("c.mp4", path());
        click(R.id.btnnext);
        assertEquals("a.mp4", path());
        click(R.id.btnprevise);
        assertEquals("c.mp4", path());
        // Calling the completion listener stands for c reaching its end; the player moves on to a
        // and keeps playing.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("a.mp4", path());
        assertTrue(video.isPlaying());
    }

    @Test
    public void pauseAndPlay() {
        play(0);
        ImageView icon = (ImageView) player.findViewById(R.id.puaseplay);
        assertTrue(video.isPlaying());
        // The click goes to the container llpuaseplay, while the icon inside it, puaseplay, is
        // what changes.
        click(R.id.llpuaseplay);
        assertFalse(video.isPlaying());
        assertTrue(shows(icon, R.drawable.ic_play));
        AppHost.idle();
        click(R.id.llpuaseplay);
        assertTrue(video.isPlaying());
        assertTrue(shows(icon, R.drawable.ic_pause));
        assertFalse(shows(icon, R.drawable.ic_play));
    }

    private boolean shows(ImageView icon, int drawable) {
        // Compares pixels with a freshly decoded copy of the resource, since the two drawable
        // objects are never the same instance.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(player.getResources(), drawable));
    }

    @Test
    public void swipesSeekAndChangeTheMusicVolume() {
        play(0);
        ShadowVideoView shadow = shadowOf(video);
        // A 600000 ms duration keeps the seeks from hitting either end; playback starts at 10000.
        shadow.setDuration(600000);
        video.seekTo(10000);
        TextView step = (TextView) player.findViewById(R.id.txtScalView);

        // A 200 px rightward swipe with 10 px of drift seeks 3000 ms forward, from 10000 to 13000,
        // and the step label ends in "+3.0".
        touch(100, 200, 200, 10);
        assertEquals(13000, video.getCurrentPosition());
        assertEquals(View.VISIBLE, step.getVisibility());
        assertTrue(step.getText().toString().endsWith("+3.0"));
        // The label is gone once queued work has run, so it shows only briefly.
        AppHost.idle();
        assertEquals(View.GONE, step.getVisibility());
        // An equal swipe to the left takes 3000 ms back off, to 10000.
        touch(300, 200, -200, -10);
        assertEquals(10000, video.getCurrentPosition());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // A 200 px upward swipe with small sideways drift raises the music volume by one step,
        // from 7 to 8, and the seekVolume bar follows.
        touch(150, 300, 10, -200);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(8, ((SeekBar) player.findViewById(R.id.seekVolume)).getProgress());
        // The same swipe downward lowers it back to 7; the label then shows the bare level, "7",
        // with no sign.
        touch(150, 100, -10, 200);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("7", step.getText().toString());
    }

    @Test
    public void aTapTogglesTheBarsUnlessTheScreenIsLocked() {
        play(0);
        // The first tap hides both bars and the second shows them again.
        touch(100, 200, 0, 0);
        assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));
        assertEquals(View.GONE, visibility(R.id.linearlayouttop));
        touch(100, 200, 0, 0);
        assertEquals(View.VISIBLE, visibility(R.id.linearlayoutbottm));
        assertEquals(View.VISIBLE, visibility(R.id.linearlayouttop));

        // Locking hides both bars and shows the unlock button; taps while locked leave the bars
        // hidden.
        click(R.id.llscreenlock);
        assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));
        assertEquals(View.GONE, visibility(R.id.linearlayouttop));
        assertEquals(View.VISIBLE, visibility(R.id.unsreecnlock));
        touch(100, 200, 0, 0);
        assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));
        assertEquals(View.GONE, visibility(R.id.linearlayouttop));

        // Unlocking hides its button, brings the bars back and lets taps toggle them again.
        click(R.id.unsreecnlock);
        assertEquals(View.GONE, visibility(R.id.unsreecnlock));
        assertEquals(View.VISIBLE, visibility(R.id.linearlayoutbottm));
        assertEquals(View.VISIBLE, visibility(R.id.linearlayouttop));
        touch(100, 200, 0, 0);
        assertEquals(View.GONE, visibility(R.id.linearlayoutbottm));
    }

    @Test
    public void zoomChoicesSizeTheVideo() {
        play(0);
        DisplayMetrics display = new DisplayMetrics();
        player.getWindowManager().getDefaultDisplay().getMetrics(display);
        // At the default zoom the video fills the display's width.
        assertEquals(display.widthPixels, video.getMeasuredWidth());

        click(R.id.llzoominout);
        // Item 2 sizes the video to half the display in both directions; a 480 px width gives 240.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AppHost.idle();
        assertEquals(display.widthPixels * 50 / 100, video.getMeasuredWidth());
        assertEquals(display.heightPixels * 50 / 100, video.getMeasuredHeight());

        click(R.id.llzoominout);
        AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
        // On reopening, the dialog has the current choice checked.
        assertEquals(2, zoom.getListView().getCheckedItemPosition());
        shadowOf(zoom).clickOnItem(0);
        AppHost.idle();
        // Item 0 restores the full display size.
        assertEquals(display.widthPixels, video.getMeasuredWidth());
        assertEquals(display.heightPixels, video.getMeasuredHeight());
    }

    @Test
    public void muteAndUnmute() {
        play(0);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        click(R.id.llaudio);
        // Item 1 mutes the music stream and item 0 unmutes it; both are read back from
        // AudioManager.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        click(R.id.llaudio);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void propertiesShowNameSizeAndResolutionOfTheVideoSteppedTo() {
        String path = new File(movies, "c.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        // The resolution is registered for c.mp4's path before playing, so the metadata read for
        // that file returns it.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        play(1);
        // Steps off the tapped video, so the dialog must describe the current one, c.mp4.
        click(R.id.btnnext);
        assertEquals("c.mp4", ((TextView) player.findViewById(R.id.songname)).getText().toString());
        click(R.id.llpro);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("c.mp4", ((TextView) dialog.findViewById(R.id.tvFileName)).getText().toString());
        assertEquals(path, ((TextView) dialog.findViewById(R.id.tvFilePath)).getText().toString());
        // The 2048-byte file shown as megabytes to three decimal places.
        assertEquals("0.002 MB", ((TextView) dialog.findViewById(R.id.tvFileSize)).getText().toString());
        // Resolution is shown as width, " * ", then height.
        assertEquals("640 * 360", ((TextView) dialog.findViewById(R.id.tvFileResolution)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aVideoAnotherAppViewsPlaysWithoutAList() {
        Uri uri = Uri.fromFile(new File(movies, "b.mp4"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        // The manifest routes an outside ACTION_VIEW for video/mp4 to this activity.
        assertEquals(PlayVideoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        player = Robolectric.buildActivity(PlayVideoActivity.class, view).setup().get();
        video = (VideoView) player.findViewById(R.id.video_view);
        // Without the album's extras the activity still stays open.
        assertFalse(player.isFinishing());
        // The video plays from the given URI rather than from a file path.
        assertEquals(uri.toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals("b.mp4", ((TextView) player.findViewById(R.id.songname)).getText().toString());
        // Next, previous and properties are made INVISIBLE, not GONE, so the bar keeps its layout.
        assertEquals(View.INVISIBLE, visibility(R.id.btnnext));
        assertEquals(View.INVISIBLE, visibility(R.id.btnprevise));
        assertEquals(View.INVISIBLE, visibility(R.id.llpro));
    }
}
