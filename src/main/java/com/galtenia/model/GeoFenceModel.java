/*
 * Mutable bean for a circular geofence: an id, a name, a centre given as latitude and longitude, a
 * radius, and a flag marking a departure fence. It starts with null strings, zero coordinates and
 * radius, and false, until each value is set through its setter.
 */
package com.galtenia.model;

/**
 * A circular geofence watched by the Gaode geofence services: a mall or the departure airport.
 */
public class GeoFenceModel {

    private String id;
    private String name;
    private double latitude;
    private double longitude;
    /**
     * Stored as an int, so any fractional radius is dropped before it is set.
     */
    private int radius;
    private boolean isDeparture;

    public GeoFenceModel() {
    }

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * The getter is isDeparture while the setter is setIsDeparture, so the bean's accessor names
     * do not pair up.
     */
    public boolean isDeparture() {
        return isDeparture;
    }

    public void setIsDeparture(boolean isDeparture) {
        this.isDeparture = isDeparture;
    }
}
