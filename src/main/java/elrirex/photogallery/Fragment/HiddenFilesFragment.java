/*
 * Gates a hidden-files section behind a numeric PIN kept in the "MY_PREF" shared preferences. When
 * MY_ISPASSWORDSET parses as true, the keypad panel is shown and the image/video chooser stays
 * hidden until OK is pressed with text equal to MY_PASSWORD. Otherwise a toast asks for a password
 * and loadHiddenFiles runs. A single onClick serves the digit keys, delete, OK, forgot-password
 * and both chooser tiles. The text of etEnterPassword is the only store of the digits typed so
 * far; each press reads it, changes it and writes it back. An interstitial ad is preloaded
 * whenever the view is created.
 */
package elrirex.photogallery.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

import java.util.ArrayList;

import elrirex.photogallery.Activity.HiddenImagesActivity;
import elrirex.photogallery.Activity.HiddenVideoActivity;
import elrirex.photogallery.Activity.LockActivity;
import elrirex.photogallery.Activity.MainActivity2;
import elrirex.photogallery.Model.Album;
import elrirex.photogallery.Other_Class.Glob;
import elrirex.photogallery.R;

public class HiddenFilesFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn0,btnDelete,btnOk,btnForgotPassword;
    private EditText etEnterPassword;
    private SharedPreferences sharedPreferences;
    private LinearLayout llLockScreenContainer;
    private ArrayList<Album> mAlbumsList;
    private LinearLayout llImageVideoContainer,llImageContainer,llVideoContainer;
    private InterstitialBuilder builder;
    /**
     * Static flag shared across screens: it is set true just before opening HiddenVideoActivity,
     * and VideosFragment sets it false when it opens a video folder.
     */
    public static boolean blnIsVideo = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        sharedPreferences = getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.fragment_hidden_files, container, false);
        bindViewForLock(rootView);

        // The flag is stored as a string and read with a "false" default, so only a stored "true"
        // (any letter case) shows the lock; a missing or other value takes the unlocked path.
        if(Boolean.parseBoolean(sharedPreferences.getString("MY_ISPASSWORDSET","false"))){
            llLockScreenContainer.setVisibility(View.VISIBLE);
            llImageVideoContainer.setVisibility(View.GONE);
        }
        else{
            Toast.makeText(getActivity(), "Set Password For this Folder...", Toast.LENGTH_SHORT).show();
            loadHiddenFiles();
        }

        // AppBrain is initialised before the interstitial builder is created and preloaded; the
        // listener's callbacks are all empty, so ad events change nothing here.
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

        return rootView;
    }

    /**
     * Empties the shared Glob.fileList and loads nothing into it.
     */
    private void loadImageList(){
        Glob.fileList.clear();
    }

    private void bindViewForLock(View view) {
        llImageVideoContainer = (LinearLayout)view.findViewById(R.id.llImageVideoContainer);
        llImageContainer = (LinearLayout)view.findViewById(R.id.llImageContainer);
        llVideoContainer = (LinearLayout)view.findViewById(R.id.llVideoContainer);
        llImageContainer.setOnClickListener(this);
        llVideoContainer.setOnClickListener(this);
        llLockScreenContainer = (LinearLayout) view.findViewById(R.id.llLockScreenContainer);
        etEnterPassword = (EditText) view.findViewById(R.id.etEnterPassword);
        btn0 = (Button) view.findViewById(R.id.btn0);
        btn1 = (Button) view.findViewById(R.id.btn1);
        btn2 = (Button) view.findViewById(R.id.btn2);
        btn3 = (Button) view.findViewById(R.id.btn3);
        btn4 = (Button) view.findViewById(R.id.btn4);
        btn5 = (Button) view.findViewById(R.id.btn5);
        btn6 = (Button) view.findViewById(R.id.btn6);
        btn7 = (Button) view.findViewById(R.id.btn7);
        btn8 = (Button) view.findViewById(R.id.btn8);
        btn9 = (Button) view.findViewById(R.id.btn9);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnForgotPassword = (Button)view.findViewById(R.id.btnForgotPassword);

        // click listeners
        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
    }

    /**
     * Starts mAlbumsList as a new empty list and clears Glob.fileList. Any exception thrown on the
     * way is logged, not rethrown.
     */
    private void loadHiddenFiles(){
        mAlbumsList = new ArrayList<>();
        mAlbumsList.clear();
        try {
            mAlbumsList = new ArrayList<>();
            loadImageList();
        }
        catch (Exception ex){
            Log.e("exception", ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // The entry starts from the field's current trimmed text; each digit case below appends
        // that button's label. For example, "12" plus btn3 labelled "3" gives "123".
        String strPassword = etEnterPassword.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn0:
                strPassword += btn0.getText().toString();
                break;
            case R.id.btn1:
                strPassword += btn1.getText().toString();
                break;
            case R.id.llImageContainer:
                // Both chooser tiles finish the host activity after starting the next one, so
                // going back does not return to this screen.
                startActivity(new Intent(getActivity(), HiddenImagesActivity.class));
                getActivity().finish();
                break;
            case R.id.llVideoContainer:
                blnIsVideo = true;
                startActivity(new Intent(getActivity(), HiddenVideoActivity.class));
                getActivity().finish();
                break;
            case R.id.btn2:
                strPassword += btn2.getText().toString();
                break;
            case R.id.btn3:
                strPassword += btn3.getText().toString();
                break;
            case R.id.btn4:
                strPassword += btn4.getText().toString();
                break;
            case R.id.btn5:
                strPassword += btn5.getText().toString();
                break;
            case R.id.btn6:
                strPassword += btn6.getText().toString();
                break;
            case R.id.btn7:
                strPassword += btn7.getText().toString();
                break;
            case R.id.btn8:
                strPassword += btn8.getText().toString();
                break;
            case R.id.btn9:
                strPassword += btn9.getText().toString();
                break;
            case R.id.btnDelete:
                // Empty text shows an error and a single character clears the field; otherwise the
                // last character is dropped, so "1234" becomes "123". The return skips the shared
                // write-back at the end, which would restore the unshortened string.
                if (strPassword.length() == 0)
                    etEnterPassword.setError("Please Enter Password");
                else if(strPassword.length() == 1)
                    etEnterPassword.setText("");
                else
                    etEnterPassword.setText(strPassword.substring(0,strPassword.length()-1));
                return;

            case R.id.btnForgotPassword:
                // The static MainActivity2 flag is set before LockActivity starts, so the lock
                // screen can tell it was opened from forgot-password.
                MainActivity2.blnIsFromForgotPassword = true;
                startActivity(new Intent(getActivity(), LockActivity.class));
                getActivity().finish();
                break;

            case R.id.btnOk:
                // The stored PIN is read with an empty default, so while MY_PASSWORD is absent
                // only an empty entry matches.
                if (sharedPreferences.getString("MY_PASSWORD", "").equals(strPassword)) {
                    llImageVideoContainer.setVisibility(View.VISIBLE);
                    llLockScreenContainer.setVisibility(View.GONE);
                    etEnterPassword.setVisibility(View.GONE);
                }
                else {
                    Toast.makeText(getActivity(), "Incorrect Password...", Toast.LENGTH_SHORT).show();
                    // A wrong PIN returns before the write-back, so the field keeps its digits for
                    // another try.
                    return;
                }
                break;
        }
        // Reached after every case that breaks: digit keys show the new string here, and after a
        // correct PIN the now-hidden field still holds it.
        etEnterPassword.requestFocus();
        etEnterPassword.setText("");
        etEnterPassword.setText(strPassword);
    }
}
