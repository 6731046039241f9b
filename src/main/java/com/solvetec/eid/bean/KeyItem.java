/*
 * Holds one on-screen key: an int tag, the text shown and an encText string; KeyboardData fills
 * all three and sets encText equal to text.
 */
package com.solvetec.eid.bean;

public class KeyItem {
    /**
     * As built by KeyboardData, tags 0 to 9 are digits and 10 to 35 are letters.
     */
    private int tag;
    private String text;
    private String encText;

    public String getEncText() {
        return encText;
    }

    public int getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public void setEncText(String encText) {
        this.encText = encText;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "KeyItem{" +
                "tag=" + tag +
                ", text='" + text + '\'' +
                ", encText='" + encText + '\'' +
                '}';
    }
}
