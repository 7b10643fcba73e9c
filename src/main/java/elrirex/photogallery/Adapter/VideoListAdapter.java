/*
 * Supplies the grid cells for a list of Album entries. Each cell shows a centre-cropped Glide
 * thumbnail of the entry's strImagePath file, sized from MainActivity2.ScreenWidth. Its look and
 * checkbox depend on whether the position is in ListOfVideoActivity.selectedImagePosition. Because
 * selection lives in that static collection and is read inside getView, a change to it appears
 * only after the grid rebinds its cells.
 */
package elrirex.photogallery.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import elrirex.photogallery.Activity.ListOfVideoActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.R;
import elrirex.photogallery.View.CustomSquareFrameLayout;
import elrirex.photogallery.View.CustomSquareImageView;

import net.igenius.customcheckbox.CustomCheckBox;

public class VideoListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Album> albumArrayList;
    BitmapFactory.Options options = new BitmapFactory.Options();

    public VideoListAdapter(ArrayList<Album> albumArrayList, Context context) {
        super();
        this.albumArrayList = albumArrayList;
        this.context = context;
        options.inSampleSize = 4;
    }

    @Override
    public int getCount() {
        return albumArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift if the list is
        // reordered or shortened.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is rebuilt on every call and never stored as a tag, so the three child views
        // are looked up again even for recycled cells.
        ViewHolder holder = new ViewHolder();
        // Only a null convertView triggers inflation; a recycled cell is reused with whatever
        // state it last had.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item, null);
        }
        holder.ivVideoIcon = (CustomSquareImageView) convertView.findViewById(R.id.ivVideoIcon);
        holder.llVideoListItemContainer = (CustomSquareFrameLayout) convertView.findViewById(R.id.llVideoListItemContainer);
        holder.cbIsVideoSelected = (CustomCheckBox)convertView.findViewById(R.id.cbIsVideoSelected);
        // Width and height are both a third of the screen width, so the icon is square; for
        // example, 1080 gives 360 by 360, three to a row.
        holder.ivVideoIcon.getLayoutParams().width = MainActivity2.ScreenWidth / 3;
        holder.ivVideoIcon.getLayoutParams().height = MainActivity2.ScreenWidth / 3;
        // thumbnail(0.1f) shows a tenth-size preview while the full image loads; the placeholder
        // shows before that, and no_image shows if the file cannot be loaded.
        Glide.with(context).load(new File(albumArrayList.get(position).strImagePath)).thumbnail(0.1f).dontAnimate().centerCrop().placeholder(R.drawable.place_holder_gallery).error(R.drawable.no_image).into(holder.ivVideoIcon);
        // Selection is matched by position, not by item, so it stays with the index if the list
        // changes.
        if(ListOfVideoActivity.selectedImagePosition.contains(position)){
            holder.llVideoListItemContainer.setBackgroundResource(R.drawable.gridviewitemselected);
            holder.cbIsVideoSelected.setChecked(true);
            holder.cbIsVideoSelected.setVisibility(View.VISIBLE);
        }
        else{
            // The unselected branch resets background, check state and visibility, because a
            // recycled cell may still show the selected state.
            holder.llVideoListItemContainer.setBackgroundResource(R.drawable.gridviewitem);
            holder.cbIsVideoSelected.setChecked(false);
            holder.cbIsVideoSelected.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        CustomSquareImageView ivVideoIcon;
        CustomSquareFrameLayout llVideoListItemContainer;
        CustomCheckBox cbIsVideoSelected;
    }
}
