/*
 * Lists the names held in Fav_array.favorites; tapping one opens ReadActivity with a fixed title
 * and the tapped index.
 */
package com.jaldeno.tanzprofile;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the favourites; the tapped one opens in ReadActivity, which then pages through the favourites.
 */
public class Activity_Fave extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Fav_array.favorites));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Unlike MainActivity, this sends no "group" extra. FavouritesTest expects the reader then
		// to page through all favourites, starting at this position.
		startActivity(new Intent(this, ReadActivity.class)
				.putExtra("name", "علاقه مندی ها")
				.putExtra("position", position));
	}
}
