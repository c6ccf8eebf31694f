/*
 * Lets the user enter a name and surname and saves them both in static Preferences fields and
 * through Preferences.putString. After a valid save it plays a bouncing text-size animation and
 * then returns to JoinCreateFragment. The single ValueAnimator is created in onAttach, and onPause
 * and onResume pause and resume it. The inputs are prefilled from Preferences.NAME and
 * Preferences.FAMILY_NAME.
 */
package com.syrodex.familycloud.activities.newUserFlow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syrodex.familycloud.R;
import com.syrodex.familycloud.tools.Preferences;

public class UserNameFragment extends Fragment{

    private Context context;
    private TextView nameTW, surnameTW, actionCompleteTW;
    private Button nameSaveButton;
    /**
     * Created in onAttach, before onCreateView, so the click listener and onPause/onResume always
     * find it non-null.
     */
    private ValueAnimator valueAnimator;

    public UserNameFragment() {
    }

    public static UserNameFragment newInstance() {
        return new UserNameFragment() ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_name, container, false);

        nameTW = view.findViewById(R.id.nameTW);
        surnameTW = view.findViewById(R.id.surnameTW);

        // One discrete animation object is started on both fields at once.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.discrete);
        nameTW.startAnimation(anim);
        surnameTW.startAnimation(anim);

        if (Preferences.NAME != null)
            nameTW.setText(Preferences.NAME);
        if (Preferences.FAMILY_NAME != null)
            surnameTW.setText(Preferences.FAMILY_NAME);

        actionCompleteTW = view.findViewById(R.id.actionCompleteTW);

        nameSaveButton = view.findViewById(R.id.nameSaveButton);
        nameSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animation and navigation happen only after a valid save. On invalid input a
                // toast is shown and the screen stays. A tap while the animation runs does nothing.
                if (!valueAnimator.isStarted() && saveName()) {

                    // Listeners are added inside this branch. Once the animation ends, the
                    // fragment is replaced, so the listener setup runs once per view.
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                            // The value runs from 0 to 100. setTextSize(float) reads it as scaled
                            // pixels, so the confirmation text grows and bounces up to 100sp.
                            float val = (float) valueAnimator.getAnimatedValue();
                                    actionCompleteTW.setTextSize(val);
                        }
                    });

                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        // Moves on only once the animation ends. The animator pauses with the
                        // fragment, so this runs while the fragment is attached and resumed.
                        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragmentContainer, JoinCreateFragment.newInstance());
                        ft.commit();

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


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        valueAnimator = getAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause() and resume() have no effect while the animator has not been started, so they do
        // nothing before the first valid save.
        valueAnimator.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        valueAnimator.resume();
    }

    private boolean saveName(){

        String name =  nameTW.getText().toString().trim();
        String surname = surnameTW.getText().toString().trim();

        // Both inputs are trimmed, so a field holding only spaces counts as empty and nothing is
        // saved.
        if(name.equals("") || surname.equals(""))
            Toast.makeText(context, R.string.no_name_surname, Toast.LENGTH_SHORT).show();

        else {
            savePrefs(name, surname);
            return true;
        }

        return false;
    }

    private void savePrefs(String name, String surname) {

        // The in-memory fields are set from the same trimmed text as the parameters. SURNAME and
        // FAMILY_NAME both get the surname.
        Preferences.NAME = nameTW.getText().toString().trim();
        Preferences.SURNAME = surnameTW.getText().toString().trim();
        Preferences.FAMILY_NAME = surnameTW.getText().toString().trim();

        // Persists under the keys "NAME", "SURNAME" and "FAMILY_NAME", with the same values as the
        // static fields above.
        Preferences.putString(context, "NAME", name);
        Preferences.putString(context, "SURNAME", surname);
        Preferences.putString(context, "FAMILY_NAME", surname);
    }

    private ValueAnimator getAnimation() {
        // The range 0 to 100 over 700 ms with a bounce interpolator sets the text size curve used
        // in onAnimationUpdate.
        ValueAnimator  animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(700);
        animator.setInterpolator(new BounceInterpolator());
        return animator;
    }

}
