package com.pelralia.sumeidamower.parser;

import com.pelralia.sumeidamower.domain.Country;

import java.util.Comparator;

/**
 * 简体中文比较器
 * 
 */
public class SimpleComparator implements Comparator<Country> {

	@Override
	public int compare(Country country1, Country country2) {

		// A null country on either side makes this return -1, which breaks symmetry if both are
		// null. Otherwise equal letters compare equal, "@" sorts first and "#" sorts last.
		if (country1 != null && country2 != null
				&& country1.getSortLetters().equals(country2.getSortLetters())) {
			return 0;
		}
		if (country1 != null && country2 != null
				&& !country1.getSortLetters().equals("@")
				&& !country2.getSortLetters().equals("#")) {
			if (!country1.getSortLetters().equals("#")
					&& !country2.getSortLetters().equals("@")) {
				return country1.getSortLetters().compareTo(country2.getSortLetters());
			}
			return 1;
		}
		return -1;
	}
}
