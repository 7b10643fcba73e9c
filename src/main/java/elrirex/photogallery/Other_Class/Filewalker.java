package elrirex.photogallery.Other_Class;

import java.io.File;

import elrirex.photogallery.Model.Album;

/**
 * Adds every file under a folder, subfolders included, to Glob.fileList.
 */
public class Filewalker {

    public void walk(String path) {
        File root = new File(path);
        File[] list = root.listFiles();
        // listFiles gives null when the folder does not exist.
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                walk(f.getAbsolutePath());
            } else {
                Album album = new Album();
                album.strImagePath = f.getAbsolutePath();
                album.name = f.getName();
                Glob.fileList.add(album);
            }
        }
    }
}
