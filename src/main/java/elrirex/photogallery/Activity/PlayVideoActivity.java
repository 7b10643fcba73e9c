/*
 * Plays one video full screen, either from a VIEW intent's URI or from an entry in the static
 * video list of HiddenVideoActivity or ListOfVideoActivity, and steps through that list on next,
 * previous, completion and delete. onCreate binds every control: play and pause, a brightness
 * dialog that writes the system setting, a zoom dialog that resizes CustomVideoView, an audio mute
 * dialog, a properties dialog, and a lock that hides both control bars. Swipes reported through
 * ISwipeRefresh either seek by 1/200 of the duration or change the music volume, and short
 * AsyncTasks hide the overlay again after 2 s. The onEverySecond runnable reposts itself each
 * second to keep the seek bar and elapsed time current. Control state lives in static flags of
 * Util and Glob, so the values are shared with any other code that reads them.
 */
package elrirex.photogallery.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import elrirex.photogallery.Model.Album;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.Other_Class.ISwipeRefresh;
import elrirex.photogallery.Other_Class.OnScrollTouchListenerControl;
import elrirex.photogallery.Other_Class.Util;
import elrirex.photogallery.Other_Class.VideoPlayerState;
import elrirex.photogallery.R;
import elrirex.photogallery.View.CustomVideoView;
import elrirex.photogallery.View.VerticleSeekbar;

import static elrirex.photogallery.Activity.HiddenVideoActivity.blnIsFromHiddenVideo;
import static elrirex.photogallery.Activity.HiddenVideoActivity.hiddenVideoListAdapter;
import static elrirex.photogallery.Activity.ListOfVideoActivity.videoListAdapter;
import static elrirex.photogallery.Other_Class.Util.rotationscreen;
import static elrirex.photogallery.Other_Class.Util.slideshow;
import static elrirex.photogallery.Other_Class.Util.stopsongstop;
import static elrirex.photogallery.Other_Class.Util.unhidealllayout;

/**
 * Implements ISwipeRefresh so OnScrollTouchListenerControl can report swipes and single taps on
 * the video view, and View.OnClickListener so the header buttons bound in bindView dispatch to
 * onClick(View).
 */
