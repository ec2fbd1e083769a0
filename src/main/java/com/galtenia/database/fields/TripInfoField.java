/*
 * Names the TripInfo table and its user, departure, arrival and flight number columns.
 */
package com.galtenia.database.fields;

public class TripInfoField extends GeneralField {
    public static String TABLE_NAME = "TripInfo";
    public static String USER = "user";
    public static String DEPARTURE_DATE = "departureDate";
    public static String ARRIVE_DATE = "arriveDate";
    public static String FLIGHT_NUMBER = "flightNumber";
}
