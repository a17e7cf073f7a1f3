package com.dorterio.animecharactervoice.util;

import java.util.Locale;

public class Const {
    public static final String QUOTES = "https://www.animecharactersdatabase.com/charactershub.php?load=c_quotes&random";
    /**
     * The search term is appended directly after "s=".
     */
    public static final String SEARCH = "https://www.animecharactersdatabase.com/searches.php?tiles&c&s=";

    public static String getCharacterUrl(int page){
        // Example: page 2 gives "...charactershub.php?x=2&load=c_quotes&characters=", with
        // characters left empty.
        return String.format(Locale.getDefault(), "https://www.animecharactersdatabase.com/charactershub.php?x=%d&load=c_quotes&characters=", page);
    }

    public static final int PERM_CODE = 10;
}
