/*
 * Declares a two-way copy contract: pull state from, or push state into, another object.
 */
package com.gallavia.base.interfaces;

public interface Copiable {
    void copyFrom(Object o);

    void copyTo(Object o);
}
