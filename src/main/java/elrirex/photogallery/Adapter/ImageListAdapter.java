/*
 * Drives the main image grid: one square tile per Album, loaded from strImagePath with Glide.
 * Tiles whose positions are in ListOfImagesActivity.selectedImagePosition get a border and a
 * checkbox. getView reuses a recycled row when one is given, but looks up its child views again on
 * each call through a new holder.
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

import elrirex.photogallery.Activity.ListOfImagesActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.R;
import elrirex.photogallery.View.CustomSquareFrameLayout;
import elrirex.photogallery.View.CustomSquareImageView;

import net.igenius.customcheckbox.CustomCheckBox;

public class ImageListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Album> albumArrayList;
    BitmapFactory.Options options;

    /**
     * The list is kept by reference, so adding or removing albums in the caller's list changes
     * getCount directly. The grid shows the change once it redraws.
     */
    public ImageListAdapter(ArrayList<Album> albumArrayList, Context context) {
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

        // The square tile's side is ScreenWidth / 3 using integer division; a screen 1440 pixels
        // wide gives 480.
        holder.ivImageIcon.getLayoutParams().width = MainActivity2.ScreenWidth / 3;
        holder.ivImageIcon.getLayoutParams().height = MainActivity2.ScreenWidth / 3;

        // centerCrop fills the square by trimming the longer side, and dontAnimate turns off the
        // fade so tiles appear at once.
        Glide.with(context).load(new File(albumArrayList.get(i).strImagePath)).thumbnail(0.1f).dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.place_holder_gallery)
                .error(R.drawable.no_image)
                .into(holder.ivImageIcon);

        // Selection is looked up by position, not by Album, so removing or reordering albums must
        // be matched by updating the collection. Both branches reset every property, because
        // recycled rows carry the previous item's state.
        if (ListOfImagesActivity.selectedImagePosition.contains(i)) {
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
