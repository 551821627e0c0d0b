package com.pelralia.sumeidamower.parser;

import com.pelralia.sumeidamower.domain.Country;

import java.util.Comparator;

/**
 * 拼音的比较器
 * 
 */
public class PinyinComparator implements Comparator<Country> {

	@Override
	public int compare(Country city1, Country city2) {

		// Equal letters compare equal; otherwise "@" sorts before everything else and "#" sorts
		// after everything else. Letters are never null here.
		if (city1.getSortLetters().equals(city2.getSortLetters())) {
			return 0;
		}
		if (!city1.getSortLetters().equals("@")
				&& !city2.getSortLetters().equals("#")) {
			if (!city1.getSortLetters().equals("#")
					&& !city2.getSortLetters().equals("@")) {
				return city1.getSortLetters().compareTo(city2.getSortLetters());
			}
			return 1;
		}
		return -1;
	}

}
