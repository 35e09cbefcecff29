/*
 * Carries one doctor as Gson fills it from JSON, with a missing key leaving its field null. Every
 * value stays a String, including id, is_active, speciality_id and category, so any check on them
 * compares strings rather than numbers.
 */
package com.it.ganga.model;

/**
 * Gson model of one doctor in the getall_doc reply. Field names are the JSON keys.
 */
public class Ganga_AccessToken {
    String id, name, s_names, designation, biography, image, is_active, speciality_id, category;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getS_names() {
        return s_names;
    }

    public String getDesignation() {
        return designation;
    }

    public String getBiography() {
        return biography;
    }

    public String getImage() {
        return image;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getSpeciality_id() {
        return speciality_id;
    }

    public String getCategory() {
        return category;
    }
}
