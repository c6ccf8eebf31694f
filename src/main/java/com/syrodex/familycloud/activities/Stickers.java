/*
 * Shows the sticker string-array resource as a five-column grid and returns the tapped sticker to
 * the caller. onCreate applies the theme, inflates the layout, looks up the RecyclerView and then
 * attaches the adapter, which registers this activity as each sticker's click listener. onClick
 * stores the chosen text in the Preferences static field and in persisted preferences, then
 * finishes with it as the "result" extra.
 */
package com.syrodex.familycloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrodex.familycloud.R;
import com.syrodex.familycloud.activities.adapters.AdapterForStickers;
import com.syrodex.familycloud.tools.Preferences;

public class Stickers extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView stickersRecyclerView;
    private AdapterForStickers adapter;

    String[] stickers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 means none has been chosen, so the dark blue default is used; it must be
        // set before setContentView so the inflated views take it.
        if (Preferences.ACTIVE_THEME !=0)
            setTheme(Preferences.ACTIVE_THEME);
        else
            setTheme(R.style.AppThemeBlueDark);

        setContentView(R.layout.activity_stickers);

        // Must run before setRecyclerView, which uses the view found here.
        getReferencesToComponents();

        setRecyclerView();

    }

    private void setRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        stickersRecyclerView.setLayoutManager(gridLayoutManager);

        stickers = getResources().getStringArray(R.array.stickers);
        adapter = new AdapterForStickers(this, stickers, this);
        stickersRecyclerView.setAdapter(adapter);
    }


    private void getReferencesToComponents() {
        stickersRecyclerView = findViewById(R.id.stickersRecyclerView);
    }

    @Override
    public void onClick(View v) {
        // The adapter attaches this listener only to sticker TextViews, so the cast holds.
        TextView textView = (TextView) v;
        savePrefs(textView.getText().toString());
        Toast.makeText(this, "STICKER " + textView.getText().toString(), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("result", textView.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void savePrefs(String input) {
        Preferences.STICKER = input;
        Preferences.putString(this, "STICKER", input);
    }
}
