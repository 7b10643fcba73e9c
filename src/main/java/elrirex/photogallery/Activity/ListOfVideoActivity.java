/*
 * Lists in a grid the videos whose stored path contains the folder name passed in the launching
 * intent, and lets the user play, share, delete, copy, move or hide the ones they select. A tap
 * opens the player, first through an offer dialog when a network is present. A long press or the
 * edit icon turns on multi-select mode, where taps toggle grid positions in the static
 * selectedImagePosition, and the edit popup menu acts on those positions. Copy and move pick a
 * target folder from a slide-up list that bindDirectory builds, with Glob.blnMove or Glob.blnCopy
 * recording which task a pick starts. The three AsyncTasks copy through copy_paste and copyFile
 * off the UI thread, and the move tasks then delete copied sources and drop them from videoList,
 * highest position first.
 */
package elrirex.photogallery.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import elrirex.photogallery.Adapter.DirectoryAdapter;
import elrirex.photogallery.Adapter.VideoListAdapter;
import elrirex.photogallery.Fragment.HiddenFilesFragment;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.MyAnimationUtils;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

import net.igenius.customcheckbox.CustomCheckBox;

/**
 * Acts as its own click listener for the video grid and for the back, edit and close-chooser
 * icons, and tells them apart by view id in onClick.
 */
