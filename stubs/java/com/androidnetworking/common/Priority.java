/*
 * Stand-in for Fast Android Networking's Priority, written for this app: every request runs as it comes.
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
