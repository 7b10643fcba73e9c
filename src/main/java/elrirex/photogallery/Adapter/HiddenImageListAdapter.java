/*
 * Fills a grid of square thumbnails for hidden images, one per Album, and marks the tiles chosen
 * for multi-select. The adapter holds no selection state of its own. getView reads the static
 * position collection ListOfHiddenImageActivity.selectedImagePosition, so a change there shows
 * only when the grid redraws its rows.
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

import elrirex.photogallery.Activity.ListOfHiddenImageActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.R;
import elrirex.photogallery.View.CustomSquareFrameLayout;
import elrirex.photogallery.View.CustomSquareImageView;

import net.igenius.customcheckbox.CustomCheckBox;

public class HiddenImageListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Album> albumArrayList;
    BitmapFactory.Options options;

    public HiddenImageListAdapter(ArrayList<Album> albumArrayList, Context context) {
        options = new BitmapFactory.Options();
        this.albumArrayList = albumArrayList;
        this.context = context;
        options.inSampleSize = 4;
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
            view = LayoutInflater.from(context).inflate(R.layout.image_list_item, null);
        }

        holder.ivImageIcon = (CustomSquareImageView) view.findViewById(R.id.ivImageIcon);
        holder.llImageListItemContainer = (CustomSquareFrameLayout) view.findViewById(R.id.llImageListItemContainer);
        holder.cbIsImageSelected = (CustomCheckBox) view.findViewById(R.id.cbIsImageSelected);

        // Each tile is a third of the screen width on both sides. Integer division means a width
        // of 1080 pixels gives 360, and so does 1081.
        holder.ivImageIcon.getLayoutParams().width = MainActivity2.ScreenWidth / 3;
        holder.ivImageIcon.getLayoutParams().height = MainActivity2.ScreenWidth / 3;

        // Glide shows a tenth-size version first, skips the fade, and crops the image to fill the
        // square. The gallery placeholder shows while loading, and the no-image drawable appears
        // if the file cannot be loaded.
        Glide.with(context)
                .load(new File(albumArrayList.get(i).strImagePath))
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.place_holder_gallery)
                .error(R.drawable.no_image)
                .into(holder.ivImageIcon);

        // Both branches set the background, check state and visibility, because rows are recycled
        // and a reused row would otherwise keep the previous tile's look. Selection is keyed by
        // position, so changing albumArrayList without updating the collection shifts which tiles
        // appear selected.
        if (ListOfHiddenImageActivity.selectedImagePosition.contains(i)) {
            holder.llImageListItemContainer.setBackgroundResource(R.drawable.gridviewitemselected);
            holder.cbIsImageSelected.setChecked(true);
            holder.cbIsImageSelected.setVisibility(View.VISIBLE);
        } else {
            holder.llImageListItemContainer.setBackgroundResource(R.drawable.gridviewitem);
            holder.cbIsImageSelected.setChecked(false);
            holder.cbIsImageSelected.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        CustomSquareImageView ivImageIcon;
        CustomSquareFrameLayout llImageListItemContainer;
        CustomCheckBox cbIsImageSelected;
    }
}
