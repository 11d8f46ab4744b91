/*
 * Declares an empty public class with no fields or methods.
 */
package com.ellevo.shj.google.ft;

public class DataBindingInfo {}
