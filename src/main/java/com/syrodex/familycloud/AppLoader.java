/*
 * Decides which screen opens at launch from one read of the group node. loadApp reads
 * FirebaseDAO.groupReference once and hands the Group to StatusChecker. A first-time user goes to
 * NewUserActivity, and a member still listed goes to UserActivity. A removed user first has the
 * token cleared and sees a dialog, and closing it opens NewUserActivity. StatusChecker reads
 * Preferences.NAME and FIREBASE_TOKEN, so these must be loaded before loadApp is called.
 */
package com.syrodex.familycloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syrodex.familycloud.activities.UserActivity;
import com.syrodex.familycloud.activities.newUserFlow.NewUserActivity;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.firebase.FirebaseDAO;
import com.syrodex.familycloud.tools.Preferences;
import com.syrodex.familycloud.utils.Dialogs;

public class AppLoader {

    /**
     * The calling activity; it is the context for intents, toasts and the dialog, and it is
     * finished once the next screen starts.
     */
    private AppCompatActivity activity;

    public AppLoader(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void loadApp() {
        // A single-value listener fires once with the current data and then stops, so later
        // changes to the group do not send the user to another screen.
        FirebaseDAO.groupReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue gives null when the node holds no data, and StatusChecker then reports
                // a first-time user.
                Group group = dataSnapshot.getValue(Group.class);
                StatusChecker statusChecker = new StatusChecker();
                StatusChecker.Status status = statusChecker.getStatus(group);
                switch (status) {
                    case FirstTimeUser:
                        Intent firstTimerIntent = new Intent(activity, NewUserActivity.class);
                        startActivity(firstTimerIntent);
                        break;
                    case OldUser:
                        Intent oldUserIntent = new Intent(activity, UserActivity.class);
                        startActivity(oldUserIntent);
                        break;
                    case RemovedUser:
                        Intent intent = new Intent(activity, NewUserActivity.class);
                        // The old group's token is dropped, so a new group gets a token of its own.
                        Preferences.deleteToken(activity);
                        // The in-memory copy is cleared too, because StatusChecker and
                        // CreateGroup.setToken read this field, and an empty value makes
                        // CreateGroup create a new key.
                        Preferences.FIREBASE_TOKEN = "";
                        // Navigation waits for the dialog instead of starting at once.
                        showDialog(intent);
                }
            }

            // If the read fails, nothing is started and the launching activity stays on screen
            // with the error shown.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(activity, databaseError.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Finishing the launching activity keeps it off the back stack, so Back from the next screen
     * does not return to it.
     */
    private void startActivity(Intent intent) {
        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * A cancel, for instance by Back, is handled like OK, so closing the dialog either way still
     * reaches NewUserActivity.
     */
    private void showDialog(final Intent intent) {
        Dialogs.getDialogBuilder(activity, "Access disabled", "The HOST has removed you from this group")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        startActivity(intent);
                    }
                })
                .show();

    }
}
