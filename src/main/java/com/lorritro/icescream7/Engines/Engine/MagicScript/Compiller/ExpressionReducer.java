package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller;

import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils.DualIndex;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils.ExpInsertion;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rewrites the tokenizer's output into the simpler forms the Interpreter understands, whose
 * statements hold at most one operator:
 * - compound assignments: a.b += x becomes a.b = a.b + x (also -=, *=, /=);
 * - increments: i++; and i--; become i = i + 1; and i = i - 1;
 * - operations between two number literals are computed, so x = 1 + 2 * 3 becomes x = 7. A pair is
 * folded only when no neighbouring operator binds to one of its numbers first;
 * - in a function body, an expression with more operators than the Interpreter runs in its place
 * (one in an assignment's value, none in a declaration's value, a call argument, a return or a side
 * of an if/for condition) is split into steps of one operator each: parentheses first, then * and
 * / before + and -, left to right. Each step is held in a local declared before the statement, and
 * a declaration whose value is not a literal becomes the declaration and an assignment.
 */
public class ExpressionReducer {

    /**
     * The four arithmetic operator tokens. expandAssignments and foldConstants act only on these.
     */
    private static final List<String> OPERATORS = Arrays.asList("[ADD]", "[SUB]", "[MUL]", "[DIV]");
    /**
     * These tokens separate the sides of an if or for condition. Each side is split on its own and
     * keeps no operator.
     */
    private static final List<String> COMPARATORS = Arrays.asList("[DUALEQUAL]", "[INVERSEEQUAL]",
            "[HIGHTHAN]", "[SMALLTHAN]", "[EQUALHIGHTHAN]", "[EQUALSMALLTHAN]", "[FORINTO]");

    /**
     * A parsed expression: a leaf holds an operand's tokens, any other node an operator between
     * two nodes.
     */
    private static class Node {
        List<String> tokens = new ArrayList<>();
        Node left, right;
        /**
         * op is null exactly on a leaf. An operation node leaves tokens empty and uses left, op
         * and right.
         */
        String op;
    }

    /**
     * Parser cursor: position moves through tokens up to limit, which is exclusive and marks the
     * end of the span being read.
     */
    private List<String> tokens;
    private int position, limit;
    /**
     * Steps of the statement being split. Each step is "String _stepN; _stepN = value;" and they
     * are inserted before the statement.
     */
    private List<String> steps;
    /**
     * Never reset here, so step names don't repeat within one reducer.
     */
    private int stepCount = 0;

    public String reduce(String code) {
        List<String> tokens = new ArrayList<>();
        // The code is a run of bracketed tokens with nothing between them. A marker is put between
        // each "]" and "[" and the text is split on it, so [ID@"a"][EQUAL] gives two tokens.
        for (String token : code.replaceAll("]\\[", "]@<ENTRY>@\\[").split("@<ENTRY>@")) {
            if (!token.isEmpty()) tokens.add(token);
        }
        // Expansion comes first so the copied target and operator take part in folding and
        // splitting. Folding comes before splitting so constant operations need no steps.
        expandAssignments(tokens);
        foldConstants(tokens);
        splitExpressions(tokens);
        StringBuilder out = new StringBuilder();
        for (String token : tokens) out.append(token);
        return out.toString();
    }

