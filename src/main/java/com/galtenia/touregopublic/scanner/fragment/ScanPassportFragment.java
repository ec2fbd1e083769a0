/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.galtenia.touregopublic.scanner.fragment;

public class ScanPassportFragment {
}