public class PlayVideoActivity extends AppCompatActivity implements ISwipeRefresh, View.OnClickListener {
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    LayoutInflater inflater;
    private AlertDialog alertDialogbrithness;
    /**
     * Brightness read from Settings.System in onCreate and saved to preferences under
     * "systemBrightness".
     */
    private int systemBrightness;
    /**
     * Last brightness read or chosen in the brightness dialog. It is also the default for the
     * preference read in onCreate, where it is still 0 because nothing has set it yet.
     */
    private int curBrightnessValue;
    private SharedPreferences sharedPreferences ;
    private SharedPreferences.Editor  editor;
    private boolean isFullscreen;
    private VideoPlayerState videoPlayerState;
    private CustomVideoView videoView;
    private TextView textViewLeft, textViewRight, songname;
    private TextView txtScalView;
    private ImageView btnpuaseplay, btnpro, btnnext, btnprevise, btnzoominout, unscreenlock, ivBackForImageEditActivity, ivMoreForSingleImage;
    private LinearLayout llpuaseplay, llnext, llplayerbrithness, llback, llaudio, llzoominout, llpro, llprevise, llscreenlock;
    private SeekBar seekbarvideo;
    /**
     * videowidth and videoheight are filled in onPrepared from the MediaPlayer's reported size.
     */
    private int currentpostion, videoheight, videowidth, videosongcount;
    private FrameLayout video_layout;
    private VerticleSeekbar seekVolume;
    private AudioManager audio;
    private int volume_level;
    /**
     * Index into videoList of the entry now playing. Next, previous, completion and delete change
     * it and wrap it at both ends.
     */
    private int selectedVideoPosition;
    private LinearLayout bottumlaout, llTopHeaderContainer, linearlayouttop;
    private Uri selectedVideoUri;
    /**
     * After onCreate this refers to the same list object as the source activity's static list, so
     * a removal in deleteDialog changes that activity's list as well.
     */
    private ArrayList<Album> videoList;
    /**
     * audioTrackPosition is 0 or 1 and zoominoutpostion is 0 to 4. Each holds the last choice so
     * it can be re-checked when its dialog opens again.
     */
    private int audioTrackPosition, zoominoutpostion = 0;
    private PopupMenu popup;
    /**
     * Target position in ms of the latest swipe seek.
     */
    private int currentPosition;
    /**
     * Display size in pixels captured in onCreate. It is the "Orignal" zoom size and the base for
     * every percentage choice.
     */
    private int videoViewWidth, videoViewHeight;
    /**
     * Runs on the UI thread through seekbarvideo.postDelayed. Each post from the pause/play tap or
     * from onPrepared starts another chain that reschedules itself.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            // Copies the playback position in ms into the seek bar, whose max is the duration, and
            // shows it as mm:ss.
            if (seekbarvideo != null) {
                seekbarvideo.setProgress(videoView.getCurrentPosition());
                textViewLeft.setText(getTimeForTrackFormat(videoView.getCurrentPosition(), true));
            }
            // While playing, it reschedules in 1 s. When not playing and not paused by the button
            // (stopsongstop is not 1), it rewinds to 0 and keeps polling. When paused by the
            // button, the chain ends here.
            if (videoView.isPlaying()) {
                seekbarvideo.postDelayed(onEverySecond, 1000);
            } else if (stopsongstop != 1) {
                videoView.seekTo(0);
                seekbarvideo.postDelayed(onEverySecond, 1000);
            }
            // Every tick also hides the volume bar and overlay text, so during polling they can
            // vanish before a 2 s task has finished.
            seekVolume.setVisibility(View.GONE);
            txtScalView.setVisibility(View.GONE);
        }
    };
    private int mSeekPosition;
    private int cachedHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);
        videoList = new ArrayList<>();
        videoList.clear();
        // A VIEW intent from another app carries its video as data, with no position and no list.
        boolean blnIsView = "android.intent.action.VIEW".equals(getIntent().getAction());
        // Otherwise the "position" extra must be a decimal string that indexes the chosen list. A
        // missing or non-numeric extra throws NumberFormatException here.
        selectedVideoPosition = blnIsView ? 0 : Integer.parseInt(getIntent().getStringExtra("position"));
        // Picks the URI from the intent or from the chosen static list, and keeps videoList empty
        // for a VIEW intent. For example, position "3" with blnIsFromHiddenVideo false plays
        // ListOfVideoActivity.videoList.get(3).
        if (blnIsView) {
            selectedVideoUri = getIntent().getData();
        } else if (blnIsFromHiddenVideo) {
            selectedVideoUri = Uri.parse(HiddenVideoActivity.videoList.get(selectedVideoPosition).strImagePath);
            videoList = HiddenVideoActivity.videoList;
        } else {
            selectedVideoUri = Uri.parse(ListOfVideoActivity.videoList.get(selectedVideoPosition).strImagePath);
            videoList = ListOfVideoActivity.videoList;
        }
        bindView();
        videoView = (CustomVideoView) findViewById(R.id.video_view);
        // VideoPlayerState holds the filename that is later passed to setVideoPath for list
        // playback.
        videoPlayerState = new VideoPlayerState();

        //..........................For Brightness to write system permission.............................
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 200);
            finish();
            return;
        }
//            ....................For Brightness get value for oncreate in sharePreferences........................
        sharedPreferences = getSharedPreferences("SCREEN_BRIGHTNESS", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        try {
            // Captures the current system brightness and queues it in the editor. If the setting
            // is missing, nothing is queued and any value stored on an earlier launch stays.
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            editor.putInt("systemBrightness", systemBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // commit runs before the read on the next step, so that read sees the value just stored.
        editor.commit();

        // Writes the stored brightness back to the system setting. curBrightnessValue is only used
        // when no value was ever stored.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, sharedPreferences.getInt("systemBrightness",curBrightnessValue));

        // Starts loading and playing at once. The source is set again further down, after the
        // prepared and completion listeners exist.
        videoView.setVideoURI(selectedVideoUri);
        videoView.start();

        bottumlaout = (LinearLayout) findViewById(R.id.linearlayoutbottm);
        linearlayouttop = (LinearLayout) findViewById(R.id.linearlayouttop);
        seekVolume = (VerticleSeekbar) findViewById(R.id.seekVolume);
        // seekVolume only displays the level set by the swipe handlers, so it does not take taps.
        seekVolume.setClickable(false);

        // Taps on the bars themselves leave them visible, so they do not reach the toggling
        // handlers.
        bottumlaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottumlaout.setVisibility(View.VISIBLE);
            }
        });

        linearlayouttop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearlayouttop.setVisibility(View.VISIBLE);
            }
        });

        audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        txtScalView = (TextView) findViewById(R.id.txtScalView);
        txtScalView.setVisibility(View.GONE);
        videoPlayerState.setFilename(selectedVideoUri.toString());
        seekbarvideo = (SeekBar) findViewById(R.id.seekBar1);
        songname = (TextView) findViewById(R.id.songname);
        btnzoominout = (ImageView) findViewById(R.id.zoominout);
        // The label is the part of the URI string after its last slash. For list entries that is
        // the file name.
        songname.setText(new File(selectedVideoUri.toString()).getName());
        unscreenlock = (ImageView) findViewById(R.id.unsreecnlock);
        // Looks up the same view as before. videoView keeps pointing at it.
        videoView = (CustomVideoView) findViewById(R.id.video_view);
        llzoominout = (LinearLayout) findViewById(R.id.llzoominout);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Full display metrics, for example 1080 x 1920, are the base size for the video view.
        videoViewHeight = displayMetrics.heightPixels;
        videoViewWidth = displayMetrics.widthPixels;
        videoView.setFixedVideoSize(videoViewWidth, videoViewHeight);

        // Runs after the full-screen size is set. In rotation mode 1 it overrides that size with
        // the display height minus 500, for example 1080 x 1420.
        sizeVideoForRotation();
        btnpuaseplay = (ImageView) findViewById(R.id.puaseplay);
        llpuaseplay = (LinearLayout) findViewById(R.id.llpuaseplay);
        // Toggles playback and restarts the position polling.
        llpuaseplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    if (videoView != null) {
                        // stopsongstop 1 makes onEverySecond stop, without rewinding, on its next
                        // tick. Glob.check true keeps onPrepared from auto-starting on a later
                        // prepare.
                        stopsongstop = 1;
                        // Stores the paused position in the shared Glob state.
                        Glob.current = videoView.getCurrentPosition();
                        Glob.check = true;
                        videoView.pause();
                        seekbarvideo.postDelayed(onEverySecond, 1000);
                        btnpuaseplay.setImageBitmap(null);
                        btnpuaseplay.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_play));

                    }
                } else {
                    if (videoView != null) {
                        // Clearing the flag lets onEverySecond keep polling, and rewind if
                        // playback stops by itself.
                        stopsongstop = 0;
                        videoView.start();
                        seekbarvideo.postDelayed(onEverySecond, 1000);
                        btnpuaseplay.setImageBitmap(null);
                        btnpuaseplay.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_pause));
                    }
                }
            }
        });

        // Next and previous run through btnnext and btnprevise, which bindView routes to
        // onClick(View).
        llnext = (LinearLayout) findViewById(R.id.llnext);
        llnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        llprevise = (LinearLayout) findViewById(R.id.llprevise);
        llprevise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        llplayerbrithness = (LinearLayout) findViewById(R.id.llplayerbrithness);
        // Opens a dialog whose seek bar sets the system screen brightness.
        llplayerbrithness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View brightnesspopupView = inflater.inflate(R.layout.brithness_xml, null);

                AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(PlayVideoActivity.this);
                alertDialogbuilder.setView(brightnesspopupView);
                final SeekBar seekBar = (SeekBar) brightnesspopupView.findViewById(R.id.seekBar12);
//           ....................get Brightness and set value in seekbar........................
                try {
                    // Seeds the seek bar with the live system brightness. If the setting is
                    // missing, the previous curBrightnessValue is shown.
                    curBrightnessValue = Settings.System.getInt(
                            getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                seekBar.setProgress(curBrightnessValue);

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    int progress = 0;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                        progress = progresValue;
                        // Each change is written to the system setting at once, so the screen
                        // brightness follows the drag.
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progresValue);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release, it keeps the chosen value and closes the dialog.
                        curBrightnessValue = progress;
                        alertDialogbrithness.dismiss();
                    }
                });
                // The field is assigned before show, so onStopTrackingTouch can dismiss this
                // dialog.
                alertDialogbrithness = alertDialogbuilder.create();
                alertDialogbrithness.show();

            }
        });

        llback = (LinearLayout) findViewById(R.id.llback);
        llback.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Offers fixed sizes for the video view as percentages of the display size captured in
        // onCreate.
        llzoominout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] glist = {"Orignal", "25%", "50%", "75%", "100%"};
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PlayVideoActivity.this);
                builder.setTitle("Select Screen size");
                builder.setSingleChoiceItems(glist, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Each choice scales both sides with integer math. For example, 1080 x
                        // 1920 at 25% gives 270 x 480. "100%" gives the same size as "Orignal".
                        // Both replace any size set by sizeVideoForRotation.
                        if (glist[item] == "Orignal") {
                            videoView.setFixedVideoSize(videoViewWidth, videoViewHeight);
                            dialog.dismiss();
                            zoominoutpostion = 0;
                        } else if (glist[item] == "25%") {
                            videoView.setFixedVideoSize((videoViewWidth * 25 / 100), (videoViewHeight * 25 / 100));
                            dialog.dismiss();
                            zoominoutpostion = 1;
                        } else if (glist[item] == "50%") {
                            videoView.setFixedVideoSize((videoViewWidth * 50 / 100), (videoViewHeight * 50 / 100));
                            dialog.dismiss();
                            zoominoutpostion = 2;
                        } else if (glist[item] == "75%") {
                            videoView.setFixedVideoSize((videoViewWidth * 75 / 100), (videoViewHeight * 75 / 100));
                            dialog.dismiss();
                            zoominoutpostion = 3;
                        } else if (glist[item] == "100%") {
                            videoView.setFixedVideoSize((videoViewWidth * 100 / 100), (videoViewHeight * 100 / 100));
                            dialog.dismiss();
                            zoominoutpostion = 4;
                        }
                    }
                });
                android.app.AlertDialog alert = builder.create();
                alert.show();
                // The list is built with no checked item (-1). The last choice is checked after
                // show, once the list view exists.
                alert.getListView().setItemChecked(zoominoutpostion, true);
            }
        });

        llaudio = (LinearLayout) findViewById(R.id.llaudio);
        // Offers unmuting or muting of the music stream.
        llaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] glist = {"Audio track #1 -English", "Disable"};
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PlayVideoActivity.this);
                builder.setTitle("Select audio track");
                builder.setSingleChoiceItems(glist, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // setStreamMute acts on the whole STREAM_MUSIC stream, not only on this
                        // player, so "Disable" silences other music playback as well.
                        if (glist[item].equals("Audio track #1 -English")) {
                            audioTrackPosition = item;
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                            dialog.dismiss();
                        } else if (glist[item].equals("Disable")) {
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                            audioTrackPosition = item;
                            dialog.dismiss();
                        } else {
                            audioTrackPosition = item;
                            dialog.dismiss();
                        }
                    }
                });
                android.app.AlertDialog alert = builder.create();
                alert.show();
                // audioTrackPosition holds the last chosen index in glist, either 0 or 1, and is
                // re-checked when the dialog reopens.
                alert.getListView().setItemChecked(audioTrackPosition, true);
            }
        });

        btnpro = (ImageView) findViewById(R.id.btnpro);
        // For a VIEW intent the video comes from another app's URI, and the properties control is
        // hidden, as are next and previous, since there is no list to step through.
        if (blnIsView) {
            // btnnext and btnprevise were bound in bindView earlier, so they are non-null here.
            btnpro.setVisibility(View.INVISIBLE);
            findViewById(R.id.llpro).setVisibility(View.INVISIBLE);
            btnnext.setVisibility(View.INVISIBLE);
            btnprevise.setVisibility(View.INVISIBLE);
        } else {
            btnpro.setVisibility(View.VISIBLE);
        }
        // Looks up the llpro view again, the one already hidden above for a VIEW intent.
        llpro = (LinearLayout) findViewById(R.id.llpro);
        llpro.setOnClickListener(new View.OnClickListener() {
            // Shows name, path, size and resolution of the current entry in a dialog.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(PlayVideoActivity.this);
                dialog.setContentView(R.layout.dialog_properties_layout);
                TextView tvFileName = (TextView) dialog.findViewById(R.id.tvFileName);
                TextView tvFilePath = (TextView) dialog.findViewById(R.id.tvFilePath);
                TextView tvFileSize = (TextView) dialog.findViewById(R.id.tvFileSize);
                TextView tvFileDate = (TextView) dialog.findViewById(R.id.tvFileDate);
                TextView tvFileResolution = (TextView) dialog.findViewById(R.id.tvFileResolution);
                Button bOk = (Button) dialog.findViewById(R.id.btnOk);
                // Treats the URI string as a file path. For list entries this is strImagePath.
                final File file = new File(selectedVideoUri.toString());
                tvFileName.setText(file.getName());
                tvFilePath.setText(selectedVideoUri.toString());
                // Bytes become MB as bytes / 1024 in long division, then / 1000f. For example,
                // 5,242,880 bytes gives 5120 / 1000 = 5.12 MB.
                tvFileSize.setText(String.valueOf(file.length() / 1024 / 1000f) + " MB");

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Reads the width and height metadata from the path. Integer.valueOf throws
                // NumberFormatException if either value comes back null.
                retriever.setDataSource(selectedVideoUri.toString());
                int width = Integer.valueOf(retriever.extractMetadata(retriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.valueOf(retriever.extractMetadata(retriever.METADATA_KEY_VIDEO_HEIGHT));
                // release declares IOException on newer API levels, so it is wrapped in a try
                // here.
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                tvFileResolution.setText(width + " * " + height);

                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.create();
                dialog.show();
            }
        });

        // Locks the controls. Both bars slide away, the unlock icon appears, and unhidealllayout
        // 55 stops taps on the video from toggling the bars.
        llscreenlock = (LinearLayout) findViewById(R.id.llscreenlock);
        llscreenlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Visibility is toggled, not set, so each bar ends up opposite to its state at the
                // tap.
                bottumlaout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
                if (bottumlaout.getVisibility() == View.VISIBLE) {
                    bottumlaout.setVisibility(View.GONE);
                } else {
                    bottumlaout.setVisibility(View.VISIBLE);
                }

                linearlayouttop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up));
                if (linearlayouttop.getVisibility() == View.VISIBLE) {
                    linearlayouttop.setVisibility(View.GONE);
                } else {
                    linearlayouttop.setVisibility(View.VISIBLE);
                }

                unscreenlock.setVisibility(View.VISIBLE);
                unhidealllayout = 55;
            }
        });

        // Unlocks by hiding the icon, toggling both bars back with the reverse animations, and
        // clearing the lock flag.
        unscreenlock = (ImageView) findViewById(R.id.unsreecnlock);
        unscreenlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unscreenlock.setVisibility(View.GONE);


                bottumlaout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
                if (bottumlaout.getVisibility() == View.VISIBLE) {
                    bottumlaout.setVisibility(View.GONE);
                } else {
                    bottumlaout.setVisibility(View.VISIBLE);
                }

                linearlayouttop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down));
                if (linearlayouttop.getVisibility() == View.VISIBLE) {
                    linearlayouttop.setVisibility(View.GONE);
                } else {
                    linearlayouttop.setVisibility(View.VISIBLE);
                }


                unhidealllayout = 0;
                // slideshow 1 makes the next hideshowLayout call take its slide-down branch,
                // matching bars that are visible again.
                slideshow = 1;
            }
        });

        textViewLeft = (TextView) findViewById(R.id.start);
        textViewRight = (TextView) findViewById(R.id.end);


        // Runs when each loaded source is ready, including after next, previous and delete.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // If the view already reports playing, it pauses. Otherwise it records the video
                // size and starts playback, unless Glob.check marks a pause made with the button.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videowidth = mp.getVideoWidth();
                    videoheight = mp.getVideoHeight();
                    slideshow = 1;
                    if (Glob.check == false) {
                        videoView.start();
                    }
                }

                // The seek bar max is the duration in ms, so its progress, seekTo and
                // getCurrentPosition all share the same units.
                seekbarvideo.setMax(videoView.getDuration());

                textViewRight.setText(getTimeForTrackFormat(videoView.getDuration(), true));
                // Starts a polling chain for this source.
                seekbarvideo.postDelayed(onEverySecond, 1000);
            }
        });

        // Sets the source again now that the listeners exist. Only list playback gets the
        // completion listener from showVideo, because a VIEW intent has no list to advance
        // through.
        if (blnIsView) {
            selectedVideoUri = getIntent().getData();
            videoView.setVideoURI(selectedVideoUri);
        } else {
            videoView.setVideoPath(videoPlayerState.getFilename());
            showVideo();
        }

        // OnScrollTouchListenerControl turns touches on the video into the swipe and single-tap
        // callbacks of ISwipeRefresh implemented below.
        this.videoView.setOnTouchListener(new OnScrollTouchListenerControl(this, this));

        // Hides the top bar, then toggles both bars unless the lock is on.
        this.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearlayouttop.setVisibility(View.GONE);
                if (unhidealllayout != 55) {
                    hideshowLayout();
                }

            }
        });


        // Only user drags seek. setProgress calls from onEverySecond and the swipe tasks arrive
        // with fromUser false, so they do not seek again.
        seekbarvideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
                }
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
     * slideshow selects the animation direction: 0 plays slide up and top slide down, and 1 plays
     * slide down and top slide up. Both paths toggle each bar's visibility and then flip slideshow
     * for the next call.
     */
    private void hideshowLayout() {
        if (slideshow == 0) {
            bottumlaout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up));
            if (bottumlaout.getVisibility() == View.VISIBLE) {
                bottumlaout.setVisibility(View.GONE);
            } else {
                bottumlaout.setVisibility(View.VISIBLE);
            }

