/*
 * Shows a list of characters as cards, each with a picture and a name. setCharacterList swaps in a
 * new list and redraws every row. onBindViewHolder fills a recycled card and attaches its click
 * handler. A tap opens DetailsActivity with the character's URL and the isSearch flag given at
 * construction, started from the Application context.
 */
package com.dorterio.animecharactervoice.ui.main.fragment.adapter;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorterio.animecharactervoice.R;
import com.dorterio.animecharactervoice.models.CharacterModel;
import com.dorterio.animecharactervoice.ui.details.DetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class CharacterAdapter extends RecyclerView.Adapter<CharacterAdapter.MyHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any list is set; setCharacterList stores the
     * caller's reference as is.
     */
    private List<CharacterModel> characterList = new ArrayList<>();
    private Application application;
    private FragmentManager fm;
    /**
     * Passed unchanged to the details screen as the IS_SEARCH extra on every card tap.
     */
    private boolean isSearch;

    public CharacterAdapter(Application application, FragmentManager fm, boolean isSearch){
        this.application = application;
        this.fm = fm;
        this.isSearch = isSearch;
    }

    public void setCharacterList(List<CharacterModel> characterList) {
        this.characterList = characterList;
        // Rebinds every visible row, since no diff between the old and new list is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_characterlist, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
       // Final so the click listener below can capture it; each bind sets a fresh listener, so a
       // recycled card opens the character now at its position.
       final CharacterModel characterModel = characterList.get(position);

       holder.cardView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              Intent i = new Intent(application, DetailsActivity.class);
              i.putExtra("URL_QUOTES", characterModel.getCharurl());
              i.putExtra("IS_SEARCH", isSearch);
              // Starting an activity from the Application context, which is not an Activity,
              // requires FLAG_ACTIVITY_NEW_TASK.
              i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              application.startActivity(i);
           }
       });
       // Glide loads the picture asynchronously and crops it to fill the view; a new load into a
       // recycled ImageView replaces the one pending for it.
       Glide.with(application).load(characterModel.getProfile()).centerCrop().into(holder.imgprofile);
       holder.tvname.setText(characterModel.getName());

    }

    @Override
    public int getItemCount() {
        return characterList.size();
    }

    /**
     * Looks up the three views once per inflated row so binding does not search the view tree
     * again.
     */
    public class MyHolder extends RecyclerView.ViewHolder{

        private CardView cardView;
        public ImageView imgprofile;
        public TextView tvname;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.characterlist_item_cardview);
            imgprofile = itemView.findViewById(R.id.characterlist_item_profile);
            tvname = itemView.findViewById(R.id.characterlist_item_name);
        }
    }
}
