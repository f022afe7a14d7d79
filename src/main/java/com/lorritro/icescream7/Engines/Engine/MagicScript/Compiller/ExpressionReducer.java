package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller;

import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rewrites the tokenizer's output into the simpler forms the Interpreter understands, whose
 * statements hold at most one operator:
 * - compound assignments: a.b += x becomes a.b = a.b + x (also -=, *=, /=);
 * - increments: i++; and i--; become i = i + 1; and i = i - 1;
 * - operations between two number literals are computed, so x = 1 + 2 * 3 becomes x = 7. A pair is
 * folded only when no neighbouring operator binds to one of its numbers first.
 */
public class ExpressionReducer {

    private static final List<String> OPERATORS = Arrays.asList("[ADD]", "[SUB]", "[MUL]", "[DIV]");

    public String reduce(String code) {
        List<String> tokens = new ArrayList<>();
        for (String token : code.replaceAll("]\\[", "]@<ENTRY>@\\[").split("@<ENTRY>@")) {
            if (!token.isEmpty()) tokens.add(token);
        }
        expandAssignments(tokens);
        foldConstants(tokens);
        StringBuilder out = new StringBuilder();
        for (String token : tokens) out.append(token);
        return out.toString();
    }

    private void expandAssignments(List<String> tokens) {
        for (int k = 1; k + 1 < tokens.size(); k++) {
            String op = tokens.get(k);
            if (!OPERATORS.contains(op)) continue;
            List<String> target = targetBefore(tokens, k);
            if (target.isEmpty()) continue;
            String next = tokens.get(k + 1);
            if (next.equals("[EQUAL]")) {
                List<String> insert = new ArrayList<>();
                insert.add("[EQUAL]");
                insert.addAll(target);
                insert.add(op);
                replace(tokens, k, k + 2, insert);
                k += insert.size() - 1;
            } else if ((op.equals("[ADD]") || op.equals("[SUB]")) && next.equals(op)
                    && k + 2 < tokens.size() && tokens.get(k + 2).equals("[SEMICOLON]")) {
                List<String> insert = new ArrayList<>();
                insert.add("[EQUAL]");
                insert.addAll(target);
                insert.add(op);
                insert.add("[INT@\"1\"]");
                replace(tokens, k, k + 2, insert);
                k += insert.size() - 1;
            }
        }
    }

    /**
     * The ID chain that ends right before index end and starts a statement, or an empty list.
     */
    private List<String> targetBefore(List<String> tokens, int end) {
        int start = end;
        while (start > 0 && tokens.get(start - 1).startsWith("[ID@")) start--;
        if (start == end) return new ArrayList<>();
        if (start > 0) {
            String before = tokens.get(start - 1);
            if (!before.equals("[SEMICOLON]") && !before.equals("[LBRACE]") && !before.equals("[RBRACE]")) {
                return new ArrayList<>();
            }
        }
        return new ArrayList<>(tokens.subList(start, end));
    }

    private void foldConstants(List<String> tokens) {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int k = 1; k + 1 < tokens.size(); k++) {
                String op = tokens.get(k);
                if (!OPERATORS.contains(op)) continue;
                String a = tokens.get(k - 1);
                String b = tokens.get(k + 1);
                if (!isNumber(a) || !isNumber(b)) continue;
                boolean additive = op.equals("[ADD]") || op.equals("[SUB]");
                // a number preceded by an operator of the same or a higher rank belongs to that
                // operator first (y - 2 + 3, y * 2 + 3, y / 2 * 3); after a plus a sum or
                // difference can still be taken first (y + 2 - 3 is y + -1)
                String before = k - 2 >= 0 ? tokens.get(k - 2) : "";
                boolean multiplicativeBefore = before.equals("[MUL]") || before.equals("[DIV]");
                if (multiplicativeBefore || (additive && before.equals("[SUB]"))) continue;
                if (additive && k + 2 < tokens.size()
                        && (tokens.get(k + 2).equals("[MUL]") || tokens.get(k + 2).equals("[DIV]"))) continue;
                String result = compute(a, op, b);
                if (result == null) continue;
                List<String> insert = new ArrayList<>();
                insert.add(result);
                replace(tokens, k - 1, k + 2, insert);
                changed = true;
                break;
            }
        }
    }

    /**
     * Follows NodeMath: an int on the left keeps the result an int (truncated), a float on the
     * left gives a float. Division by an int zero is left for run time.
     */
    private String compute(String a, String op, String b) {
        boolean aInt = a.startsWith("[INT@");
        boolean bInt = b.startsWith("[INT@");
        float av = Mathf.StringToFloat(valueOf(a).replace("[DOT]", "."));
        float bv = Mathf.StringToFloat(valueOf(b).replace("[DOT]", "."));
        if (aInt) {
            int ai = (int) av;
            int r;
            switch (op) {
                case "[ADD]": r = bInt ? ai + (int) bv : (int) (ai + bv); break;
                case "[SUB]": r = bInt ? ai - (int) bv : (int) (ai - bv); break;
                case "[MUL]": r = bInt ? ai * (int) bv : (int) (ai * bv); break;
                default:
                    if (bInt && (int) bv == 0) return null;
                    r = bInt ? ai / (int) bv : (int) (ai / bv);
                    break;
            }
            return "[INT@\"" + r + "\"]";
        }
        float r;
        switch (op) {
            case "[ADD]": r = av + bv; break;
            case "[SUB]": r = av - bv; break;
            case "[MUL]": r = av * bv; break;
            default: r = av / bv; break;
        }
        if (Float.isNaN(r) || Float.isInfinite(r)) return null;
        return "[FLOAT@\"" + Float.toString(r).replace(".", "[DOT]") + "\"]";
    }

    private static boolean isNumber(String token) {
        return token.startsWith("[INT@") || token.startsWith("[FLOAT@");
    }

    private static String valueOf(String token) {
        String value = token.substring(token.indexOf("@"));
        value = value.substring(1, value.length() - 1);
        return value.substring(1, value.length() - 1);
    }

    private static void replace(List<String> tokens, int from, int to, List<String> insert) {
        tokens.subList(from, to).clear();
        tokens.addAll(from, insert);
    }
}
