/*
 * Declares an empty input utility class with no fields or methods.
 */
package com.lorritro.icescream7.Engines.Input;

public class TouchUtils
{

}
