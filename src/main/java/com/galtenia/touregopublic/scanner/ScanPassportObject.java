/*
 * Declares an empty class with no fields or methods.
 */
package com.galtenia.touregopublic.scanner;

public class ScanPassportObject {
}
