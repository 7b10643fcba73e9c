/*
 * List adapter that shows one row per Album with the album's name. getView reuses the passed-in
 * row when there is one, otherwise inflates a new one, then sets the name text.
 */
package elrirex.photogallery.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import elrirex.photogallery.Model.Album;
import elrirex.photogallery.R;

public class DirectoryAdapter extends BaseAdapter {

    Context context;
    ArrayList<Album> arrayListDirectory;

    public DirectoryAdapter(ArrayList<Album> arrayListDirectory, Context context) {
        this.arrayListDirectory = arrayListDirectory;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayListDirectory.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the Album object stored at that index rather than the position.
        return arrayListDirectory.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is rebuilt on every call instead of being stored as a tag, so the child views
        // are looked up each time a row is bound.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.directort_list_item, null);
        }

        holder.ivDirectoryIcon = (ImageView) view.findViewById(R.id.ivDirectoryIcon);
        holder.tvDirectoryName = (TextView) view.findViewById(R.id.tvDirectoryName);

        holder.tvDirectoryName.setText(arrayListDirectory.get(i).name);

        return view;
    }

    public class ViewHolder {
        ImageView ivDirectoryIcon;
        TextView tvDirectoryName;
    }
}
