/*
 * Holds one scraped character as its display name, image URL (kept in profile) and page link URL.
 * The constructor sets all three, and the getters only read them.
 */
package com.dorterio.animecharactervoice.models;

public class CharacterModel {
    private String name;
    private String profile;
    private String charurl;

    public CharacterModel(String name, String profile, String charurl) {
        this.name = name;
        this.profile = profile;
        this.charurl = charurl;
    }

    public String getName() { return name; }
    public String getProfile() { return profile; }
    public String getCharurl() { return charurl; }
}
