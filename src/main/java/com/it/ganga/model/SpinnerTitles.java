package com.it.ganga.model;

/**
 * A title (Mr, Mrs...) for a spinner: toString shows the label while id travels with the item.
 */
public class SpinnerTitles {

    public String titles;
    public String id;

    /**
     * Takes the id first and the label second, the reverse of the field order.
     */
    public SpinnerTitles(String id, String titles) {
        this.titles = titles;
        this.id=id;
    }

    /**
     * ArrayAdapter shows toString, so the spinner lists the title.
     */
    @Override
    public String toString() {
        return titles;
    }
}
