/*
 * Evaluates one binary script operation between two Variables and returns the result as a new
 * Variable with an empty name. The constructor only stores the left operand, the Operator and the
 * right operand. run then branches on the left operand's type, then on the operator, then on the
 * right operand's type, and hands any vector work to Vector2 and Vector3 methods. A call ends in
 * one of three ways: a fresh Variable; the left operand object itself when a pairing has no rule
 * or a right-hand vector is null; or null. A null result comes either after an error is logged to
 * Core.console or, for a null left vector or an unmatched left type, with nothing logged. tryR
 * runs the same evaluation only to test for a non-null result.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Utils;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Enum.Operator;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

/**
 * Holds no state besides the three operands, which are public and can be reassigned between calls;
 * each call to run reads them afresh.
 */
public class NodeMath {
    /**
     * variable is the left operand and also the value handed back unchanged for unhandled
     * pairings; other is the right operand, and it is the one negated by Inverse.
     */
    public Variable variable, other;
    /**
     * Picks the branch inside each left-type group; Add, Remove, Multiply, Divide and Inverse are
     * the only operators with rules, Boolean left operands accept only Inverse and String left
     * operands accept only Add.
     */
    public Operator operator;

    /**
     * Stores the arguments without checking them, so null operands are only reported when run is
     * called.
     */
    public NodeMath(Variable variable, Operator operator, Variable other) {
        this.variable = variable;
        this.operator = operator;
        this.other = other;
    }

    public boolean tryR() {
        return run(0) != null;
    }

