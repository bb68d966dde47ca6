package cn.sharesdk.system.text.login.gui;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** The countries that the platform knows, sorted and grouped by their initial letter. */
public class CountryAdapter extends GroupListView.GroupAdapter {
	private final ArrayList<String> countries = new ArrayList<String>();
	private final ArrayList<String> letters = new ArrayList<String>();
	private final ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();

	public CountryAdapter(GroupListView view) {
		super(view);
		for (String code : Locale.getISOCountries()) {
			// An empty language gives the country's name in the default locale, so the list
			// follows the device language.
			countries.add(new Locale("", code).getDisplayCountry());
		}
		// The Collator orders the names by the default locale's rules rather than by raw char
		// values.
		Collections.sort(countries, Collator.getInstance());
		// This fills the letters and groups with every country.
		filter("");
	}

	/** Keeps the countries whose names hold the keyword, case aside; an empty keyword keeps all. */
	public void filter(String keyword) {
		String key = keyword == null ? "" : keyword.toLowerCase();
		letters.clear();
		groups.clear();
		for (String country : countries) {
			if (!country.toLowerCase().contains(key)) {
				continue;
			}
			// NFD splits a leading accented letter into its base letter and a mark, so
			// substring(0, 1) takes only the base. "Österreich" goes under "O".
			String letter = Normalizer.normalize(country, Normalizer.Form.NFD).substring(0, 1).toUpperCase();
			if (!letters.contains(letter)) {
				letters.add(letter);
				groups.add(new ArrayList<String>());
			}
			// letters and groups stay parallel: the letter at index i is the title of group i.
			groups.get(letters.indexOf(letter)).add(country);
		}
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public String getLetter(int group) {
		return letters.get(group);
	}

	public int getCount() {
		return groups.size();
	}

	public int getCount(int group) {
		return groups.get(group).size();
	}

	public String getItem(int group, int position) {
		return groups.get(group).get(position);
	}

	/** The texts of the list's rows from first on, count of them, title rows included. */
	public String[] getItemsRange(int first, int count) {
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			// first + i counts rows of the list, not countries, so each group's title row takes a
			// place too.
			texts[i] = (String) view.getAdapter().getItem(first + i);
		}
		return texts;
	}
}
