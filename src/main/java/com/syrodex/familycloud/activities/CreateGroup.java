/*
 * Lets a user set up a new group as its host. onCreate applies the theme, finds the views, wires
 * the listeners, shows the chosen sticker and makes sure a token exists. onResume shows the
 * sticker again when the user returns from Stickers. Saving reads the name and the sticker back
 * from the views and writes them to Preferences. It then sends the database a new Group whose only
 * member is the user, and grows a text label before reopening MainActivity, which routes the user
 * again. The token from setToken serves as both the group id and the host member's token.
 */
package com.syrodex.familycloud.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.syrodex.familycloud.MainActivity;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.models.Group;
import com.syrodex.familycloud.models.Member;
import com.syrodex.familycloud.models.MemberLocation;
import com.syrodex.familycloud.models.firebase.DAOFactory;
import com.syrodex.familycloud.models.firebase.DatabaseInterface;
import com.syrodex.familycloud.tools.Animations;
import com.syrodex.familycloud.tools.Preferences;

import java.util.HashMap;
import java.util.Map;

public class CreateGroup extends AppCompatActivity {

    //display and animations
    private TextView stickerTW, actionCompleteTW;
    private Button groupSaveButton;
    /**
     * Gives the text size of actionCompleteTW. Its end listener opens MainActivity, so the screen
     * leaves only when the animation finishes.
     */
    private ValueAnimator valueAnimator;

    //group edit text
    private EditText familyNameTW;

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

        setContentView(R.layout.activity_create_group);
        getReferencesToComponents();
        setListeners();
        setSticker();
        // Runs last in onCreate so a token exists before any save; a token kept from earlier is
        // reused and not replaced.
        setToken();
    }

    private void setToken() {
        if (Preferences.FIREBASE_TOKEN == null || Preferences.FIREBASE_TOKEN.equals("")) {
            FirebaseDatabase ref = FirebaseDatabase.getInstance();
            // push().getKey() creates a unique key on the device without writing anything to the
            // database; the key becomes the new group's id.
            Preferences.FIREBASE_TOKEN = ref.getReference("families").push().getKey();
            // Stored at once, so the same key is still used if the app restarts before the group
            // is saved.
            Preferences.putString(this, "FIREBASE_TOKEN", Preferences.FIREBASE_TOKEN);
        }
    }

    private void setSticker() {
        // The stored sticker is HTML text and is decoded to plain text for display; with none
        // chosen, "..." is shown, and saveData refuses to save that.
        String sticker = (Preferences.STICKER != null) ? Html.fromHtml(Preferences.STICKER, 0).toString() : "...";
        stickerTW.setText("Sticker ".concat(sticker));
    }

    //button navigation to next activities
    private void setListeners() {

        // Runs from 0 to 90; these values become the label's text size.
        valueAnimator = Animations.getAnimationOfFloat(0f, 90f, 700);

        //open sticker selection
        stickerTW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker is chosen in Stickers, and onResume refreshes the label on return.
                Intent intent = new Intent(CreateGroup.this, Stickers.class);
                startActivity(intent);
            }
        });

        //validate family name and save the new group
        groupSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the untrimmed text. A name of only spaces passes here, but saveData
                // trims it and returns false, so nothing happens. Nor does a tap while the
                // completion animation runs.
                if (familyNameTW.getText().toString().isEmpty()) {
                    Toast.makeText(CreateGroup.this, "First, enter your name", Toast.LENGTH_LONG).show();
                    //shakeAnimation
                    Animation shake = AnimationUtils.loadAnimation(CreateGroup.this, R.anim.discrete);
                    familyNameTW.startAnimation(shake);
                } else if (!valueAnimator.isStarted() && saveData()) {
                    // The listeners are attached just before start, so the label grows and the app
                    // then restarts from MainActivity.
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
                            Intent intent = new Intent(CreateGroup.this, MainActivity.class);
                            startActivity(intent);
                            // Finished so Back does not return to this form after the group
                            // exists.
                            finish();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    valueAnimator.start();
                }
            }
        });
    }

    //save settings
    private boolean saveData() {
        String familyName = familyNameTW.getText().toString().trim();
        // Recovers the sticker from the label built in setSticker: "Sticker ..." becomes "...",
        // which the next check rejects, so nothing is saved until a sticker is chosen.
        String sticker = stickerTW.getText().toString().replace("Sticker", "").trim();
        // Example: a name of "  Smith " becomes "Smith" and passes, while "   " becomes empty and
        // fails, so the method returns false.
        if (!familyName.isEmpty() && !sticker.contains("...")) {
            savePrefs(familyName, sticker);//always first save locally

            //create new group in firebase
            dao.refreshReferences();
            saveToFirebase(familyName, sticker);
            return true;
        }
        return false;
    }

    /**
     * SAVE TO FIREBASE
     **/
    private void saveToFirebase(String familyName, String sticker) {
        Group newGroup = getNewGroup(familyName, sticker); //defaults
        dao.createNewGroup(newGroup);
    }

    private Group getNewGroup(String familyName, String sticker) {
        Map<String, Member> members = new HashMap<>();
        // The host is the group's first and only member, keyed by Preferences.NAME, which is the
        // key StatusChecker and MapsActivity use to find a member.
        members.put(Preferences.NAME, new Member(Preferences.FIREBASE_TOKEN, Preferences.NAME, familyName, true, false, new MemberLocation(10.0, 10.0, 123L), false, null));
        return new Group(Preferences.NAME, familyName, Preferences.FIREBASE_TOKEN, members, sticker, 0L);
    }

    /**
     * SAVE TO LOCAL
     **/
    private void savePrefs(String familyName, String sticker) {
        // The static fields are set along with the stored values, since other screens read the
        // fields without loading them again.
        Preferences.FAMILY_NAME = familyName;
        Preferences.STICKER = sticker;
        Preferences.putBoolean(CreateGroup.this, "first_time_user", false);
        Preferences.putString(CreateGroup.this, "FAMILY_NAME", familyName);
        Preferences.putString(CreateGroup.this, "STICKER", sticker);
        Preferences.putString(CreateGroup.this, "FIREBASE_TOKEN", Preferences.FIREBASE_TOKEN);
        // Marks this device as the group's host.
        Preferences.putBoolean(this, "HOST", true);
        Preferences.SETTINGS_CHANGED = true;
    }

    private void getReferencesToComponents() {
        familyNameTW = findViewById(R.id.familyNameTW);
        stickerTW = findViewById(R.id.stickerTW);
        actionCompleteTW = findViewById(R.id.actionCompleteTW);
        groupSaveButton = findViewById(R.id.groupSaveButton);

        // Shakes both inputs on open to show what must be filled in.
        Animation shake = AnimationUtils.loadAnimation(CreateGroup.this, R.anim.discrete);
        familyNameTW.startAnimation(shake);
        stickerTW.startAnimation(shake);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the sticker label whenever the screen returns, for example from Stickers.
        setSticker();
    }


}
