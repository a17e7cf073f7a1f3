/*
 * Shows one quotes list in a RandomVoiceFragment, set up from the URL_QUOTES and IS_SEARCH extras
 * of the launching intent. A floating button reloads that list through this activity's
 * MainViewModel. The button either scrapes the URL directly as a quotes page or first resolves a
 * quotes link from a search result page. Both paths end in the view model's quotes LiveData.
 */
package com.dorterio.animecharactervoice.ui.details;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorterio.animecharactervoice.R;
import com.dorterio.animecharactervoice.ui.main.MainViewModel;
import com.dorterio.animecharactervoice.ui.main.fragment.RandomVoiceFragment;

public class DetailsActivity extends AppCompatActivity {

    private MainViewModel mainViewModel;
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // viewmodel
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        // views
        fab = findViewById(R.id.details_fab);

        // Without an intent, neither the fragment nor the button listener is set up, so the frame
        // stays empty.
        if(getIntent() == null) return;
        String url = getIntent().getStringExtra("URL_QUOTES");
        boolean isSearch = getIntent().getBooleanExtra("IS_SEARCH", false);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.details_frame, new RandomVoiceFragment(url, isSearch))
                .commit();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search URL goes through executeLoadUrl, which first looks up the quotes link
                // on that page before scraping quotes.
                if(!isSearch) mainViewModel.executeQuotes(url);
                else mainViewModel.executeLoadUrl(url);
            }
        });
    }

}
