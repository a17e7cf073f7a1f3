/*
 * Shows characters in a three-column grid one page at a time, with previous and next controls. The
 * activity-scoped MainViewModel holds both the page offset and the loaded list. The page observer
 * clears the grid, restarts the shimmer, updates the label and requests the list for that offset,
 * and the character observer stops the shimmer and fills the grid. The buttons only change the
 * offset, so the fragment requests every load through the page observer.
 */
package com.dorterio.animecharactervoice.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class CharacterListFragment extends Fragment {
    private MainViewModel mainViewModel;
    private ShimmerFrameLayout shimmer;
    private TextView tvpage;
    private LinearLayout linear, linearLeft, linearRight;
    private RecyclerView recyclerView;
    private CharacterAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_characterlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

        shimmer = view.findViewById(R.id.characterlist_shimmer);
        tvpage = view.findViewById(R.id.characterlist_page);
        linear = view.findViewById(R.id.characterlist_linear);
        linearLeft = view.findViewById(R.id.characterlist_linearleft);
        linearRight = view.findViewById(R.id.characterlist_linearright);
        recyclerView = view.findViewById(R.id.characterlist_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(mainViewModel.getApplication(), 3));

        // Hidden from the start so it does not flash before the first page value arrives; the page
        // observer decides its visibility after that.
        linearLeft.setVisibility(View.GONE);

        // Passed false here, where the search screen passes true for its adapter.
        adapter = new CharacterAdapter(mainViewModel.getApplication(), getParentFragmentManager(), false);
        recyclerView.setAdapter(adapter);

        shimmer.startShimmer();
        // The page value is an item offset that moves in steps of 30, not a page number. It is set
        // only when the activity-scoped view model has none yet, so a recreated view keeps its
        // page. The page observer below starts the load.
        if (mainViewModel.getPageLiveData().getValue() == null) mainViewModel.setPage(0); // awal load
        // Stops the animation but leaves the shimmer visible, and the delivered list replaces
        // whatever the adapter held.
        mainViewModel.getCharacterLiveData().observe(getViewLifecycleOwner(), new Observer<List<CharacterModel>>() {
            @Override
            public void onChanged(List<CharacterModel> characterModels) {
                shimmer.stopShimmer();
                adapter.setCharacterList(characterModels);
            }
        });

        // observe perubahan halaman
        mainViewModel.getPageLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Example: offset 0 hides the previous control, and 30 or any other value shows
                // it.
                if (integer == 0) {
                    linearLeft.setVisibility(View.GONE); // sembunyikan tombol previous di halaman pertama
                } else {
                    linearLeft.setVisibility(View.VISIBLE);
                }

                shimmer.startShimmer();
                // Turns the offset into a 1-based label: 0 gives Page 1, 30 gives Page 2, 60 gives
                // Page 3.
                tvpage.setText("Page " + (integer / 30 + 1));
                // The grid is emptied first so the old characters do not stay on screen under the
                // restarted shimmer while the new offset loads.
                adapter.setCharacterList(new ArrayList<>());
                mainViewModel.executeCharacter(Const.getCharacterUrl(integer));
            }
        });

        // setting button ketika di klik
        linearLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back 30 items. The button is visible only for a non-zero offset, so from
                // 30 this returns to 0. A missing value resets to the first page.
                if (mainViewModel.getPageLiveData().getValue() != null) {
                    mainViewModel.setPage(mainViewModel.getPageLiveData().getValue() - 30);
                } else {
                    mainViewModel.setPage(0);
                }
            }
        });

        linearRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward 30 items, so 30 becomes 60 and the label then reads Page 3. A
                // missing value starts again at 0.
                if (mainViewModel.getPageLiveData().getValue() != null) {
                    mainViewModel.setPage(mainViewModel.getPageLiveData().getValue() + 30);
                } else {
                    mainViewModel.setPage(0);
                }
            }
        });
    }
}
