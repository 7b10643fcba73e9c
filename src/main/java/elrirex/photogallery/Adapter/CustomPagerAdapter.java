/*
 * Pages through album images in a ViewPager, one page per Album, loading each page's image from
 * its file path with Glide. instantiateItem inflates a page, adds it to the container and returns
 * the view itself as the page key. isViewFromObject and destroyItem both rely on that key.
 */
package elrirex.photogallery.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import elrirex.photogallery.Model.Album;
import elrirex.photogallery.R;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    private final ArrayList<Album> alImages;

    public CustomPagerAdapter(Context context, ArrayList<Album> alImages) {
        mContext = context;
        this.alImages = alImages;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return alImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so an identity comparison is enough. The cast requires
        // the page layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.ivPagerItem);
        Glide.with(mContext).load(new File(alImages.get(position).strImagePath)).into(imageView);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view the pager no longer keeps, using the same view object that
        // instantiateItem returned.
        container.removeView((LinearLayout) object);
    }
}
