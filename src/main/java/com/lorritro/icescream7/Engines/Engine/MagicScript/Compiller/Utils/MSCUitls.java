/*
 * Character-class checks on strings. Three methods test that every character falls in the digit,
 * letter or letter-or-digit range, and one tests whether a string is exactly one of a fixed set of
 * punctuation symbols.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils;

import java.util.regex.Pattern;

public class MSCUitls
{
    /**
     * Searches for any character outside 0-9 and negates the result, so hasSpecial actually holds
     * true when none is found. "123" and the empty string both give true, and "12a" gives false.
     */
    public static boolean isNumerical(String text)
    {
        Pattern p = Pattern.compile("[^0-9]");
        boolean hasSpecial = !p.matcher(text).find();
        return hasSpecial;
    }

    /**
     * Uses the same negated search over ASCII letters only, so accented or other non-ASCII letters
     * count as outside the set.
     */
    public static boolean isAlphabetical(String text)
    {
        Pattern p = Pattern.compile("[^a-zA-Z]");
        boolean hasSpecial = !p.matcher(text).find();
        return hasSpecial;
    }

    /**
     * Accepts only ASCII letters and digits, so "a_1" fails on the underscore.
     */
    public static boolean isAlphaNumerical(String text)
    {
        Pattern p = Pattern.compile("[^a-zA-Z0-9]");
        boolean hasSpecial = !p.matcher(text).find();
        return hasSpecial;
    }

    /**
     * Compares the whole string exactly against twenty single symbols, so "((" or "==" returns
     * false. The text must not be null, since equals is called on it.
     */
    public static boolean isSupportedCaracter(String text)
    {
        if (text.equals("("))
            return true;
        else if (text.equals(")"))
            return true;
        else if (text.equals("{"))
            return true;
        else if (text.equals("}"))
            return true;
        else if (text.equals("/"))
            return true;
        else if (text.equals("*"))
            return true;
        else if (text.equals("+"))
            return true;
        else if (text.equals("-"))
            return true;
        else if (text.equals("|"))
            return true;
        else if (text.equals("&"))
            return true;
        else if (text.equals("!"))
            return true;
        else if (text.equals("."))
            return true;
        else if (text.equals(";"))
            return true;
        else if (text.equals("["))
            return true;
        else if (text.equals("]"))
            return true;
        else if (text.equals("="))
            return true;
        else if (text.equals("\""))
            return true;
        else if (text.equals(">"))
            return true;
        else if (text.equals("<"))
            return true;
        else if (text.equals(","))
            return true;

        return false;
    }
}
