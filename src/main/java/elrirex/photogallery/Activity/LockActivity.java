/*
 * Runs a screen where the user sets a four-digit password protected by a four-digit security
 * number, stored in the "MY_PREF" shared preferences. onCreate binds the views, preloads an
 * interstitial ad and picks which fields to show from whether "MY_NUMBER" is already saved. Each
 * press of the button goes through onClick, which branches on the static
 * MainActivity2.blnIsFromForgotPassword flag. The forgot branch checks the security number and
 * clears that flag. The normal branch validates the new password and saves all three values.
 * Saving, or pressing the back image, opens MainActivity2 and finishes this activity.
 */
package elrirex.photogallery.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

import elrirex.photogallery.R;

public class LockActivity extends AppCompatActivity implements View.OnClickListener {

    // declare global variable
    private EditText etSecurityNumber, etNewEnterPassword, etConfirmEnterPassword;
    private Button btnSetNewPassword;
    private LinearLayout llSetNewPasswordContainer;
    /**
     * Reassigned in onCreate; onClick reads its own local instances of the same "MY_PREF" file
     * instead.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Set only at the moment of saving, so it is null until the first successful save.
     */
    private SharedPreferences.Editor editor;
    private ImageView ivBackForLockActivity;
    /**
     * Holds the preloaded interstitial configuration built in onCreate.
     */
    private InterstitialBuilder builder;
    // .end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        // bind the view
        bindView();

        // AppBrain is initialised before the builder is created and preloaded below.
        AppBrain.init(this);
        InterstitialListener adListener = new InterstitialListener() {
            @Override
            public void onAdLoaded() {
                // An ad was loaded.
            }
            @Override
            public void onAdFailedToLoad(InterstitialError error) {
                // An ad failed to load.
            }
            @Override
            public void onPresented() {
                // The interstitial ad is visible on the screen now.
            }
            @Override
            public void onClick() {
                // The interstitial has been clicked.
            }
            @Override
            public void onDismissed(boolean byUser) {
                // The ad has been dismissed and is no longer visible.
            }
        };
        // Preloads an interstitial for the home-screen ad id, with a listener whose callbacks do
        // nothing.
        builder = InterstitialBuilder.create()
                .setListener(adListener)
                .setAdId(AdId.HOME_SCREEN)
                .preload(this);

