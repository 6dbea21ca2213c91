/*
 * Hosts the four bottom-navigation screens in one container, starting on the translate screen, and
 * asks for audio and storage permissions at launch. Each tab selection builds a fragment through
 * its newInstance and replaces the container's content. A denied permission leads to a dialog that
 * can open this app's system settings page. Results from that page or any other started activity
 * are forwarded to all attached fragments. Back must be pressed twice within two seconds to leave.
 */
package id.calbevel.berkarya.kamusdaerah;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import id.calbevel.berkarya.kamusdaerah.ui.AboutFragment;
import id.calbevel.berkarya.kamusdaerah.ui.BookmarkFragment;
import id.calbevel.berkarya.kamusdaerah.ui.HistoryFragment;
import id.calbevel.berkarya.kamusdaerah.ui.TranslateFragment;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    BottomNavigationView bottomNavigation;
    boolean exitPending = false;
    /**
     * Each known item calls its fragment's newInstance on every selection. Returning false for an
     * unknown item tells the BottomNavigationView not to mark it selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = item -> {
        Fragment selectedFragment;
        switch (item.getItemId()) {
            case R.id.navigation_bookmark:
                /** Add Bookmark fragment */
                selectedFragment = BookmarkFragment.newInstance();
                break;
            case R.id.navigation_history:
                /** Add History fragment */
                selectedFragment = HistoryFragment.newInstance();
                break;
            case R.id.navigation_info:
                /** Add Info fragment */
                selectedFragment = AboutFragment.newInstance();
                break;
            case R.id.navigation_terjemah:
                /** Add Translate fragment */
                selectedFragment = TranslateFragment.newInstance();
                break;
            default:
                return false;
        }
        showFragment(selectedFragment);
        return true;
    };

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 comes back through onActivityResult, which passes it on to the
        // fragments.
        startActivityForResult(intent, 101);
    }

    private void requestPermissions() {
        //Permission
        String permissions[] = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // No rationale or options are passed. Granting needs no action, while any denial, even of
        // one of the three permissions, opens the settings dialog.
        Permissions.check(this, permissions, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(Context context, ArrayList<String> permissionsRejected) {
                // Show dialog for permission
                showPermissionDialog();
            }
        });
    }

    private void showPermissionDialog() {
        /** Alert with ok button to open permission settings */
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialog.setTitle("Membutuhkan Izin");
        alertDialog.setMessage("Beberapa fitur diperlukan untuk aplikasi ini. Kamu Setujui di pengaturan.");
        alertDialog.setPositiveButton(
                "KE PENGATURAN",
                (dialog, which) -> {
                    /** Go to application settings permission */
                    dialog.cancel();
                    openAppSettings();
                });
        alertDialog.setNegativeButton("BATAL", (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }

    /**
     * Uses replace without addToBackStack, so back never returns to an earlier tab and goes to the
     * double-press exit check instead.
     */
    public void showFragment(Fragment selectedFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, selectedFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to each attached fragment, so fragments can react to requests this
        // activity starts, such as the settings screen.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Worked case: the first press sets exitPending and shows the toast. A second press within
        // 2000 ms finishes normally. After that, the posted reset has cleared the flag and the
        // toast shows again.
        if (this.exitPending) {
            super.onBackPressed();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(() -> MainActivity.this.exitPending = false, 2000);
    }

    /** Add Menu and action when select menu */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        /** Set onNavigationListener to Menu bottom */
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this.navigationListener);
        // Runs only on first creation. After recreation the fragment manager restores the shown
        // fragment, and this call would replace it with a fresh translate screen.
        if (bundle == null) {
            /** show translate fragment first when create */
            showFragment(TranslateFragment.newInstance());
        }
        /** Get Request Queue */
        AppController.getInstance().getRequestQueue();
        /** Check Permisions */
        requestPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the flag so a press from before the pause can't make a single press exit.
        this.exitPending = false;
    }
}
