/*
 * Lists quotes vertically from one of three sources chosen by the arguments: the default quotes
 * URL when none was passed, a regular quotes request, or a search-result URL. It shares the
 * activity-scoped MainViewModel, using its click flag as a loading switch and its quotes data to
 * fill the list. Each time results arrive, it sets that flag back to false.
 */
package com.dorterio.animecharactervoice.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dorterio.animecharactervoice.R;
import com.dorterio.animecharactervoice.models.QuotesModel;
import com.dorterio.animecharactervoice.ui.main.MainViewModel;
import com.dorterio.animecharactervoice.ui.main.fragment.adapter.RandomAdapter;
import com.dorterio.animecharactervoice.util.Const;

import java.util.ArrayList;
import java.util.List;

public class RandomVoiceFragment extends Fragment {
    private static final String TAG = "RandomVoiceFragment";
    private MainViewModel mainViewModel;
    private RecyclerView recyclerView;
    private RandomAdapter adapter;
    private ShimmerFrameLayout shimmer;
    /**
     * Stays null when the fragment was created without arguments, and that selects the default
     * Const.QUOTES source.
     */
    private String quotes=null;
    private boolean isSearch;

    public RandomVoiceFragment() {

    }

    /**
     * quotes is a URL. isSearch picks executeLoadUrl over executeQuotes for it. Both are kept in the
     * arguments, so the fragment that the system recreates loads the same quotes.
     */
    public RandomVoiceFragment(String quotes, boolean isSearch) {
        Bundle args = new Bundle();
        args.putString("quotes", quotes);
        args.putBoolean("isSearch", isSearch);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_randomvoice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            quotes = getArguments().getString("quotes");
            isSearch = getArguments().getBoolean("isSearch");
        }
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        shimmer = view.findViewById(R.id.random_shimmer);
        recyclerView = view.findViewById(R.id.random_recyclerview);
        // The layout manager and the adapter both take the application context from the view
        // model, not the fragment's own context.
        recyclerView.setLayoutManager(new LinearLayoutManager(mainViewModel.getApplication()));

        adapter = new RandomAdapter(mainViewModel.getApplication());
        recyclerView.setAdapter(adapter);

        // Started before the request so the placeholder runs until results arrive or the click
        // flag turns false.
        shimmer.startShimmer();

        // jika null
        if (quotes == null) {
            // No URL was given, so the default quotes list is loaded.
            mainViewModel.executeQuotes(Const.QUOTES);
        } else {
            // check apakah ini hasil search
            if (!isSearch) {
                mainViewModel.executeQuotes(quotes);
            } else {
                mainViewModel.executeLoadUrl(quotes);
            }
        }

        // The click flag is set through the shared view model: true clears the rows and shows the
        // shimmer again, even after an empty result had hidden it; false only stops the animation.
        mainViewModel.getClickLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    adapter.setQuotesList(new ArrayList<>());
                    shimmer.setVisibility(View.VISIBLE);
                    shimmer.startShimmer();
                } else {
                    shimmer.stopShimmer();
                }
            }
        });

        mainViewModel.getQuotesLiveData().observe(getViewLifecycleOwner(), new Observer<List<QuotesModel>>() {
            @Override
            public void onChanged(List<QuotesModel> quotesModels) {
                // Marks loading as finished through the shared click flag, which the observer
                // above answers by stopping the shimmer.
                mainViewModel.setClick(false);
                // Every result, an empty one too, replaces the adapter's rows, which may still be
                // the earlier list that the view model delivered on observing. On an empty result
                // the shimmer is hidden instead of just stopped.
                adapter.setQuotesList(quotesModels);
                if (quotesModels.size() == 0) {
                    shimmer.setVisibility(View.GONE);
                    Toast.makeText(mainViewModel.getApplication(), "Quotes in this character not found", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
