/*
 * Declares a public class with no fields, methods or behaviour.
 */
package com.dorterio.animecharactervoice.ui;

public class Ph {
}
