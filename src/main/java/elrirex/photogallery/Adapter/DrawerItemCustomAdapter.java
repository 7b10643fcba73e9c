/*
 * Feeds navigation drawer rows from two parallel arrays, a title and an icon resource per row, and
 * highlights one row. getpos records the highlighted position, and getView compares each row
 * against it. The adapter does not refresh itself, so a new position shows only once the list
 * redraws its rows.
 */
package elrirex.photogallery.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import elrirex.photogallery.R;

public class DrawerItemCustomAdapter extends BaseAdapter {
    Context mContext;
    private LayoutInflater inflater = null;
    String[] titles;
    /**
     * Must hold at least as many entries as titles, because getCount follows titles.length.
     */
    int[] imageId;
    /**
     * Starts at 0, so the first row is highlighted until getpos is called.
     */
    private int pos;

    public DrawerItemCustomAdapter(Context context, String[] navTitles, int[] navIcons) {
        imageId = navIcons;
        mContext = context;
        titles = navTitles;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    // Stores the highlighted (selected) drawer position
    public void getpos(int pos) {
        this.pos = pos;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.layout_drawer_item, null);
        holder.tv_title = (TextView) rowView.findViewById(R.id.tv_title);
        holder.im_icon = (ImageView) rowView.findViewById(R.id.im_icon);
        holder.flmain = (LinearLayout) rowView.findViewById(R.id.flmain);
        holder.tv_title.setText(titles[position]);
        holder.im_icon.setImageResource(imageId[position]);

        // Example: after getpos(2), only row 2 gets the border1 background, and rows 0, 1 and 3
        // stay transparent.
        if (pos == position) {
            holder.flmain.setBackgroundResource(R.drawable.border1);
        } else {
            // A transparent background clears the highlight.
            holder.flmain.setBackgroundColor(Color.TRANSPARENT);
        }

        return rowView;
    }

    public class Holder {
        TextView tv_title;
        ImageView im_icon;
        LinearLayout flmain;
    }
}
