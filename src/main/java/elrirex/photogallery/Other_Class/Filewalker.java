package elrirex.photogallery.Other_Class;

import java.io.File;
import java.util.ArrayList;

import elrirex.photogallery.Model.Album;

/**
 * Adds every file under a folder, subfolders included, to its own fileList. The walk runs in the
 * background, so the caller hands the files on to Glob.fileList on the main thread, where the
 * grids read that list.
 */
public class Filewalker {
    /**
     * Never cleared here, so a second walk on the same instance adds the files again.
     */
    public ArrayList<Album> fileList = new ArrayList<>();

    public void walk(String path) {
        File root = new File(path);
        File[] list = root.listFiles();
        // listFiles gives null when the folder does not exist.
        if (list == null) {
            return;
        }
        // Folders are recursed into, not added. The order is whatever listFiles gives, which is
        // not sorted.
        for (File f : list) {
            if (f.isDirectory()) {
                walk(f.getAbsolutePath());
            } else {
                Album album = new Album();
                album.strImagePath = f.getAbsolutePath();
                album.name = f.getName();
                fileList.add(album);
            }
        }
    }
}