    private void expandAssignments(List<String> tokens) {
        // k starts at 1 because a target needs at least one token before the operator, and k + 1
        // must exist.
        for (int k = 1; k + 1 < tokens.size(); k++) {
            String op = tokens.get(k);
            if (!OPERATORS.contains(op)) continue;
            // Only an operator right after a statement-starting ID chain is an assignment. In x =
            // a + b the chain a follows [EQUAL] and is left alone.
            List<String> target = targetBefore(tokens, k);
            if (target.isEmpty()) continue;
            String next = tokens.get(k + 1);
            if (next.equals("[EQUAL]")) {
                List<String> insert = new ArrayList<>();
                insert.add("[EQUAL]");
                insert.addAll(target);
                insert.add(op);
                int end = k + 2;
                boolean operated = false;
                while (end < tokens.size() && !tokens.get(end).equals("[SEMICOLON]")) {
                    if (OPERATORS.contains(tokens.get(end))) operated = true;
                    end++;
                }
                // Every operator but + must apply the old value to the whole right side: x -= a +
                // b becomes x = x - (a + b), while x += a - b needs no parentheses. With no
                // [SEMICOLON] to close them, none are added.
                if (operated && !op.equals("[ADD]") && end < tokens.size()) {
                    // This is inserted before the replace; end lies past k + 1, so indices k to k
                    // + 2 stay put.
                    tokens.add(end, "[RPAREN]");
                    insert.add("[LPAREN]");
                }
                replace(tokens, k, k + 2, insert);
                // Skips the inserted tokens so the copied operator isn't read as another
                // assignment.
                k += insert.size() - 1;
            } else if ((op.equals("[ADD]") || op.equals("[SUB]")) && next.equals(op)
                    && k + 2 < tokens.size() && tokens.get(k + 2).equals("[SEMICOLON]")) {
                // Only when [SEMICOLON] follows the second operator right away; i++ inside a
                // larger expression is not rewritten.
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
            // The chain must start the list or follow ;, { or }. Otherwise it is part of an
            // expression.
            if (!before.equals("[SEMICOLON]") && !before.equals("[LBRACE]") && !before.equals("[RBRACE]")) {
                return new ArrayList<>();
            }
        }
        return new ArrayList<>(tokens.subList(start, end));
    }

    private void splitExpressions(List<String> tokens) {
        this.tokens = tokens;
        int depth = 0;
        boolean statementStart = false;
        // statementStart comes from the previous token. splitStatement returns the index of the
        // statement's terminator, which then updates depth and statementStart like any other
        // token.
        for (int k = 0; k < tokens.size(); k++) {
            // the class body is depth 1, a function body 2 and the bodies of its ifs and fors deeper
            if (statementStart && depth >= 2) k = splitStatement(k);
            String token = tokens.get(k);
            if (token.equals("[LBRACE]")) depth++;
            if (token.equals("[RBRACE]")) depth--;
            statementStart = token.equals("[SEMICOLON]") || token.equals("[LBRACE]") || token.equals("[RBRACE]");
        }
    }

    /**
     * Splits the statement that starts at start and returns the index of the token that ends it.
     * A statement that can't be read as expressions is left as it is.
     */
    private int splitStatement(int start) {
        int end = start;
        int equal = -1;
        int parens = 0;
        for (; end < tokens.size(); end++) {
            String token = tokens.get(end);
            if (token.equals("[LPAREN]")) parens++;
            if (token.equals("[RPAREN]")) parens--;
            // Only the first [EQUAL] outside parentheses separates target and value.
            if (parens == 0 && token.equals("[EQUAL]") && equal < 0) equal = end;
            // A for's inner ; sits inside parentheses and doesn't end the statement.
            if (parens == 0 && (token.equals("[SEMICOLON]") || token.equals("[LBRACE]") || token.equals("[RBRACE]"))) break;
        }
        // If end == start, the statement is empty. If end == size, there is no terminator. Either
        // way nothing changes.
        if (end == start || end == tokens.size()) return start;
        // each span's type is how many operators the Interpreter runs there
        List<DualIndex> spans = new ArrayList<>();
        String first = tokens.get(start);
        boolean declaration = false;
        if (first.equals("[KEYWORD@\"if\"]") || first.equals("[KEYWORD@\"for\"]")) {
            // The condition must fill the parentheses right before the body's {.
            if (!tokens.get(start + 1).equals("[LPAREN]") || !tokens.get(end - 1).equals("[RPAREN]")) return end;
            int from = start + 2;
            for (int k = from; k < end - 1; k++) {
                if (COMPARATORS.contains(tokens.get(k))) {
                    // Each comparator closes one side: (a < b + c) gives the sides a and b + c.
                    spans.add(new DualIndex(from, k, 0));
                    from = k + 1;
                }
            }
            spans.add(new DualIndex(from, end - 1, 0));
        } else if (first.equals("[KEYWORD@\"return\"]")) {
            spans.add(new DualIndex(start + 1, end, 0));
        } else if (equal > start) {
            // Only "type name = value" whose first token Variable.createFromKeywordValue accepts.
            // a.b = value and x = value are plain assignments.
            declaration = equal == start + 2 && equal + 1 < end && isWord(first) && Variable.createFromKeywordValue(valueOf(first)) != null;
            spans.add(new DualIndex(equal + 1, end, 1));
        } else {
            spans.add(new DualIndex(start, end, 0));
        }
        // Created before parsing because call arguments are emitted into it while they are parsed.
        steps = new ArrayList<>();
        List<ExpInsertion> insertions = new ArrayList<>();
        try {
            for (DualIndex span : spans) {
                if (span.start >= span.finish) continue;
                position = span.start;
                limit = span.finish;
                Node node = parseSum();
                // Tokens left over mean the span isn't one expression, so the statement stays as
                // it is.
                if (position != limit) return end;
                ExpInsertion insertion = new ExpInsertion();
                insertion.entries.addAll(span.type == 1 ? emitInPlace(node) : emit(node));
                insertion.deleteFrom = insertion.insertAt = span.start;
                insertion.deleteTo = span.finish;
                insertions.add(insertion);
            }
        } catch (IllegalStateException e) {
            return end;
        }
        // A declaration keeps only a literal value. Anything else, even a single operation, moves
        // to an assignment.
        if (declaration && !isLiteral(insertions.get(0).entries)) {
            // type name = value; becomes type name; name = value;
            ExpInsertion insertion = new ExpInsertion();
            insertion.entries.add("[SEMICOLON]");
            insertion.entries.add(tokens.get(start + 1));
            insertion.deleteFrom = insertion.deleteTo = insertion.insertAt = equal;
            insertions.add(0, insertion);
        }
        ExpInsertion stepInsertion = new ExpInsertion();
        stepInsertion.entries.addAll(steps);
        stepInsertion.deleteFrom = stepInsertion.deleteTo = stepInsertion.insertAt = start;
        insertions.add(0, stepInsertion);
        // Edits are applied last to first. Entries are in ascending position, so each edit leaves
        // the earlier positions valid.
        for (int k = insertions.size() - 1; k >= 0; k--) {
            ExpInsertion insertion = insertions.get(k);
            tokens.subList(insertion.deleteFrom, insertion.deleteTo).clear();
            tokens.addAll(insertion.insertAt, insertion.entries);
            // Keeps end on the statement's terminator as tokens come and go.
            end += insertion.entries.size() - (insertion.deleteTo - insertion.deleteFrom);
        }
        return end;
    }

    private Node parseSum() {
        Node node = parseProduct();
        // Left-associative: a - b - c reads as (a - b) - c.
        while (position < limit && (tokens.get(position).equals("[ADD]") || tokens.get(position).equals("[SUB]"))) {
            node = operation(node, tokens.get(position++), parseProduct());
        }
        return node;
    }

    private Node parseProduct() {
        Node node = parseOperand();
        while (position < limit && (tokens.get(position).equals("[MUL]") || tokens.get(position).equals("[DIV]"))) {
            node = operation(node, tokens.get(position++), parseOperand());
        }
        return node;
    }

    /**
     * A literal, a minus before an operand, an expression in parentheses, or a chain of names in
     * which each may be called; the arguments of a call are split here.
     */
    private Node parseOperand() {
        String token = next();
        Node node = new Node();
        if (token.equals("[SUB]")) {
            Node operand = parseOperand();
            // A minus on a number literal flips the sign in its text, [INT@"5"] to [INT@"-5"], and
            // a second minus restores it. Any other operand becomes operand * -1.
            if (operand.op == null && operand.tokens.size() == 1 && isNumber(operand.tokens.get(0))) {
                String value = valueOf(operand.tokens.get(0));
                value = value.startsWith("-") ? value.substring(1) : "-" + value;
                node.tokens.add(operand.tokens.get(0).substring(0, operand.tokens.get(0).indexOf("@")) + "@\"" + value + "\"]");
                return node;
            }
            node.tokens.add("[INT@\"-1\"]");
            return operation(operand, "[MUL]", node);
        }
        if (token.equals("[LPAREN]")) {
            // No node is made for parentheses; the shape of the tree keeps the grouping.
            node = parseSum();
            if (!next().equals("[RPAREN]")) throw new IllegalStateException();
            return node;
        }
        node.tokens.add(token);
        if (isNumber(token) || token.startsWith("[STRING@")) return node;
        if (!isWord(token)) throw new IllegalStateException();
        // A chain of names and calls is one leaf. Each argument is emitted as one operand, so f(a
        // + b, c) becomes _step0 = a + b and f(_step0, c).
        while (position < limit && (isWord(tokens.get(position)) || tokens.get(position).equals("[LPAREN]"))) {
            token = next();
            node.tokens.add(token);
            if (!token.equals("[LPAREN]")) continue;
            if (position < limit && tokens.get(position).equals("[RPAREN]")) {
                node.tokens.add(next());
                continue;
            }
            do {
                node.tokens.addAll(emit(parseSum()));
                token = next();
                node.tokens.add(token);
            } while (token.equals("[COMMA]"));
            if (!token.equals("[RPAREN]")) throw new IllegalStateException();
        }
        return node;
    }

    private String next() {
        // Running off the span throws, and splitStatement then leaves the statement unchanged.
        if (position >= limit) throw new IllegalStateException();
        return tokens.get(position++);
    }

    private static Node operation(Node left, String op, Node right) {
        Node node = new Node();
        node.left = left;
        node.op = op;
        node.right = right;
        return node;
    }

    /**
     * The node as one operand: an operation is computed into a new local by a step.
     */
    private List<String> emit(Node node) {
        List<String> value = emitInPlace(node);
        // A leaf, even a long call chain, or a folded constant needs no step.
        if (node.op == null || value.size() == 1) return value;
        String local = "[ID@\"_step" + stepCount++ + "\"]";
        steps.addAll(Arrays.asList("[KEYWORD@\"String\"]", local, "[SEMICOLON]", local, "[EQUAL]"));
        steps.addAll(value);
        steps.add("[SEMICOLON]");
        return Collections.singletonList(local);
    }

    /**
     * The node as at most one operation between two operands; between two numbers it is computed.
     */
    private List<String> emitInPlace(Node node) {
        if (node.op == null) return node.tokens;
        // Children are emitted first, so their steps come before this one in evaluation order. x =
        // 1 + a * b - c gives _step0 = a * b, _step1 = 1 + _step0, and the value _step1 - c.
        List<String> left = emit(node.left);
        List<String> right = emit(node.right);
        if (isLiteral(left) && isLiteral(right) && isNumber(left.get(0)) && isNumber(right.get(0))) {
            String result = compute(left.get(0), node.op, right.get(0));
            // compute gives null for int division by zero, NaN or infinity, and the operation
            // stays.
            if (result != null) return Collections.singletonList(result);
        }
        List<String> value = new ArrayList<>(left);
        value.add(node.op);
        value.addAll(right);
        return value;
    }

    private static boolean isLiteral(List<String> value) {
        return value.size() == 1 && (isNumber(value.get(0)) || value.get(0).startsWith("[STRING@"));
    }

    private static boolean isWord(String token) {
        return token.startsWith("[ID@") || token.startsWith("[KEYWORD@");
    }

    private void foldConstants(List<String> tokens) {
        boolean changed = true;
        // Runs over the whole token list, not just function bodies. Each fold restarts the scan
        // because the list has shifted, and the loop ends after a pass that folds nothing.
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
                // For 1 - 2 * 3 the - waits; 2 * 3 folds to 6, then 1 - 6 folds to -5.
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
        // The decimal point is stored as [DOT] inside the quotes: [FLOAT@"1[DOT]5"] reads as 1.5.
        float av = Mathf.StringToFloat(valueOf(a).replace("[DOT]", "."));
        float bv = Mathf.StringToFloat(valueOf(b).replace("[DOT]", "."));
        if (aInt) {
            // 7 / 2 gives 3, -7 / 2 gives -3, and 7 / 2.0 is computed as 3.5 and then truncated to
            // 3. Overflow wraps as in Java int arithmetic.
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
        // A float result that isn't finite is left for run time.
        if (Float.isNaN(r) || Float.isInfinite(r)) return null;
        // Written back with [DOT] so the token has the same form as the input.
        return "[FLOAT@\"" + Float.toString(r).replace(".", "[DOT]") + "\"]";
    }

    private static boolean isNumber(String token) {
        return token.startsWith("[INT@") || token.startsWith("[FLOAT@");
    }

    private static String valueOf(String token) {
        // Expects [KIND@"value"]: [INT@"12"] becomes @"12"], then "12", then 12.
        String value = token.substring(token.indexOf("@"));
        value = value.substring(1, value.length() - 1);
        return value.substring(1, value.length() - 1);
    }

    private static void replace(List<String> tokens, int from, int to, List<String> insert) {
        tokens.subList(from, to).clear();
        tokens.addAll(from, insert);
    }
}
