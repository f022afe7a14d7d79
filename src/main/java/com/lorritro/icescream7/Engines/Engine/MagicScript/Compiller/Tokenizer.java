/*
 * Scans the source once, left to right: compile picks a branch by the current character and
 * appends each token either through token, for chunks with a value, or as a bare [TYPE] chunk. Two
 * pieces of state carry across iterations. line advances only on newline characters and is passed
 * to error. afterDot is set by a dot and cleared by every other token, so only the word straight
 * after a dot is forced to an ID. error logs to Core.console and returns the exception that
 * compile throws.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils.MSCUitls;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;

/**
 * Turns MagicScript source into the flat token string the ExpressionReducer and Interpreter read:
 * one [TYPE] or [TYPE@"value"] chunk per token, with no separators. Words from
 * MSCompillerDic.tokenizerKeywors are KEYWORDs, other words IDs; a word right after a dot is
 * always an ID, because it names a member (itsMagic.new.Vector3). Dots themselves produce no
 * token: consecutive IDs are the levels of one chain. A decimal point inside a number is written
 * as [DOT]. "//" starts a comment up to the end of the line.
 */
public class Tokenizer {

    /**
     * Returns the chunks joined together. For example, x = 1.5; gives
     * [ID@"x"][EQUAL][FLOAT@"1[DOT]5"][SEMICOLON] when x is not in the keyword set. An
     * unterminated string or an unknown character throws IllegalArgumentException instead.
     */
    public String compile(String code) {
        // Runs on every compile, before tokenizerKeywors is read below.
        MSCompillerDic.init();
        StringBuilder out = new StringBuilder();
        int i = 0;
        int line = 1;
        boolean afterDot = false;
        while (i < code.length()) {
            char c = code.charAt(i);
            // Tested before the whitespace branch, which would otherwise consume the newline
            // without counting it and shift every later error's line number.
            if (c == '\n') {
                line++;
                i++;
                continue;
            }
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            // The comment loop stops on the newline without consuming it, so the next pass still
            // counts that line.
            if (c == '/' && i + 1 < code.length() && code.charAt(i + 1) == '/') {
                while (i < code.length() && code.charAt(i) != '\n') i++;
                continue;
            }
            if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < code.length() && (Character.isLetterOrDigit(code.charAt(i)) || code.charAt(i) == '_')) i++;
                String word = code.substring(start, i);
                // A word after a dot stays an ID even when it is a keyword, so in
                // itsMagic.new.Vector3 the word new becomes an ID.
                boolean keyword = !afterDot && MSCompillerDic.tokenizerKeywors.contains(word);
                token(out, keyword ? "KEYWORD" : "ID", word);
                afterDot = false;
                continue;
            }
            if (Character.isDigit(c)) {
                int start = i;
                while (i < code.length() && Character.isDigit(code.charAt(i))) i++;
                // A point counts as decimal only with a digit on each side. 1.5 gives a FLOAT,
                // while 3.x gives INT 3 and then a dot that makes x an ID; a trailing 3. also
                // stays an INT.
                boolean decimal = i + 1 < code.length() && code.charAt(i) == '.' && Character.isDigit(code.charAt(i + 1));
                if (decimal) {
                    i++;
                    while (i < code.length() && Character.isDigit(code.charAt(i))) i++;
                    token(out, "FLOAT", code.substring(start, i).replace(".", "[DOT]"));
                } else {
                    token(out, "INT", code.substring(start, i));
                }
                afterDot = false;
                continue;
            }
            if (c == '"') {
                int end = code.indexOf('"', i + 1);
                int newLine = code.indexOf('\n', i + 1);
                // A string must close on its own line. The text between the quotes is copied as it
                // is, with no escapes, so a string cannot hold a quote.
                if (end < 0 || (newLine >= 0 && newLine < end)) {
                    throw error("unterminated string", line);
                }
                token(out, "STRING", code.substring(i + 1, end));
                i = end + 1;
                afterDot = false;
                continue;
            }
            if (c == '.') {
                afterDot = true;
                i++;
                continue;
            }
            // Two-character operators are matched first, so == is not read as two EQUALs and -> is
            // not read as SUB then HIGHTHAN. At the last character two is empty and no case
            // matches.
            String two = i + 1 < code.length() ? code.substring(i, i + 2) : "";
            String type = null;
            switch (two) {
                case "==": type = "DUALEQUAL"; break;
                case "!=": type = "INVERSEEQUAL"; break;
                case ">=": type = "EQUALHIGHTHAN"; break;
                case "<=": type = "EQUALSMALLTHAN"; break;
                case "->": type = "FORINTO"; break;
            }
            if (type != null) {
                out.append('[').append(type).append(']');
                i += 2;
                afterDot = false;
                continue;
            }
            switch (c) {
                case '=': type = "EQUAL"; break;
                case '>': type = "HIGHTHAN"; break;
                case '<': type = "SMALLTHAN"; break;
                case '+': type = "ADD"; break;
                case '-': type = "SUB"; break;
                case '*': type = "MUL"; break;
                case '/': type = "DIV"; break;
                case '(': type = "LPAREN"; break;
                case ')': type = "RPAREN"; break;
                case '{': type = "LBRACE"; break;
                case '}': type = "RBRACE"; break;
                case ',': type = "COMMA"; break;
                case ';': type = "SEMICOLON"; break;
            }
            if (type == null) {
                // The message separates characters that MSCUitls.isSupportedCaracter accepts but
                // that start no token here from characters it rejects.
                throw error((MSCUitls.isSupportedCaracter(String.valueOf(c)) ? "misplaced character '" : "unsupported character '") + c + "'", line);
            }
            out.append('[').append(type).append(']');
            i++;
            afterDot = false;
        }
        return out.toString();
    }

    private static void token(StringBuilder out, String type, String value) {
        out.append('[').append(type).append("@\"").append(value).append("\"]");
    }

    /**
     * Reports the syntax error to the console and returns the exception that stops the compile.
     */
    private static IllegalArgumentException error(String message, int line) {
        String text = "MagicScript Error: " + message + " at line " + line;
        Core.console.LogError(text);
        return new IllegalArgumentException(text);
    }
}
