/*
 * Builds one grid entry per image bucket from the MediaStore external images table. The first row
 * seen for a bucket supplies its name, cover id and file path; each later row of that bucket only
 * increments its count. The grid is filled through HiddenFolderListAdapter. Tapping a bucket
 * increments Glob.intCount, opens ListOfImagesActivity with the bucket name as the "name" extra,
 * and shows the interstitial preloaded earlier in onCreateView.
 */
package elrirex.photogallery.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

import java.util.ArrayList;

import elrirex.photogallery.Activity.ListOfImagesActivity;
import elrirex.photogallery.Adapter.HiddenFolderListAdapter;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

public class ImagesFragment extends Fragment {

    private View rootView;
    private ArrayList<Album> mAlbumsList;
    private GridView gvAlbum;
    private InterstitialBuilder builder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_images, container, false);
        mAlbumsList = new ArrayList<>();
        mAlbumsList.clear();
        bindView();

        // The interstitial is set up before the query so that builder exists by the time the first
        // tap can reach the click listener.
        AppBrain.init(getContext());
        InterstitialListener listener = new InterstitialListener() {

            @Override
            public void onAdFailedToLoad(InterstitialError error) {
            }

            @Override
            public void onPresented() {
            }

            @Override
            public void onDismissed(boolean dismissedByBack) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onClick() {
            }
        };

        builder = InterstitialBuilder.create()
                .setListener(listener)
                .setAdId(AdId.HOME_SCREEN)
                .preload(getContext());

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };
        // With no selection or sort order, every image row comes back in the provider's default
        // order, so a bucket's cover is whichever of its rows comes first.
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        // Parallel to mAlbumsList: the same index holds the same bucket, which is what lets
        // indexOf below find the Album to update.
        ArrayList<String> albumIdArrayList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // Rows from buckets A, B, A give the list [A, B]; the second A row raises A's
                // count by one instead of adding an entry.
                if (!albumIdArrayList.contains(album.id)) {
                    album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    album.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    mAlbumsList.add(album);
                    albumIdArrayList.add(album.id);
                } else {
                    mAlbumsList.get(albumIdArrayList.indexOf(album.id)).count++;
                }
            }
            // The adapter is attached only for a non-null cursor; a null cursor leaves the grid
            // without an adapter while the click listener is still installed.
            cursor.close();
            HiddenFolderListAdapter adapter = new HiddenFolderListAdapter(mAlbumsList, getActivity());
            gvAlbum.setAdapter(adapter);
        }
        gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Glob.intCount++;
                // The position indexes mAlbumsList directly, which works because the adapter
                // received that same list in the same order.
                startActivity(new Intent(getActivity(), ListOfImagesActivity.class).putExtra("name", mAlbumsList.get(position).name));
                builder.show(getActivity());
            }
        });
        return rootView;
    }

    private void bindView() {
        gvAlbum = (GridView) rootView.findViewById(R.id.gvAlbum);
    }
}
