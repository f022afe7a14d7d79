/*
 * Callback that maps a piece of text to its replacement string.
 */
package com.lorritro.icescream7.Utils.StringFunctions;

public interface ReplaceInterface {
    public String replaceText(String text);
}