public class ListOfVideoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView gvFolderVideos;
    /**
     * Static, so it outlives this instance and is rebuilt by each loadVideoList call. Every
     * removal from videoList is followed by notifyDataSetChanged on it.
     */
    public static VideoListAdapter videoListAdapter;
    private ImageView ivBackForListOfImages;
    /**
     * Grid data, in MediaStore row order. Grid positions and the entries in selectedImagePosition
     * index straight into this list, so it must only shrink after the selection has been sorted in
     * descending order.
     */
    public static ArrayList<Album> videoList;
    private ImageView ivEdit;
    private ListView lvDirectoryList;
    private LinearLayout llDirectotyContainer;
    /**
     * Destination folders for the chooser. A chooser row position indexes this list in the
     * ShowDialogMove and ShowDialogCopy constructors.
     */
    private ArrayList<Album> directoryList;
    private ImageView ivCloseDirectoryChooser;
    /**
     * Positions of the selected grid items, in tap order until a delete or move sorts them in
     * descending order. It is cleared whenever multi-select mode ends.
     */
    public static ArrayList<Integer> selectedImagePosition;
    /**
     * Decides whether a grid tap plays a video or toggles its selection. It is turned on by a long
     * press or the edit icon, and only onBackPressed turns it off.
     */
    private boolean blnIsMultiSelectOn = false;
    /**
     * Rebuilt on every tap of the edit icon.
     */
    private PopupMenu popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_video);
        blnIsMultiSelectOn = false;
        // The static lists are recreated here, so no selection or video entry from an earlier
        // instance carries over.
        selectedImagePosition = new ArrayList<Integer>();
        videoList = new ArrayList<>();
        videoList.clear();
        // Must run before loadVideoList, which sets its adapter on gvFolderVideos.
        bindView();
        loadVideoList();
    }

    /**
     * Fills videoList from MediaStore and attaches a fresh adapter. A null cursor still gets an
     * adapter, so the grid shows empty.
     */
    private void loadVideoList()
    {
        String strName=getIntent().getStringExtra("name");
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Matches the intent's "name" as a substring of the file path with SQL LIKE. For example,
        // "Camera" matches any path containing Camera, and a % or _ inside the name also acts as a
        // wildcard.
        Cursor imageCursor = getContentResolver().query(uri, null, "_data like ? ", new String[]{"%" + strName + "%"},null);
        ArrayList<String> alreadyAdded = new ArrayList<>();
        videoList.clear();
        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                Album album = new Album();
                album.id = imageCursor.getString(imageCursor.getColumnIndex("bucket_id"));
                if (!alreadyAdded.contains(album.id))
                {
                    album.name = imageCursor.getString(imageCursor.getColumnIndex("bucket_display_name"));
                    album.coverId = imageCursor.getLong(imageCursor.getColumnIndex("_id"));
                    album.strImagePath = imageCursor.getString(imageCursor.getColumnIndex("_data"));
                    // In hidden mode, only files whose name starts with a dot are kept. Otherwise
                    // every file is kept. In both modes, rows whose file no longer exists on disk
                    // are skipped.
                    if(HiddenFilesFragment.blnIsVideo)
                    {
                        if (new File(album.strImagePath).exists()&&(new File(album.strImagePath).getName().startsWith(".")))
                        {
                            videoList.add(album);
                            alreadyAdded.add(album.strImagePath);
                        }

                    }
                    else
                    {
                        if (new File(album.strImagePath).exists())
                        {
                            videoList.add(album);
                            alreadyAdded.add(album.strImagePath);
                        }
                    }
                }

                else
                {
                    videoList.get(alreadyAdded.indexOf(album.id)).count++;
                }

            }
            imageCursor.close();
        }
        videoListAdapter = new VideoListAdapter(videoList, this);
        gvFolderVideos.setAdapter(videoListAdapter);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // In multi-select mode a tap toggles the item: it updates the background, shows or hides
       // the checkbox, and adds or removes the position.
       if(blnIsMultiSelectOn)
       {
           CustomCheckBox customCheckBox=(CustomCheckBox)view.findViewById(R.id.cbIsVideoSelected);
           if (selectedImagePosition.contains(position))
           {
               // Integer.valueOf makes this remove by value. With a selection of [5, 2], tapping
               // item 2 leaves [5], whereas remove(2) with an int would ask for index 2 and throw.
               selectedImagePosition.remove(Integer.valueOf(position));
               view.setBackgroundResource(R.drawable.gridviewitem);
               customCheckBox.setChecked(false);
               customCheckBox.setVisibility(View.GONE);
           } else
           {
               selectedImagePosition.add(position);
               view.setBackgroundResource(R.drawable.gridviewitemselected);
               customCheckBox.setChecked(true);
               customCheckBox.setVisibility(View.VISIBLE);
           }
       }
       else
       {
           // With a network, the offer dialog comes first, and its No button leads to the same
           // player launch as the offline branch.
           if(isOnline())
           {
               openAlertDialog(position);
           }
           else
           {
               Intent intent=new Intent(this,PlayVideoActivity.class);
               // The player gets the position three ways: in Glob.intViewPagerPosition and as two
               // string extras.
               Glob.intViewPagerPosition=position;
               intent.putExtra("position",String.valueOf(position));
               intent.putExtra("viewPagerPosition",String.valueOf(position));
               startActivity(intent);
           }
       }



    }
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online. No active network gives null, which
        // counts as offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Yes opens the store page through ACTION_VIEW and shows a toast if no app can handle it. No
     * starts PlayVideoActivity at the tapped position.
     */
    private void openAlertDialog(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Download Multiple Video Player. ");
        alertDialogBuilder.setMessage("Do you want to try our Multiple Video Player At Same Time ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=elrirex.multiplevideos&hl=en");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ListOfVideoActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(ListOfVideoActivity.this, PlayVideoActivity.class);
                Glob.intViewPagerPosition = position;
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("viewPagerPosition", String.valueOf(position));
                startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        // show() builds and shows its own dialog, so the dialog returned by create() here goes
        // unused.
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Looks up the views and wires the listeners. The chooser list starts a move or copy task for
     * the picked folder.
     */
    private void bindView()
    {
        gvFolderVideos=(GridView)findViewById(R.id.gvFolderVideos);
        gvFolderVideos.setOnItemClickListener(this);
        ivBackForListOfImages=(ImageView)findViewById(R.id.ivBackForListOfImages);
        ivBackForListOfImages.setOnClickListener(this);
        ivEdit=(ImageView)findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);
        lvDirectoryList=(ListView)findViewById(R.id.lvDirectoryList);
        llDirectotyContainer=(LinearLayout)findViewById(R.id.llDirectotyContainer);
        ivCloseDirectoryChooser=(ImageView)findViewById(R.id.ivCloseDirectoryChooser);
        ivCloseDirectoryChooser.setOnClickListener(this);

        lvDirectoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The flags are set by the popup menu just before the chooser opens. If neither is
                // set, a pick does nothing.
                if(Glob.blnMove)
                {
                    new ShowDialogMove(position).execute();
                }
                else if(Glob.blnCopy)
                {
                    new ShowDialogCopy(position).execute();
                }
            }
        });
        gvFolderVideos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // A long press only turns on multi-select and shows the edit icon: the pressed
                // item is not selected. Returning true consumes the press, so no click follows it.
                blnIsMultiSelectOn=true;
                gvFolderVideos.setOnItemClickListener(ListOfVideoActivity.this);
                ivEdit.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Both checks run on every press, so one back press can close the chooser and also leave
        // multi-select mode.
        if(llDirectotyContainer.getVisibility()==View.VISIBLE)
        {
            MyAnimationUtils.SlideDown(llDirectotyContainer,this);
        }
        // Leaving multi-select keeps the activity open. It clears the selection and redraws the
        // grid so the highlights go away.
        if(blnIsMultiSelectOn)
        {
            blnIsMultiSelectOn=false;
            ivEdit.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            videoListAdapter.notifyDataSetChanged();
        }
        else
        {
            // The static selection is cleared after finishing, so a later instance does not start
            // with old positions.
            super.onBackPressed();
            finish();
            selectedImagePosition.clear();
            videoListAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivBackForListOfImages:
                finish();
                break;
            case R.id.ivCloseDirectoryChooser:
                MyAnimationUtils.SlideDown(llDirectotyContainer,this);

                break;
            case R.id.ivEdit:
                // Opening the menu forces multi-select on. A later onBackPressed then ends the
                // mode instead of closing the screen.
                blnIsMultiSelectOn=true;
                popup = new PopupMenu(this, ivEdit);
                popup.getMenuInflater().inflate(R.menu.image_edit_options, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem)
                    {
                        switch (menuItem.getItemId())
                        {
                            case R.id.menuShare:
                                // Share and delete need at least one selected item. Move, copy and
                                // hide run with any selection; with none, the hide task copies
                                // nothing.
                                if(selectedImagePosition.size()>0)
                                {
                                    share();
                                }
                                else
                                {
                                    Toast.makeText(ListOfVideoActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuMove:
                                Glob.blnMove=true;
                                Glob.blnCopy=false;
                                bindDirectory(lvDirectoryList,llDirectotyContainer);
                                break;
                            case R.id.menuCopy:
                                Glob.blnMove=false;
                                Glob.blnCopy=true;
                                bindDirectory(lvDirectoryList,llDirectotyContainer);
                                break;
                            case R.id.menuDelete:
                                if(selectedImagePosition.size()>0)
                                {
                                    deleteDialog();
                                }
                                else
                                {
                                    Toast.makeText(ListOfVideoActivity.this, "Please Select Video First", Toast.LENGTH_LONG).show();

                                }
                                break;
                            case R.id.menuMoveToHidden:
                                new ShowDialogMoveToHidden().execute();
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
     * Sends every selected file as a file Uri in one ACTION_SEND_MULTIPLE intent through a
     * chooser.
     */
    private void share()
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        shareIntent.setType("video/*");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < selectedImagePosition.size(); i++) {
            uris.add(Uri.fromFile(new File(videoList.get(selectedImagePosition.get(i)).strImagePath)));
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(shareIntent, "Select App From List"));
        // Multi-select is on here, so this clears the selection and stays on the screen.
        onBackPressed();

    }
    /**
     * Yes deletes the selected files. No only leaves multi-select mode through onBackPressed.
     */
    private void deleteDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation ?");
        alertDialogBuilder.setMessage("Are you sure you want to delete this files ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.e("selectedPosition",String.valueOf(selectedImagePosition.size()));
                Log.e("videoListSize",String.valueOf(videoList.size()));

                // highest positions first so removals don't shift the pending ones
                Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
                for (int i = 0; i < selectedImagePosition.size(); i++)
                {
                    final File file = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                    if (file.exists())
                    {
                        // Only files that really got deleted are rescanned and taken out of
                        // videoList, so a failed delete leaves its entry shown.
                        if (file.delete())
                        {
                            refreshGallery(videoList.get(selectedImagePosition.get(i)).strImagePath);
                            // The int cast removes by index. Sorted selection [4, 1] removes index
                            // 4, then index 1, which the first removal did not shift. In ascending
                            // order, removing 1 first would move the old item 4 to index 3.
                            videoList.remove((int) selectedImagePosition.get(i));
                        }
                    }
                }
                videoListAdapter.notifyDataSetChanged();
                selectedImagePosition.clear();
                // The flag is still on, so this ends multi-select mode instead of closing the
                // screen.
                onBackPressed();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
                dialog.dismiss();

            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();



    }
    /**
     * Builds the folder chooser from every video in MediaStore, then slides the chooser up.
     */
    private void bindDirectory(ListView listView, LinearLayout llDirectoryContainer)
    {
        directoryList = new ArrayList<>();
        directoryList.clear();
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA};
        Cursor imageCursor = getContentResolver().query(uri, projection, null, null, null);
        ArrayList<String> alreadyAdded = new ArrayList<>();
        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                Album album = new Album();
                album.id = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID));
                // Groups rows by bucket id. The first row of a bucket becomes its entry and
                // supplies the name and sample path, and each later row only bumps count. Rows in
                // buckets A, A, B give two entries, and A's count is raised once.
                if (!alreadyAdded.contains(album.id)) {
                    album.name = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                    album.coverId = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                    album.strImagePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    directoryList.add(album);
                    alreadyAdded.add(album.id);
                } else {
                    directoryList.get(alreadyAdded.indexOf(album.id)).count++;
                }
            }
            imageCursor.close();
        }
        listView.setAdapter(new DirectoryAdapter(directoryList, this));
        MyAnimationUtils.SlideUp(llDirectoryContainer,this);

    }
    /**
     * Each source path is copied into strDestination under its own name, and directories are
     * copied recursively. An error on one path is printed and skipped, so the rest still copy.
     * Returns the paths whose copy failed.
     */
    public ArrayList<String> copy_paste(ArrayList<String> arrayPath, String strDestination) {
        ArrayList<String> failedFiles = new ArrayList<>();
        for (int x = 0; x < arrayPath.size(); x++) {
            try {
                File source = new File(arrayPath.get(x));
                File destination = new File(strDestination, source.getName());
                // A directory's children land under strDestination/<directory name>. For example,
                // /a/dir holding x becomes strDestination/dir/x.
                if (source.isDirectory()) {
                    String files[] = source.list();
                    int numberOfFiles = files.length;
                    for (int i = 0; i < numberOfFiles; i++) {
                        File srcFile = new File(source, files[i]);
                        copyFileOrDirectory(srcFile.getPath(), destination.getPath());
                    }
                } else {
                    copyFile(source, destination);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Stored in File.getPath form, the same form the move tasks compare against when
                // they decide which sources to delete.
                failedFiles.add(new File(arrayPath.get(x)).getPath());
            }
        }
        return failedFiles;
    }
    /**
     * Copies src into dstDir/<src name>, recursing for directories, and each level appends its own
     * name. Exceptions are printed and swallowed here, so a failure below the top level never
     * reaches copy_paste's failed list.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                int numberOfFiles = files.length;

                for (int i = 0; i < numberOfFiles; i++) {
                    File srcFile = new File(src, files[i]);
                    copyFileOrDirectory(srcFile.getPath(), dst.getPath());
                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * This creates missing parent folders, refuses a destination that exists, then writes the full
     * source bytes. Both channels are closed even when the copy throws, and the media scanner is
     * notified only after a successful copy.
     */
    public void copyFile(File source, File destination) throws IOException {
        // This lets a first copy into a folder that does not yet exist, such as the hidden folder,
        // succeed.
        if (!destination.getParentFile().exists())
            destination.getParentFile().mkdirs();
        // A file already at the destination, the source itself included, is kept: the output
        // stream would empty it.
        if (!destination.createNewFile())
        {
            throw new IOException(destination + " already exists");
        }
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();

            dst = new FileOutputStream(destination).getChannel();
            // transferFrom copies up to src.size() bytes starting at offset 0 of the new, empty
            // file.
            dst.transferFrom(src, 0, src.size());
        } finally {
            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
        }
        // This runs only after the finally block has closed both channels, so the scanner sees the
        // complete file.
        refreshGallery(destination.getPath());
        Log.e("galleryRefreshed","galleryRefreshed");
    }

    /**
     * Broadcasts a media scan for the path, so MediaStore picks up a new copy or notices that a
     * file was removed. It is used after each successful copy and delete.
     */
    public void refreshGallery(String imagePath)
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(imagePath));
        mediaScanIntent.setData(contentUri);
        ListOfVideoActivity.this.sendBroadcast(mediaScanIntent);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Raw AsyncTask: the Object parameters and result go unused. failedFiles is set in
     * doInBackground and read in onPostExecute, which runs after it on the UI thread.
     */
    public class ShowDialogMoveToHidden extends AsyncTask {
        private ProgressDialog progressDialog;
        private ArrayList<String> failedFiles;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A dialog that cannot be cancelled stays up from here until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(ListOfVideoActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            // Reads the shared static selection and videoList from the background thread.
            ArrayList<String> selectedFiles = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++)
            {
                selectedFiles.add(videoList.get(selectedImagePosition.get(i)).strImagePath);
            }
            // The hidden folder is the external storage root plus the shared folder name from
            // Glob. Copies land there under the same file name, and onPostExecute then deletes the
            // originals that were copied, which turns the copy into a move.
            failedFiles = copy_paste(selectedFiles, Environment.getExternalStorageDirectory().getAbsolutePath() + Glob.strHiddenVideoFolderName);
            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // The toast depends only on copy failures. A file that copied but could not be deleted
            // still counts as moved.
            Toast.makeText(ListOfVideoActivity.this, failedFiles.isEmpty() ? "Files Moved To Hidden Directory" : "Some Files Could Not Be Moved", Toast.LENGTH_LONG).show();
            // highest positions first so removals don't shift the pending ones
            Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
            for (int i = 0; i < selectedImagePosition.size(); i++)
            {
                File file = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                if (file.exists() && !failedFiles.contains(file.getPath()))
                {
                    if (file.delete())
                    {
                        refreshGallery(file.getPath());
                        // The cast to int makes this remove by index rather than by object. A file
                        // that failed to copy or to delete stays in the list, so the grid keeps
                        // showing it.
                        videoList.remove((int) selectedImagePosition.get(i));
                    }
                }

            }
            videoListAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            // This ends multi-select mode and leaves the screen open.
            onBackPressed();
        }
    }
    /**
     * Moves the selected videos to the folder of the chosen chooser row by copying them there and
     * then deleting each source that copied.
     */
    public class ShowDialogMove extends AsyncTask {
        private ProgressDialog progressDialog;
        public int position;
        private String destPath;
        private ArrayList<String> failedFiles;

        public ShowDialogMove(int position) {
            this.position = position;
            // The target is the folder of the bucket's sample path: /sdcard/Movies/a.mp4 gives
            // /sdcard/Movies.
            this.destPath = directoryList.get(position).strImagePath.substring(0, directoryList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListOfVideoActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ArrayList<String> selectedFiles = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                selectedFiles.add(videoList.get(selectedImagePosition.get(i)).strImagePath);
            }
            // Runs on the background thread. copyFile fails on a file of the same name, so picking
            // a video's own folder leaves that video in place.
            failedFiles = copy_paste(selectedFiles, destPath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // The toast names the destination folder only when no copy failed.
            Toast.makeText(ListOfVideoActivity.this, failedFiles.isEmpty() ? "Files Moved To " + destPath : "Some Files Could Not Be Moved", Toast.LENGTH_LONG).show();
            // highest positions first so removals don't shift the pending ones
            Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                File file = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                if (file.exists() && !failedFiles.contains(file.getPath())) {
                    if (file.delete()) {
                        refreshGallery(file.getPath());
                        // A source file is removed only after its copy has succeeded. A failed
                        // copy or a failed delete keeps its entry in the list.
                        videoList.remove((int) selectedImagePosition.get(i));
                    }
                }

            }
            videoListAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            // Multi-select is still on, so this clears the selection and stays on the screen.
            onBackPressed();
        }
    }

    /**
     * Copies the selected videos into the chosen folder and leaves the sources in place.
     */
    public class ShowDialogCopy extends AsyncTask {
        private ProgressDialog progressDialog;
        public int position;
        private String destPath;
        private ArrayList<String> failedFiles;

        public ShowDialogCopy(int position) {
            this.position = position;
            // Derives the target folder from the chosen bucket's sample path, the same way as
            // ShowDialogMove.
            this.destPath = directoryList.get(position).strImagePath.substring(0, directoryList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListOfVideoActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            ArrayList<String> selectedFiles = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                selectedFiles.add(videoList.get(selectedImagePosition.get(i)).strImagePath);
            }
            failedFiles = copy_paste(selectedFiles, destPath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Unlike the move tasks, this keeps videoList and the selection as they are, so the
            // screen stays in multi-select mode after the copy.
            Toast.makeText(ListOfVideoActivity.this, failedFiles.isEmpty() ? "Files Copied To " + destPath : "Some Files Could Not Be Copied", Toast.LENGTH_LONG).show();
        }
    }
}
