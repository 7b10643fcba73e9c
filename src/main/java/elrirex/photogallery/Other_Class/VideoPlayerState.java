/*
 * Holds one file name, set by setFilename and read back by getFilename; null until set.
 */
package elrirex.photogallery.Other_Class;

/**
 * The file the player plays.
 */
public class VideoPlayerState {
    private String filename;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
