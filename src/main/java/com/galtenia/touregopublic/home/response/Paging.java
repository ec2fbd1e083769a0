/*
 * Holds no fields, so the "paging" JSON object maps to an empty instance.
 */
package com.galtenia.touregopublic.home.response;

public class Paging {
}