            linearlayouttop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down));
            if (linearlayouttop.getVisibility() == View.VISIBLE) {
                linearlayouttop.setVisibility(View.GONE);
            } else {
                linearlayouttop.setVisibility(View.VISIBLE);
            }
            slideshow = 1;
        } else {
            bottumlaout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
            if (bottumlaout.getVisibility() == View.VISIBLE) {
                bottumlaout.setVisibility(View.GONE);
            } else {
                bottumlaout.setVisibility(View.VISIBLE);
            }

            linearlayouttop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up));
            if (linearlayouttop.getVisibility() == View.VISIBLE) {
                linearlayouttop.setVisibility(View.GONE);
            } else {
                linearlayouttop.setVisibility(View.VISIBLE);
            }
            slideshow = 0;
        }
    }

    /**
     * Only when rotationscreen is 1, sizes the video to the display width by the display height
     * minus 500 pixels.
     */
    public void sizeVideoForRotation() {
        if (rotationscreen == 1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            videoView.setFixedVideoSize(width, height - 500);
        }

    }

    /**
     * Binds the header and step buttons and routes their clicks to onClick(View). It must run
     * before onCreate changes the visibility of btnnext and btnprevise.
     */
    private void bindView() {
        ivBackForImageEditActivity = (ImageView) findViewById(R.id.ivBackForImageEditActivity);
        ivBackForImageEditActivity.setOnClickListener(this);

        ivMoreForSingleImage = (ImageView) findViewById(R.id.ivMoreForSingleImage);
        ivMoreForSingleImage.setOnClickListener(this);

        llTopHeaderContainer = (LinearLayout) findViewById(R.id.llTopHeaderContainer);

        btnprevise = (ImageView) findViewById(R.id.btnprevise);
        btnprevise.setOnClickListener(this);

        btnnext = (ImageView) findViewById(R.id.btnnext);
        btnnext.setOnClickListener(this);
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds and pads seconds to two digits.
     * Minutes are padded only when displayTenthSeconds is true. For example, 125,000 ms gives
     * "02:05". Minutes do not roll into hours, so 3,725,000 ms gives "62:05".
     */
    public static String getTimeForTrackFormat(int timeInMilis, boolean displayTenthSeconds) {
        int min = timeInMilis / 60 / 1000;
        int sec = (timeInMilis - min * 60 * 1000) / 1000;
        String minuteString = (min < 10 && displayTenthSeconds) ? "0" + min : Integer.toString(min);
        String secondsString = (sec < 10) ? "0" + sec : Integer.toString(sec);

        return minuteString + ":" + secondsString;
    }

    /**
     * Scans the file first so the media store returns a content URI for it. The share chooser is
     * then started from the scan callback with that URI as the stream.
     */
    public void shareVideo(final String title, String url) {

        MediaScannerConnection.scanFile(
                this,
                new String[]{url},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                        sharingIntent.setType("video/*");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        sharingIntent.putExtra(Intent.EXTRA_TITLE, title);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);


                        startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                    }


                }
        );
    }

    /**
     * Asks for confirmation, then deletes the current file, removes its entry from the shared list
     * and refreshes the adapter of the screen that owns that list.
     */
    private void deleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlayVideoActivity.this);
        alertDialogBuilder.setTitle("Confirmation");
        alertDialogBuilder.setMessage("Are you sure you want to delete this file ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (blnIsFromHiddenVideo) {
                    // The URI string is used as a file path. delete is only tried when the file
                    // exists.
                    File file = new File(selectedVideoUri + "");
                    if (file.exists())
                        file.delete();
                    // Removes by int index from the shared static list, then notifies the
                    // hidden-video adapter so its screen matches.
                    videoList.remove(selectedVideoPosition);
                    hiddenVideoListAdapter.notifyDataSetChanged();
                    // With no entries left, it leaves the player. Otherwise it moves the index
                    // forward by one, wrapping to 0 at the end, and plays that entry.
                    if (videoList.size() == 0) {
                        onBackPressed();
                    } else {
                        selectedVideoPosition = selectedVideoPosition + 1;
                        if (selectedVideoPosition >= videoList.size()) {
                            selectedVideoPosition = 0;
                        }
                        videoView.setVideoPath(videoList.get(selectedVideoPosition).strImagePath);
                        showSelectedVideo();
                        videoView.start();
                    }
                } else {
                    File file = new File(selectedVideoUri + "");
                    if (file.exists())
                        file.delete();
                    videoList.remove(selectedVideoPosition);
                    // Same steps as the hidden branch, but it notifies the adapter of the normal
                    // video list.
                    videoListAdapter.notifyDataSetChanged();
                    if (videoList.size() == 0) {
                        onBackPressed();
                    } else {
                        selectedVideoPosition = selectedVideoPosition + 1;
                        if (selectedVideoPosition >= videoList.size()) {
                            selectedVideoPosition = 0;
                        }
                        videoView.setVideoPath(videoList.get(selectedVideoPosition).strImagePath);
                        showSelectedVideo();
                        videoView.start();
                    }
                }
                // Dismisses after either branch, including the one that has already called
                // onBackPressed.
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }


    /**
     * Points the name label, the properties dialog and delete at the entry now playing.
     */
    private void showSelectedVideo() {
        // A plain file path parses to a URI whose toString is that same path, which the properties
        // dialog and delete rely on.
        selectedVideoUri = Uri.parse(videoList.get(selectedVideoPosition).strImagePath);
        songname.setText(new File(selectedVideoUri.toString()).getName());
    }

    /**
     * Registers the completion listener, so list playback moves on to the next entry when a video
     * ends.
     */
    private void showVideo() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btnnext();
            }
        });
    }

    /**
     * Advances to the next entry and wraps past the end. For example, index 2 of three entries
     * goes to 0. It then loads the entry, updates the label and URI, and starts playback.
     */
    public void btnnext() {

        if (blnIsFromHiddenVideo) {
            selectedVideoPosition = selectedVideoPosition + 1;
            if (selectedVideoPosition >= videoList.size()) {
                selectedVideoPosition = 0;
            }
            videoView.setVideoPath(videoList.get(selectedVideoPosition).strImagePath);
            showSelectedVideo();
            videoView.start();

        } else {
            selectedVideoPosition = selectedVideoPosition + 1;
            if (selectedVideoPosition >= videoList.size()) {
                selectedVideoPosition = 0;
            }
            videoView.setVideoPath(videoList.get(selectedVideoPosition).strImagePath);
            showSelectedVideo();
            videoView.start();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnnext:
                btnnext();
                break;

            case R.id.btnprevise:
                // Steps back and wraps below zero to the last entry. For example, index 0 of three
                // entries goes to 2.
                if (blnIsFromHiddenVideo) {
                    selectedVideoPosition = selectedVideoPosition - 1;
                    if (selectedVideoPosition < 0) {
                        selectedVideoPosition = videoList.size() - 1;
                    }
                    videoView.setVideoPath(videoList.get(selectedVideoPosition).strImagePath);
                    showSelectedVideo();
                    videoView.start();
                } else {
                    selectedVideoPosition = selectedVideoPosition - 1;
                    if (selectedVideoPosition < 0) {
                        selectedVideoPosition = videoList.size() - 1;
                    }
                    videoView.setVideoPath(videoList.get(selectedVideoPosition).strImagePath);
                    showSelectedVideo();
                    videoView.start();

                }
                break;
        }
    }

    @Override
    public void leftSwipe() {
        new AsyncSlow().execute();
    }

    @Override
    public void rightSwipe() {
        new AsyncFast().execute();
    }

    @Override
    public void upSwipe() {


        // Raises music volume by one step. Flags 0 means no system volume UI is shown, so
        // VolumeUpTask shows the level for 2 s instead.
        volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level + 1, 0);
        new VolumeUpTask().execute();

    }

    @Override
    public void downSwipe() {
        // Lowers music volume by one step. VolumeDownTask shows the new level for 2 s.
        volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level - 1, 0);
        new VolumeDownTask().execute();
    }

    @Override
    public void onsingleClick() {

        if (unhidealllayout != 55) {
            hideshowLayout();
            txtScalView.setVisibility(View.GONE);
            seekVolume.setVisibility(View.GONE);
        }

    }

    /**
     * onPreExecute runs on the UI thread and shows the new level as text and on the bar.
     * doInBackground only sleeps 2 s off the UI thread. onPostExecute then hides both views on the
     * UI thread.
     */
    private class VolumeUpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Reads the level after the change made in upSwipe, so the overlay shows the value the
            // system accepted.
            volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume_level > 0 && volume_level < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3) {

            } else if (volume_level > audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3 && volume_level < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2) {

            } else if (volume_level == 0) {

            } else {

            }
            txtScalView.setVisibility(View.VISIBLE);
            seekVolume.setVisibility(View.VISIBLE);
            // The level is shown as a raw step count, not as a percentage.
            txtScalView.setText(volume_level + "");
            seekVolume.setProgress(volume_level);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The sleep only sets how long the overlay stays up. An interrupt ends it early
                // and is only logged.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            txtScalView.setVisibility(View.GONE);
            seekVolume.setVisibility(View.GONE);
        }
    }

    /**
     * Same as VolumeUpTask, for a volume decrease.
     */
    private class VolumeDownTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Reads the level after the change made in downSwipe.
            volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume_level > 0 && volume_level < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3) {

            } else if (volume_level > audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3 && volume_level < audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2) {

            } else if (volume_level == 0) {

            } else {

            }
            txtScalView.setText(volume_level + "");
            txtScalView.setVisibility(View.VISIBLE);
            seekVolume.setVisibility(View.VISIBLE);
            seekVolume.setProgress(volume_level);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            txtScalView.setVisibility(View.GONE);
            seekVolume.setVisibility(View.GONE);
        }
    }

    /**
     * Seeks back by 1/200 of the duration and shows the new time and step for 2 s. For example, a
     * 600,000 ms video steps 3,000 ms and shows "-3.0".
     */
    private class AsyncSlow extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            currentPosition = videoView.getCurrentPosition();
            txtScalView.setVisibility(View.VISIBLE);
            // Math.max clamps at 0. For example, a position of 1,000 ms with a 3,000 ms step seeks
            // to 0.
            currentPosition = Math.max(0, videoView.getCurrentPosition() - videoView.getDuration() / 200);
            videoView.seekTo(currentPosition);
            // First line is the new position as mm:ss, second line is the step in seconds.
            txtScalView.setText(" " + getTimeForTrackFormat(currentPosition, true) + "\n" + "-" + videoView.getDuration() / 200 / 1000f);
            // When paused, the polling chain may have ended, so the seek bar and elapsed label are
            // updated here.
            if (!videoView.isPlaying()) {
                seekbarvideo.setProgress(currentPosition);
                textViewLeft.setText(getTimeForTrackFormat(currentPosition, true));
                txtScalView.setText(" " + getTimeForTrackFormat(currentPosition, true) + "\n" + "-" + videoView.getDuration() / 200 / 1000f);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            txtScalView.setVisibility(View.GONE);
        }
    }

    /**
     * Seeks forward by the same step as AsyncSlow and shows the new time and step for 2 s.
     */
    private class AsyncFast extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            currentPosition = videoView.getCurrentPosition();
            txtScalView.setVisibility(View.VISIBLE);
            // For example, 120,000 ms in a 600,000 ms video goes to 123,000 ms, shown as "02:03"
            // and "+3.0".
            currentPosition = videoView.getCurrentPosition() + videoView.getDuration() / 200;
            videoView.seekTo(currentPosition);
            txtScalView.setText(" " + getTimeForTrackFormat(currentPosition, true) + "\n" + "+" + videoView.getDuration() / 200 / 1000f);
            // Updates the seek bar and label directly when paused, since no polling chain may be
            // running.
            if (!videoView.isPlaying()) {
                seekbarvideo.setProgress(currentPosition);
                textViewLeft.setText(getTimeForTrackFormat(currentPosition, true));
                txtScalView.setText(" " + getTimeForTrackFormat(currentPosition, true) + "\n" + "+" + videoView.getDuration() / 200 / 1000f);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            txtScalView.setVisibility(View.GONE);
        }
    }

}
