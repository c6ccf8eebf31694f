/*
 * Shows the current group's members and shares this member's location. onCreate ties the view
 * model's group LiveData to showGroup, so every group change rebuilds the member list, the toolbar
 * title and the stored HOST flag, then gives the adapter the pictures and a copy of the list. A
 * picture that is not on disk is downloaded on a background thread into the app's Images folder,
 * and the adapter is refreshed on the UI thread when the download lands. Location sharing follows
 * the Settings switch: when it is off, tracking is written as false; when it is on, updates start
 * once the permission is held or granted. onResume reacts to flags that Settings leaves in
 * Preferences.
 */
package com.syrodex.familycloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syrodex.familycloud.MainActivity;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.activities.adapters.AdapterForMembers;
import com.syrodex.familycloud.activities.adapters.RecyclerViewClickListener;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.firebase.DAOFactory;
import com.syrodex.familycloud.models.firebase.DatabaseInterface;
import com.syrodex.familycloud.models.firebase.FirebaseViewModel;
import com.syrodex.familycloud.tools.Preferences;
import com.syrodex.familycloud.tools.Settings;
import com.syrodex.familycloud.utils.Dialogs;
import com.syrodex.familycloud.utils.location.LocationPermission;
import com.syrodex.familycloud.utils.location.LocationUtils;
import com.syrodex.familycloud.utils.location.OnPermissionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The group screen: a live list of the group's members, the map on a tap, and this member's
 * location sharing while the Settings switch is on.
 */
public class UserActivity extends AppCompatActivity implements RecyclerViewClickListener, OnPermissionResult {

    /**
     * Kept for the title set on each group change, and used as the snackbar anchor for
     * LocationPermission.
     */
    private Toolbar toolbar;
    private AdapterForMembers adapter;
    /**
     * The rows on screen, in adapter order, so the click handlers can index it by position. It is
     * refilled on each group change.
     */
    private final ArrayList<Member> members = new ArrayList<>();
    /**
     * Used here for the tracking status, and handed to LocationUtils for its location writes.
     */
    private final DatabaseInterface dao = DAOFactory.getDAO(DAOFactory.DAO.FirebaseDao);
    private LocationPermission locationPermission;
    private LocationUtils locationUtils;
    // Pictures being fetched, so a list update does not fetch one twice.
    private final Set<String> fetching = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //if no theme present use default
        if (Preferences.ACTIVE_THEME != 0)
            setTheme(Preferences.ACTIVE_THEME);
        else setTheme(R.style.AppThemeBlueDark);

