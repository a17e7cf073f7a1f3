/*
 * Robolectric tests of the main screen: its background image, its three tabs and their fragments,
 * the fab that only the first page shows, the storage-permission check, paging through characters,
 * and search. Each test starts the site server, builds a new MainActivity and keeps its TabLayout.
 * select switches tabs and runs the main looper, so page and fab changes have settled before any
 * assertion.
 */
package com.dorterio.animecharactervoice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorterio.animecharactervoice.models.CharacterModel;
import com.dorterio.animecharactervoice.ui.main.MainActivity;
import com.dorterio.animecharactervoice.ui.main.MainViewModel;
import com.dorterio.animecharactervoice.ui.main.fragment.CharacterListFragment;
import com.dorterio.animecharactervoice.ui.main.fragment.RandomVoiceFragment;
import com.dorterio.animecharactervoice.ui.main.fragment.SearchCharacterFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private TabLayout tabs;

    @Before
    public void setUp() throws Exception {
        Device.site();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = activity.findViewById(R.id.main_tablayout);
    }

    private void select(int tab) {
        tabs.selectTab(tabs.getTabAt(tab));
        // Without idling, the pager's page change and the fab's visibility may not yet have been
        // applied.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startsWithItsBackgroundThreeTabsTheirPagesAndTheFabOnRandomOnly() throws Exception {
        ImageView background = activity.findViewById(R.id.main_imgbg);
        // The background drawable is filled in later, so the test waits for it instead of
        // asserting at once.
        Device.await(() -> background.getDrawable() != null);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Random", tabs.getTabAt(0).getText());
        assertEquals("Character", tabs.getTabAt(1).getText());
        assertEquals("Search", tabs.getTabAt(2).getText());
        View fab = activity.findViewById(R.id.main_fab);
        // FragmentStateAdapter tags each page fragment "f" plus its item id, which here equals the
        // position, so "f0" is the first page.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f0") instanceof RandomVoiceFragment);
        assertEquals(View.VISIBLE, fab.getVisibility());

        select(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f1") instanceof CharacterListFragment);
        assertEquals(View.GONE, fab.getVisibility());
        select(2);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f2") instanceof SearchCharacterFragment);
        assertEquals(View.GONE, fab.getVisibility());
        // a swipe back to the first page brings the fab back
        ((ViewPager2) activity.findViewById(R.id.main_viewpager)).setCurrentItem(0, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, fab.getVisibility());

        // no ad is filled by the stand-ins
        assertNull(MainActivity.interstitialAd);
        // The ad classes built here fail every load, so no interstitial is stored and the ad
        // counter stays at zero.
        assertEquals(0, MainActivity.countAd);
    }

    @Test
    public void checkPermissionRequestsStorageUntilGranted() {
        // Storage is not granted at first, so the check returns false and asks for the permission.
        assertFalse(activity.checkPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code and the permission asked for are both fixed by the app.
        assertEquals(10, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the shadow application grants the permission, the same call reports true.
        assertTrue(activity.checkPermission());
    }

    @Test
    public void characterTabPagesThirtyAtATime() throws Exception {
        select(1);
        RecyclerView grid = activity.findViewById(R.id.characterlist_recyclerview);
        TextView page = activity.findViewById(R.id.characterlist_page);
        View previous = activity.findViewById(R.id.characterlist_linearleft);
        // The character grid lays tiles out in three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first page holds 30 characters, and the previous button is hidden there.
        Device.await(() -> grid.getAdapter().getItemCount() == 30);
        assertEquals("Page 1", page.getText().toString());
        assertEquals(View.GONE, previous.getVisibility());

        activity.findViewById(R.id.characterlist_linearright).performClick();
        // Page 2 holds 5 characters, so the second page can be shorter than 30.
        Device.await(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("Page 2", page.getText().toString());
        assertEquals(View.VISIBLE, previous.getVisibility());

        previous.performClick();
        Device.await(() -> grid.getAdapter().getItemCount() == 30);
        assertEquals("Page 1", page.getText().toString());
        assertEquals(View.GONE, previous.getVisibility());
    }

    @Test
    public void searchListsMatchesAfterTypingAndNothingForBlankText() throws Exception {
        select(2);
        EditText text = activity.findViewById(R.id.searchcharacter_edtmain);
        RecyclerView grid = activity.findViewById(R.id.searchcharacter_recyclerview);
        View empty = activity.findViewById(R.id.searchcharacter_empty);
        MainViewModel viewModel = new ViewModelProvider(activity).get(MainViewModel.class);

        // Mixed case is typed on purpose: the check below lowercases each name, so matches must
        // ignore case.
        text.setText("kA");
        Device.await(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (CharacterModel found : viewModel.getSearchLiveData().getValue()) {
            assertTrue(found.getName(), found.getName().toLowerCase().contains("ka"));
        }

        // Text made only of spaces counts as blank, so the empty view shows at once.
        text.setText("  ");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The real-time wait and idle give any search already started or scheduled time to land.
        // The empty view must stay shown and the grid must stay at zero.
        Thread.sleep(2500);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
