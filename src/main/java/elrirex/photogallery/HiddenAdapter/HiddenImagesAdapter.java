/*
 * Feeds a grid one square cell per Album. Each cell loads its picture file with Glide and draws a
 * selected or plain frame, depending on whether its position is in
 * HiddenImagesActivity.selectedImagePosition. The activity owns the list and the selection, and
 * the adapter reads both only in getView, so a change shows only after notifyDataSetChanged.
 */
package elrirex.photogallery.HiddenAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import elrirex.photogallery.Activity.HiddenImagesActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.R;
import elrirex.photogallery.View.CustomSquareFrameLayout;
import elrirex.photogallery.View.CustomSquareImageView;

import net.igenius.customcheckbox.CustomCheckBox;

/**
 * Grid of hidden pictures with multi-select; the selection is kept in
 * HiddenImagesActivity.selectedImagePosition and matched by list position. The cell is
 * video_list_item, whose cbIsVideoSelected HiddenImagesActivity.onItemClick looks up.
 */
public class HiddenImagesAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, so items the activity adds or removes show on the next redraw.
     */
    ArrayList<Album> albumArrayList;

    public HiddenImagesAdapter(ArrayList<Album> albumArrayList, Context context) {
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
        // The id is just the position, the same number the selection list stores.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder is made on every call and is never kept as a tag, so the three views are
        // looked up again even for a recycled cell.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.video_list_item, null);
        }

        holder.ivVideoIcon = (CustomSquareImageView) view.findViewById(R.id.ivVideoIcon);
        holder.llVideoListItemContainer = (CustomSquareFrameLayout) view.findViewById(R.id.llVideoListItemContainer);
        holder.cbIsVideoSelected = (CustomCheckBox) view.findViewById(R.id.cbIsVideoSelected);

        // Square cells one third of the screen width taken from MainActivity2.
        holder.ivVideoIcon.getLayoutParams().width = MainActivity2.ScreenWidth / 3;
        holder.ivVideoIcon.getLayoutParams().height = MainActivity2.ScreenWidth / 3;

        // thumbnail(0.1f) shows a tenth-size version first. error shows no_image when the file
        // cannot be read, for example after it was deleted.
        Glide.with(context).load(new File(albumArrayList.get(i).strImagePath)).thumbnail(0.1f).dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.place_holder_gallery)
                .error(R.drawable.no_image)
                .into(holder.ivVideoIcon);

        // Both branches set every state, so a recycled cell never shows an old selection.
        if (HiddenImagesActivity.selectedImagePosition.contains(i)) {
            holder.llVideoListItemContainer.setBackgroundResource(R.drawable.gridviewitemselected);
            holder.cbIsVideoSelected.setChecked(true);
            holder.cbIsVideoSelected.setVisibility(View.VISIBLE);
        } else {
            holder.llVideoListItemContainer.setBackgroundResource(R.drawable.gridviewitem);
            holder.cbIsVideoSelected.setChecked(false);
            holder.cbIsVideoSelected.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        CustomSquareImageView ivVideoIcon;
        CustomSquareFrameLayout llVideoListItemContainer;
        CustomCheckBox cbIsVideoSelected;
    }
}
