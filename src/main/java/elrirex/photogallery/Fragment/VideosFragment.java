/*
 * Builds one grid entry per video bucket from the MediaStore external video table. The first row
 * of each bucket sets its name, cover id and path; each later row of that bucket only raises its
 * count. The grid is filled through HiddenFolderListAdapter. Tapping a bucket opens
 * ListOfVideoActivity with the bucket name as "name", clears HiddenFilesFragment.blnIsVideo, and
 * shows the interstitial preloaded when the view was created.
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

import elrirex.photogallery.Activity.ListOfVideoActivity;
import elrirex.photogallery.Adapter.HiddenFolderListAdapter;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.R;

public class VideosFragment extends Fragment {

    private View rootView;
    private ArrayList<Album> mAlbumsList;
    private GridView gvAlbum;
    private InterstitialBuilder builder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_videos, container, false);

        mAlbumsList = new ArrayList<>();
        mAlbumsList.clear();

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

        // Binding must come before the query, because both the adapter assignment and the click
        // listener use gvAlbum.
        bindView();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATA
        };
        // No selection or sort is given, so all video rows arrive in the provider's default order,
        // and the first row of a bucket becomes its cover.
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        // Kept index-aligned with mAlbumsList, so the position of a bucket id here is the position
        // of its Album there.
        ArrayList<String> albumIdArrayList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                // For rows from buckets X, X, Y, the result is [X, Y], with X's count raised once
                // by the second row.
                if (!albumIdArrayList.contains(album.id)) {
                    album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    album.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    mAlbumsList.add(album);
                    albumIdArrayList.add(album.id);
                } else {
                    mAlbumsList.get(albumIdArrayList.indexOf(album.id)).count++;
                }
            }
            cursor.close();
            // As in the images grid, a null cursor skips the adapter but still installs the click
            // listener below.
            HiddenFolderListAdapter adapter = new HiddenFolderListAdapter(mAlbumsList, getActivity());
            gvAlbum.setAdapter(adapter);
        }
        gvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), ListOfVideoActivity.class).putExtra("name", mAlbumsList.get(position).name));
                // Clearing the shared flag here marks this as the ordinary video listing rather
                // than the hidden-video path, which sets the flag true.
                HiddenFilesFragment.blnIsVideo = false;
                builder.show(getActivity());
            }
        });
        return rootView;
    }

    private void bindView() {
        gvAlbum = (GridView) rootView.findViewById(R.id.gvAlbum);
    }
}
