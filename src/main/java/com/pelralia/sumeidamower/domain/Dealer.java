/*
 * Holds a dealer's name, phone and address; toString puts them on separate lines labelled Tele:
 * and Address:.
 */
package com.pelralia.sumeidamower.domain;

public class Dealer {
    public String name;
    public String tele;
    public String address;

    public Dealer(String name, String tele, String address) {
        this.name = name;
        this.tele = tele;
        this.address = address;
    }
    @Override
    public String toString() {
        return name + "\n" + "Tele:" + tele +"\n" +"Address:" + address + "\n";
    }
}
