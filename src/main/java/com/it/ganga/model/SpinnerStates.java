/*
 * Pairs an id with a label for a spinner; toString returns only the label, which is what
 * ArrayAdapter shows for each entry.
 */
package com.it.ganga.model;

public class SpinnerStates {

    public String states;
    public String id;

    public SpinnerStates(String id, String states) {
        this.states = states;
        this.id=id;
    }

    @Override
    public String toString() {
        return states;
    }
}
