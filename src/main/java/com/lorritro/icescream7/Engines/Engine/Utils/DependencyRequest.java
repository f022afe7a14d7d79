/*
 * Declares an empty class with no fields or methods.
 */
package com.lorritro.icescream7.Engines.Engine.Utils;

public class DependencyRequest {

}
