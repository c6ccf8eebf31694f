/*
 * Shows the join-or-create screen, with a speech-bubble text that slides in from the left and
 * prompts for the user's name or for a join or create choice. The prompt depends on whether
 * Preferences.NAME holds a name. Taps on the name field, the bubble and the two buttons are passed
 * to the host activity through the listener set in onAttach. The host must implement the
 * interface, or attaching throws. Name, surname and sticker HTML come from static Preferences
 * fields: setData fills them when the view is built, and onResume refreshes the sticker.
 */
package com.syrodex.familycloud.activities.newUserFlow;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrodex.familycloud.R;
import com.syrodex.familycloud.tools.Preferences;

/**
 * Stores no state of its own beyond view references. Each refresh reads the current Preferences
 * values, so a name saved elsewhere appears when this fragment is created again.
 */
public class JoinCreateFragment extends Fragment {

    private TextView boobleTextView;
    private TextView  yourNameTW, stickerTW;
    private Context context;
    private Button joinButton, createButton;

    /**
     * Set in onAttach, which runs before onCreateView, so the click handlers registered there find
     * it non-null.
     */
    public OnJoinCreateFragmentInteractionListener listener;

    public static JoinCreateFragment newInstance() {
        return new JoinCreateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_join_create, container, false);

        stickerTW = view.findViewById(R.id.stickerTW);
        yourNameTW = view.findViewById(R.id.yourNameTW);
        yourNameTW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNameTWClick();
            }
        });

        joinButton = view.findViewById(R.id.joinButton);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onJoinButtonClick();
            }
        });

        createButton = view.findViewById(R.id.createButton);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCreateButtonClick();
            }
        });

        boobleTextView = view.findViewById(R.id.boobleTextView);
        // Starts the bubble 800 pixels left of its layout position; animate() then slides it back
        // to 0 over 1000 ms with a bounce.
        boobleTextView.setTranslationX(-800f);
        animate(getPahse());

        boobleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only forwards the tap while the bubble shows the name prompt, that is in phase
                // 0; in phase 1 a tap on the bubble does nothing.
                if (boobleTextView.getText().equals(getString(R.string.create_name)))
                    listener.onNameTWClick();
            }
        });

        setData();

        return view;
    }

    private void animate(int pahse) {

        // Uses the context saved in onAttach. One seesaw animation is loaded and shared by
        // whichever views the phase picks.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.seesaw);
        switch (pahse) {
            case 0:
                boobleTextView.setText(R.string.create_name);
                yourNameTW.startAnimation(anim);

                break;

            case 1:
                boobleTextView.setText(R.string.create_or_join);
                joinButton.startAnimation(anim);
                createButton.startAnimation(anim);
                break;
        }

        // The same slide-in runs for both phases; only the text and the wobbling views differ.
        boobleTextView.animate().translationX(0f).setDuration(1000).setInterpolator(new BounceInterpolator()).setListener(null);

    }

    private int getPahse() {
        // Phase 0 when no name is stored (null or ""), otherwise 1. For example, NAME "a" gives 1,
        // so the bubble asks to create or join and both buttons wobble.
        return (Preferences.NAME == null || Preferences.NAME.equals("")) ? 0 : 1;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnJoinCreateFragmentInteractionListener) {
            listener = (OnJoinCreateFragmentInteractionListener) context;
        } else {
            throw new ClassCastException(context.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the sticker as styled Spanned text. Because onResume runs after onCreateView, this
        // replaces the plain text that setData set.
        if (stickerTW != null && Preferences.STICKER != null)
            stickerTW.setText(Html.fromHtml( Preferences.STICKER, Html.FROM_HTML_MODE_COMPACT));

    }

    private void setData(){

        // The full name is shown only when both parts are non-null and non-empty. For example,
        // NAME "a" and SURNAME "b" give "a b"; an empty surname leaves the layout's own text.
        if((Preferences.NAME != null && Preferences.SURNAME!= null)&& (!Preferences.NAME.isEmpty() && !Preferences.SURNAME.isEmpty()))
            yourNameTW.setText(Preferences.NAME.concat(" ").concat(Preferences.SURNAME));

        if ((stickerTW!=null) && (Preferences.STICKER!=null))
            stickerTW.setText(Html.fromHtml(Preferences.STICKER, Html.FROM_HTML_MODE_LEGACY).toString());


    }


    /**
     * Implemented by NewUserActivity, which swaps fragments or starts the join and create
     * activities in response.
     */
    public interface OnJoinCreateFragmentInteractionListener {
        public void onNameTWClick();
        public void onJoinButtonClick();
        public void onCreateButtonClick();
    }
}
