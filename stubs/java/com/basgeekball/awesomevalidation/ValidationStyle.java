/*
 * Stand-in for AwesomeValidation's ValidationStyle, written for this app: BASIC shows each failure
 * as the field's error.
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
