package elrirex.photogallery.Model;

/**
 * One album (bucket) or one file: id and name of the bucket or file, path of its first or own
 * file, MediaStore id of the cover and the number of further rows counted into it.
 */
public class Album {
    /**
     * Filewalker sets only path and name, so the other fields stay null and 0 for its entries.
     */
    public String id;
    public String name;
    public String strImagePath;
    public long coverId;
    public int count;
}
