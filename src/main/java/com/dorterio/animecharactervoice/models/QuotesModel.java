/*
 * Holds one scraped quote entry: character name, anime title, profile image URL, quote text, audio
 * source URL and character page URL. All six are set once in the constructor and only read back
 * through getters. MainViewModel.loadQuotes fills them from parallel lists by a shared index.
 */
package com.dorterio.animecharactervoice.models;

public class QuotesModel {
    private String name;
    private String anime;
    private String profile;
    private String quotes;
    private String audio;
    private String profurl;

    public QuotesModel(String name, String anime, String profile, String quotes, String audio, String profurl) {
        this.name = name;
        this.anime = anime;
        this.profile = profile;
        this.quotes = quotes;
        this.audio = audio;
        this.profurl = profurl;
    }

    public String getName() {
        return name;
    }

    public String getAnime() {
        return anime;
    }

    public String getProfile() {
        return profile;
    }

    public String getQuotes() {
        return quotes;
    }

    public String getAudio() {
        return audio;
    }

    public String getProfurl() { return profurl; }
}
