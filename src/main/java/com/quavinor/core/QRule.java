/*
 * Declares QRule as an empty class with no fields or behaviour.
 */
package com.quavinor.core;

public class QRule 
{
}
