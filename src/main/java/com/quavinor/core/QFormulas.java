/*
 * Declares a class with no fields or methods.
 */
package com.quavinor.core;

public class QFormulas {

}
