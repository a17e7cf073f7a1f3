/*
 * Robolectric tests of the path from MainActivity into DetailsActivity from each tab, from the
 * random list's view-all button, through rotation and with a character that has no quotes. setUp
 * starts the local site server before building the main activity. tab selects a page and lets the
 * looper settle. open taps a view, checks the intent it started, then builds DetailsActivity from
 * that same intent. quotesOf waits on the details' view model and list, and checks that every
 * quote belongs to the expected character.
 */
package com.dorterio.animecharactervoice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorterio.animecharactervoice.models.CharacterModel;
import com.dorterio.animecharactervoice.models.QuotesModel;
import com.dorterio.animecharactervoice.ui.details.DetailsActivity;
import com.dorterio.animecharactervoice.ui.main.MainActivity;
import com.dorterio.animecharactervoice.ui.main.MainViewModel;
import com.dorterio.animecharactervoice.ui.main.fragment.RandomVoiceFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built, so the app reads the server's address and
        // does not reuse the cached view-model factory of an earlier test.
        Device.site();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView tab(int position, int listId) {
        TabLayout tabs = activity.findViewById(R.id.main_tablayout);
        tabs.selectTab(tabs.getTabAt(position));
        // Idling lets the pager attach the chosen page's fragment; without it the lookup below
        // could find no list.
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(listId);
    }

    /** Taps the view, and opens the details that it starts. */
    private ActivityController<DetailsActivity> open(View tap, boolean isSearch) {
        tap.performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by chance. For example, with isSearch true, a missing extra yields false.
        assertEquals(isSearch, intent.getBooleanExtra("IS_SEARCH", !isSearch));
        // setup drives the activity through create, start and resume, so its loading begins before
        // the controller is returned.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup();
    }

    /** Waits for the details' list of quotes, all of the named character. */
    private List<QuotesModel> quotesOf(DetailsActivity details, String name) throws Exception {
        LiveData<List<QuotesModel>> quotes = new ViewModelProvider(details).get(MainViewModel.class).getQuotesLiveData();
        RecyclerView list = details.findViewById(R.id.random_recyclerview);
        // Waiting on both the LiveData and the adapter makes sure the list has bound what the view
        // model posted, not just that data arrived.
        Device.await(() -> quotes.getValue() != null && !quotes.getValue().isEmpty() && list.getAdapter().getItemCount() > 0);
        for (QuotesModel quote : quotes.getValue()) assertEquals(name, quote.getName());
        return quotes.getValue();
    }

    /** The first tile of the Character tab, once its page is listed. */
    private View firstCharacterTile() throws Exception {
        RecyclerView grid = tab(1, R.id.characterlist_recyclerview);
        // Thirty is the size of a full first page of characters, as MainActivityTest checks.
        Device.await(() -> grid.getAdapter().getItemCount() == 30);
        return Device.row(grid, 0);
    }

    private String name(View tile) {
        return ((TextView) tile.findViewById(R.id.characterlist_item_name)).getText().toString();
    }

    @Test
    public void characterTileOpensItsQuotesAndTheFabReloadsThem() throws Exception {
        View tile = firstCharacterTile();
        DetailsActivity details = open(tile, false).get();
        List<QuotesModel> shown = quotesOf(details, name(tile));

        details.findViewById(R.id.details_fab).performClick();
        LiveData<List<QuotesModel>> quotes = new ViewModelProvider(details).get(MainViewModel.class).getQuotesLiveData();
        // This is an identity check: the fab's reload must post a new list object. It passes even
        // if the new list holds the same quotes.
        Device.await(() -> quotes.getValue() != shown);
        quotesOf(details, name(tile));
    }

    @Test
    public void searchResultIsResolvedThroughItsCharacterPage() throws Exception {
        RecyclerView grid = tab(2, R.id.searchcharacter_recyclerview);
        EditText text = activity.findViewById(R.id.searchcharacter_edtmain);
        text.setText("Hikari");
        // Typing alone sets off the search; this waits for the single match.
        Device.await(() -> grid.getAdapter().getItemCount() == 1);
        View tile = Device.row(grid, 0);
        quotesOf(open(tile, true).get(), name(tile));

        // a character whose page has no quotes link
        text.setText("Principal");
        Device.await(() -> grid.getAdapter().getItemCount() == 1);
        open(Device.row(grid, 0), true);
        // A character page without a quotes link is reported by a toast instead of a list.
        Device.await(() -> "Quotes in this character not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void viewAllOpensTheQuotesOfTheQuotedCharacter() throws Exception {
        RecyclerView list = activity.findViewById(R.id.random_recyclerview);
        Device.await(() -> list.getAdapter().getItemCount() > 0);
        View row = Device.row(list, 0);
        // The name comes from the main activity's view model at position 0, the same row that is
        // tapped.
        String name = new ViewModelProvider(activity).get(MainViewModel.class).getQuotesLiveData().getValue().get(0).getName();
        // The tap goes to the row's view-all button. IS_SEARCH must be false for this path.
        quotesOf(open(row.findViewById(R.id.random_item_viewall), false).get(), name);
    }

    /** The quotes pages asked for after the first count requests. */
    private static List<String> quotesPagesAfter(int count) {
        // Copying takes a snapshot now, so the sublist below is cut from a fixed list.
        List<String> requests = new ArrayList<>(Device.requests());
        // The first count entries are skipped, and only quote-page requests are kept. For example,
        // with 12 requests before and 15 now, only the last 3 are checked.
        return requests.subList(count, requests.size()).stream().filter(r -> r.contains("load=c_quotes")).collect(Collectors.toList());
    }

    @Test
    public void rotatedDetailsLoadOnlyTheirCharacter() throws Exception {
        View tile = firstCharacterTile();
        ActivityController<DetailsActivity> details = open(tile, false);
        quotesOf(details.get(), name(tile));

        // Requests are counted before recreating, so only those made by the rotated activity are
        // examined.
        int before = Device.requests().size();
        details.recreate();
        // the restored fragment and the new one
        Device.await(() -> quotesPagesAfter(before).size() == 2);
        String url = details.get().getIntent().getStringExtra("URL_QUOTES");
        // Each fetched page must be a suffix of the intent's URL_QUOTES, so neither fragment asked
        // for another character's quotes.
        for (String page : quotesPagesAfter(before)) assertTrue(page, url.endsWith(page));
        quotesOf(details.get(), name(tile));
    }

    @Test
    public void anotherCharacterWithoutQuotesLeavesNoQuotesShown() throws Exception {
        View tile = firstCharacterTile();
        DetailsActivity details = open(tile, false).get();
        quotesOf(details, name(tile));

        // Index 6 of the main character list is used. The name assertion guards against the served
        // data no longer putting that character there.
        CharacterModel noQuotes = new ViewModelProvider(activity).get(MainViewModel.class).getCharacterLiveData().getValue().get(6);
        assertEquals("Principal Hoshino", noQuotes.getName());
        details.getSupportFragmentManager().beginTransaction()
                .replace(R.id.details_frame, new RandomVoiceFragment(noQuotes.getCharurl(), false)).commitNow();
        Device.await(() -> "Quotes in this character not found".equals(ShadowToast.getTextOfLatestToast()));
        // The list must be emptied, not left showing the first character's quotes.
        assertEquals(0, ((RecyclerView) details.findViewById(R.id.random_recyclerview)).getAdapter().getItemCount());
    }
}
