/*
 * Holds one censored string paired with its replacement, set through the constructor, the setters
 * or by parsing a single semicolon-separated string.
 */
package me.stst.jsonchat;

public class CensureElement {
    private String censure;
    private String replacement;

    public CensureElement(String censure, String replacement) {
        this.censure = censure;
        this.replacement = replacement;
    }

    public CensureElement() {
    }

    public String getCensure() {
        return censure;
    }

    public void setCensure(String censure) {
        this.censure = censure;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    // raw is "censure;replacement"
    public void setRaw(String raw)
    {
        // Splits at the first ';' only, so "a;b;c" gives censure "a" and replacement "b;c"; input
        // without ';' makes indexOf return -1, and substring then throws.
        this.censure = raw.substring(0,raw.indexOf(';'));
        this.replacement = raw.substring(raw.indexOf(';')+1);
    }
}
