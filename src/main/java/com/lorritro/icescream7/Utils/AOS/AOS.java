/*
 * Empty class with no fields, methods or constructors of its own.
 */
package com.lorritro.icescream7.Utils.AOS;

public class AOS {
}
