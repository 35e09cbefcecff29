package com.it.ganga.model;

/**
 * A city for a spinner: toString shows the city name while id travels with the item.
 */
public class SpinnerCities {

    public String cities;
    public String id;

    /**
     * Takes the id first and the label second, the reverse of the field order.
     */
    public SpinnerCities(String id, String cities) {
        this.cities = cities;
        this.id=id;
    }

    /**
     * ArrayAdapter shows toString, so the spinner lists the city name.
     */
    @Override
    public String toString() {
        return cities;
    }
}
