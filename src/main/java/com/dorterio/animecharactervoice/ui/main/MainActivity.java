/*
 * Hosts the three-tab home screen: a ViewPager2 filled by MainPagerAdapter, a TabLayout kept in
 * step with it in both directions, a background image and a floating button. The button asks
 * MainViewModel to scrape the random quotes URL. setupPager must run after the findViewById calls,
 * because its listeners use fab, tabLayout and viewPager. setupAds initialises the AppLovin SDK,
 * starts loading a MAX interstitial kept in a static field, and loads an AdMob interstitial that
 * is shown as soon as it arrives.
 */
package com.dorterio.animecharactervoice.ui.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dorterio.animecharactervoice.R;
import com.dorterio.animecharactervoice.util.Const;
import com.dorterio.animecharactervoice.ui.main.adapter.MainPagerAdapter;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private MainViewModel mainViewModel;

    // views
    private FloatingActionButton fab;
    private ImageView mainbg;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    // ads
    public static MaxInterstitialAd maxInterstitialAd;
    /**
     * Static, so it outlives a single activity instance until setupAds resets it. It goes up by
     * one each time the MAX interstitial is displayed.
     */
    public static int countAd = 0;
    /**
     * Holds the last AdMob interstitial that loaded, or null after a failed load.
     */
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // viewmodel
        mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        // views
        fab = findViewById(R.id.main_fab);
        mainbg = findViewById(R.id.main_imgbg);
        tabLayout = findViewById(R.id.main_tablayout);
        viewPager = findViewById(R.id.main_viewpager);

        Glide.with(this).load(R.drawable.ex_bg1).into(mainbg);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is not handled here; it arrives later through the view model's quotes
                // LiveData.
                mainViewModel.executeQuotes(Const.QUOTES);
            }
        });

        setupPager();
        setupAds();
    }

    /**
     * Each call resets countAd to zero and builds a new MAX interstitial bound to this activity,
     * replacing the static reference.
     */
    public void setupAds() {

        AdRequest adRequest = new AdRequest.Builder().build();

        countAd = 0;
        // Selects MAX as the mediation provider before initializeSdk runs; the init callback only
        // logs.
        AppLovinSdk.getInstance( this ).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(TAG, "onSdkInitialized: AppLovin Init Success");
            }
        });

        // The interstitial is created and loadAd is started right away, without waiting for
        // onSdkInitialized.
        maxInterstitialAd = new MaxInterstitialAd(getString(R.string.applovin_id_interstitial), this);
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d(TAG, "onAdLoaded: AppLovin Success");
            }
            @Override
            public void onAdDisplayed(MaxAd ad) {
                MainActivity.countAd++;
                Log.d(TAG, "onAdDisplayed: Ads Displayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "onAdHidden: Ads Hidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "onAdLoadFailed: Ads Load Failed");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "onAdDisplayFailed: Ads Display Failed");
                // A failed display starts a fresh load so another ad can be ready. A failed load
                // only logs and does not retry.
                maxInterstitialAd.loadAd();
            }

        });
        maxInterstitialAd.loadAd();

        // The AdMob interstitial is shown inside onAdLoaded, so it appears whenever loading
        // finishes, which can be well after onCreate has returned.
        InterstitialAd.load(this, getString(R.string.inters1royaldevx), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ads) {
                Log.d(TAG, "onAdLoaded: Admob Success");
                interstitialAd = ads;
                interstitialAd.show(MainActivity.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, "onAdFailedToLoad: Admob Failed: " + loadAdError.getMessage());
                interstitialAd = null;
            }
        });

    }

    /**
     * Tab positions 0, 1 and 2 (Random, Character, Search) must match the adapter's page order,
     * because both listeners pass the position straight across.
     */
    public void setupPager() {
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), getLifecycle());
        viewPager.setAdapter(mainPagerAdapter);

        // tab item
        tabLayout.addTab(tabLayout.newTab().setText("Random"));
        tabLayout.addTab(tabLayout.newTab().setText("Character"));
        tabLayout.addTab(tabLayout.newTab().setText("Search"));

        // pager listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the Random tab shows the button, since the button only triggers the random
                // quotes scrape.
                if(tab.getPosition() == 0) {
                    fab.setVisibility(View.VISIBLE);
                } else {
                    fab.setVisibility(View.GONE);
                }
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled also fires mid-swipe, and position is the leftmost visible page.
                // So while dragging from page 0 to page 1, the button stays visible until page 1
                // has fully settled.
                if(position == 0) {
                    fab.setVisibility(View.VISIBLE);
                } else {
                    fab.setVisibility(View.GONE);
                }
                // Passing the fractional offset moves the tab indicator along with the drag
                // instead of jumping at the end.
                tabLayout.setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageSelected(int position) {

            }

        });
    }

    /**
     * Returns true when read access to storage is already held, or below API 23 where there are no
     * runtime requests. Otherwise it sends a request with Const.PERM_CODE and returns false at
     * once. The user's answer only arrives later through the activity's permission result
     * callback.
     */
    public boolean checkPermission() {
        boolean granted = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Const.PERM_CODE);
                granted = false;
            }
        }
        return granted;
    }

}
