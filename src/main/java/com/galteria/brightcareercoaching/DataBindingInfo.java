/*
 * Declares an empty public class with no fields or methods.
 */
package com.galteria.brightcareercoaching;

public class DataBindingInfo {
}
