/*
 * Supplies ViewPager2 with the main screen's three pages. getItemCount fixes the count at three,
 * and createFragment builds a new fragment for whichever position the pager asks for.
 */
package com.dorterio.animecharactervoice.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dorterio.animecharactervoice.ui.main.fragment.CharacterListFragment;
import com.dorterio.animecharactervoice.ui.main.fragment.RandomVoiceFragment;
import com.dorterio.animecharactervoice.ui.main.fragment.SearchCharacterFragment;

/**
 * The three pages of MainActivity, in tab order: Random, Character, Search.
 */
public class MainPagerAdapter extends FragmentStateAdapter {

    /**
     * Passing the fragment manager and lifecycle lets FragmentStateAdapter save and restore the
     * page fragments itself.
     */
    public MainPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 1 gives the character list and 2 the search page. Position 0, and any other
        // value, falls to the random-quote page, so an out-of-range index still yields a fragment.
        switch (position) {
            case 1: return new CharacterListFragment();
            case 2: return new SearchCharacterFragment();
            default: return new RandomVoiceFragment();
        }
    }

    @Override
    public int getItemCount() {
        // This count must match the cases above.
        return 3;
    }
}
