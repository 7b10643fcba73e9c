/*
 * Shows one tile per Album: the album's image, loaded by Glide and sized from the screen size
 * stored in MainActivity2, with the album's name. A static helper maps a file path or URL to a
 * MIME type by its extension.
 */
package elrirex.photogallery.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.R;

public class HiddenFolderListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Album> albumArrayList;

    public HiddenFolderListAdapter(ArrayList<Album> albumArrayList, Context context) {
        this.albumArrayList = albumArrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return albumArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return albumArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.hidden_folder_list_item, null);
        }

        holder.ivFolderIcon = (ImageView) view.findViewById(R.id.ivFolderIcon);
        holder.tvFolderName = (TextView) view.findViewById(R.id.tvFolderName);
        holder.ivIsImageOrVideo = (ImageView) view.findViewById(R.id.ivIsImageOrVideo);

        // The tile size is worked out on every bind from MainActivity2's static screen fields, so
        // those fields must be set first. For example, a 1080 by 1920 screen gives a 540 by 480
        // icon.
        holder.ivFolderIcon.getLayoutParams().width = MainActivity2.ScreenWidth / 2;
        holder.ivFolderIcon.getLayoutParams().height = MainActivity2.ScreenHieght / 4;

        Glide.with(context)
                .load(albumArrayList.get(i).strImagePath)
                .into(holder.ivFolderIcon);

        // The row shows the album's name field, while the image above comes from strImagePath.
        holder.tvFolderName.setText(albumArrayList.get(i).name);

        return view;
    }

    /**
     * Reads the extension from the URL and looks it up in the platform's MIME map; for example,
     * "clip.mp4" gives "video/mp4". The result stays null when the map has no entry for that
     * extension.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public class ViewHolder {
        ImageView ivFolderIcon;
        TextView tvFolderName;
        ImageView ivIsImageOrVideo;
    }
}
