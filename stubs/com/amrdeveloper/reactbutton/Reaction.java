/*
 * Stand-in for ReactButton (com.amrdeveloper.reactbutton, not served here): only what the app calls.
 */
package com.amrdeveloper.reactbutton;

/** A reaction: its text, its type, the colour of its text and its icon. */
public class Reaction {

    private final String reactText;
    private final String reactType;
    private final String reactTextColor;
    private final int reactIconId;

    public Reaction(String reactText, String reactType, String reactTextColor, int reactIconId) {
        this.reactText = reactText;
        this.reactType = reactType;
        this.reactTextColor = reactTextColor;
        this.reactIconId = reactIconId;
    }

    public Reaction(String reactText, String reactTextColor, int reactIconId) {
        this(reactText, reactText, reactTextColor, reactIconId);
    }

    public String getReactText() {
        return reactText;
    }

    public String getReactTextColor() {
        return reactTextColor;
    }

    public int getReactIconId() {
        return reactIconId;
    }
}
