/*
 * Reads a quote file from the app assets into a plain list; the chosen quote travels through
 * UtilsText, so the result itself carries no data.
 */
package com.melrilin.photosedit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kwote.utils.UtilsText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Lists the quotes of the category named by the "Category_name" extra, one a line of
 * assets/quotes/<name>.txt. A tap makes the quote UtilsText.TextUpdate and returns RESULT_OK.
 */
public class QwotesSubCategoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotes);

		// The adapter and the click listener share this one list, so a tapped position indexes the
		// same quote that is shown.
		final ArrayList<String> quotes = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("quotes/" + getIntent().getStringExtra("Category_name") + ".txt"), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Blank lines are dropped so the list has no empty rows, and the trimmed text is
				// what gets stored on a tap.
				if (line.trim().length() > 0)
					quotes.add(line.trim());
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ListView list = findViewById(R.id.quotes_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, quotes));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UtilsText.TextUpdate = quotes.get(position);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
