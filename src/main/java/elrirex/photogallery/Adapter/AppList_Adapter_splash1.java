/*
 * RecyclerView adapter that shows app entries from three parallel string lists (links, icon
 * addresses, names) and opens the tapped entry's link. onCreateViewHolder inflates a row and
 * caches its icon and name views in MyViewHolder. onBindViewHolder fills those views and attaches
 * a click listener that hands the link to an ACTION_VIEW intent. The link list decides the item
 * count.
 */
package elrirex.photogallery.Adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import elrirex.photogallery.R;

public class AppList_Adapter_splash1  extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder>{

    private static LayoutInflater inflater = null;
    int width;
    SparseBooleanArray mSparseBooleanArray;
    ArrayList<String> dLink = new ArrayList<>();
    ArrayList<String> dName = new ArrayList<>();
    ArrayList<String> dIcon = new ArrayList<>();


    private Activity activity;

    /**
     * The lists are kept by reference. Because getItemCount follows dlink, dicon and dname need at
     * least as many entries as dlink.
     */
    public AppList_Adapter_splash1(Activity activity, ArrayList<String> dlink, ArrayList<String> dicon, ArrayList<String> dname) {
        this.activity = activity;
        this.dLink = dlink;
        this.dName = dname;
        this.dIcon = dicon;


        mSparseBooleanArray = new SparseBooleanArray(dLink.size());
    }




    /**
     * Inner holder that looks up the icon and name views once for each inflated row, so later
     * binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imgIcon;
        public TextView txtname;
        public int position = getAdapterPosition();

        public MyViewHolder(View itemView)
        {
            super(itemView);
            imgIcon=(ImageView)itemView.findViewById(R.id.imglogo);
            txtname=(TextView)itemView.findViewById(R.id.txtname);
        }
    }




    @Override
    public AppList_Adapter_splash1.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_appstore_splash,viewGroup,false);
        return new AppList_Adapter_splash1.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppList_Adapter_splash1.MyViewHolder holder, final int position) {


        // Selecting the name view lets a marquee ellipsize scroll long names, if the row layout
        // sets one.
        holder.txtname.setText(dName.get(position));
        holder.txtname.setSelected(true);



        Glide.with(activity).load(dIcon.get(position)).placeholder(R.mipmap.ic_launcher).crossFade()
                .into(holder.imgIcon);


        // Each bind installs a new listener in place of the old one. A recycled row therefore
        // always opens the link for the position it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v)
                       {

                           // The link is parsed as a URI and sent with ACTION_VIEW, so whichever
                           // installed app handles that URI opens it.
                           Uri uri = Uri.parse(dLink.get(position));
                           Intent goToMarket = new Intent( Intent.ACTION_VIEW, uri);

                           // If no installed activity can handle the URI, startActivity throws
                           // ActivityNotFoundException, and a long toast is shown instead of the
                           // app crashing.
                           try
                           {
                               activity.startActivity( goToMarket );
                           }
                           catch (ActivityNotFoundException e)
                           {
                               Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG ).show();
                           }
                       }
                   }

        );

        System.gc();



    }

    @Override
    public int getItemCount() {
        return dLink.size();
    }
}
