/*
 * Plain holder for one saved address, with every field a String and no checks or formatting. It
 * keeps first and last name, two address lines, city, state and country (each as both a name and
 * an id), zipcode, two ISO codes, zone code and phone number. cityId and phoneNumber have getters
 * but no setters, so whatever fills them here does so without an accessor.
 */
package com.prirato.app.Model;

/**
 * One saved shipping or billing address of the customer.
 */
public class ShippingAddressitem {

    private String id;
    private String name;
    private String lastname;
    private String address;
    private String address1;
    private String city;
    private String cityId;
    /**
     * Each location level keeps a name and an id side by side, and each setter updates only its
     * own field; a picker that changes the state must set both state and stateId.
     */
    private String state;
    private String stateId;
    private String zipcode;
    /**
     * coutry and coutry_id keep that spelling in the accessor names, so callers must use getCoutry
     * and getCoutry_id.
     */
    private String coutry_id;
    private String coutry;
    /**
     * iso_code1 and iso_code2 are stored separately and neither is checked for length or case.
     */
    private String iso_code1;
    private String iso_code2;
    private String zone_code;
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCoutry_id() {
        return coutry_id;
    }

    public void setCoutry_id(String coutry_id) {
        this.coutry_id = coutry_id;
    }

    public String getCoutry() {
        return coutry;
    }

    public void setCoutry(String coutry) {
        this.coutry = coutry;
    }

    public String getIso_code1() {
        return iso_code1;
    }

    public void setIso_code1(String iso_code1) {
        this.iso_code1 = iso_code1;
    }

    public String getIso_code2() {
        return iso_code2;
    }

    public void setIso_code2(String iso_code2) {
        this.iso_code2 = iso_code2;
    }

    public String getZone_code() {
        return zone_code;
    }

    public void setZone_code(String zone_code) {
        this.zone_code = zone_code;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
