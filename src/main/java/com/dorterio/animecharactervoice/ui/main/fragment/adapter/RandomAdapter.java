/*
 * Shows random quotes, each row with a picture, the quote in double quotes and "name (anime)". A
 * row can play the quote's audio, download it or open the character's details. Playback uses one
 * MediaPlayer field shared by all rows, which each play tap replaces, so only the last tapped
 * quote plays. Downloads are built on a thread of the adapter's pool and handed to the system
 * DownloadManager. After playback completes, an interstitial from MainActivity's static fields may
 * be shown.
 */
package com.dorterio.animecharactervoice.ui.main.fragment.adapter;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorterio.animecharactervoice.R;
import com.dorterio.animecharactervoice.models.QuotesModel;
import com.dorterio.animecharactervoice.ui.details.DetailsActivity;
import com.dorterio.animecharactervoice.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RandomAdapter extends RecyclerView.Adapter<RandomAdapter.MyHolder> {

    private List<QuotesModel> quotesList = new ArrayList<>();
    private Application application;
    /**
     * Shared by all rows; each play tap releases the current instance and assigns a new one, so
     * starting a quote stops whichever was playing.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * A cached pool creates threads as download tasks arrive and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public RandomAdapter(Application application){
        this.application = application;
    }

    public void setQuotesList(List<QuotesModel> quotesList) {
        this.quotesList = quotesList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_random, parent, false);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        final QuotesModel quotesModel = quotesList.get(position);

        Glide.with(application).load(quotesModel.getProfile()).centerCrop().into(holder.imgprofile);
        // For example, a quote Hi is shown as "Hi" with the double quotes included.
        holder.tvquotes.setText("\"" + quotesModel.getQuotes() + "\"");
        // For example, name A and anime B give "A (B)".
        holder.tvname.setText(quotesModel.getName() + " (" + quotesModel.getAnime() + ")");

        holder.imgplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The previous player is released, which stops it if it still plays, and a
                    // fresh one is created on every tap, as a released player cannot be prepared
                    // again.
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    // The spinner takes the play button's place while the audio is being prepared.
                    holder.loading.setVisibility(View.VISIBLE);
                    holder.imgplay.setVisibility(View.GONE);
                    // A bad source throws here and lands in the catch below, which restores the
                    // button.
                    mediaPlayer.setDataSource(quotesModel.getAudio());
                    // Prepares in the background; the onPrepared listener set next starts playback
                    // once the audio is ready.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            holder.loading.setVisibility(View.GONE);
                            holder.imgplay.setVisibility(View.VISIBLE);
                            // Shows the pause icon while playing; a new tap does not pause but
                            // releases this player and plays the quote anew.
                            Glide.with(application).load(R.drawable.ic_pause).into(holder.imgplay);
                            mediaPlayer.start();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // mp is the finished player; the field keeps referring to it until the
                            // next tap replaces it.
                            mp.release();
                            // With no error listener set, a failed preparation ends here too, so
                            // the play button comes back.
                            holder.loading.setVisibility(View.GONE);
                            holder.imgplay.setVisibility(View.VISIBLE);
                            Glide.with(application).load(R.drawable.ic_play).into(holder.imgplay);
                            try {
                                // The second interstitial is shown only when MainActivity's first
                                // ad is null, the second one is ready, and the counter is 0.
                                if(MainActivity.interstitialAd == null && MainActivity.maxInterstitialAd.isReady() && MainActivity.countAd == 0){
                                    MainActivity.maxInterstitialAd.showAd();
                                }
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }
                    });

                }catch (Exception e){
                    // Puts the play button back in place of the spinner and tells the user
                    // playback failed.
                    holder.loading.setVisibility(View.GONE);
                    holder.imgplay.setVisibility(View.VISIBLE);
                    Toast.makeText(application, "Failed to play sound", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });

        holder.imgdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareDownload(quotesModel);
            }
        });

        holder.tvviewall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(application, DetailsActivity.class);
                // Opens details from the quote's profile URL, and this list always sends IS_SEARCH
                // as false.
                i.putExtra("URL_QUOTES", quotesModel.getProfurl());
                i.putExtra("IS_SEARCH", false);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Needed because the Application context is not an Activity.
                application.startActivity(i);
            }
        });

    }

    /**
     * Shows the toast on the caller's thread, then builds and enqueues the download on a worker
     * thread of the adapter's pool. Any exception inside the task ends it with no message to the
     * user.
     */
    public void prepareDownload(final QuotesModel quotesModel){
        Toast.makeText(application, "Downloading Sound...", Toast.LENGTH_SHORT).show();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(quotesModel.getAudio());
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Title shown in the download notification, e.g. anime B and name A give
                    // "[Character Voice] - B-A".
                    request.setTitle("[Character Voice] - " + quotesModel.getAnime() + "-" + quotesModel.getName());
                    request.setDescription("Downloading " + quotesModel.getQuotes());
                    // The notification stays visible while downloading and after the download
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    StringBuilder nameresult = new StringBuilder();

                    // The random UUID keeps file names distinct even when the same quote is saved
                    // more than once.
                    String filename = "charactervoice-" + quotesModel.getAnime() + "-"+
                            quotesModel.getName() + "-" + UUID.randomUUID().toString()+".mp3";

                    // strip whitespace and slashes from the file name
                    if(filename.contains(" ") || filename.contains("/")){
                        // Splits on runs of whitespace or on slashes and rejoins the parts with
                        // nothing between them, e.g. "charactervoice-My Show-A/B-….mp3" becomes
                        // "charactervoice-MyShow-AB-….mp3".
                        String[] parts = filename.split("\\s+|/");
                        for(String s : parts){
                            nameresult.append(s);
                        }
                    }else{
                        nameresult.append(filename);
                    }

                    // Saves into the audio subfolder of this app's external files directory.
                    request.setDestinationInExternalFilesDir(application, "audio", nameresult.toString());
                    DownloadManager dm = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The system download service performs the transfer, so this worker task ends
                    // right after enqueueing.
                    dm.enqueue(request);
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return quotesList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        public ProgressBar loading;
        public ImageView imgprofile;
        public ImageView imgplay, imgdownload;
        public TextView tvquotes, tvname, tvviewall;

        /**
         * Looks up each view once per inflated row so binding and the click handlers reuse the
         * same references.
         */
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            loading = itemView.findViewById(R.id.random_item_loading);
            imgprofile = itemView.findViewById(R.id.random_item_profile);
            imgplay = itemView.findViewById(R.id.random_item_play);
            imgdownload = itemView.findViewById(R.id.random_item_download);
            tvquotes = itemView.findViewById(R.id.random_item_quotes);
            tvname = itemView.findViewById(R.id.random_item_name);
            tvviewall = itemView.findViewById(R.id.random_item_viewall);
        }
    }
}
