/*
 * Holds the site's base address and builds every request URL from it, so setting the site.url
 * system property moves them all.
 */
package com.dorterio.animecharactervoice.util;

import java.util.Locale;

public class Const {
    /**
     * The site's address, from the system property "site.url" (no trailing slash).
     */
    public static final String SITE = System.getProperty("site.url", "https://www.animecharactersdatabase.com");
    public static final String QUOTES = SITE + "/charactershub.php?load=c_quotes&random";
    /**
     * The caller appends the search term after s=.
     */
    public static final String SEARCH = SITE + "/searches.php?tiles&c&s=";

    public static String getCharacterUrl(int page){
        // For example, page 2 sets x=2 and leaves characters= empty at the end.
        return String.format(Locale.getDefault(), "%s/charactershub.php?x=%d&load=c_quotes&characters=", SITE, page);
    }

    public static final int PERM_CODE = 10;
}
