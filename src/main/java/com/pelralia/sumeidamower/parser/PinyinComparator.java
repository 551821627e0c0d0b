package com.pelralia.sumeidamower.parser;

import com.pelralia.sumeidamower.domain.Country;

import java.util.Comparator;

/**
 * 拼音的比较器
 * 
 */
public class PinyinComparator implements Comparator<Country> {

	@Override
	public int compare(Country country1, Country country2) {

		// Equal letters compare equal; otherwise "@" sorts before everything else and "#" sorts
		// after everything else. Letters are never null here.
		if (country1.getSortLetters().equals(country2.getSortLetters())) {
			return 0;
		}
		if (!country1.getSortLetters().equals("@")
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
