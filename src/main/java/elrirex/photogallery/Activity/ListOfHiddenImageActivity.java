/*
 * Shows the images whose path contains the directory passed in the "name" extra and whose file
 * name starts with a dot, in a grid, and lets the user pick several of them to copy, move, delete
 * or share. loadImageList fills the grid from a MediaStore query, on create and again on every
 * resume. A long press or the edit icon turns on multi-select; taps then toggle grid positions in
 * the static selectedImagePosition list, and the popup menu acts on those positions. Copy and move
 * first slide up a list of image buckets built by bindDirectory; picking a row starts an AsyncTask
 * that copies the files through copy_paste and copyFile, and a move then deletes the copied
 * sources on the main thread. Each created or deleted file is passed to refreshGallery so the
 * media scanner picks up the change.
 */
package elrirex.photogallery.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import elrirex.photogallery.Adapter.HiddenImageListAdapter;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.MyAnimationUtils;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

import net.igenius.customcheckbox.CustomCheckBox;

public class ListOfHiddenImageActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Entries shown in the grid, in grid order. A grid position, an entry in selectedImagePosition
     * and the "position" extra sent to ImageEditActivity all index into this list. It is public
     * static, so other classes can reach it.
     */
    public static ArrayList<Album> imageList;
    /**
     * Grid positions chosen in multi-select mode. onItemClick removes a position that is present
     * and adds it otherwise, so each position appears at most once.
     */
    public static ArrayList<Integer> selectedImagePosition;
    /**
     * Set to true just before ImageEditActivity is opened from a plain tap; this class never sets
     * it back to false.
     */
    public static boolean blnIsFromHidden = false;
    private LinearLayout llDirectotyContainer;
    private ImageView ivEdit, ivCloseDirectoryChooser;
    private GridView gvFolderImages;
    private ImageView ivBackForListOfImages;
    private ArrayList<Album> directoryList;
    private ListView lvDirectoryList;
    private HiddenImageListAdapter imageListAdapter;
    /**
     * Turned on by a long press or by the edit icon, and turned off by the first back press that
     * follows.
     */
    private boolean blnIsMultiSelectOn = false;
    private PopupMenu popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_hidden_images);
        blnIsMultiSelectOn = false;
        // The lists are static and so outlive an activity instance; new ones are made here so no
        // selection or entries carry over from an earlier instance.
        selectedImagePosition = new ArrayList<>();
        imageList = new ArrayList<>();
        imageList.clear();
        // bindView must run first, because loadImageList puts its adapter on gvFolderImages.
        bindView();
        loadImageList();
    }

    private void loadImageList() {
        // The path becomes a LIKE pattern "%path%", so any image whose DATA contains it matches.
        // For example, "/sdcard/Pics" matches both "/sdcard/Pics/.a.jpg" and
        // "/sdcard/Pics2/.b.jpg".
        String strHiddenDirectoryPath = getIntent().getStringExtra("name");
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // A null projection returns every column, so BUCKET_ID, BUCKET_DISPLAY_NAME, _ID and DATA
        // can all be read below.
        Cursor cursor = this.getContentResolver().query(uri, null, MediaStore.Images.ImageColumns.DATA + " like ? ", new String[]{"%" + strHiddenDirectoryPath + "%"}, null);
        ArrayList<String> setID = new ArrayList<String>();
        imageList.clear();

        if (cursor != null) {
            while (cursor.moveToNext()) {

                Album album = new Album();
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                if (!setID.contains(album.id)) {
                    album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    album.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    // Only rows whose file is still on disk and whose name begins with a dot are
                    // listed. This drops MediaStore rows that point at deleted files.
                    if (new File(album.strImagePath).exists() && new File(album.strImagePath).getName().startsWith(".")) {
                        imageList.add(album);
                        setID.add(album.strImagePath);
                    }
                } else {
                    imageList.get(setID.indexOf(album.id)).count++;
                }
            }
            cursor.close();
        }


        // A new adapter is built on each call over the same imageList object, so a reload from
        // onResume replaces what the grid shows.
        imageListAdapter = new HiddenImageListAdapter(imageList, this);
        gvFolderImages.setAdapter(imageListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode a tap toggles the tapped cell's selection, its background and its
        // checkbox. Otherwise the tap opens the editor at that position.
        if (blnIsMultiSelectOn) {
            CustomCheckBox cbIsImageSelected = (CustomCheckBox) view.findViewById(R.id.cbIsImageSelected);
            if (selectedImagePosition.contains(position)) {
                // Integer.valueOf makes this call remove(Object), which removes the value; a plain
                // int would call remove(int) and remove by index instead.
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
            blnIsFromHidden = true;
            // The editor gets the position twice: through the static Glob field and as a String
            // extra.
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
                // The popup menu sets the Glob flags before this list is shown, and they decide
                // which task starts for the chosen bucket. If neither flag is set, the tap does
                // nothing.
                if (Glob.blnMove) {
                    new ShowDialogMove(position).execute();
                } else if (Glob.blnCopy) {
                    new ShowDialogCopy(position).execute();
                }
            }
        });

        // A long press only turns on multi-select and shows the edit icon; the pressed cell is not
        // selected. Returning true consumes the press, so onItemClick does not also fire for it.
        gvFolderImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                blnIsMultiSelectOn = true;
                gvFolderImages.setOnItemClickListener(ListOfHiddenImageActivity.this);
                ivEdit.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The chooser is slid down without returning, so the same press also goes on to the
        // multi-select handling below.
        if (llDirectotyContainer.getVisibility() == View.VISIBLE) {
            MyAnimationUtils.SlideDown(llDirectotyContainer, this);
        }
        // In multi-select mode, back only leaves that mode and clears the selection. Outside it,
        // back finishes this screen and opens MainActivity2.
        if (blnIsMultiSelectOn) {
            blnIsMultiSelectOn = false;
            ivEdit.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            // Redraws the grid after the selection list has been emptied.
            imageListAdapter.notifyDataSetChanged();
        } else {
            // super.onBackPressed finishes this activity; MainActivity2 is then started explicitly
            // and finish is called again.
            super.onBackPressed();
            Intent intent = new Intent(this, MainActivity2.class);
            startActivity(intent);
            finish();
            selectedImagePosition.clear();
            imageListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackForListOfImages:
                onBackPressed();
                break;

            case R.id.ivEdit:
                // Opening the menu also turns multi-select on, so a back press afterwards leaves
                // the mode instead of the screen.
                blnIsMultiSelectOn = true;
                // A new popup is built on every tap of the edit icon.
                popup = new PopupMenu(this, ivEdit);
                popup.getMenuInflater()
                        .inflate(R.menu.image_edit_options, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuCopy:
                                // Exactly one of the two flags is true after this, and the
                                // directory-list click handler reads them.
                                Glob.blnMove = false;
                                Glob.blnCopy = true;
                                bindDirectory(lvDirectoryList, llDirectotyContainer);
                                break;

                            case R.id.menuDelete:
                                // Delete and share need at least one selected position; copy and
                                // move open the chooser without this check.
                                if (selectedImagePosition.size() > 0) {
                                    deleteDialog();
                                } else {
                                    Toast.makeText(ListOfHiddenImageActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;


                            case R.id.menuMove:
                                Glob.blnMove = true;
                                Glob.blnCopy = false;
                                bindDirectory(lvDirectoryList, llDirectotyContainer);
                                break;

                            case R.id.menuShare:
                                if (selectedImagePosition.size() > 0) {
                                    share();
                                } else {
                                    Toast.makeText(ListOfHiddenImageActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuMoveToHidden:
                                if (selectedImagePosition.size() > 0) {
                                    for (int intIndex = 0; intIndex < selectedImagePosition.size(); intIndex++) {
                                        File file = new File(imageList.get(selectedImagePosition.get(intIndex)).strImagePath);
                                        File filedest = new File(file.getAbsolutePath(), "." + file.getName());
                                        Log.e("filedestPath", filedest.getPath());
                                    }

                                } else {
                                    Toast.makeText(ListOfHiddenImageActivity.this, "Please Select Image First", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
                break;
            // Closes the bucket chooser without starting any copy or move.
            case R.id.ivCloseDirectoryChooser:
                MyAnimationUtils.SlideDown(llDirectotyContainer, this);
                break;
        }
    }

    /**
     * Sends every selected file as a file Uri in one ACTION_SEND_MULTIPLE intent through a
     * chooser.
     */
    private void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        shareIntent.setType("image/*");
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (int i = 0; i < selectedImagePosition.size(); i++) {
            files.add(Uri.fromFile(new File(imageList.get(selectedImagePosition.get(i)).strImagePath)));
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(shareIntent, "Select App From List"));
        // startActivity returns at once, so the selection is cleared right after the chooser
        // opens; the Uris were already gathered into the intent.
        onBackPressed();
    }

    /**
     * Asks for confirmation. Both buttons end with onBackPressed, which leaves multi-select mode
     * and clears what remains of the selection.
     */
    private void deleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation ?");
        alertDialogBuilder.setMessage("Are you sure you want to delete this files ?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Remove from the highest position down so earlier removals don't shift later ones
                        Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
                        for (int intIndex = 0; intIndex < selectedImagePosition.size(); intIndex++) {
                            File file = new File(imageList.get(selectedImagePosition.get(intIndex)).strImagePath);
                            // An entry leaves imageList only when its file exists and delete
                            // returns true; a missing or undeletable file stays listed.
                            if (file.exists()) {
                                boolean blnIsDeleted = file.delete();
                                if (blnIsDeleted) {
                                    // The scan is requested for the deleted path so MediaStore can
                                    // bring its row up to date.
                                    refreshGallery(imageList.get(selectedImagePosition.get(intIndex)).strImagePath);
                                    imageList.remove(selectedImagePosition.get(intIndex).intValue());
                                }
                            }
                        }
                        imageListAdapter.notifyDataSetChanged();
                        selectedImagePosition.clear();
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
        // show() on the builder builds and shows a dialog of its own, so the dialog made on the
        // line above is never displayed.
        alertDialogBuilder.show();
    }

    /**
     * Lists every image bucket on external storage as a possible destination, one Album per
     * BUCKET_ID. The first row of a bucket supplies its name, cover id and a sample path, and each
     * later row adds one to that bucket's count. For example, rows with buckets A, A, B give two
     * entries, and A's count is incremented once. The parameters carry the same names as the
     * fields and are passed those same views.
     */
    private void bindDirectory(ListView lvDirectoryList, LinearLayout llDirectotyContainer) {
        directoryList = new ArrayList<>();
        directoryList.clear();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection =
                {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(uri, projection, null,
                null, null);
        // setID keeps bucket ids in the same order as directoryList, so indexOf on it gives the
        // matching directoryList index.
        ArrayList<String> setID = new ArrayList<String>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                if (!setID.contains(album.id)) {
                    album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    album.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    directoryList.add(album);
                    setID.add(album.id);
                } else {
                    directoryList.get(setID.indexOf(album.id)).count++;
                }
            }
            cursor.close();
        }


        DirectoryAdapter directoryAdapter = new DirectoryAdapter(directoryList, this);
        lvDirectoryList.setAdapter(directoryAdapter);
        // The chooser appears only after its adapter is set, so it never shows an empty list.
        MyAnimationUtils.SlideUp(llDirectotyContainer, this);

    }

    /**
     * Returns the paths whose copy failed.
     */
    public ArrayList<String> copy_paste(ArrayList<String> strSrc, String strDestination) {
        // For each source, a plain file is copied to destination/name, and a directory has each
        // child copied recursively under destination/dirName. A source path is added to the
        // returned list only when an exception reaches the catch below. Failures deeper inside
        // copyFileOrDirectory are caught there and are not reported here.
        ArrayList<String> failedFiles = new ArrayList<>();
        for (int intIndex = 0; intIndex < strSrc.size(); intIndex++) {
            try {


                File srcFile = new File(strSrc.get(intIndex));
                File destDir = new File(strDestination, srcFile.getName());
                if (srcFile.isDirectory()) {

                    // list() returns null when the directory can't be read; reading length then
                    // throws, and the catch records the source as failed.
                    String files[] = srcFile.list();
                    int filesLength = files.length;
                    for (int j = 0; j < filesLength; j++) {

                        final String src1 = (new File(srcFile, files[j]).getPath());
                        final String dst1 = destDir.getPath();
                        copyFileOrDirectory(src1, dst1);
                    }
                } else {
                    copyFile(srcFile, destDir);

                }
            } catch (Exception e) {
                e.printStackTrace();
                failedFiles.add(new File(strSrc.get(intIndex)).getPath());
            }
        }
        return failedFiles;
    }

    /**
     * Copies src into dstDir/srcName, recursing through directories. For example, src "/a/d"
     * holding "x" with dst "/b" leads to a copy of "/a/d/x" to "/b/d/x". Exceptions are printed
     * and swallowed, so a caller can't tell whether this succeeded.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {

        try {

            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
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

    public void copyFile(File sourceFile, File destFile) throws IOException {
        // The missing parent folders are created so that createNewFile below can succeed for a new
        // subfolder.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        // A file already at the destination, the source itself included, is kept: the output
        // stream would empty it.
        if (!destFile.createNewFile()) {
            throw new IOException(destFile + " already exists");
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            // Closing each channel in the finally block also closes the stream it came from.
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // One transferFrom call copies source.size() bytes starting at offset 0 of the new,
            // empty destination file.
            destination.transferFrom(source, 0, source.size());
        } finally {
            // Both channels are closed even when the transfer throws; the exception then reaches
            // the caller, which in copy_paste marks the source as failed.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }

        }
        // Reached only after a copy without an exception, so only files that were written are
        // scanned. In the tasks this runs on the background thread.
        refreshGallery(destFile.getPath());
        Log.e("galleryRefreshed", "galleryRefreshed");
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for one file Uri so the media scanner scans that
     * path. It is used after both creating and deleting files.
     */
    public void refreshGallery(String filePath) {

        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(new File(filePath)));
        sendBroadcast(i);
    }


    /**
     * Moves the selected files into the folder of the chosen bucket. The copy runs off the main
     * thread, and the deletion of the sources and the list update run on the main thread
     * afterward.
     */
    public class ShowDialogMove extends AsyncTask {


        public int position;
        private ProgressDialog progressDialog;
        private String destPath;
        private ArrayList<String> failedFiles;

        public ShowDialogMove(int position) {
            this.position = position;
            // The destination is the sample image's folder, with everything from the last "/"
            // removed. For example, "/sdcard/DCIM/Camera/x.jpg" gives "/sdcard/DCIM/Camera".
            destPath = directoryList.get(position).strImagePath.substring(0, directoryList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListOfHiddenImageActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            // The dialog can't be cancelled, so it blocks the screen until onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> strings = new ArrayList<>();
            // Source paths are read from the static lists on the background thread, using the
            // selection as it stood when the task ran.
            for (int index = 0; index < selectedImagePosition.size(); index++) {
                String strPath = imageList.get(selectedImagePosition.get(index)).strImagePath;
                strings.add(strPath);
            }
            // A move is a copy here; the source files are deleted in onPostExecute on the main
            // thread, only after every copy has run, and only those that were copied.
            failedFiles = copy_paste(strings, destPath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // The message reports a full move only when no source was recorded as failed.
            Toast.makeText(ListOfHiddenImageActivity.this, failedFiles.isEmpty() ? "Files Moved To " + destPath : "Some Files Could Not Be Moved", Toast.LENGTH_LONG).show();
            // Remove from the highest position down so earlier removals don't shift later ones
            Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
            for (int intIndex = 0; intIndex < selectedImagePosition.size(); intIndex++) {
                // Only files that are copied and really deleted are removed from imageList and
                // rescanned, so an entry whose copy or delete fails stays listed.
                File file = new File(imageList.get(selectedImagePosition.get(intIndex)).strImagePath);
                // failedFiles holds getPath of a File built from the same strImagePath, so the
                // string comparison matches the same form of the path.
                if (file.exists() && !failedFiles.contains(file.getPath())) {
                    boolean blnIsDeleted = file.delete();
                    if (blnIsDeleted) {
                        refreshGallery(file.getPath());
                        imageList.remove(selectedImagePosition.get(intIndex).intValue());
                    }
                }
            }
            imageListAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            // Leaves multi-select mode, and clears the selection again, after the list has
            // changed.
            onBackPressed();
        }
    }

    /**
     * Copies the selected files into the chosen bucket's folder, the same way ShowDialogMove does,
     * but leaves the sources and imageList as they are.
     */
    public class ShowDialogCopy extends AsyncTask {

        public int position;
        private ProgressDialog progressDialog;
        private String destPath;
        private ArrayList<String> failedFiles;

        public ShowDialogCopy(int position) {
            this.position = position;
            // The destination folder is derived as in ShowDialogMove, by cutting the sample path
            // at its last "/".
            destPath = directoryList.get(position).strImagePath.substring(0, directoryList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListOfHiddenImageActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> strings = new ArrayList<>();
            for (int index = 0; index < selectedImagePosition.size(); index++) {
                String strPath = imageList.get(selectedImagePosition.get(index)).strImagePath;
                strings.add(strPath);
            }
            // The copy runs on the background thread while the non-cancellable progress dialog is
            // showing.
            failedFiles = copy_paste(strings, destPath);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Unlike a move, a copy doesn't call onBackPressed, so multi-select mode and the
            // current selection stay in place after the toast.
            Toast.makeText(ListOfHiddenImageActivity.this, failedFiles.isEmpty() ? "Files Copied To " + destPath : "Some Files Could Not Be Copied", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, and again whenever the activity returns to the
        // foreground. The grid is then rebuilt from a fresh MediaStore query.
        super.onResume();
        loadImageList();
    }
}
