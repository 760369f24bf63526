/*
 * One static list shared by the favourites screen, the reader and the tests.
 */
package com.jaldeno.tanzprofile;

import java.util.ArrayList;

/**
 * The favourite images' names, as last read from or written to the "fav" preference.
 */
public class Fav_array {
	public static ArrayList<String> favorites = new ArrayList<>();
}
