/*
 * Robolectric tests of the Random tab's rows: their text, the fab's reload, audio playback through
 * ShadowMediaPlayer and download queueing. setUp waits until the list shows rows. quote reads the
 * view model's LiveData, so each assertion compares a row with the data behind it.
 */
package com.dorterio.animecharactervoice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorterio.animecharactervoice.models.QuotesModel;
import com.dorterio.animecharactervoice.ui.main.MainActivity;
import com.dorterio.animecharactervoice.ui.main.MainViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RandomVoiceTest {
    private MainActivity activity;
    private MainViewModel viewModel;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Device.site();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        viewModel = new ViewModelProvider(activity).get(MainViewModel.class);
        list = activity.findViewById(R.id.random_recyclerview);
        // Waiting here means every test starts with bound rows.
        Device.await(() -> list.getAdapter().getItemCount() > 0);
    }

    private QuotesModel quote(int position) {
        return viewModel.getQuotesLiveData().getValue().get(position);
    }

    @Test
    public void listsQuoteRowsAndTheFabLoadsAnotherSet() throws Exception {
        View row = Device.row(list, 0);
        QuotesModel first = quote(0);
        // The quote is shown inside double quotes. The name line reads as name then anime in
        // brackets, e.g. "Aoi (Show)".
        assertEquals("\"" + first.getQuotes() + "\"", ((TextView) row.findViewById(R.id.random_item_quotes)).getText().toString());
        assertEquals(first.getName() + " (" + first.getAnime() + ")", ((TextView) row.findViewById(R.id.random_item_name)).getText().toString());

        List<QuotesModel> shown = viewModel.getQuotesLiveData().getValue();
        activity.findViewById(R.id.main_fab).performClick();
        // Identity comparison: the fab must post a new list object.
        Device.await(() -> viewModel.getQuotesLiveData().getValue() != shown);
        assertNotSame(shown, viewModel.getQuotesLiveData().getValue());
        Device.await(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void playShowsTheSpinnerPlaysTheQuoteAndReleasesEachPlayer() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player's shadow is collected, so the test can pick the one the latest click
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // a source the device can't play gives the play button back
        View failed = Device.row(list, 1);
        // No media info is registered for row 1's audio, so its playback fails.
        failed.findViewById(R.id.random_item_play).performClick();
        assertEquals("Failed to play sound", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.random_item_loading).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.random_item_play).getVisibility());

        View row = Device.row(list, 0);
        View play = row.findViewById(R.id.random_item_play), loading = row.findViewById(R.id.random_item_loading);
        DataSource audio = DataSource.toDataSource(quote(0).getAudio());
        // The media info gives a 1000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(audio, new ShadowMediaPlayer.MediaInfo(1000, 100));
        play.performClick();
        // The newest shadow belongs to this click.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(audio, player.getDataSource());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        // Advancing exactly the 100 ms preparation delay lets preparation finish, so playback
        // starts and the spinner is hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        // playing again while it plays releases the first player
        play.performClick();
        // A second click releases the player still playing.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        player = players.get(players.size() - 1);
        // 1500 ms covers the new player's 100 ms preparation plus its 1000 ms playback, so it has
        // completed and been released.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(0, MainActivity.countAd);

        // so does a failure while preparing
        play.performClick();
        // Firing the error listener on the newest player mimics a failure while preparing.
        players.get(players.size() - 1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void downloadEnqueuesTheQuoteIntoTheAudioFolder() throws Exception {
        QuotesModel first = quote(0);
        Device.row(list, 0).findViewById(R.id.random_item_download).performClick();
        assertEquals("Downloading Sound...", ShadowToast.getTextOfLatestToast());

        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // The wait allows for the request being queued some time after the click.
        Device.await(() -> shadowOf(manager).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("[Character Voice] - " + first.getAnime() + "-" + first.getName(), shadowOf(request).getTitle().toString());
        assertEquals(first.getAudio(), shadowOf(request).getUri().toString());
        String file = shadowOf(request).getDestination().getPath();
        // Spaces are removed from "anime-name", then a hyphen, a 36-character hex-and-hyphen id
        // and ".mp3" follow. For example, "Show A" and "Aoi" give
        // "/audio/charactervoice-ShowA-Aoi-" plus the id. A "?" in the prefix is escaped so the
        // regex matches it literally.
        String prefix = "/audio/charactervoice-" + (first.getAnime() + "-" + first.getName()).replace(" ", "") + "-";
        assertTrue(file, file.matches(".*" + prefix.replace("?", "\\?") + "[0-9a-f-]{36}\\.mp3"));
    }
}
