/*
 * Plain holder for one detail row's four strings, read by DetailsAdapter through its getters. The
 * constructor takes the values in the order date, location, doctor, type. DetailsAdapter expects
 * each field to be a non-null string, because it calls equalsIgnoreCase on each one. The setters
 * replace a value in place; the list shows the change only after the adapter redraws.
 */
package com.it.ganga.model;

public class DetailsList {
    String details_date,details_location,details_doctor,details_type;

    public DetailsList(String details_date, String details_location, String details_doctor, String details_type) {
        this.details_date = details_date;
        this.details_location = details_location;
        this.details_doctor = details_doctor;
        this.details_type = details_type;
    }

    public String getDetails_date() {
        return details_date;
    }

    public void setDetails_date(String details_date) {
        this.details_date = details_date;
    }

    public String getDetails_location() {
        return details_location;
    }

    public void setDetails_location(String details_location) {
        this.details_location = details_location;
    }

    public String getDetails_doctor() {
        return details_doctor;
    }

    public void setDetails_doctor(String details_doctor) {
        this.details_doctor = details_doctor;
    }

    public String getDetails_type() {
        return details_type;
    }

    public void setDetails_type(String details_type) {
        this.details_type = details_type;
    }
}
