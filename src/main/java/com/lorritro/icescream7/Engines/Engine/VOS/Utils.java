/*
 * Declares an empty class with no fields or methods.
 */
package com.lorritro.icescream7.Engines.Engine.VOS;

public class Utils {

}
