/*
 * Lists the group titles from the groups string array. A tap starts ReadActivity with that title,
 * a group key and page 0.
 */
package com.jaldeno.tanzprofile;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the groups and opens the tapped one in ReadActivity.
 */
public class MainActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.groups)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		startActivity(new Intent(this, ReadActivity.class)
				.putExtra("name", (String) l.getItemAtPosition(position))
				.putExtra("group", String.valueOf(position + 1))
				.putExtra("position", 0));
	}
}