    /**
     * line is used only in log messages. Results built here are named ""; when the left operand is
     * returned instead, it keeps its own name and identity.
     */
    public Variable run(int line) {
        // Both null checks come first because the later branches dereference the operands without
        // further checks.
        if (variable == null) {
            Core.console.LogError("NodeMath error: ( FIRST VARIABLE NULL ) LINE: " + line);
            return null;
        }
        if (other == null) {
            Core.console.LogError("NodeMath error: ( SECOND VARIABLE NULL ) LINE: " + line);
            return null;
        }
        // Int left operand: apart from Inverse, a scalar right operand keeps the result an int, so
        // any fractional part is cut off by a cast after the arithmetic is done in floating point.
        if (variable.type == Variable.Type.Int) {
            if (operator == Operator.Add) {
                // The sum is computed in floating point and then cast toward zero: 3 + 2.7 gives
                // 5.7, stored as 5. An Int right operand adds exactly, a String right operand is
                // joined as text after the number (3 and "a" give "3a"), and any other right type,
                // such as Boolean, returns the left operand untouched.
                if (other.type == Variable.Type.Float) return new Variable("", (int) (variable.int_value + other.float_value));
                else if (other.type == Variable.Type.Int) return new Variable("", variable.int_value + other.int_value);
                else if (other.type == Variable.Type.String) return new Variable("", variable.int_value + other.str_value);
                else if (other.type == Variable.Type.Vector3) {
                    // The int goes to the right-hand vector's add, so the result is vector-shaped;
                    // a Vector3-typed Variable whose vector3_value is null yields the left int
                    // unchanged instead of an error.
                    if (other.vector3_value != null) return new Variable("", other.vector3_value.add(variable.int_value));
                    else return variable;
                } else if (other.type == Variable.Type.Vector2) {
                    // Same rule for Vector2, including the fallback to the left int when
                    // vector2_value is null.
                    if (other.vector2_value != null) return new Variable("", other.vector2_value.add(variable.int_value));
                    else return variable;
                } else return variable;
            } else if (operator == Operator.Remove) {
                // Truncation again: 5 - 1.5 gives 3.5, stored as 3, and -1 - 0.5 gives -1.5,
                // stored as -1 because the int cast rounds toward zero. Remove has no String rule,
                // so a String right operand reaches the final else and returns the left operand.
                if (other.type == Variable.Type.Float) return new Variable("", (int) (variable.int_value - other.float_value));
                else if (other.type == Variable.Type.Int) return new Variable("", variable.int_value - other.int_value);
                else if (other.type == Variable.Type.Vector3) {
                    // The int is spread to a vector first, so each component is int minus it.
                    if (other.vector3_value != null) return new Variable("", new Vector3(variable.int_value).remove(other.vector3_value));
                    else return variable;
                } else if (other.type == Variable.Type.Vector2) {
                    if (other.vector2_value != null) return new Variable("", new Vector2(variable.int_value).remove(other.vector2_value));
                    else return variable;
                } else return variable;
            } else if (operator == Operator.Multiply) {
                // 3 * 1.5 gives 4.5, stored as 4. The Int by Int product uses Java int arithmetic,
                // so an overflow wraps around without any log.
                if (other.type == Variable.Type.Float) return new Variable("", (int) (variable.int_value * other.float_value));
                else if (other.type == Variable.Type.Int) return new Variable("", variable.int_value * other.int_value);
                else if (other.type == Variable.Type.Vector3) {
                    // Scaling by a number does not depend on order, so the right-hand vector's
                    // multiply is called with the int as its factor.
                    if (other.vector3_value != null) return new Variable("", other.vector3_value.multiply(variable.int_value));
                    else return variable;
                } else if (other.type == Variable.Type.Vector2) {
                    if (other.vector2_value != null) return new Variable("", other.vector2_value.multiply(variable.int_value));
                    else return variable;
                } else return variable;
            } else if (operator == Operator.Divide) {
                // The Float path divides in floating point before the cast. The Int path is
                // integer division, so a zero int_value on the right is logged and yields null.
                if (other.type == Variable.Type.Float) return new Variable("", (int) (variable.int_value / other.float_value));
                else if (other.type == Variable.Type.Int && other.int_value == 0) {
                    // This message names the left operand by variable.name, while the
                    // unsupported-operation message below uses its type name.
                    Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( DIVISION BY ZERO ) LINE: " + line);
                    // Only the Int by Int case is guarded: a Float divisor of zero reaches the
                    // cast, where 7 / 0.0 is Infinity and becomes Integer.MAX_VALUE, and 0 / 0.0
                    // is NaN and becomes 0.
                    return null;
                } else if (other.type == Variable.Type.Int) return new Variable("", variable.int_value / other.int_value);
                else if (other.type == Variable.Type.Vector3) {
                    // The same here: int divided by each component.
                    if (other.vector3_value != null) return new Variable("", new Vector3(variable.int_value).divide(other.vector3_value));
                    else return variable;
                } else if (other.type == Variable.Type.Vector2) {
                    if (other.vector2_value != null) return new Variable("", new Vector2(variable.int_value).divide(other.vector2_value));
                    else return variable;
                } else return variable;
            } else if (operator == Operator.Inverse) {
                // Inverse ignores the left value and negates other. The conditional expression
                // promotes int_value to floating point, so an Int right operand of 4 comes back as
                // -4.0 rather than -4, and any non-Float right type, vectors included, is read
                // through its int_value field.
                return new Variable("", -(other.type == Variable.Type.Float ? other.float_value : other.int_value));
            } else {
                // Unlike the other groups, this message reports the left operand's type name, and
                // the method returns null at once.
                Core.console.LogError("Math Error: ( " + Variable.getTypeName(variable.type) + " ) code: ( UNSUPORTED OPERATION ) LINE: " + line);
                return null;
            }
        } else if (variable.type == Variable.Type.Float) {
            // Float left operand: with a scalar right operand the result stays floating point, so
            // nothing is truncated in this group.
            if (operator == Operator.Add) {
                // Int right operands are widened: 1.5 + 2 gives 3.5. A String right operand is
                // joined after the number as text, and an unmatched right type returns the left
                // operand.
                if (other.type == Variable.Type.Float) return new Variable("", variable.float_value + other.float_value);
                else if (other.type == Variable.Type.Int) return new Variable("", variable.float_value + other.int_value);
                else if (other.type == Variable.Type.String) return new Variable("", variable.float_value + other.str_value);
                else if (other.type == Variable.Type.Vector3) {
                    // As in the Int group, the float goes to the right-hand vector's add, and a
                    // null vector falls back to the left float.
                    if (other.vector3_value != null) return new Variable("", other.vector3_value.add(variable.float_value));
                    else return variable;
                } else if (other.type == Variable.Type.Vector2) {
                    if (other.vector2_value != null) return new Variable("", other.vector2_value.add(variable.float_value));
                    else return variable;
                } else return variable;
            } else if (operator == Operator.Remove) {
                // The left operand is the minuend: 5.0 - 2 gives 3.0. String and other unmatched
                // right types return the left operand.
                if (other.type == Variable.Type.Float) return new Variable("", variable.float_value - other.float_value);
                else if (other.type == Variable.Type.Int) return new Variable("", variable.float_value - other.int_value);
                else if (other.type == Variable.Type.Vector3) {
                    // As in the Int group, the float is spread to a vector first.
                    if (other.vector3_value != null) return new Variable("", new Vector3(variable.float_value).remove(other.vector3_value));
                    else return variable;
                } else if (other.type == Variable.Type.Vector2) {
                    if (other.vector2_value != null) return new Variable("", new Vector2(variable.float_value).remove(other.vector2_value));
                    else return variable;
                } else return variable;
            } else if (operator == Operator.Multiply) {
                // Int right operands are widened before multiplying, so 2.5 * 3 gives 7.5.
                if (other.type == Variable.Type.Float) return new Variable("", variable.float_value * other.float_value);
                else if (other.type == Variable.Type.Int) return new Variable("", variable.float_value * other.int_value);
                else if (other.type == Variable.Type.Vector3) {
                    if (other.vector3_value != null) return new Variable("", other.vector3_value.multiply(variable.float_value));
                    else return variable;
                } else if (other.type == Variable.Type.Vector2) {
                    if (other.vector2_value != null) return new Variable("", other.vector2_value.multiply(variable.float_value));
                    else return variable;
                } else return variable;
            } else if (operator == Operator.Divide) {
                // This group has no zero check: 1.5 / 0 follows floating-point rules and yields
                // Infinity, and 0.0 / 0 yields NaN, both returned as ordinary results. With an Int
                // divisor the int is widened, so 7.0 / 2 gives 3.5.
                if (other.type == Variable.Type.Float) return new Variable("", variable.float_value / other.float_value);
                else if (other.type == Variable.Type.Int) return new Variable("", variable.float_value / other.int_value);
                else if (other.type == Variable.Type.Vector3) {
                    if (other.vector3_value != null) return new Variable("", new Vector3(variable.float_value).divide(other.vector3_value));
                    else return variable;
                } else if (other.type == Variable.Type.Vector2) {
                    if (other.vector2_value != null) return new Variable("", new Vector2(variable.float_value).divide(other.vector2_value));
                    else return variable;
                } else return variable;
            } else if (operator == Operator.Inverse) {
                // Same Inverse rule as the Int group: the left float is ignored and other is
                // negated.
                return new Variable("", -(other.type == Variable.Type.Float ? other.float_value : other.int_value));
            } else {
                // Nothing is returned here, so control continues to the shared null at the end of
                // run.
                Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( UNSUPORTED OPERATION ) LINE: " + line);
            }
        } else if (variable.type == Variable.Type.String) {
            // String left operand: only Add is defined, and every result it builds has the left
            // text first.
            if (operator == Operator.Add) {
                // Each right type is rendered as text and appended: "x" and 2 give "x2", a Float
                // uses Java's float-to-string form, and a Boolean becomes the word true or false.
                if (other.type == Variable.Type.String) return new Variable("", variable.str_value + other.str_value);
                else if (other.type == Variable.Type.Float) return new Variable("", variable.str_value + other.float_value);
                else if (other.type == Variable.Type.Int) return new Variable("", variable.str_value + other.int_value);
                else if (other.type == Variable.Type.Boolean) return new Variable("", variable.str_value + (other.booolean_value ? "true" : "false"));
                else if (other.type == Variable.Type.Vector3) {
                    // The vector's toString supplies the text. Unlike the numeric groups, a null
                    // vector here is logged and ends in null rather than returning the left
                    // operand.
                    if (other.vector3_value != null) return new Variable("", variable.str_value + other.vector3_value.toString());
                    else {
                        // Falls through to the null return at the end of run.
                        Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( UNSUPORTED OPERATION " + operator + " ) WITH " + variable.type + " X " + other.type + " LINE: " + line);
                    }
                } else if (other.type == Variable.Type.Vector2) {
                    if (other.vector2_value != null) return new Variable("", variable.str_value + other.vector2_value.toString());
                    else {
                        Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( UNSUPORTED OPERATION " + operator + " ) WITH " + variable.type + " X " + other.type + " LINE: " + line);
                    }
                } else {
                    // Reached only by right types outside the six handled above; the message
                    // carries both type names.
                    Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( UNSUPORTED OPERATION " + operator + " ) WITH " + variable.type + " X " + other.type + " LINE: " + line);
                }
            } else {
                // Remove, Multiply, Divide and Inverse on a string all end here and then return
                // null.
                Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( UNSUPORTED OPERATION " + operator + " ) WITH " + variable.type + " X " + other.type + " LINE: " + line);
            }
        } else if (variable.type == Variable.Type.Vector3) {
            // A null vector3_value on the left skips every branch and returns null without any log
            // entry, unlike a null on the right, which returns the left operand.
            if (variable.vector3_value != null) {
                // Each operator below calls a Vector3 method on the left vector with the right
                // operand as its argument, for numbers and for both vector sizes.
                if (operator == Operator.Add) {
                    if (other.type == Variable.Type.Float) return new Variable("", variable.vector3_value.add(other.float_value));
                    else if (other.type == Variable.Type.Int) return new Variable("", variable.vector3_value.add(other.int_value));
                    else if (other.type == Variable.Type.Vector3) {
                        // A null right vector returns the left operand itself, as does any right
                        // type that is neither numeric nor a vector.
                        if (other.vector3_value != null) return new Variable("", variable.vector3_value.add(other.vector3_value));
                        else return variable;
                    } else if (other.type == Variable.Type.Vector2) {
                        if (other.vector2_value != null) return new Variable("", variable.vector3_value.add(other.vector2_value));
                        else return variable;
                    } else return variable;
                } else if (operator == Operator.Remove) {
                    if (other.type == Variable.Type.Float) return new Variable("", variable.vector3_value.remove(other.float_value));
                    else if (other.type == Variable.Type.Int) return new Variable("", variable.vector3_value.remove(other.int_value));
                    else if (other.type == Variable.Type.Vector3) {
                        if (other.vector3_value != null) return new Variable("", variable.vector3_value.remove(other.vector3_value));
                        else return variable;
                    } else if (other.type == Variable.Type.Vector2) {
                        if (other.vector2_value != null) return new Variable("", variable.vector3_value.remove(other.vector2_value));
                        else return variable;
                    } else return variable;
                } else if (operator == Operator.Multiply) {
                    if (other.type == Variable.Type.Float) return new Variable("", variable.vector3_value.multiply(other.float_value));
                    else if (other.type == Variable.Type.Int) return new Variable("", variable.vector3_value.multiply(other.int_value));
                    else if (other.type == Variable.Type.Vector3) {
                        if (other.vector3_value != null) return new Variable("", variable.vector3_value.multiply(other.vector3_value));
                        else return variable;
                    } else if (other.type == Variable.Type.Vector2) {
                        if (other.vector2_value != null) return new Variable("", variable.vector3_value.multiply(other.vector2_value));
                        else return variable;
                    } else return variable;
                } else if (operator == Operator.Divide) {
                    if (other.type == Variable.Type.Float) return new Variable("", variable.vector3_value.divide(other.float_value));
                    else if (other.type == Variable.Type.Int) return new Variable("", variable.vector3_value.divide(other.int_value));
                    else if (other.type == Variable.Type.Vector3) {
                        if (other.vector3_value != null) return new Variable("", variable.vector3_value.divide(other.vector3_value));
                        else return variable;
                    } else if (other.type == Variable.Type.Vector2) {
                        if (other.vector2_value != null) return new Variable("", variable.vector3_value.divide(other.vector2_value));
                        else return variable;
                    } else return variable;
                } else if (operator == Operator.Inverse) {
                    // Inverse leaves the left vector alone: it negates the right operand's scalar,
                    // and a vector right operand is read through its int_value field.
                    return new Variable("", -(other.type == Variable.Type.Float ? other.float_value : other.int_value));
                } else {
                    // Logged without a return, so the null at the end of run is reached.
                    Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( UNSUPORTED OPERATION ) LINE: " + line);
                }
            }
        } else if (variable.type == Variable.Type.Vector2) {
            // Same layout as the Vector3 group: a null vector2_value on the left ends in null with
            // nothing logged.
            if (variable.vector2_value != null) {
                if (operator == Operator.Add) {
                    // Work is delegated to Vector2 methods with the left vector as receiver, mixed
                    // Vector2 and Vector3 pairs included.
                    if (other.type == Variable.Type.Float) return new Variable("", variable.vector2_value.add(other.float_value));
                    else if (other.type == Variable.Type.Int) return new Variable("", variable.vector2_value.add(other.int_value));
                    else if (other.type == Variable.Type.Vector3) {
                        if (other.vector3_value != null) return new Variable("", variable.vector2_value.add(other.vector3_value));
                        else return variable;
                    } else if (other.type == Variable.Type.Vector2) {
                        if (other.vector2_value != null) return new Variable("", variable.vector2_value.add(other.vector2_value));
                        else return variable;
                    } else return variable;
                } else if (operator == Operator.Remove) {
                    if (other.type == Variable.Type.Float) return new Variable("", variable.vector2_value.remove(other.float_value));
                    else if (other.type == Variable.Type.Int) return new Variable("", variable.vector2_value.remove(other.int_value));
                    else if (other.type == Variable.Type.Vector3) {
                        if (other.vector3_value != null) return new Variable("", variable.vector2_value.remove(other.vector3_value));
                        else return variable;
                    } else if (other.type == Variable.Type.Vector2) {
                        if (other.vector2_value != null) return new Variable("", variable.vector2_value.remove(other.vector2_value));
                        else return variable;
                    } else return variable;
                } else if (operator == Operator.Multiply) {
                    if (other.type == Variable.Type.Float) return new Variable("", variable.vector2_value.multiply(other.float_value));
                    else if (other.type == Variable.Type.Int) return new Variable("", variable.vector2_value.multiply(other.int_value));
                    else if (other.type == Variable.Type.Vector3) {
                        if (other.vector3_value != null) return new Variable("", variable.vector2_value.multiply(other.vector3_value));
                        else return variable;
                    } else if (other.type == Variable.Type.Vector2) {
                        if (other.vector2_value != null) return new Variable("", variable.vector2_value.multiply(other.vector2_value));
                        else return variable;
                    } else return variable;
                } else if (operator == Operator.Divide) {
                    if (other.type == Variable.Type.Float) return new Variable("", variable.vector2_value.divide(other.float_value));
                    else if (other.type == Variable.Type.Int) return new Variable("", variable.vector2_value.divide(other.int_value));
                    else if (other.type == Variable.Type.Vector3) {
                        if (other.vector3_value != null) return new Variable("", variable.vector2_value.divide(other.vector3_value));
                        else return variable;
                    } else if (other.type == Variable.Type.Vector2) {
                        if (other.vector2_value != null) return new Variable("", variable.vector2_value.divide(other.vector2_value));
                        else return variable;
                    } else return variable;
                } else if (operator == Operator.Inverse) {
                    // Negates the right operand's scalar, as in the other groups, whatever the
                    // left vector holds.
                    return new Variable("", -(other.type == Variable.Type.Float ? other.float_value : other.int_value));
                } else {
                    Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( UNSUPORTED OPERATION ) LINE: " + line);
                }
            }
        } else if (variable.type == Variable.Type.Boolean) {
            // Boolean left operand: only Inverse has a rule.
            if (operator == Operator.Inverse) {
                // The result negates other, not variable: with other true the result is false
                // whatever the left value is. other's type is not checked, so its booolean_value
                // is read as it stands.
                return new Variable("", !other.booolean_value);
            } else {
                // Falls through to the shared null return.
                Core.console.LogError("Math Error: ( " + variable.name + " ) code: ( UNSUPORTED OPERATION ) LINE: " + line);
            }
        }
        // Shared exit for branches that logged without returning, for a null left vector and for a
        // left type matched by no group.
        return null;
    }
}
