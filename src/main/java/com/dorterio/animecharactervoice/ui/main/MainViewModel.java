/*
 * Scrapes quote, character and search listings from HTML pages with Jsoup and turns them into
 * model lists for the UI. Callers use the execute methods, which run a load method on the cached
 * thread pool and post its result. executeLoadUrl chains loadUrlFromSearch into loadQuotes, so a
 * search result page leads on to its quotes page. The page number and the button-click flag are
 * LiveData too. setPage uses setValue and so must be called on the main thread, while setClick
 * posts, which lets worker tasks call it.
 */
package com.dorterio.animecharactervoice.ui.main;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorterio.animecharactervoice.models.CharacterModel;
import com.dorterio.animecharactervoice.models.QuotesModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Shared by the activities and fragments. Each execute method scrapes a page on a worker thread
 * of the view model's pool and posts the parsed list to its LiveData. An empty list means nothing
 * was parsed or the request failed.
 */
public class MainViewModel extends AndroidViewModel {

    private static final String TAG = "MainViewModel";

    /**
     * Current character list page. executeCharacter reads it on a worker thread and appends it to
     * the URL, using 0 when it was never set.
     */
    private MutableLiveData<Integer> pageLiveData;
    /**
     * Set true when a quotes scrape starts, and set false when a search page gives no quotes link.
     */
    private MutableLiveData<Boolean> fabClick;
    private MutableLiveData<Boolean> checkPermission;
    private MutableLiveData<List<QuotesModel>> quotesLiveData;
    private MutableLiveData<List<CharacterModel>> characterLiveData;
    private MutableLiveData<List<CharacterModel>> searchLiveData;
    /**
     * A cached pool reuses an idle thread or starts a new one, so concurrent scrapes run in
     * parallel. Whichever scrape finishes last decides the posted value.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public MainViewModel(@NonNull Application app) {
        super(app);
        Log.d(TAG, "MainViewModel: boom biutxh");
        pageLiveData = new MutableLiveData<>();
        fabClick = new MutableLiveData<>();
        checkPermission = new MutableLiveData<>();
        quotesLiveData = new MutableLiveData<>();
        characterLiveData = new MutableLiveData<>();
        searchLiveData = new MutableLiveData<>();
    }

    public LiveData<Integer> getPageLiveData() { return pageLiveData; }
    public LiveData<Boolean> getClickLiveData() { return fabClick; }
    public LiveData<List<QuotesModel>> getQuotesLiveData() { return quotesLiveData; }
    public LiveData<List<CharacterModel>> getCharacterLiveData() { return characterLiveData; }
    public LiveData<List<CharacterModel>> getSearchLiveData() { return searchLiveData; }

    public LiveData<Boolean> getCheckPermission() { return checkPermission; }

    public void setPage(int p) {
        // setValue must run on the main thread, unlike the postValue calls made from the workers.
        pageLiveData.setValue(p);
    }

    public void setClick(boolean v) {
        fabClick.postValue(v);
    }

    // execute quotes / random fetch data
    public void executeQuotes(String url) {
        // The click is posted before the task is queued, so observers can see it while loading is
        // still under way.
        setClick(true);
        executor.execute(new Runnable() {
            @Override
            public void run() {
               quotesLiveData.postValue(loadQuotes(url));
            }
        });
    }

    public void executeCharacter(String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The page is appended as plain text, so a url "X" with page 3 requests "X3". The
                // page is read when the task runs, not when it is queued.
                int page = (pageLiveData.getValue() != null) ? pageLiveData.getValue() : 0;
                characterLiveData.postValue(loadCharacter(url + page));
            }
        });
    }

    public void executeSearch(String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                searchLiveData.postValue(loadSearch(url));
            }
        });
    }

    public void executeLoadUrl(String url) {
        setClick(true);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = loadUrlFromSearch(url);
                // loadUrlFromSearch signals a missing link with the literal string "null", so this
                // is a case-insensitive string comparison, not a null check.
                if(!result.equalsIgnoreCase("null")) {
                    quotesLiveData.postValue(loadQuotes(result));
                } else {
                    // An empty quotes list together with a cleared click tells observers that the
                    // search page had no quotes link.
                    quotesLiveData.postValue(new ArrayList<>());
                    setClick(false);
                }
            }
        });
    }

    public String loadUrlFromSearch(String url) {
        // Starts as "null" so that a failed connection returns the same marker as a missing link.
        String result = "null";
        String name = "";
        try {
            Document d = Jsoup.connect(url).get();
            // attr returns the absolute href of the first matched link that has one, while text
            // joins the text of every matched link.
            Elements el = d.select("H3#section015_quotes A");
            result = el.attr("abs:href");
            name = el.text();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only link text containing "View" counts. After an IOException the name is empty, so the
        // result is forced back to "null" there as well.
        if(!name.contains("View")) result = "null";
        return result;
    }

    /**
     * Fills six parallel lists from separate selectors, then zips them by index into QuotesModels.
     * An exception during fetching or parsing is printed and leaves the lists as far as they got.
     * The zip runs only when at least one name was found.
     */
    public List<QuotesModel> loadQuotes(String url) {
        List<String> namelist = new ArrayList<>();
        List<String> animelist = new ArrayList<>();
        List<String> proflist = new ArrayList<>();
        List<String> quotelist = new ArrayList<>();
        List<String> linklist = new ArrayList<>();
        List<String> urllist = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(url).get();
            // image profile
            Elements imgel = doc.select("img");
            for(Element e: imgel) {
                proflist.add(e.attr("abs:src"));
            }

            // name
            Elements nameel = doc.select("a.fg5");
            for(Element e: nameel) {
                namelist.add(e.text());
            }

            // link profile
            Elements namel = doc.select("a.fg5");
            for(Element e:namel) {
                urllist.add(e.attr("abs:href"));
            }

            // quotes
            Elements quotesel = doc.select("A.pad");
            for(Element e: quotesel) {
                quotelist.add(e.text());
            }

            // audio
            Elements audioel = doc.select("source");
            for(Element e: audioel) {
                linklist.add(e.attr("abs:src"));
            }

            // anime title
            Elements animeel = doc.select("dt a");
            for(Element e: animeel) {
                animelist.add(e.text());
            }
        } catch (Exception err) {
            System.out.println(err);
        }
        List<QuotesModel> quotesModels = new ArrayList<>();
        if(namelist.size() != 0) {
                // With too few quote links or images to drop, the catch below ends this before
                // any quote is built.
                try {
                    // Quote i is taken from the fourth pad link onward, so it pairs with name i.
                    quotelist.remove(0); quotelist.remove(0); quotelist.remove(0);
                    System.out.println("cekkkk: " + namelist.size() + " " + proflist.size());
                    // A page with exactly 15 images loses one extra leading image. In every case
                    // the first and last images are also dropped, so 15 images leave 12.
                    if(proflist.size() == 15) proflist.remove(0);
                    proflist.remove(0); proflist.remove(proflist.size()-1);
                    // Every list is indexed up to the name count. If one is shorter, the exception
                    // ends the loop and the quotes already built are still returned.
                    for(int i = 0; i < namelist.size(); i++) {
                        quotesModels.add(new QuotesModel(namelist.get(i), animelist.get(i), proflist.get(i), quotelist.get(i), linklist.get(i), urllist.get(i)));
                    }
                } catch(IndexOutOfBoundsException err) {
                    System.out.println(err);
                }
        }
        return quotesModels;
    }

    /**
     * Names and links come from the same elements, so they stay paired, while images come from
     * every IMG on the page. Any failure is logged, and whatever models were added before it are
     * returned.
     */
    public List<CharacterModel> loadCharacter(String url) {
        List<String> namelist = new ArrayList<>();
        List<String> urllist = new ArrayList<>();
        List<String> imglist = new ArrayList<>();
        List<CharacterModel> characterModels = new ArrayList<>();

        try {
            // Jsoup
            Document doc = Jsoup.connect(url).get();

            // name location + url
            Elements elname = doc.select("div.tile1bottom A");
            for(Element e: elname) {
                namelist.add(e.text());
                urllist.add(e.attr("abs:href"));
                System.out.println(e.attr("abs:href"));
            }

            // img
            Elements elimg = doc.select("IMG");
            for(Element e:elimg) {
                imglist.add(e.attr("abs:src"));
                System.out.println(e.attr("abs.src"));
            }

            // adding, without the first two and last two images of the page
            if(namelist.size() != 0) {
                // Example: 10 names and 14 images leave 10 images after the four removals, one per
                // name.
                imglist.remove(0); imglist.remove(0); imglist.remove(imglist.size()-1); imglist.remove(imglist.size()-1);
                for(int i = 0; i < namelist.size(); i++) {
                    characterModels.add(new CharacterModel(namelist.get(i), imglist.get(i), urllist.get(i)));
                }
            }
        } catch(Exception e) {
            Log.d(TAG, "loadCharacter: char bug");
            e.printStackTrace();
        }

        return characterModels;
    }

    /**
     * Each name is paired with the image at the same index among all images inside links on the
     * page. Names past the last such image are left out.
     */
    public List<CharacterModel> loadSearch(String url) {
        List<CharacterModel> characterModels = new ArrayList<>();

        List<String> namelist = new ArrayList<>();
        List<String> link = new ArrayList<>();
        List<String> imgsearch = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(url).get();
            Elements nameel = doc.select("div.tile3top A");

            Elements imagesrc = doc.select("A IMG");

            for(Element e: nameel) {
                namelist.add(e.text());
            }
            // Links come from the same elements as the names, so link i always belongs to name i.
            for(Element e: nameel) {
                link.add(e.attr("abs:HREF"));
            }
            for(Element e: imagesrc) {
                imgsearch.add(e.attr("abs:SRC"));
            }
        } catch(IOException err) {
            err.printStackTrace();
        }
        if(namelist.size() != 0) {
            for(int i = 0; i < namelist.size() && i < imgsearch.size(); i++) {
                characterModels.add(new CharacterModel(namelist.get(i), imgsearch.get(i), link.get(i)));
            }
        }

        return characterModels;
    }
}
