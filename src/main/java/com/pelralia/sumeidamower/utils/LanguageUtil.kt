/*
 * Classifies a language or locale string such as "cs_CZ" by upper-casing it and checking for a
 * language code at the start or a country code at the end, so either part alone is enough for a
 * match.
 */
package com.pelralia.sumeidamower.utils

import java.util.Locale

object LanguageUtil {

    /**
     * "cs_CZ" becomes "CS_CZ" and passes the prefix test, while "en-CZ" passes only through the
     * "CZ" suffix.
     */
    fun isCZ(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("CS") || language.uppercase(Locale.getDefault()).endsWith("CZ")
    }

    /**
     * The language code "DA" and the country code "DK" differ, so "da" and "en_DK" both return
     * true.
     */
    fun isDK(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("DA") || language.uppercase(Locale.getDefault()).endsWith("DK")
    }

    fun isDE(language: String): Boolean {
        // Here one code serves both tests, so "de_AT" matches by prefix and "en_DE" by suffix.
        return language.uppercase(Locale.getDefault()).startsWith("DE") || language.uppercase(Locale.getDefault()).endsWith("DE")
    }

    fun isES(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("ES") || language.uppercase(Locale.getDefault()).endsWith("ES")
    }

    fun isFI(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("FI") || language.uppercase(Locale.getDefault()).endsWith("FI")
    }

    fun isFR(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("FR") || language.uppercase(Locale.getDefault()).endsWith("FR")
    }

    fun isIT(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("IT") || language.uppercase(Locale.getDefault()).endsWith("IT")
    }

    /**
     * "no" fails the "NB" prefix test but passes the "NO" suffix test, and "nn_NO" also matches
     * only through the suffix.
     */
    fun isNO(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("NB") || language.uppercase(Locale.getDefault()).endsWith("NO")
    }

    fun isNL(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("NL") || language.uppercase(Locale.getDefault()).endsWith("NL")
    }

    fun isPL(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("PL") || language.uppercase(Locale.getDefault()).endsWith("PL")
    }

    fun isPT(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("PT") || language.uppercase(Locale.getDefault()).endsWith("PT")
    }

    /**
     * "sv" matches by prefix and "en_SE" by suffix.
     */
    fun isSE(language: String): Boolean {
        return language.uppercase(Locale.getDefault()).startsWith("SV") || language.uppercase(Locale.getDefault()).endsWith("SE")
    }

}
