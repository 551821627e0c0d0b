/*
 * Pairs a question with its answer under an int tag, all held in public mutable fields.
 */
package com.pelralia.sumeidamower.domain;

public class Faq {
    public Faq(int tag, String answer, String question) {
        this.tag = tag;
        this.answer = answer;
        this.question = question;
    }
    public int tag;
    public String answer;
    public String question;
}
