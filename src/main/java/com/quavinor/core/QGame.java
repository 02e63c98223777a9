/*
 * Declares an abstract class with no members of its own.
 */
package com.quavinor.core;

public abstract class QGame {

}
