/*
 * Declares an empty public class with no fields or methods.
 */
package com.galtenia.touregopublic.itinerary.activity;

public class ItineraryActivity {
}
