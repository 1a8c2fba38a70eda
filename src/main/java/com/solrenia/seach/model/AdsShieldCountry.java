/*
 * Holds only the nested Data value type, an immutable pair of country codes in which either code
 * may be null, as MediaFileUtilsTest builds them for the shield checks.
 */
package com.solrenia.seach.model;

/**
 * The ad-shield list: each entry names a country where ads are shielded and one that gets no ads.
 */
public class AdsShieldCountry {

    public static class Data {
        private final String shieldCountry;
        private final String noAdsCountry;

        public Data(String shieldCountry, String noAdsCountry) {
            this.shieldCountry = shieldCountry;
            this.noAdsCountry = noAdsCountry;
        }

        public String getShieldCountry() {
            return shieldCountry;
        }

        public String getNoAdsCountry() {
            return noAdsCountry;
        }
    }
}
