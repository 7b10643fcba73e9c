/*
 * Lists the videos found under a hidden folder on external storage in a grid and lets the user
 * play them, or select several and delete, share or copy them back out to a visible folder. A
 * background walk fills Glob.fileList, which is the same list object as videoList, and the adapter
 * is then notified. A long press switches taps into multi-select mode, where selectedImagePosition
 * collects grid positions that index into videoList. The delete and unhide paths remove entries
 * from the highest position down and then call onBackPressed, which ends multi-select. Every play
 * path hands the tapped position both through Glob.intViewPagerPosition and through string extras.
 */
package elrirex.photogallery.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

import elrirex.photogallery.Adapter.HiddenVideoListAdapter;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.MyAnimationUtils;
import elrirex.photogallery.Other_Class.Filewalker;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

import net.igenius.customcheckbox.CustomCheckBox;

public class HiddenVideoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    private GridView gvHiddenVideo;
    /**
     * After onCreate this is the same object as Glob.fileList, so anything added to or removed
     * from one shows in the other and in the grid adapter.
     */
    public static ArrayList<Album> videoList;
    private Filewalker filewalker;
    public static HiddenVideoListAdapter hiddenVideoListAdapter;
    private ImageView ivBackForHiddenVideoActivity;
    private ImageView ivMore;
    /**
     * Grid positions of the checked items, in tap order and with no duplicates, since onItemClick
     * toggles membership. Each action that uses them clears it afterwards.
     */
    public static ArrayList<Integer> selectedImagePosition;
    private PopupMenu popup;
    /**
     * True while taps toggle selection instead of playing; set by a long press or by the more
     * button, and cleared by onBackPressed.
     */
    private boolean blnIsMultiSelectOn = false;
    private ArrayList<Album> directoryList;
    private ListView lvDirectoryList;
    private LinearLayout llDirectotyContainer;
    /**
     * Set true just before a video is started from the grid and while leaving multi-select, and
     * false when this screen is created or closed.
     */
    public static boolean blnIsFromHiddenVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_video);
        bindView();
        selectedImagePosition = new ArrayList<>();
        blnIsFromHiddenVideo = false;
        filewalker = new Filewalker();
        // Emptied first because the walk's results are appended to this shared list, so opening
        // the screen again would otherwise list each file twice.
        Glob.fileList.clear();
        // The walk runs in the background, and the files it finds are added to Glob.fileList when
        // it ends. videoList below is that same list object, so the grid shows them then.
        new ShowDialog().execute();
        videoList = Glob.fileList;


        hiddenVideoListAdapter = new HiddenVideoListAdapter(videoList, HiddenVideoActivity.this);
        gvHiddenVideo.setAdapter(hiddenVideoListAdapter);


        // This first tap listener plays the video straight away, with no network check; it stays
        // in place until a long press replaces it.
        gvHiddenVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HiddenVideoActivity.blnIsFromHiddenVideo = true;
                Intent intent = new Intent(HiddenVideoActivity.this, PlayVideoActivity.class);
                Glob.intViewPagerPosition = position;
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("viewPagerPosition", String.valueOf(position));
                startActivity(intent);
            }
        });

        // Returning true consumes the long press, so no click follows and the pressed item is not
        // itself selected; from then on taps go to this activity's onItemClick.
        gvHiddenVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                blnIsMultiSelectOn = true;
                gvHiddenVideo.setOnItemClickListener(HiddenVideoActivity.this);
                ivMore.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // In multi-select a tap toggles the item: the position, background and checkbox change
        // together so the grid matches the selection list.
        if (this.blnIsMultiSelectOn) {
            CustomCheckBox checkBox = (CustomCheckBox) view.findViewById(R.id.cbIsVideoSelected);
            if (selectedImagePosition.contains(position)) {
                // Boxed on purpose so the value is removed rather than the element at that index;
                // with a selection of [5, 2], tapping item 2 leaves [5].
                selectedImagePosition.remove(Integer.valueOf(position));
                view.setBackgroundResource(R.drawable.gridviewitem);
                checkBox.setChecked(false);
                checkBox.setVisibility(View.GONE);
            } else {
                selectedImagePosition.add(position);
                view.setBackgroundResource(R.drawable.gridviewitemselected);
                checkBox.setChecked(true);
                checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached once multi-select has been switched off again: online, the user is first
            // offered another app; offline, the video plays directly.
            if(isOnline()){
                openAlertDialog(position);
            }else{
                Intent intent = new Intent(HiddenVideoActivity.this, PlayVideoActivity.class);
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("viewPagerPosition",String.valueOf(position));
                Glob.intViewPagerPosition = position;
                startActivity(intent);
            }
        }
    }

    /**
     * Yes opens a store page and does not play the video; if no app can handle the link a toast is
     * shown instead. No plays the video at this position the same way the grid tap does.
     */
    private void openAlertDialog(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(HiddenVideoActivity.this);
        alert.setTitle("Download Indian Video Player");
        alert.setMessage("Do you want to try our Indian Video Player ?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=elrirex.hdvideoplayer");
                Intent openLink = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(openLink);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(HiddenVideoActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(HiddenVideoActivity.this, PlayVideoActivity.class);
                Glob.intViewPagerPosition = position;
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("viewPagerPosition",String.valueOf(position));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo gives null) or when it
     * is neither connected nor connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Shows a progress dialog the user cannot dismiss, walks the hidden folder off the main
     * thread, and hands the results to the shared list back on the main thread.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HiddenVideoActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading Hidden Images");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The folder name is appended to the storage root with no separator added, so any
            // leading slash has to come from Glob.strHiddenVideoFolderName.
            filewalker.walk(Environment.getExternalStorageDirectory().getAbsolutePath() + Glob.strHiddenVideoFolderName);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Copied into the adapter's list here, on the main thread, so the list the grid reads
            // is never changed from the background thread; the walker's own list is then emptied.
            Glob.fileList.addAll(filewalker.fileList);
            filewalker.fileList.clear();
            hiddenVideoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run right after setContentView, because the listeners and onBackPressed use these
     * views.
     */
    private void bindView() {
        gvHiddenVideo = (GridView) findViewById(R.id.gvHiddenVideo);
        ivBackForHiddenVideoActivity = (ImageView) findViewById(R.id.ivBackForHiddenVideoActivity);
        ivBackForHiddenVideoActivity.setOnClickListener(HiddenVideoActivity.this);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);
        llDirectotyContainer = (LinearLayout) findViewById(R.id.llDirectotyContainer);
        lvDirectoryList = (ListView) findViewById(R.id.lvDirectoryList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ivBackForHiddenVideoActivity:
                onBackPressed();
                break;

            case R.id.ivMore:
                // Pressing the more button also turns on multi-select, so taps keep toggling while
                // the menu is open.
                blnIsMultiSelectOn = true;
                popup = new PopupMenu(HiddenVideoActivity.this, ivMore);
                popup.getMenuInflater().inflate(R.menu.video_edit_options, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuDelete:
                                // Delete and share need at least one selection; unhide runs even
                                // with none, copies nothing, reports success and then leaves
                                // multi-select.
                                if (selectedImagePosition.size() > 0) {
                                    deleteDialog();
                                } else {
                                    Toast.makeText(HiddenVideoActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;

                            case R.id.menuShare:
                                if (selectedImagePosition.size() > 0) {
                                    share();
                                } else {
                                    Toast.makeText(HiddenVideoActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuunHide:
                                // the hidden originals that were copied are removed once the copy
                                // has finished
                                new ShowDialogCopy().execute();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
        }
    }

    /**
     * Copies the selected videos out to a visible folder in the background, then deletes each
     * hidden original whose copy succeeded and drops it from the grid.
     */
    public class ShowDialogCopy extends AsyncTask {
        private ProgressDialog progressDialog;
        /**
         * Unhidden files land directly in a folder named after Glob.app_name at the root of
         * external storage. copyFile refuses a name already there, and that video stays hidden.
         */
        private String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name;
        public int position;
        /**
         * Filled by copy_paste in doInBackground and read in onPostExecute to decide which
         * originals may be deleted.
         */
        private ArrayList<String> failedFiles;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HiddenVideoActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Unhiding Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Positions are turned into paths before any copying, because the list is only changed
            // later in onPostExecute.
            ArrayList<String> strSelectedImage = new ArrayList<String>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                strSelectedImage.add(videoList.get(selectedImagePosition.get(i)).strImagePath);
            }
            failedFiles = copy_paste(strSelectedImage, destPath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            Toast.makeText(HiddenVideoActivity.this, failedFiles.isEmpty() ? "Files Unhide successfully" : "Some Files Could Not Be Unhidden", Toast.LENGTH_LONG).show();
            // remove from the highest position down so the remaining positions stay valid
            Collections.sort(selectedImagePosition, Collections.reverseOrder());
            // For example a selection of [1, 4] is walked as 4 then 1; removing index 4 first
            // leaves index 1 pointing at the same video.
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                File file = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                // A file whose copy failed, a missing file, or one that cannot be deleted keeps its
                // grid entry and stays hidden.
                if (file.exists() && !failedFiles.contains(file.getPath()))
                {
                    if (file.delete()) {
                        refreshGallery(videoList.get(selectedImagePosition.get(i)).strImagePath);
                        videoList.remove(selectedImagePosition.get(i).intValue());
                    }
                }
            }
            hiddenVideoListAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            // Multi-select is still on at this point, so this only ends selection mode and keeps
            // the screen open.
            onBackPressed();
        }
    }

    //sourcePath is the list of original file paths. Returns the paths whose copy failed.
    public ArrayList<String> copy_paste(ArrayList<String> sourcePath, String destinationFolder) {
        ArrayList<String> failedFiles = new ArrayList<>();
        for (int i = 0; i < sourcePath.size(); i++) {
            try {
                File src = new File(sourcePath.get(i));
                File dest = new File(destinationFolder, src.getName());
                if (src.isDirectory()) {
                    String files[] = src.list();
                    for (String file : files) {
                        copyFileOrDirectory(new File(src, file).getPath(), dest.getPath());
                    }
                } else {
                    copyFile(src, dest);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failedFiles.add(new File(sourcePath.get(i)).getPath());
            }
        }
        return failedFiles;
    }

    /**
     * Recursive copy that rebuilds the source tree under dstDir. Each call catches and logs its
     * own exception, so a failing file does not stop its siblings from being copied.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {
                String files[] = src.list();
                for (String file : files) {
                    String src1 = (new File(src, file).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);
                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the parent folders, claims the destination name, copies the bytes through file
     * channels and then asks the media scanner to index the new file.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs();
        // A file already at the destination is kept: the output stream would empty it.
        if (!destFile.createNewFile()) throw new IOException(destFile + " already exists");
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Copies source.size() bytes starting at position 0 of the new, empty destination.
            destination.transferFrom(source, 0, source.size());

        } finally {
            // Both channels are closed in finally so the streams are released even when the
            // transfer throws.
            if (source != null) source.close();
            if (destination != null) destination.close();
        }
        // The scan is only reached after a successful copy, since any exception above leaves the
        // method first.
        refreshGallery(destFile.getPath());
        Log.e("galleryRefreshed", "galleryRefreshed");
    }

    /**
     * Sends all selected videos to one app chosen by the user as file URIs under a video MIME
     * type, then leaves multi-select.
     */
    private void share() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        intent.setType("video/*");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        //convert from paths to Android friendly Parcelable Uri's
        for (int i = 0; i < selectedImagePosition.size(); i++) {
            File fileIn = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
            Uri u = Uri.fromFile(fileIn);
            uris.add(u);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, "Select App From List"));
        onBackPressed();
    }

    /**
     * Back works in steps: it slides a visible directory panel away, then ends multi-select if it
     * is on and stays on this screen; otherwise it opens MainActivity2 and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if(llDirectotyContainer.getVisibility() == View.VISIBLE){
            MyAnimationUtils.SlideDown(llDirectotyContainer,this);
        }
        if (blnIsMultiSelectOn) {
            blnIsMultiSelectOn = false;
            ivMore.setVisibility(View.INVISIBLE);
            // Clearing the selection and redrawing removes the selected backgrounds and checkboxes
            // from the grid cells.
            selectedImagePosition.clear();
            hiddenVideoListAdapter.notifyDataSetChanged();
            blnIsFromHiddenVideo = true;
        } else {
            super.onBackPressed();
            blnIsFromHiddenVideo = false;
            startActivity(new Intent(HiddenVideoActivity.this,MainActivity2.class));
            finish();
            // Still runs after finish, which only schedules closing, so the shared static
            // selection is left empty for the next time.
            selectedImagePosition.clear();
            hiddenVideoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Broadcasts a media-scan request for one path so the device's media index picks up a file
     * that was added or removed.
     */
    public void refreshGallery(String path1) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path1);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Yes deletes the selected files and removes only the entries whose delete succeeded; No
     * deletes nothing and just leaves multi-select.
     */
    private void deleteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(HiddenVideoActivity.this);

        alert.setTitle("Confirmation ?");
        alert.setMessage("Are you sure you want to delete this files ?");

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // remove from the highest position down so the remaining positions stay valid
                Collections.sort(selectedImagePosition, Collections.reverseOrder());
                for (int i = 0; i < selectedImagePosition.size(); i++) {
                    File file = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            refreshGallery(videoList.get(selectedImagePosition.get(i)).strImagePath);
                            videoList.remove(selectedImagePosition.get(i).intValue());
                        }
                    }
                }
                hiddenVideoListAdapter.notifyDataSetChanged();
                selectedImagePosition.clear();
                // Ends multi-select and stays on this screen, because the mode is still on at this
                // point.
                onBackPressed();
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                onBackPressed();
                dialog.dismiss();
            }
        });
        alert.create();
        alert.show();
    }


    /**
     * Moves the selected files out by renaming them into the visible folder instead of copying,
     * then clears the selection and leaves multi-select itself.
     */
    public class ShowDialogUnHide extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(HiddenVideoActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Unhiding Selected Files");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            for (int i = 0; i < selectedImagePosition.size(); i++) {

                File file1 = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                // The target keeps the file's own name directly inside the folder named after
                // Glob.app_name at the storage root.
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name, file1.getName());

                // A name the folder already has is not replaced. The renameTo result is ignored.
                // Both paths are rescanned, whichever of them now exists.
                if (!dir.exists()) file1.renameTo(dir);
                refreshGallery(file1.getPath());
                refreshGallery(dir.getPath());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                videoList.remove(selectedImagePosition.get(i));
            }
            hiddenVideoListAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            // Resets multi-select by hand rather than through onBackPressed, hiding the more
            // button and switching taps back to play mode.
            ivMore.setVisibility(View.INVISIBLE);
            blnIsMultiSelectOn = false;
            progressDialog.dismiss();

        }
    }
}
