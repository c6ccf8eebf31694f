/*
 * Camera scanner for joining a group. The ZBar view is the whole layout, and the camera runs only
 * between onResume and onPause. Each decoded code is checked with one read of families/<token>. If
 * a group is found, Preferences.FIREBASE_TOKEN and FAMILY_NAME are filled in and the activity
 * finishes with RESULT_OK. An empty code, a missing group or a cancelled read shows a toast and
 * resumes scanning.
 */
package com.syrodex.familycloud.tools.qrScanner;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.firebase.FirebaseDAO;
import com.syrodex.familycloud.tools.Preferences;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Scans a group's code, which is its token. A token of an existing group is kept in Preferences
 * and handed back to JoinGroup with RESULT_OK; anything else is refused and scanning goes on.
 */
public class MyScannerActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZBarScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before startCamera so the first decode reaches handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        final String token = result.getContents();
        // Rejected before any lookup, since the token is needed to build the path.
        if (token == null || token.isEmpty()) {
            refuse();
            return;
        }
        // A single read rather than a standing listener, so no callback arrives after this
        // activity finishes.
        FirebaseDAO.dbRef.child("families").child(token).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue gives null when nothing is stored at the path.
                Group group = dataSnapshot.getValue(Group.class);
                if (group == null) {
                    refuse();
                    return;
                }
                Preferences.FIREBASE_TOKEN = token;
                Preferences.FAMILY_NAME = group.getFamilyName();
                // Preferences are filled before the result is set, so the caller can read them as
                // soon as it sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                refuse();
            }
        });
    }

    private void refuse() {
        Toast.makeText(this, R.string.no_such_group, Toast.LENGTH_LONG).show();
        // Resuming the preview starts scanning again, with this activity as the handler.
        scannerView.resumeCameraPreview(this);
    }
}
