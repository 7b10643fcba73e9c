/*
 * Backs a list of app entries held in three parallel string lists: links, icon addresses and
 * names. The link list sets the row count. getView reuses rows through a tagged holder, fills in
 * the name and loads the icon with Glide.
 */
package elrirex.photogallery.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elrirex.photogallery.R;

public class AppList_Adapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    int width;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();


    private Activity activity;

    /**
     * The caller's lists are kept by reference, not copied. dicon and dname must hold at least as
     * many entries as dlink, or getView throws IndexOutOfBoundsException for the later rows.
     */
    public AppList_Adapter(Activity activity, ArrayList<String> dlink, ArrayList<String> dicon, ArrayList<String> dname) {
        this.activity = activity;
        this.dLink = dlink;
        this.dName = dname;
        this.dIcon = dicon;

        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSparseBooleanArray = new SparseBooleanArray(dLink.size());
    }

    @Override
    public int getCount() {
        return dLink.size();
    }

    @Override
    public Object getItem(int arg0) {

        // Returns the position itself, boxed as an Integer, rather than the entry's data.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and its child views looked up only once. The holder is stored as
        // the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_appstore, parent, false);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtname.setText(dName.get(position));
        // Selecting the text view lets a marquee ellipsize scroll long names, if the layout sets
        // one.
        holder.txtname.setSelected(true);

        // The launcher icon shows until Glide finishes loading the icon address, then the image
        // cross-fades in.
        Glide.with(activity).load(dIcon.get(position)).placeholder(R.mipmap.ic_launcher).crossFade()
                .into(holder.imgIcon);

        System.gc();
        return convertView;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    static class ViewHolder {
        ImageView imgIcon;
        TextView txtname;
    }
}
