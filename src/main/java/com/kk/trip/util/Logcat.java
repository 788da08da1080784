/*
 * Logger keyed by a class's simple name, with debugging set off in the constructor; each message
 * method takes a string and has an empty body.
 */
package com.kk.trip.util;

public final class Logcat {

    private final String tag;
    private final boolean debugable;

    public Logcat(Class<?> clazz) {
        debugable = false;
        this.tag = clazz.getSimpleName();
    }

    public void v(String message) {
    }

    public void i(String message) {
    }

    public void e(String message) {
    }

    public void d(String message) {
    }

    public void w(String message) {
    }

    public void wtf(String message) {
    }
}