        // Comes after setTheme so the inflated views take the chosen theme.
        setContentView(R.layout.activity_user);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        RecyclerView recyclerView = findViewById(R.id.membersRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is both the context and the click listener, so taps come back to
        // recyclerViewListClicked and onImageClick.
        adapter = new AdapterForMembers(this, this);
        recyclerView.setAdapter(adapter);

        // Scoped to this activity, so the model outlives rotation. Both observers are bound to
        // this activity's lifecycle.
        FirebaseViewModel viewModel = new ViewModelProvider(this).get(FirebaseViewModel.class);
        viewModel.getGroupLiveData().observe(this, new Observer<Group>() {
            @Override
            public void onChanged(Group group) {
                showGroup(group);
            }
        });
        viewModel.getAdsSettings().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String showAds) {
                // Any value other than "true" (ignoring case), null included, gives false.
                Preferences.SHOW_ADS = Boolean.parseBoolean(showAds);
            }
        });

        // 44 is the request code. Its result comes back through onRequestPermissionsResult to
        // onPermissionGranted or onPermissionDenied.
        locationPermission = new LocationPermission(this, toolbar, 44, this);
        locationUtils = new LocationUtils(this, dao);
        // Needs locationPermission and locationUtils, so it runs last.
        followLocationSwitch();
    }

    private void showGroup(Group group) {
        // Cleared first so a null group, or one without members, leaves an empty list; the adapter
        // is still refreshed below.
        members.clear();
        if (group != null && group.getMembers() != null) {
            // The title is the HTML-decoded sticker, a space, then the family name. For example,
            // sticker "S" and family "Lees" give "S Lees".
            toolbar.setTitle(Html.fromHtml(String.valueOf(group.getSticker()), Html.FROM_HTML_MODE_LEGACY) + " " + group.getFamilyName());
            members.addAll(group.getMembers().values());
            // Settings reads HOST, so a member promoted by the host can manage members.
            Member me = group.getMembers().get(Preferences.NAME);
            // If this user's name is no longer a key in the map, HOST keeps its last stored value.
            if (me != null)
                Preferences.putBoolean(this, "HOST", me.isHost());
        }
        // Both lists are built from members in one order, so picture i belongs to row i. The
        // adapter gets a copy, so clearing members does not change the adapter's list.
        adapter.setMemberImages(getMemberImages());
        adapter.setData(new ArrayList<>(members));
    }

    /**
     * One entry per member, in the list's order: the local picture, or null until a member's
     * uploaded picture has been fetched.
     */
    private ArrayList<File> getMemberImages() {
        ArrayList<File> images = new ArrayList<>();
        for (Member member : members) {
            // Pictures are keyed by member name. For example, member Ana maps to Images/Ana.jpg
            // under the app's files folder.
            File image = new File(getFilesDir(), "Images/" + member.getMemberName() + ".jpg");
            if (image.exists()) {
                images.add(image);
            } else {
                // Set.add returns false for a URI that is already in the set, and nothing removes
                // URIs from it. So each URI starts at most one download per activity instance.
                if (member.getImageUri() != null && fetching.add(member.getImageUri()))
                    fetchImage(member.getImageUri(), image);
                // The null keeps the indexes aligned with members until the file exists.
                images.add(null);
            }
        }
        return images;
    }

    private void fetchImage(final String imageUri, final File image) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates Images the first time. If this fails, opening the output stream below
                // throws and is caught.
                image.getParentFile().mkdirs();
                // The download goes to a .part file and is renamed only when complete.
                // getMemberImages tests image.exists(), so it never picks up a half-written
                // picture.
                File part = new File(image.getPath() + ".part");
                try (InputStream in = new URL(imageUri).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                } catch (Exception e) {
                    // Any failure, a bad URL included, deletes the partial file, and that member's
                    // picture slot stays null.
                    part.delete();
                    return;
                }
                // Only a successful rename refreshes the pictures. The refresh runs on the UI
                // thread, which owns the adapter and members.
                if (part.renameTo(image))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setMemberImages(getMemberImages());
                        }
                    });
            }
        }).start();
    }

    private void followLocationSwitch() {
        // The switch reads as on when it was never set, so a first run asks for the permission.
        if (!LocationUtils.requestingLocationUpdates(this))
            dao.updateTrackingStatus(false);
        else if (locationPermission.checkPermissions())
            locationUtils.startLocationUpdates();
        else
            locationPermission.requestPermissions();
    }

    @Override
    public void onPermissionGranted(int permissionID) {
        // Only one request code is used here, so the id is not checked.
        locationUtils.startLocationUpdates();
    }

    @Override
    public void onPermissionDenied(int permissionID) {
        locationPermission.showDenialSnackBar();
        dao.updateTrackingStatus(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so LocationPermission can match its request code and call back
        // onPermissionGranted or onPermissionDenied.
        locationPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Intent intent = new Intent(this, MapsActivity.class);
        // Sends one member's name under "member"; the picture tap below sends every name under
        // "members".
        intent.putExtra("member", members.get(position).getMemberName());
        startActivity(intent);
    }

    @Override
    public void onImageClick(ImageView view, int position) {
        String[] names = new String[members.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = members.get(i).getMemberName();
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("members", names);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.invite:
                // The code to scan is the group's token, which JoinGroup looks up.
                AlertDialog dialog = Dialogs.getDialog(this, getString(R.string.invite_title), Preferences.FAMILY_NAME);
                ImageView code = new ImageView(this);
                // A failed encode returns null, and the dialog then shows no picture.
                code.setImageBitmap(getQrCode(Preferences.FIREBASE_TOKEN));
                dialog.setView(code);
                dialog.show();
                break;

            case R.id.settings:
                startActivity(new Intent(this, Settings.class));
                break;

            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.syrodex.shoppinglist");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
        }

        // Every item, including ones no case handles, still reaches the superclass, and its answer
        // is what this method returns.
        return super.onOptionsItemSelected(item);
    }

    private Bitmap getQrCode(String text) {
        try {
            // 512 by 512 is the requested size. The bitmap takes the matrix's own width and height
            // instead of assuming them.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 512, 512);
            // RGB_565 has no alpha channel, which is enough for black and white pixels and uses
            // half the memory of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++)
                for (int y = 0; y < matrix.getHeight(); y++)
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            return bitmap;
        } catch (WriterException e) {
            // An unencodable text gives null, which getQrCode's caller passes to the image view as
            // is.
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user left the group in Settings: start again from the launcher.
        if (Preferences.RESET) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // The return skips the other checks because this activity is closing.
            return;
        }
        // Changes made in Settings (theme, location settings) are reloaded and the screen is
        // recreated with them.
        if (Preferences.SETTINGS_CHANGED) {
            Preferences.setActivePreferences(this);
            // Recreating runs onCreate again, which applies the newly loaded ACTIVE_THEME.
            // Clearing the flag keeps the new instance's onResume from recreating once more.
            recreate();
            Preferences.SETTINGS_CHANGED = false;
        }
        if (Preferences.USER_IMAGE_CAHGED) {
            Preferences.USER_IMAGE_CAHGED = false;
            // Rereads the Images folder for every member, so a replaced picture shows without
            // waiting for a group change.
            adapter.setMemberImages(getMemberImages());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the GPS updates stop; the tracking status in the database is not written here.
        locationUtils.stopLocationUpdates();
    }
}
