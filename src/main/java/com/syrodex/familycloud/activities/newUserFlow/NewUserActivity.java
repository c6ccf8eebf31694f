/*
 * Hosts the first-run flow in one fragment container. It starts with IntroFragment; its continue
 * swaps in JoinCreateFragment, whose name tap swaps in UserNameFragment. The join and create
 * buttons start JoinGroup or CreateGroup once a name is stored. Connectivity is tracked in
 * isNetworkAvailable, set at creation and then updated by a default-network callback that lives
 * until onDestroy. Each change rebuilds the options menu so its warning item follows the flag.
 * Create first checks location permission and resumes through onPermissionGranted once it is
 * granted.
 */
package com.syrodex.familycloud.activities.newUserFlow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.activities.CreateGroup;
import com.syrodex.familycloud.activities.JoinGroup;
import com.syrodex.familycloud.tools.Preferences;
import com.syrodex.familycloud.tools.Settings;
import com.syrodex.familycloud.utils.Dialogs;
import com.syrodex.familycloud.utils.location.LocationPermission;
import com.syrodex.familycloud.utils.location.OnPermissionResult;

public class NewUserActivity extends AppCompatActivity implements IntroFragment.OnIntroFragmentInteractionListener,
        JoinCreateFragment.OnJoinCreateFragmentInteractionListener, OnPermissionResult {

    private Toolbar toolbar;
    private ConnectivityManager cm;
    private boolean isNetworkAvailable;
    private LocationPermission locationPermission;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // setTheme has to come before setContentView so the layout inflates with it. An
        // ACTIVE_THEME of 0 falls back to the blue dark style.
        if (Preferences.ACTIVE_THEME != 0)
            setTheme(Preferences.ACTIVE_THEME);
        else setTheme(R.style.AppThemeBlueDark);

        setContentView(R.layout.activity_new_user);

        setToolBar();
        checkNetworkConnections();

        walkthrough();

    }

    private void walkthrough() {

        // replace, not add, keeps exactly one fragment of this flow in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, IntroFragment.newInstance()).commit();

    }

    private void setToolBar() {

        toolbar = findViewById(R.id.toolbarInMain);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.inflateMenu(R.menu.menu_main);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The first menu item is visible only while isNetworkAvailable is false, and it is tinted
        // yellow. invalidateOptionsMenu reruns this method, so the item follows each change of the
        // flag.
        menu.getItem(0).setVisible(isNetworkAvailable ? false : true);
        menu.getItem(0).getIcon().setTint(Color.YELLOW);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case breaks out and the call still falls through to super, so items not listed here
        // keep their default handling.
        switch (item.getItemId()) {

            case R.id.invite:
                // Invite needs a group, so here it only explains that one must be created first.
                String title = getString(R.string.no_group);
                String message = getResources().getString(R.string.must_create_group);
                Dialogs.getDialog(this, title, message).show();
                break;

            case R.id.network:
                Snackbar.make(toolbar, R.string.no_net, Snackbar.LENGTH_LONG).show();
                break;

            case R.id.settings:
                startActivity(new Intent(this, Settings.class));
                break;

            case R.id.share:
                // Sends a plain-text store link via ACTION_SEND to whatever app handles it.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.syrodex.shoppinglist");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void checkNetworkConnections() {
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network at startup counts as offline, and so does a missing
        // ConnectivityManager.
        if (cm != null && cm.getActiveNetwork() != null)
            isNetworkAvailable = true;

        else {
            Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
            isNetworkAvailable = false;
        }

        invalidateOptionsMenu();
        // Keeps isNetworkAvailable and the menu indicator in step with later changes to the
        // default network, until the activity is destroyed.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                Toast.makeText(NewUserActivity.this, "Check internet connection", Toast.LENGTH_SHORT).show();
                isNetworkAvailable = false;
                invalidateOptionsMenu();
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
            }

            @Override
            public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
            }

            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                Toast.makeText(NewUserActivity.this, "Network available", Toast.LENGTH_SHORT).show();
                isNetworkAvailable = true;
                invalidateOptionsMenu();
            }

        };

        // Registers only when the service exists; onDestroy unregisters under the same check, so
        // the pair stays balanced.
        if (cm != null)
            cm.registerDefaultNetworkCallback(networkCallback);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // recreate() rebuilds the activity, and onCreate then applies the freshly read
        // ACTIVE_THEME. Clearing the flag stops the new instance's onResume from recreating again.
        if (Preferences.SETTINGS_CHANGED) {
            Preferences.ACTIVE_THEME = Preferences.getActiveTheme(this);
            recreate();
            Preferences.SETTINGS_CHANGED = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cm != null)
            cm.unregisterNetworkCallback(networkCallback);
    }

    @Override
    public void onContinueClick() {
        openJoinCreate();
    }

    private void openJoinCreate() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContainer, JoinCreateFragment.newInstance());
        ft.commit();
    }

    @Override
    public void onQuitButtonClick() {
        // Ends the whole process, not just this activity.
        System.exit(0);
    }

    @Override
    public void onNameTWClick() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContainer, UserNameFragment.newInstance());
        ft.commit();
    }

    @Override
    public void onJoinButtonClick() {

        // A name is required first; UserNameFragment is where it gets stored.
        if (Preferences.NAME == null || Preferences.NAME.isEmpty())
            Toast.makeText(this, "First, enter your name", Toast.LENGTH_LONG).show();
        else
            startActivity(new Intent(this, JoinGroup.class));
    }

    @Override
    public void onCreateButtonClick() {

        // Built again on each tap with request ID 42 and this activity as callback. If permission
        // is missing, requestPermissions starts the request. The result later reaches
        // onPermissionGranted(42), which calls this method again, and the check then passes.
        locationPermission = new LocationPermission(this, toolbar, 42, this);

        if (locationPermission.checkPermissions()) {
            if (Preferences.NAME == null || Preferences.NAME.isEmpty())
                Toast.makeText(this, "First, enter your name", Toast.LENGTH_LONG).show();
            else
                startActivity(new Intent(this, CreateGroup.class));
        } else {
            locationPermission.requestPermissions();
        }

    }

    @Override
    public void onPermissionGranted(int permissionID) {
        // Each ID replays the action that asked for permission: 42 reruns create, 43 reruns join.
        // The toast below shows for any ID.
        switch (permissionID) {
            case 42:
                onCreateButtonClick();
                break;

            case 43:
                onJoinButtonClick();
                break;
        }
        Toast.makeText(this, "GRANTED", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionDenied(int permissionID) {
        // The denial message is left to LocationPermission, which holds the toolbar as its anchor
        // view.
        locationPermission.showDenialSnackBar();
        Toast.makeText(this, "DENIED", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // onCreateButtonClick starts every permission request made here. A result that reaches an
        // instance recreated since then builds locationPermission again. It reports back through
        // onPermissionGranted or onPermissionDenied.
        if (locationPermission == null)
            locationPermission = new LocationPermission(this, toolbar, 42, this);
        // LocationPermission decides between granted and denied and calls back into this activity.
        locationPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
