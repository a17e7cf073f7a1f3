/*
 * Searches characters as the user types and shows matches in a three-column grid. Each text change
 * clears the grid, switches between the empty-state panel and the loading shimmer, and restarts a
 * two-second timer. Only when typing pauses that long does the timer ask the activity-scoped
 * MainViewModel to search, and the search results then stop the shimmer and fill the grid.
 */
package com.dorterio.animecharactervoice.ui.main.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dorterio.animecharactervoice.R;
import com.dorterio.animecharactervoice.models.CharacterModel;
import com.dorterio.animecharactervoice.ui.main.MainViewModel;
import com.dorterio.animecharactervoice.ui.main.fragment.adapter.CharacterAdapter;
import com.dorterio.animecharactervoice.util.Const;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchCharacterFragment extends Fragment {
    private MainViewModel mainViewModel;
    private ShimmerFrameLayout shimmer;
    private RecyclerView recyclerView;
    private CharacterAdapter adapter;
    private LinearLayout empty;
    private EditText edtmain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchcharacter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        shimmer = view.findViewById(R.id.searchcharacter_shimmer);
        recyclerView = view.findViewById(R.id.searchcharacter_recyclerview);
        empty = view.findViewById(R.id.searchcharacter_empty);
        edtmain = view.findViewById(R.id.searchcharacter_edtmain);

        // Starts hidden, since nothing is searched until text is entered.
        shimmer.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new GridLayoutManager(mainViewModel.getApplication(), 3));
        // Passed true here, where the paged character list passes false.
        adapter = new CharacterAdapter(mainViewModel.getApplication(), getParentFragmentManager(), true);
        recyclerView.setAdapter(adapter);

        edtmain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A fresh Timer is made on each change, because a cancelled Timer cannot schedule new
            // tasks.
            private Timer timer = new Timer();
            // Debounce window: three keys pressed 500 ms apart lead to one search, 2000 ms after
            // the third key.
            private final long DELAY = 2000; // milliseconds

            @Override
            public void afterTextChanged(Editable s) {
                // Results for the previous text are dropped at once, before the new search has
                // even been scheduled.
                adapter.setCharacterList(new ArrayList<>());

                // Text that is only whitespace counts as empty, so it shows the empty panel, and
                // no search runs because the task checks the same condition.
                if (edtmain.getText().toString().trim().isEmpty()) {
                    shimmer.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                    shimmer.stopShimmer();
                } else {
                    shimmer.setVisibility(View.VISIBLE);
                    shimmer.startShimmer();
                    empty.setVisibility(View.GONE);
                }

                final String text = edtmain.getText().toString();
                // Cancelling drops the task still waiting from the previous keystroke, so only the
                // latest text is searched.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's background thread, so it uses the text
                                // read on the UI thread when the task was scheduled.
                                if (!text.trim().isEmpty()) {
                                    // The raw text, not trimmed, is appended to the search prefix.
                                    mainViewModel.executeSearch(Const.SEARCH + text);
                                }
                            }
                        },
                        DELAY
                );
            }
        });

        mainViewModel.getSearchLiveData().observe(getViewLifecycleOwner(), new Observer<List<CharacterModel>>() {
            @Override
            public void onChanged(List<CharacterModel> characterModels) {
                // The empty panel is hidden for every delivered result, an empty list too, and the
                // shimmer stops but stays visible.
                empty.setVisibility(View.GONE);
                shimmer.stopShimmer();
                adapter.setCharacterList(characterModels);
            }
        });
    }
}
