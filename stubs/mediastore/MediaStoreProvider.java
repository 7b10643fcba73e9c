// Stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks: it answers
// image and video queries from the files on external storage as they are at the moment of the query.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] ALL_COLUMNS = {
            MediaStore.MediaColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA
    };
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");
    private static final Pattern DATA_LIKE = Pattern.compile("\\s*_data\\s*like\\s*\\?\\s*", Pattern.CASE_INSENSITIVE);

    /**
     * Paths given to insert, so a file outside external storage still shows while it exists.
     */
    private final Set<String> insertedPaths = new HashSet<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> extensions;
        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            extensions = IMAGE_EXTENSIONS;
        } else if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            extensions = VIDEO_EXTENSIONS;
        } else {
            return null;
        }

        Pattern like = null;
        if (selection != null) {
            if (!DATA_LIKE.matcher(selection).matches()) {
                // Only a selection of the form "_data like ?" is accepted and any other throws,
                // while Android's MediaStore provider takes any SQL selection over its columns.
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            like = likePattern(selectionArgs[0]);
        }

        // A sorted set keeps the rows in path order.
        TreeSet<String> paths = new TreeSet<String>();
        walk(Environment.getExternalStorageDirectory(), extensions, paths);
        synchronized (insertedPaths) {
            for (String path : insertedPaths) {
                File file = new File(path);
                if (file.isFile() && extensions.contains(extension(file))) {
                    paths.add(path);
                }
            }
        }

        String[] columns = projection == null ? ALL_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String path : paths) {
            if (like != null && !like.matcher(path).matches()) {
                continue;
            }
            File parent = new File(path).getParentFile();
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                if (MediaStore.MediaColumns._ID.equals(column)) {
                    row[i] = id(path);
                } else if (MediaStore.Images.ImageColumns.BUCKET_ID.equals(column)) {
                    row[i] = String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                } else if (MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME.equals(column)) {
                    row[i] = parent.getName();
                } else if (MediaStore.MediaColumns.DATA.equals(column)) {
                    row[i] = path;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        synchronized (insertedPaths) {
            insertedPaths.add(path);
        }
        return ContentUris.withAppendedId(uri, id(path));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given, while Android's provider reports a type for its image and video
        // collections.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed and 0 rows are reported, whereas Android's provider deletes the rows
        // that match.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed and 0 rows are reported, whereas Android's provider updates the rows
        // that match.
        return 0;
    }

    /**
     * Adds the media files under dir, skipping folders whose name starts with "." as the media
     * scanner does.
     */
    private static void walk(File dir, List<String> extensions, Set<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    walk(file, extensions, paths);
                }
            } else if (extensions.contains(extension(file))) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    public static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * A stable id for a path.
     */
    private static long id(String path) {
        // The id comes from the path's hash rather than from a database row as in Android, so two
        // paths with equal hashes share an id.
        return path.hashCode() & 0xffffffffL;
    }

    /**
     * SQL LIKE without an escape character: % is any run, _ is one character, and ASCII letters
     * match in either case.
     */
    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char ch : like.toCharArray()) {
            if (ch == '%' || ch == '_') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(ch == '%' ? ".*" : ".");
            } else {
                literal.append(ch);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }
}
