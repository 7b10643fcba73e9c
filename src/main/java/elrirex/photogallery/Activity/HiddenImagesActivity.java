/*
 * Shows a grid of pictures that a Filewalker finds, on a background task, in a hidden folder on
 * external storage. A tap opens one in ImageEditActivity. After a long press, taps select pictures
 * instead, and the edit menu can share them, delete them, or rename them back into the app's
 * public folder. The grid, the adapter and the static Glob.fileList all share one list object.
 * That list is filled only when ShowDialog finishes, and every bulk action rebuilds or trims it.
 * Back works in two stages: it first leaves selection mode, then returns to MainActivity2.
 */
package elrirex.photogallery.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

import elrirex.photogallery.HiddenAdapter.HiddenImagesAdapter;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.Other_Class.Filewalker;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

import net.igenius.customcheckbox.CustomCheckBox;

public class HiddenImagesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Static so other screens can read it. It is set true when this screen opens the editor or
     * leaves selection mode, and false when it goes back to MainActivity2.
     */
    public static boolean blnIsFromHidden;
    private ImageView ivBackForHiddenImages;
    private ImageView ivEdit;
    private GridView gvHiddenImages;
    private PopupMenu popup;
    private Menu menu;
    private HiddenImagesAdapter hiddenImagesAdapter;
    private Filewalker filewalker;
    /**
     * While true, grid taps toggle selection instead of opening the editor. A long press or the
     * edit icon sets it, and back clears it.
     */
    private boolean blnIsMultiSelectOn = false;
    /**
     * The same object as Glob.fileList, assigned and not copied, so clearing or filling either one
     * changes what the adapter shows.
     */
    public static ArrayList<Album> imageList;
    /**
     * Holds grid positions, not paths. Any removal from imageList shifts later positions, so every
     * bulk action clears this afterwards.
     */
    public static ArrayList<Integer> selectedImagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_images);
        // A fresh list on each creation, so positions from an earlier instance don't carry over
        // through the static field.
        selectedImagePosition = new ArrayList<>();
        selectedImagePosition.clear();

        bindView();

        // Emptied before the walk because onPostExecute appends. Without this, reopening the
        // screen would list each file twice.
        Glob.fileList.clear();
        filewalker = new Filewalker();

        blnIsMultiSelectOn = false;

        // The walk runs in the background; the files it finds join the list below when it ends.
        new ShowDialog().execute();
        // Because this is the Glob list itself, the addAll and notifyDataSetChanged in
        // onPostExecute fill this grid once the walk ends.
        imageList = Glob.fileList;
        hiddenImagesAdapter = new HiddenImagesAdapter(imageList, HiddenImagesActivity.this);
        gvHiddenImages.setAdapter(hiddenImagesAdapter);

        // Until a long press, a tap opens the editor on the tapped picture.
        gvHiddenImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This intent has no extra, so the editor learns the tapped item only through
                // Glob.intViewPagerPosition.
                blnIsFromHidden = true;
                Glob.intViewPagerPosition = position;
                startActivity(new Intent(HiddenImagesActivity.this, ImageEditActivity.class));
                finish();
            }
        });

    }

    /**
     * Wires both icons to onClick and installs the long press that switches the grid into
     * selection mode.
     */
    private void bindView() {
        ivEdit = (ImageView) findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(this);

        ivBackForHiddenImages = (ImageView) findViewById(R.id.ivBackForHiddenImages);
        ivBackForHiddenImages.setOnClickListener(this);

        gvHiddenImages = (GridView) findViewById(R.id.gvHiddenImages);

        gvHiddenImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Swapping the tap listener for this activity's onItemClick is what makes later
                // taps toggle selection. The long-pressed item itself is not selected, and
                // returning true consumes the press.
                blnIsMultiSelectOn = true;
                gvHiddenImages.setOnItemClickListener(HiddenImagesActivity.this);
                ivEdit.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    /**
     * In selection mode, a tap flips the position in or out of selectedImagePosition and repaints
     * the cell and its check box to match. Otherwise it opens the editor.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int intViewPagerPosition, long id) {
        if (blnIsMultiSelectOn) {
            CustomCheckBox cbIsVideoSelected = (CustomCheckBox) view.findViewById(R.id.cbIsVideoSelected);

            if (selectedImagePosition.contains(intViewPagerPosition)) {
                // Integer.valueOf picks remove(Object), which removes the value. With [3, 7],
                // tapping 7 leaves [3], whereas remove(7) would treat 7 as an index and throw.
                selectedImagePosition.remove(Integer.valueOf(intViewPagerPosition));
                view.setBackgroundResource(R.drawable.gridviewitem);
                cbIsVideoSelected.setChecked(false);
                cbIsVideoSelected.setVisibility(View.GONE);
            } else {
                selectedImagePosition.add(intViewPagerPosition);
                view.setBackgroundResource(R.drawable.gridviewitemselected);
                cbIsVideoSelected.setChecked(true);
                cbIsVideoSelected.setVisibility(View.VISIBLE);
            }
        } else {
            Intent intent = new Intent(HiddenImagesActivity.this, ImageEditActivity.class);
            // Unlike the first tap listener, this path also passes the position as a string extra
            // named "position".
            Glob.intViewPagerPosition = intViewPagerPosition;
            intent.putExtra("position", String.valueOf(intViewPagerPosition));
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEdit:
                // Opening the menu from the icon also turns selection mode on, so the back call
                // after each action leaves that mode instead of the screen.
                blnIsMultiSelectOn = true;
                popup = new PopupMenu(HiddenImagesActivity.this, ivEdit);
                popup.getMenuInflater().inflate(R.menu.video_edit_options, popup.getMenu());
                menu = popup.getMenu();

                // Share and delete refuse an empty selection with a toast. Unhide with nothing
                // selected just reloads the grid.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuShare:
                                if (selectedImagePosition.size() > 0) {
                                    share();
                                } else {
                                    Toast.makeText(HiddenImagesActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuDelete:
                                if (selectedImagePosition.size() > 0) {
                                    deleteDialog();
                                } else {
                                    Toast.makeText(HiddenImagesActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuunHide:
                                for (int i = 0; i < selectedImagePosition.size(); i++) {
                                    File from = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                    // Keeps the file name and moves it under Glob.app_name at the
                                    // external storage root. mkdirs creates that folder when it is
                                    // absent.
                                    File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name, from.getName());
                                    to.getParentFile().mkdirs();

                                    // A failed rename, or a name the folder already has, is
                                    // skipped silently and the file stays hidden.
                                    if (!to.exists() && from.renameTo(to)) {
                                        // Both paths are scanned so the media store drops the old
                                        // entry and picks up the moved file.
                                        refreshGallery(from.getAbsolutePath());
                                        refreshGallery(to.getAbsolutePath());
                                        imageList.remove(selectedImagePosition.get(i));
                                    }
                                }

                                // Afterwards the whole list is emptied and refilled by a fresh
                                // walk, so the grid shows what is still in the hidden folder.
                                Glob.fileList.clear();
                                imageList.clear();

                                new ShowDialog().execute();
                                imageList = Glob.fileList;
                                hiddenImagesAdapter = new HiddenImagesAdapter(imageList, HiddenImagesActivity.this);
                                gvHiddenImages.setAdapter(hiddenImagesAdapter);
                                // Selection is cleared, and since selection mode is still on,
                                // onBackPressed only hides the edit icon and stays on this screen.
                                selectedImagePosition.clear();
                                onBackPressed();
                                break;
                        }
                        // Every menu item counts as handled, including any without a case above.
                        return true;
                    }
                });
                popup.show();
                break;
            case R.id.ivBackForHiddenImages:
                onBackPressed();
                break;
        }
    }

    /**
     * For each path, copies a file straight into target, or copies a folder's children into
     * target/folderName through copyFileOrDirectory. A failure on one path is printed and the loop
     * moves on.
     */
    public void copy_paste(ArrayList<String> childs, String target) {


        for (int i = 0; i < childs.size(); i++) {
            try {

                File source = new File(childs.get(i));
                File dest = new File(target, source.getName());
                if (source.isDirectory()) {
                    // If list() returns null, the for-each throws and the catch below skips this
                    // path.
                    String[] files = source.list();
                    for (String file : files) {
                        File srcFile = new File(source, file);
                        copyFileOrDirectory(srcFile.getPath(), dest.getPath());
                    }

                } else {
                    copyFile(source, dest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recursively copies sourcePath into destinationPath, keeping its name. For example,
     * copy_paste(["/x/pics"], "/t") calls this with ("/x/pics/a.jpg", "/t/pics"), which writes
     * /t/pics/a.jpg.
     */
    public void copyFileOrDirectory(String sourcePath, String destinationPath) {
        // Each recursive call catches its own failure, so one file that fails to copy doesn't stop
        // its siblings.
        try {

            File source = new File(sourcePath);
            File dest = new File(destinationPath, source.getName());
            if (source.isDirectory()) {
                String[] files = source.list();
                for (String file : files) {
                    File srcFile = new File(source, file);
                    copyFileOrDirectory(srcFile.getPath(), dest.getPath());
                }

            } else {
                copyFile(source, dest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the parent folders, refuses a destination that already exists, copies all bytes
     * through file channels, then asks for a media scan of the new file.
     */
    public void copyFile(File source, File dest) throws IOException {

        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }

        // A file already at the destination is kept: the output stream would empty it.
        if (!dest.createNewFile()) {
            throw new IOException(dest + " already exists");
        }

        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(dest).getChannel();
            dst.transferFrom(src, 0, src.size());
        } finally {
            // Runs whether or not opening or transferring throws. A channel that never opened
            // stays null and is skipped.
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }
        // Reached only when the copy succeeds, since any exception above skips it.
        refreshGallery(dest.getPath());
    }

    /**
     * Sends file Uris for every selected position in one ACTION_SEND_MULTIPLE intent and shows a
     * chooser for it.
     */
    private void share() {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        intent.setType("image/*");
        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < selectedImagePosition.size(); i++) {

            File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
            files.add(Uri.fromFile(file));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(intent, "Select App From List"));
        // The Uri list is already in the intent, so leaving selection mode here, which clears the
        // positions, does not affect what is shared.
        onBackPressed();
    }

    /**
     * Asks the system media scanner to re-read one path, so the gallery reflects a move, copy or
     * delete at that location.
     */
    public void refreshGallery(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Asks for confirmation before deleting the selected files. Both buttons end by calling
     * onBackPressed, so either answer leaves selection mode.
     */
    private void deleteDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation ?");
        builder.setMessage("Are you sure you want to delete this files ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Highest positions first, so removing one doesn't shift those still pending
                Collections.sort(selectedImagePosition, Collections.reverseOrder());
                // With selections [2, 5], the loop removes index 5 and then index 2. In the
                // opposite order, removing 2 would first shift the old index 5 down to 4.
                for (int i = 0; i < selectedImagePosition.size(); i++) {
                    File deleteFile = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);

                    if (deleteFile.exists()) {
                        // A file that is missing or fails to delete stays both on disk and in the
                        // grid, and no message is shown.
                        if (deleteFile.delete()) {
                            refreshGallery(imageList.get(selectedImagePosition.get(i)).strImagePath);
                            // The int cast picks remove(int), so the entry is removed by position.
                            imageList.remove((int) selectedImagePosition.get(i));
                        }
                    }
                }
                // Called once after all removals, so the grid redraws a single time.
                hiddenImagesAdapter.notifyDataSetChanged();
                selectedImagePosition.clear();
                onBackPressed();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining still leaves selection mode and clears the selection.
                onBackPressed();
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();

    }

    @Override
    public void onBackPressed() {

        // The first back only leaves selection mode. It hides the edit icon, drops the selection
        // and redraws the grid, but stays on this screen.
        if (blnIsMultiSelectOn) {
            blnIsMultiSelectOn = false;
            ivEdit.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            hiddenImagesAdapter.notifyDataSetChanged();
            blnIsFromHidden = true;
        } else {
            // After the default back handling, MainActivity2 is also started explicitly and this
            // activity is finished.
            super.onBackPressed();
            blnIsFromHidden = false;
            startActivity(new Intent(HiddenImagesActivity.this, MainActivity2.class));
            finish();
            selectedImagePosition.clear();
            hiddenImagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the screen behind a progress dialog that can't be cancelled while filewalker walks the
     * hidden folder. The results reach the shared list only in onPostExecute.
     */
    private class ShowDialog extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HiddenImagesActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading Hidden Images");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            filewalker.walk(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + Glob.strHiddenImageFolderName);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Runs on the main thread, so the list backing the adapter changes only there and the
            // grid is notified right after.
            Glob.fileList.addAll(filewalker.fileList);
            // The walker is reused on every reload, so clearing it keeps the next walk from
            // handing over the same files again.
            filewalker.fileList.clear();
            hiddenImagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the selected hidden files into the Glob.app_name folder behind a progress dialog,
     * then shows a toast. The originals stay in place, unlike the unhide menu item, which renames
     * them.
     */
    public class ShowDialogCopy extends AsyncTask {

        private ProgressDialog progressDialog;
        private String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name;
        public int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HiddenImagesActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Unhiding Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Reads imageList and selectedImagePosition on the background thread, so neither
            // should change while this task runs.
            ArrayList<String> files = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                String strCurrentImageUri = imageList.get(selectedImagePosition.get(i)).strImagePath;
                files.add(strCurrentImageUri);
            }
            copy_paste(files, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // The toast text is the same even if copies failed, since copy_paste only prints
            // failures.
            Toast.makeText(HiddenImagesActivity.this, "Files Unhide successfully", Toast.LENGTH_LONG).show();
        }
    }


}
