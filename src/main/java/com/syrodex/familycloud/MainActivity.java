/*
 * Launch screen that applies the saved theme, loads the stored preferences into the static
 * Preferences fields and hands off to AppLoader, which replaces this activity with the right next
 * screen.
 */
package com.syrodex.familycloud;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrodex.familycloud.models.firebase.FirebaseRepository;
import com.syrodex.familycloud.tools.Preferences;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //if no theme present use default
        setTheme((Preferences.ACTIVE_THEME != 0) ? Preferences.ACTIVE_THEME : R.style.AppThemeBlackCyan);

        // Inflated after setTheme so the layout takes the chosen theme.
        setContentView(R.layout.activity_main);

        initialise();
    }

    private void initialise() {
        FirebaseRepository.canCommunicate = true;
        // Must run before loadApp, because StatusChecker compares against Preferences.NAME and
        // FIREBASE_TOKEN.
        Preferences.setActivePreferences(this);
        AppLoader appLoader = new AppLoader(this);
        appLoader.loadApp();
    }
}
