/*
 * Holds one reply of the telemedicine API as Gson fills it from JSON keys that match the field
 * names; keys missing from a reply leave their fields null. status, message and error have only
 * getters. The session fields api_token, name, phone, email and uid also have setters, so a token
 * can be built or changed in code.
 */
package com.it.ganga.model;

/**
 * Gson model of the telemedicine API's replies (login, register, forgot password, payment update).
 * Field names are the JSON keys.
 */
public class AccessToken {
    String status, message, error, api_token, name, phone, email, uid;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
