/*
 * Sets up the home screen once per onCreate: it records the display size in static fields for the
 * grid adapters, fills the drawer from a titles array and an icons array, and keeps three parallel
 * string arrays of the maker's apps that both the drawer list and the exit dialog read by index.
 * Drawer rows 0 to 2 swap a page fragment into flContainer and move the highlight, while row 3
 * opens LockActivity. The first albums page is added only when READ_EXTERNAL_STORAGE is already
 * held, or later when request 20 comes back granted. Back never leaves at once; it asks first.
 */
package elrirex.photogallery.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import elrirex.photogallery.Adapter.AppList_Adapter;
import elrirex.photogallery.Adapter.AppList_Adapter_splash1;
import elrirex.photogallery.Adapter.DrawerItemCustomAdapter;
import elrirex.photogallery.Fragment.HiddenFilesFragment;
import elrirex.photogallery.Fragment.ImagesFragment;
import elrirex.photogallery.Fragment.VideosFragment;
import elrirex.photogallery.R;

/**
 * Home screen: hosts the albums, videos and hidden-files pages, switched from a side drawer.
 */
public class MainActivity2 extends AppCompatActivity {

    // Read by the grid adapters to size their cells.
    public static int ScreenWidth, ScreenHieght;
    // Set before LockActivity opens to recover a forgotten password.
    public static boolean blnIsFromForgotPassword = false;

    private DrawerLayout dlMain;
    private LinearLayout llDrawer;
    private ListView lvDrawer;
    private Button btnMenu;
    private RecyclerView rvAppList;
    private DrawerItemCustomAdapter drawerItemCustomAdapter;
    private ArrayList<String> dLink, dIcon, dName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Measured before any fragment is created, so the adapters those fragments build find
        // ScreenWidth already set.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ScreenWidth = metrics.widthPixels;
        ScreenHieght = metrics.heightPixels;

        bindView();

        // Titles and icons are separate arrays; the drawer adapter gets both and pairs them by
        // index, so the two resources are expected in the same order.
        String[] navTitles = getResources().getStringArray(R.array.nav_drawer_items);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        int[] navIcons = new int[typedArray.length()];
        for (int i = 0; i < navIcons.length; i++) {
            // getResourceId gives 0 for an entry that is not a resource reference.
            navIcons[i] = typedArray.getResourceId(i, 0);
        }
        // The typed array is released only after every id has been copied out, since it cannot be
        // read after recycle.
        typedArray.recycle();
        drawerItemCustomAdapter = new DrawerItemCustomAdapter(this, navTitles, navIcons);
        lvDrawer.setAdapter(drawerItemCustomAdapter);

        // Kept as fields, not locals, because onBackPressed builds its dialog from the same three
        // lists and maps a tapped row to dLink by that row's index.
        dLink = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.app_links)));
        dIcon = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.app_icons)));
        dName = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.app_names)));
        rvAppList.setLayoutManager(new LinearLayoutManager(this));
        rvAppList.setAdapter(new AppList_Adapter_splash1(this, dLink, dIcon, dName));

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlMain.openDrawer(GravityCompat.START);
            }
        });

        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the nav_drawer_items order. A position above 3 starts nothing
                // but is still highlighted, and the drawer still closes.
                switch (position) {
                    case 0:
                        replaceFragment(new ImagesFragment());
                        break;
                    case 1:
                        replaceFragment(new VideosFragment());
                        break;
                    case 2:
                        replaceFragment(new HiddenFilesFragment());
                        break;
                    case 3:
                        // Sets the first password, or changes it after the security number.
                        startActivity(new Intent(MainActivity2.this, LockActivity.class));
                        break;
                }
                // The password row opens another screen, so the page highlight stays where it is.
                if (position != 3) {
                    // getpos hands the tapped row to the adapter, and notifyDataSetChanged redraws
                    // every row so the old highlight is cleared.
                    drawerItemCustomAdapter.getpos(position);
                    drawerItemCustomAdapter.notifyDataSetChanged();
                }
                // Closes the drawer on every tap, the password row included.
                dlMain.closeDrawer(llDrawer);
            }
        });

        // The albums need the storage permission; without it they show once it is granted.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            // Request code 20 must match the check in onRequestPermissionsResult, or the albums
            // page is never added after the grant.
            ActivityCompat.requestPermissions(MainActivity2.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    20);
        } else {
            replaceFragment(new ImagesFragment());
        }
    }

    private void bindView() {
        dlMain = (DrawerLayout) findViewById(R.id.dlMain);
        llDrawer = (LinearLayout) findViewById(R.id.llDrawer);
        lvDrawer = (ListView) findViewById(R.id.lvDrawer);
        btnMenu = (Button) findViewById(R.id.btnMenu);
        rvAppList = (RecyclerView) findViewById(R.id.rvAppList);
    }

    private void replaceFragment(Fragment fragment) {
        // Each page replaces the one in flContainer and is not put on a back stack, so a back
        // press always reaches the exit dialog below.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, as one permission was asked. On a denial flContainer
        // stays empty until onCreate runs again and asks again.
        if (requestCode == 20 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            replaceFragment(new ImagesFragment());
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so only the Yes button finishes the screen.
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity2.this);
        alert.setTitle("Do you want to exit?");
        // A tap on one of the maker's apps opens its store page.
        alert.setAdapter(new AppList_Adapter(this, dLink, dIcon, dName), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, the same index into dLink that the adapter used for
                // that row's icon and name.
                Uri uri = Uri.parse(dLink.get(which));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the link.
                    Toast.makeText(MainActivity2.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
