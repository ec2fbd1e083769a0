/*
 * Declares an empty public class; nothing is defined inside it.
 */
package com.galtenia.test;

public class ScanPassportObjectTest {}
