package elrirex.photogallery.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import elrirex.photogallery.Adapter.ImageListAdapter;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.MyAnimationUtils;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

import net.igenius.customcheckbox.CustomCheckBox;

/**
 * Lists the pictures of one album in a grid, with a multi-select mode for share, copy, move,
 * delete and move-to-hidden. The list and selection are static so ImageListAdapter and
 * ImageEditActivity can read them.
 */
public class ListOfImagesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Both lists are replaced with new ones in every onCreate. Each value in selectedImagePosition
     * is an index into imageList.
     */
    public static ArrayList<Album> imageList;
    public static ArrayList<Integer> selectedImagePosition;
    private LinearLayout llDirectotyContainer;
    private ImageView ivEdit, ivCloseDirectoryChooser;
    private GridView gvFolderImages;
    private ImageView ivBackForListOfImages;
    private ArrayList<Album> directoryList;
    private ListView lvDirectoryList;
    private ImageListAdapter imageListAdapter;
    private boolean blnIsMultiSelectOn = false;
    private PopupMenu popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_hidden_images);
        blnIsMultiSelectOn = false;
        selectedImagePosition = new ArrayList<>();
        imageList = new ArrayList<>();
        bindView();
        // The list itself is loaded in onResume, which also runs right after this.
    }

    private void loadImageList() {
        // The name is wrapped in % on both sides, so any path that contains it matches. For
        // example, "Cam" also matches ".../Camera/...". A % or _ inside the name acts as a
        // wildcard.
        String strName = getIntent().getStringExtra("name");
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Every picture whose path holds the album name; the pattern goes in as a selection
        // argument, not into the SQL text.
        Cursor cursor = getContentResolver().query(uri, null, MediaStore.Images.ImageColumns.DATA + " like ? ", new String[]{"%" + strName + "%"}, null);
        imageList.clear();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Album album = new Album();
                // The projection is null, so every column is returned and each column looked up
                // here is present.
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                album.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows whose file is gone from disk are skipped.
                if (new File(album.strImagePath).exists()) {
                    imageList.add(album);
                }
            }
            cursor.close();
        }
        imageListAdapter = new ImageListAdapter(imageList, this);
        gvFolderImages.setAdapter(imageListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select a tap toggles the position in the selection and updates the cell's
        // background and checkbox. Otherwise it opens the editor on this picture.
        if (blnIsMultiSelectOn) {
            CustomCheckBox cbIsImageSelected = (CustomCheckBox) view.findViewById(R.id.cbIsImageSelected);
            if (selectedImagePosition.contains(position)) {
                // Integer.valueOf selects remove(Object), so the value is removed and not the
                // element at that index.
                selectedImagePosition.remove(Integer.valueOf(position));
                view.setBackgroundResource(R.drawable.gridviewitem);
                cbIsImageSelected.setChecked(false);
                cbIsImageSelected.setVisibility(View.GONE);
            } else {
                selectedImagePosition.add(position);
                view.setBackgroundResource(R.drawable.gridviewitemselected);
                cbIsImageSelected.setChecked(true);
                cbIsImageSelected.setVisibility(View.VISIBLE);
            }
        } else {
            Intent intent = new Intent(this, ImageEditActivity.class);
            // Both hidden flags off, so the editor pages through this screen's imageList.
            HiddenImagesActivity.blnIsFromHidden = false;
            ListOfHiddenImageActivity.blnIsFromHidden = false;
            // The position is passed both through Glob.intViewPagerPosition and as a String extra.
            Glob.intViewPagerPosition = position;
            intent.putExtra("position", String.valueOf(position));
            startActivity(intent);
        }
    }

    private void bindView() {
        gvFolderImages = (GridView) findViewById(R.id.gvFolderImages);
        gvFolderImages.setOnItemClickListener(this);

        ivBackForListOfImages = (ImageView) findViewById(R.id.ivBackForListOfImages);
        ivBackForListOfImages.setOnClickListener(this);

        ivEdit = (ImageView) findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);

        lvDirectoryList = (ListView) findViewById(R.id.lvDirectoryList);

        llDirectotyContainer = (LinearLayout) findViewById(R.id.llDirectotyContainer);

        ivCloseDirectoryChooser = (ImageView) findViewById(R.id.ivCloseDirectoryChooser);
        ivCloseDirectoryChooser.setOnClickListener(this);

        lvDirectoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target is the folder of the chosen album's cover picture, e.g.
                // "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera".
                String destPath = directoryList.get(position).strImagePath.substring(0, directoryList.get(position).strImagePath.lastIndexOf("/"));
                // The two flags are set in opposite ways by the copy and move menu items. If
                // neither is set, tapping a folder does nothing.
                if (Glob.blnMove) {
                    new ShowDialogCopy(destPath, true).execute();
                } else if (Glob.blnCopy) {
                    new ShowDialogCopy(destPath, false).execute();
                }
            }
        });

        gvFolderImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only turns multi-select on; later taps select.
                blnIsMultiSelectOn = true;
                // ivEdit is the anchor of the action menu, so it is shown only while multi-select
                // is on.
                ivEdit.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The chooser is slid down first; the same press then leaves multi-select, or the screen
        // when multi-select is off.
        if (llDirectotyContainer.getVisibility() == View.VISIBLE) {
            MyAnimationUtils.SlideDown(llDirectotyContainer, this);
        }
        if (blnIsMultiSelectOn) {
            blnIsMultiSelectOn = false;
            ivEdit.setVisibility(View.INVISIBLE);
            // The adapter is notified after the selection is cleared, so every cell redraws
            // unselected.
            selectedImagePosition.clear();
            imageListAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
            finish();
            selectedImagePosition.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackForListOfImages:
                onBackPressed();
                break;

            case R.id.ivCloseDirectoryChooser:
                MyAnimationUtils.SlideDown(llDirectotyContainer, this);
                break;

            case R.id.ivEdit:
                // The edit icon also turns multi-select on, in case it was reached without a long
                // press.
                blnIsMultiSelectOn = true;
                popup = new PopupMenu(this, ivEdit);
                popup.getMenuInflater().inflate(R.menu.image_edit_options, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every action needs at least one selected picture.
                        if (selectedImagePosition.size() == 0) {
                            Toast.makeText(ListOfImagesActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                            return true;
                        }
                        switch (item.getItemId()) {
                            case R.id.menuShare:
                                share();
                                break;
                            case R.id.menuCopy:
                                // Only one of the two flags is true at a time. The folder chooser
                                // reads them when a row is tapped.
                                Glob.blnMove = false;
                                Glob.blnCopy = true;
                                bindDirectory(lvDirectoryList, llDirectotyContainer);
                                break;
                            case R.id.menuMove:
                                Glob.blnMove = true;
                                Glob.blnCopy = false;
                                bindDirectory(lvDirectoryList, llDirectotyContainer);
                                break;
                            case R.id.menuDelete:
                                deleteDialog();
                                break;
                            // Glob.strHiddenImageFolderName is joined to the storage root with no
                            // separator, so it must start with "/".
                            case R.id.menuMoveToHidden:
                                // Into the folder HiddenImagesActivity walks; the originals are
                                // deleted once copied.
                                new ShowDialogCopy(Environment.getExternalStorageDirectory().getAbsolutePath() + Glob.strHiddenImageFolderName, true).execute();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
        }
    }

    private void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        shareIntent.setType("image/*");
        ArrayList<Uri> files = new ArrayList<Uri>();
        // The URIs follow the order in which the pictures were selected, not their grid order.
        for (int i = 0; i < selectedImagePosition.size(); i++) {
            files.add(Uri.fromFile(new File(imageList.get(selectedImagePosition.get(i)).strImagePath)));
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(shareIntent, "Select App From List"));
        // The intent already holds the URIs, so the selection can be dropped now.
        onBackPressed();
    }

    private void deleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation ?");
        alertDialogBuilder.setMessage("Are you sure you want to delete this files ?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteSelected();
                        // Leaves multi-select once the deletes are done.
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Deletes the selected files and drops their entries; a file that fails to delete stays
     * listed.
     */
    private void deleteSelected() {
        // Remove from the highest position down so earlier removals don't shift later ones
        Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
        for (int intIndex = 0; intIndex < selectedImagePosition.size(); intIndex++) {
            // Each value is an index into imageList taken before any removal. The descending sort
            // keeps each index valid.
            File file = new File(imageList.get(selectedImagePosition.get(intIndex)).strImagePath);
            if (file.exists() && file.delete()) {
                // The scanner is told about the deleted path so MediaStore drops its row.
                refreshGallery(file.getPath());
                // intValue() selects remove(int index) rather than remove(Object).
                imageList.remove(selectedImagePosition.get(intIndex).intValue());
            }
        }
        imageListAdapter.notifyDataSetChanged();
        selectedImagePosition.clear();
    }

    private void bindDirectory(ListView lvDirectoryList, LinearLayout llDirectotyContainer) {
        // One row per picture bucket; the first row seen gives the name and cover, later rows only
        // raise its count.
        directoryList = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection =
                {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        ArrayList<String> setID = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // setID and directoryList grow together, so index i in setID is the bucket at
                // index i in directoryList.
                if (!setID.contains(album.id)) {
                    album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    album.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    directoryList.add(album);
                    setID.add(album.id);
                } else {
                    // Only later rows raise count. For a bucket of 5 pictures, count goes up 4
                    // times from Album's start value.
                    directoryList.get(setID.indexOf(album.id)).count++;
                }
            }
            cursor.close();
        }
        lvDirectoryList.setAdapter(new DirectoryAdapter(directoryList, this));
        MyAnimationUtils.SlideUp(llDirectotyContainer, this);
    }

    /**
     * Copies each picture into strDestination under its own name; an error on one is printed and
     * the rest still copy. Returns the paths whose copy failed.
     */
    public ArrayList<String> copy_paste(ArrayList<String> strSrc, String strDestination) {
        ArrayList<String> failedFiles = new ArrayList<>();
        for (int intIndex = 0; intIndex < strSrc.size(); intIndex++) {
            try {
                File srcFile = new File(strSrc.get(intIndex));
                // The copy keeps the source's file name. If a file of that name already exists in
                // the target, copyFile throws and the picture counts as failed.
                copyFile(srcFile, new File(strDestination, srcFile.getName()));
            } catch (Exception e) {
                e.printStackTrace();
                // The path goes through new File(...).getPath(), the same way onPostExecute builds
                // its paths, so the contains() match there compares like with like.
                failedFiles.add(new File(strSrc.get(intIndex)).getPath());
            }
        }
        return failedFiles;
    }

    public void copyFile(File sourceFile, File destFile) throws IOException {
        // A file already at the destination, the source itself included, is kept: the output
        // stream would empty it.
        if (destFile.exists())
            throw new IOException(destFile + " already exists");
        // Missing parent folders are created first so the output stream can open the file.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // One transferFrom call copies from offset 0 up to the source size as read here.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        // The scan runs only after both channels are closed, so the new file is complete.
        refreshGallery(destFile.getPath());
    }

    public void refreshGallery(String filePath) {
        // Asks the media scanner to re-read this one path, so a new copy is added and a deleted
        // file drops out.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(new File(filePath)));
        sendBroadcast(i);
    }

    /**
     * Copies the selection into destPath off the main thread; for a move, the originals that were
     * copied are then deleted on the main thread, where the list and adapter may change.
     */
    public class ShowDialogCopy extends AsyncTask {
        private ProgressDialog progressDialog;
        private String destPath;
        private boolean blnMove;
        /**
         * This is filled in doInBackground and read in onPostExecute. AsyncTask makes the
         * background write visible on the main thread.
         */
        private ArrayList<String> failedFiles;

        public ShowDialogCopy(String destPath, boolean blnMove) {
            this.destPath = destPath;
            this.blnMove = blnMove;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListOfImagesActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            // Not cancelable, so the selection stays unchanged while the copy reads it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> strings = new ArrayList<>();
            // The selection is read from the background thread. The non-cancelable dialog keeps
            // taps from changing it meanwhile.
            for (int index = 0; index < selectedImagePosition.size(); index++) {
                strings.add(imageList.get(selectedImagePosition.get(index)).strImagePath);
            }
            failedFiles = copy_paste(strings, destPath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            String strDone = blnMove ? "Moved" : "Copied";
            Toast.makeText(ListOfImagesActivity.this, failedFiles.isEmpty() ? "Files " + strDone + " To " + destPath : "Some Files Could Not Be " + strDone, Toast.LENGTH_LONG).show();
            // For a move, originals are deleted only after every copy has been tried. An original
            // whose copy failed stays in place.
            if (blnMove) {
                // Pictures whose copy failed are kept.
                for (int index = selectedImagePosition.size() - 1; index >= 0; index--) {
                    if (failedFiles.contains(new File(imageList.get(selectedImagePosition.get(index)).strImagePath).getPath())) {
                        // index is an int, so this removes the selection entry at that place. The
                        // loop runs backwards so a removal doesn't skip the next entry.
                        selectedImagePosition.remove(index);
                    }
                }
                // deleteSelected works on the trimmed selection and removes the moved pictures
                // from imageList and the grid.
                deleteSelected();
            }
            // Slides the chooser down and leaves multi-select.
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads so pictures changed on other screens (renamed, new, deleted) show.
        loadImageList();
    }
}
