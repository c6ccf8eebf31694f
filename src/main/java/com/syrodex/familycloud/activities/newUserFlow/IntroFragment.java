/*
 * First step of the new-user flow. It inflates the intro layout and forwards the continue and quit
 * taps to the host activity, which onAttach captures as the listener before any view is created.
 */
package com.syrodex.familycloud.activities.newUserFlow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrodex.familycloud.R;

/**
 * First screen of the new-user flow: a short intro with continue and quit, both passed to the host
 * activity through the listener.
 */
public class IntroFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so both click handlers find it set.
     */
    public OnIntroFragmentInteractionListener listener;

    /**
     * Takes no arguments, so the system can rebuild the fragment with its no-argument constructor.
     */
    public static IntroFragment newInstance() {
        return new IntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_intro, container, false);

        view.findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContinueClick();
            }
        });

        view.findViewById(R.id.quitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onQuitButtonClick();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws.
        if (context instanceof OnIntroFragmentInteractionListener) {
            listener = (OnIntroFragmentInteractionListener) context;
        } else {
            // The message is the host's toString, which names the context that lacks the listener.
            throw new ClassCastException(context.toString());
        }
    }

    public interface OnIntroFragmentInteractionListener {
        public void onContinueClick();
        public void onQuitButtonClick();
    }
}
