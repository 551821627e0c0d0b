package com.pelralia.sumeidamower.parser;

/**
 * Shared parser for the country list's sort letters; ChoseCountryActivity takes the one instance.
 */
public class CharacterParser {

	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	private static CharacterParser sInstance = new CharacterParser();

	public static CharacterParser getInstance() {
		return sInstance;
	}

	private CharacterParser() {
	}
}
