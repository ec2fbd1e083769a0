/*
 * Empty public class with no fields, methods or constructors declared.
 */
package com.galtenia.galtenia;

public class DataBindingTriggerClass {}