        sharedPreferences = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        // getString falls back to "" when no security number has been stored, so a non-empty value
        // means one was saved earlier. In that case only the security-number field is shown.
        if (!sharedPreferences.getString("MY_NUMBER", "").equals("")) {
            etSecurityNumber.setVisibility(View.VISIBLE);
            etNewEnterPassword.setVisibility(View.GONE);
            etConfirmEnterPassword.setVisibility(View.GONE);
            btnSetNewPassword.setText("Set");
        } else {
            // First use with no saved number, so all three fields are shown at once.
            etSecurityNumber.setVisibility(View.VISIBLE);
            etNewEnterPassword.setVisibility(View.VISIBLE);
            etConfirmEnterPassword.setVisibility(View.VISIBLE);
            btnSetNewPassword.setText("Ok");
        }
    }

    /**
     * bind the view
     */
    private void bindView() {
        etSecurityNumber = (EditText) findViewById(R.id.etSecurityNumber);
        etNewEnterPassword = (EditText) findViewById(R.id.etNewEnterPassword);
        etConfirmEnterPassword = (EditText) findViewById(R.id.etConfirmEnterPassword);
        btnSetNewPassword = (Button) findViewById(R.id.btnSetNewPassword);
        // The button and the back image share this activity as their click listener, and onClick
        // tells them apart by view id.
        btnSetNewPassword.setOnClickListener(this);
        llSetNewPasswordContainer = (LinearLayout) findViewById(R.id.llSetNewPasswordContainer);
        ivBackForLockActivity = (ImageView) findViewById(R.id.ivBackForLockActivity);
        ivBackForLockActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSetNewPassword:
                // Static flag owned by MainActivity2; while it is true, a press only verifies the
                // security number and does not save anything.
                if (MainActivity2.blnIsFromForgotPassword) {
                    // Each failed check below shows the same "Incorrect Security Number" toast: an
                    // empty field, a trimmed length other than four, or a mismatch with the stored
                    // number.
                    if (etSecurityNumber.getText().toString().trim().length() != 0) {
                        if (etSecurityNumber.getText().toString().trim().length() == 4) {
                            SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                            String savedNumber_forgot = sharedPreferences.getString("MY_NUMBER", "");
                            if (savedNumber_forgot.equals(etSecurityNumber.getText().toString().trim())) {
                                etSecurityNumber.setVisibility(View.VISIBLE);
                                etNewEnterPassword.setVisibility(View.VISIBLE);
                                etConfirmEnterPassword.setVisibility(View.VISIBLE);
                                // Clearing the shared flag sends the next press into the
                                // set-password branch, now with the new-password fields visible.
                                MainActivity2.blnIsFromForgotPassword = false;
                            } else {
                                Toast.makeText(this, "Incorrect Security Number", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Incorrect Security Number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Incorrect Security Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                    String savedNumber = sharedPreferences.getString("MY_NUMBER", "");
                    // With nothing stored yet, a trimmed four-digit entry becomes the number to
                    // compare against. For example, typing "4321" on first use makes savedNumber
                    // "4321", so the check at 131 passes and the entry is saved as the new
                    // security number.
                    if (savedNumber.equals("") && etSecurityNumber.getText().toString().trim().length() == 4) savedNumber = etSecurityNumber.getText().toString().trim();
                    // Still empty here means nothing was stored and the entry was not four
                    // characters long; the fields are only made visible and no message is shown.
                    if (savedNumber.equals("")) {
                        etNewEnterPassword.setVisibility(View.VISIBLE);
                        etConfirmEnterPassword.setVisibility(View.VISIBLE);
                        etSecurityNumber.setVisibility(View.VISIBLE);
                    } else {
                        // If the entered number differs from the stored one, neither branch runs
                        // and the press has no visible effect.
                        if (savedNumber.equals(etSecurityNumber.getText().toString().trim())) {
                            etNewEnterPassword.setVisibility(View.VISIBLE);
                            etConfirmEnterPassword.setVisibility(View.VISIBLE);
                            etSecurityNumber.setVisibility(View.VISIBLE);
                            // Both passwords must trim to exactly four characters and be equal.
                            // Otherwise the "Enter Proper Password" toast is shown.
                            if (etNewEnterPassword.getText().toString().trim().length() == 4) {
                                if (etNewEnterPassword.getText().toString().trim().length() != 0) {
                                    if (etConfirmEnterPassword.getText().toString().trim().length() == 4) {
                                        if (etConfirmEnterPassword.getText().toString().trim().length() == 4) {
                                            if (etNewEnterPassword.getText().toString().trim().equals(etConfirmEnterPassword.getText().toString().trim())) {
                                                // Example: security "1234", new and confirm both
                                                // "5678" writes MY_NUMBER="1234", MY_PASSWORD="5678"
                                                // and MY_ISPASSWORDSET="true". With confirm "5679"
                                                // the toast is shown and nothing is written.
                                                editor = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit();
                                                editor.putString("MY_NUMBER", etSecurityNumber.getText().toString().trim());
                                                editor.putString("MY_PASSWORD", etNewEnterPassword.getText().toString().trim());
                                                editor.putString("MY_ISPASSWORDSET", "true");
                                                // commit writes synchronously, so the values are
                                                // stored before MainActivity2 starts.
                                                editor.commit();
                                                // Opens MainActivity2 and finishes this screen so it
                                                // is removed from the back stack.
                                                Intent intent = new Intent(LockActivity.this, MainActivity2.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            case R.id.ivBackForLockActivity:
                // Leaves without saving; anything typed into the fields is discarded.
                Intent intent = new Intent(LockActivity.this, MainActivity2.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
