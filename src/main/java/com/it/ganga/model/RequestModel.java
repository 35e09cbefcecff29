/*
 * Holds the reply to a consultation request as Gson fills it. Every field is a String, amount
 * included, and any key the reply lacks stays null. NewPatientActivity reads status first. On
 * "success" it forwards the patient, department, fee and orderid values to the payment screen;
 * otherwise it shows message.
 */
package com.it.ganga.model;

/**
 * Gson model of the reply to a telemedicine consultation request: the stored request, its order id
 * and the fee to pay. Field names are the JSON keys.
 */
public class RequestModel {
    /**
     * p_id, type, ip_no and discharge_date have getters but are not among the values
     * NewPatientActivity forwards. The JSON key for the order id is lower-case orderid, while the
     * intent extra it fills is named Orderid.
     */
    String status, message, p_id, type, ip_no, discharge_date, p_name, age, city, country, department, sub, email, address, gender, postal, state, mobile, complaint, amount, currency_type, orderid;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getP_id() {
        return p_id;
    }

    public String getType() {
        return type;
    }

    public String getIp_no() {
        return ip_no;
    }

    public String getDischarge_date() {
        return discharge_date;
    }

    public String getP_name() {
        return p_name;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDepartment() {
        return department;
    }

    public String getSub() {
        return sub;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getPostal() {
        return postal;
    }

    public String getState() {
        return state;
    }

    public String getMobile() {
        return mobile;
    }

    public String getComplaint() {
        return complaint;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public String getOrderid() {
        return orderid;
    }
}
