/*
 * Declares an empty public class with no fields or methods, so instances hold no state.
 */
package com.galtenia.galtenia;

@SuppressWarnings({ "unchecked", "deprecation" })
public class DataBindingInfo
{
}
