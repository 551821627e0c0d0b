/*
 * Pairs a country code with a phone number; neither constructor checks its values.
 */
package com.pelralia.sumeidamower.domain;

public class MowerUser {

    public String countryCode;
    public String phone;


    public MowerUser(String countryCode, String phone) {
        this.countryCode = countryCode;
        this.phone = phone;
    }

    public MowerUser(){
    }
}
