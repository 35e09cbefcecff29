/*
 * Plain holder for one visit row: date, location, doctor, type and discharge date, in that
 * constructor order. VisitAdapter reads each value through its getter. It calls equalsIgnoreCase
 * on every one, so each field needs a non-null string. The constructor argument order is easy to
 * get wrong, because all five parameters are Strings and the compiler cannot catch swapped values.
 * The setters change a field in place, and a visible list shows the new value only after its
 * adapter redraws the row.
 */
package com.it.ganga.model;

public class VisitList {
    String visit_date , visit_location, visit_doctor , visit_type, visit_discharge_date;

    /**
     * The discharge date comes last, after the type.
     */
    public VisitList(String visit_date, String visit_location, String visit_doctor, String visit_type,String visit_discharge_date) {
        this.visit_date = visit_date;
        this.visit_location = visit_location;
        this.visit_doctor = visit_doctor;
        this.visit_type = visit_type;
        this.visit_discharge_date = visit_discharge_date;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public String getVisit_location() {
        return visit_location;
    }

    public void setVisit_location(String visit_location) {
        this.visit_location = visit_location;
    }

    public String getVisit_doctor() {
        return visit_doctor;
    }

    public void setVisit_doctor(String visit_doctor) {
        this.visit_doctor = visit_doctor;
    }

    public String getVisit_type() {
        return visit_type;
    }

    public void setVisit_type(String visit_type) {
        this.visit_type = visit_type;
    }

    public String getVisit_discharge_date() {
        return visit_discharge_date;
    }

    public void setVisit_discharge_date(String visit_discharge_date) {
        this.visit_discharge_date = visit_discharge_date;
    }
}
