/*
 * Joins an existing group by scanning its QR code. A button tap checks the camera permission, asks
 * for it when needed, and then opens MyScannerActivity for a result. On RESULT_OK the completion
 * animation starts, the joined group's values are stored, and the user is added as a member
 * through the DAO. When the animation ends the activity acts as if Back were pressed and returns
 * to the screen below.
 */
package com.syrodex.familycloud.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrodex.familycloud.R;
import com.syrodex.familycloud.models.firebase.DAOFactory;
import com.syrodex.familycloud.models.firebase.DatabaseInterface;
import com.syrodex.familycloud.tools.Animations;
import com.syrodex.familycloud.tools.Preferences;
import com.syrodex.familycloud.tools.qrScanner.MyScannerActivity;

public class JoinGroup extends AppCompatActivity {

    private Button scanButton;
    private TextView actionCompleteTW;
    private ValueAnimator valueAnimator;
    /**
     * Request codes; each callback compares against the same constant so it handles only its own
     * request.
     */
    private final int ZBAR_CAMERA_PERMISSION = 111;
    private final int SCAN_REQUEST = 112;

    private final DatabaseInterface dao = DAOFactory.getDAO(DAOFactory.DAO.FirebaseDao);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //if no theme present use default
        if (Preferences.ACTIVE_THEME != 0) {
            setTheme(Preferences.ACTIVE_THEME);
        } else {
            setTheme(R.style.AppThemeBlueDark);
        }

        setContentView(R.layout.activity_join_group);
        getReferencesToComponents();
        setListeners();
    }

    private void getReferencesToComponents() {
        scanButton = findViewById(R.id.scanButton);
        actionCompleteTW = findViewById(R.id.actionCompleteTW);
    }

    private void setListeners() {
        // Created and wired once here, so each successful scan only has to start it.
        valueAnimator = Animations.getAnimationOfFloat(0f, 90f, 700);
        setAnimations();
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchScaner();
            }
        });
    }

    private void saveToPreferences() {
        // Only the stored copies are written here; the static fields already hold the joined
        // group's name and token.
        Preferences.putBoolean(this, "first_time_user", false);
        Preferences.putString(this, "FAMILY_NAME", Preferences.FAMILY_NAME);
        Preferences.putString(this, "FIREBASE_TOKEN", Preferences.FIREBASE_TOKEN);
        Toast.makeText(this, "You are now member of " + Preferences.FAMILY_NAME + " family!", Toast.LENGTH_LONG).show();
    }

    private void setAnimations() {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                actionCompleteTW.setTextSize((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves through onBackPressed instead of starting MainActivity, so the screen
                // below this one is shown again.
                JoinGroup.this.onBackPressed();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void launchScaner() {
        int checkCamPermition = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (checkCamPermition != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which opens the scanner if the
            // permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ZBAR_CAMERA_PERMISSION);
        } else {
            startActivityForResult(new Intent(this, MyScannerActivity.class), SCAN_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ZBAR_CAMERA_PERMISSION) {

            // An empty result array means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(this, MyScannerActivity.class), SCAN_REQUEST);
            } else {
                Toast.makeText(this, R.string.grantcam_permition, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // The scanner hands back a group that exists, with its token and name already in Preferences.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan does nothing, so the user stays here and can try again.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK)
            evaluateResult();
    }

    private void evaluateResult() {

        // Started first so the label grows while the save and the database write run; the activity
        // closes when it ends.
        valueAnimator.start();
        saveToPreferences();
        // Runs after the new token is saved and before addMember, the same order CreateGroup uses
        // before its write.
        dao.refreshReferences();
        dao.addMember(Preferences.getMe(this), this);
    }
}
