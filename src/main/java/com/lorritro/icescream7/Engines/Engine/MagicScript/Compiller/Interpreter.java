/*
 * Builds NodeScript objects from a token stream in which every token is a bracketed chunk with a
 * type and, optionally, a quoted value. interprete walks the tokens once, in order, and runs each
 * through a chain of independent type checks. The instance fields are the parser state those
 * checks share: the class, function, joint and if/for method under construction, the operand slot
 * being filled, and several flags for the argument context currently open. Statements become
 * joints that are committed to the function or to a method branch at a semicolon, while an if/for
 * joint is committed when the brace of its body opens. The private helpers find the variable that
 * names a called function at the current slot and attach argument lists to it, and a class joins
 * the returned list only when its closing brace arrives.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Enum.Comparator;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Enum.Operator;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Method.Condition;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Method.JointFor;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.GetFromFunction;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.LinkedList;
import java.util.List;

/**
 * Parse state lives in fields that interprete reads and writes token by token. None of them is
 * reset when interprete starts, so a second call on the same instance begins in whatever state the
 * first call left behind.
 */
public class Interpreter {
    public enum Type{
        use, fun, cla, id, nothing ,pendingClassEnter
    }
    /**
     * Set by the return keyword and cleared at every SEMICOLON. While it is set, literal values at
     * slot 0 and variables created from KEYWORD tokens are appended to the return worker's first
     * variable instead of following their normal route.
     */
    boolean foundReturn;
    /**
     * Set when EQUAL follows a pending declaration in newVar, so that STRING, INT and FLOAT tokens
     * write into newVar rather than into a joint. Only the class-level SEMICOLON path clears it.
     */
    boolean newVarWaitingValue;
    /**
     * The class being built between the cls keyword and its closing brace. A second cls while this
     * is non-null logs an error and ends interprete early, returning only the classes already
     * closed.
     */
    NodeScript insideClass = null;
    /**
     * Becomes true at the first LBRACE after cls. Before that, an ID names the class file. After
     * it, IDs name functions, variables and operands, and literal tokens are placed only while
     * this is true.
     */
    boolean creatingInsideClass = false;
    /**
     * Function between fun and its closing brace. On that RBRACE it is appended to
     * insideClass.functions and cleared.
     */
    Function insideFunc = null;
    /**
     * The statement being assembled: a worker, a return worker or an if/for method joint. It stays
     * non-null until a SEMICOLON commits it or, for if/for, until the body's LBRACE commits it and
     * moves its method into insideMethod.
     */
    Joint insideJoint = null;
    /**
     * Selects the operand slot that the next value fills. For a worker, 0 is variable, 1 is
     * toVariable (after EQUAL) and 2 is toVariable2 (after an arithmetic operator). For an if, 0
     * is condition.variable and 1 is condition.compare (after a comparator). For a for, 0 is
     * jointFor.first and 1 is jointFor.second (after FORINTO). SEMICOLON and the end of a header
     * reset it to 0.
     */
    int jointVarAnex = 0;
    /**
     * The if/for method whose body is open, so committed joints go into its trueJ or falseJ list.
     * When it is null, joints go straight into insideFunc.joins.
     */
    Method insideMethod = null;
    /**
     * Picks the branch of insideMethod that receives joints: trueJ when true, falseJ when false.
     * The else keyword sets it to false. Closing a method body sets it to the branch of the
     * resumed parent that holds the method just closed.
     */
    boolean methodJointTrueOrFalse = true;
    /**
     * True between the parentheses of a function declaration. IDs there name the pending
     * parameter, and COMMA or RPAREN appends that parameter to the function's entries.
     */
    boolean creatingEntriesOfFunction = false;
    /**
     * True between the parentheses that follow if or for. Values there go into the condition or
     * for slots rather than into a worker.
     */
    boolean creatingEntriesOfMethod = false;
    /**
     * True inside a second parenthesis within an if/for header, which is the argument list of a
     * call used as an operand. Values collect in currentEntryVar until COMMA or RPAREN hands them
     * to the call.
     */
    boolean creatingEntriesOfCompostVarFromMethod = false;
    /**
     * True inside the argument list of a call in a worker statement. Values collect in
     * currentEntryVar, and each COMMA or RPAREN hands the finished argument to the call variable.
     */
    boolean creatingEntriesOfWoker = false;
    /**
     * True from the opening brace of a function body until its closing brace. EQUAL, DUALEQUAL,
     * INVERSEEQUAL, FORINTO and the joint commit at SEMICOLON act only while it holds.
     */
    boolean creatingJointsOfFunction = false;
    /**
     * True while an if/for or else body is open, so that RBRACE closes the method instead of the
     * function.
     */
    boolean creatingJointsOfMethod = false;
    /**
     * Set by an else opened inside an enclosing method to that method's joint. It is restored as
     * the current method when the else body closes, and cleared then.
     */
    Joint insideJointParentAfterElse = null;
    /**
     * One argument of a call under construction. Each value or name becomes another level until
     * COMMA or RPAREN hands the whole argument to the call variable and sets this back to null.
     */
    CompostVariable currentEntryVar = null;
    /**
     * Pending unary minus. SUB sets it while inside worker call arguments, and the next INT or
     * FLOAT token is negated and clears it.
     */
    boolean subBefore = false;
    /**
     * A variable created from a type word, waiting for a name, an optional value and a
     * destination. COMMA, RPAREN or SEMICOLON move it into function entries, class globals,
     * function locals, a joint slot or a call argument, and then reset it to null.
     */
    Variable newVar = null;
    /**
     * Type and value of the token in hand. Both are rewritten at the start of every loop pass, and
     * value is edited in place for FLOAT tokens.
     */
    String type = "";
    String value = "";
    /**
     * Parses the whole token string in one pass and returns every class whose closing brace was
     * seen, in closing order. An empty string yields an empty list. Nesting a class in a class or
     * a function in a function logs an error and returns the classes finished so far. Tokens of an
     * unknown type match no check and are skipped, and many checks silently ignore a token that
     * arrives in a state they do not handle.
     */
    public List<NodeScript> interprete(String code){
        List<NodeScript> scripts = new LinkedList<>();
        // tokens arrive as concatenated [TYPE] or [TYPE@<quoted value>] chunks
        String[] entries = code.replaceAll("]\\[","]@<ENTRY>@\\[").split("@<ENTRY>@");
        for(int x  = 0; x< entries.length; x++){
            String entry = entries[x];
            // split on an empty input yields a single empty chunk, which is skipped here, so an
            // empty code string returns an empty list.
            if(entry.length()<=0){
                continue;
            }
            type = "";
            // The type is the text between the opening bracket and the first @, or between the two
            // brackets when there is no @. So [ID@"speed"] gives ID and [SEMICOLON] gives
            // SEMICOLON.
            if(entry.contains("@")){
                type = entry.substring(1,entry.indexOf("@"));
            }else{
                type = entry.substring(1,entry.length()-1);
            }
            value = "";
            // The value first keeps everything from the first @, then drops that @ and the closing
            // bracket, then drops one character from each end. Traced: [ID@"speed"] gives
            // @"speed"], then "speed", then speed.
            if(entry.contains("@")){
                value = entry.substring(entry.indexOf("@"));
                value = value.substring(1,value.length()-1);
                value = value.substring(1,value.length()-1);
            }
            // KEYWORD tokens open classes, functions and if/for/else/return joints. Any other
            // keyword word is offered to Variable.createFromKeywordValue as a variable type.
            if(type.equals("KEYWORD")){
                if(value.equals("cls")){
                    // Only one class may be open at a time. Returning here drops the rest of the
                    // input, including the class that was open.
                    if(insideClass != null){
                        Core.console.LogError("MagicScript Error: could not create a class inside another ");
                        return scripts;
                    }
                    log("CREATING CLASS ");
                    insideClass = new NodeScript();
                 }else
                if(value.equals("fun")){
                    // Functions do not nest either, and a nested fun ends the whole parse the same
                    // way.
                    if(insideFunc != null){
                        Core.console.LogError("MagicScript Error: could not create a function inside another ");
                        return scripts;
                    }
                    log("CREATING FUNC");
                    // The name starts empty. The first ID after fun that is not a type word and
                    // finds no pending variable fills it in.
                    insideFunc = new Function("");
                }else
                if(value.equals("use")){
                    // accepted keyword, nothing to build
                }else
                if(value.equals("def")){
                    // accepted keyword, nothing to build
                }else
                if(value.equals("if")){
                    // An if is started only when no statement is pending, so an if keyword in the
                    // middle of a statement is ignored. The new joint is not attached to anything
                    // yet; that happens at the LBRACE of its body.
                    if(insideJoint == null){
                        log("CREATING METHOD CONDITION (IF)");
                        if(insideFunc != null) {
                            insideFunc.setParents();
                        }
                        insideJoint = new Joint(new Method(new Condition()));
                        jointVarAnex = 0;
                    }
                }else
                if(value.equals("for")){
                    // Same rule as for if. The header tokens later fill jointFor.first and
                    // jointFor.second instead of a condition.
                    if(insideJoint == null){
                        log("CREATING METHOD FOR (FOR)");
                        if(insideFunc != null){
                            insideFunc.setParents();
                        }
                        insideJoint = new Joint(new Method(new JointFor()));
                        jointVarAnex = 0;
                    }
                }
                else
                if(value.equals("else")){
                    // An else reopens the if joint that was just closed instead of creating one.
                    // At function level that joint is the last entry of insideFunc.joins, so the
                    // else has to follow the closing brace of the if body with no statement in
                    // between. Otherwise it would reopen whatever joint was committed last.
                    if(insideJoint == null){
                        log("CREATING ELSE ON METHOD (IF)");
                        if(insideFunc != null) {
                            insideFunc.setParents();
                        }
                        if(insideMethod == null){
                            if(insideFunc != null) {
                                insideJoint = insideFunc.joins.get(insideFunc.joins.size() - 1);
                                insideMethod = null;
                            }
                        }else{
                            // Inside an enclosing method, the if just closed is the last joint of
                            // the branch being filled. The enclosing method's joint is saved so
                            // the RBRACE of the else body can return to it.
                            log("CREATING ELSE INSIDE A METHOD");
                            if(methodJointTrueOrFalse){
                                insideJoint = insideMethod.trueJ.get(insideMethod.trueJ.size()-1);
                                insideJointParentAfterElse = insideMethod.me;
                                insideMethod = null;
                            }else{
                                insideJoint = insideMethod.falseJ.get(insideMethod.falseJ.size()-1);
                                insideJointParentAfterElse = insideMethod.me;
                                insideMethod = null;
                            }
                        }
                        // Switching to false makes the else body's joints go into falseJ once its
                        // LBRACE has made the reopened method current again.
                        creatingEntriesOfMethod = false;
                        methodJointTrueOrFalse = false;
                        jointVarAnex = 0;
                    }
                }
                else
                if(value.equals("return")){
                    // A return is a worker joint of type Return. While foundReturn is set, its
                    // values fill the worker's first variable, and the SEMICOLON commits it like
                    // any other joint.
                    if(insideJoint == null){
                        log("CREATING RETURN JOINT");
                        insideJoint = new Joint(new Worker(new CompostVariable(),null), Joint.Type.Return);
                        jointVarAnex = 0;
                    }
                    foundReturn = true;
                }else
                if(insideClass != null){
                    newVar = Variable.createFromKeywordValue(value);
                    log("CREATING VAR TYPE "+value+" WITH A RESULT OF "+(newVar != null));
                    boolean keep = false;
                    if(newVar != null){
                        if(creatingEntriesOfWoker){
                            keep = true;
                        }
                        if(creatingEntriesOfCompostVarFromMethod){
                            keep = true;
                        }
                    }
                    // The return case takes priority. The variable is appended to the return
                    // worker's first variable and cleared, so it never reaches currentEntryVar.
                    if(foundReturn){
                        if(insideJoint.worker.variable == null){
                            log("SETTING A STRING VALUE ("+value+") TO FIRST VARIABLE OF RETURN WORKER");
                            insideJoint.worker.variable = new CompostVariable();
                            insideJoint.worker.variable.variables.add(newVar);
                        }else{
                            log("SETTING A STRING VALUE ("+value+") TO FIRST VARIABLE OF RETURN WORKER");
                            insideJoint.worker.variable.variables.add(newVar);
                        }
                        keep = false;
                        newVar = null;
                    }
                    // Each kept variable becomes another level of the current argument. COMMA or
                    // RPAREN hands the argument itself over later.
                    if(keep){
                        if(currentEntryVar == null){
                            log("CREATING COMPOST VARIABLE VARIABLE ("+value+")");
                            currentEntryVar = new CompostVariable();
                        }else{
                            log("CREATING OTHER LEVEL TO COMPOST VARIABLE ("+value+")");
                        }
                        currentEntryVar.variables.add(newVar);
                        newVar = null;
                    }
                }
            }
            // An ID means different things depending on state. Before the class body opens it is
            // the class file name. Before the function body opens it is a function, parameter or
            // variable name. Inside the body it is an operand name placed in the slot that
            // jointVarAnex selects.
            if(type.equals("ID")){
                // Before the class brace, the ID is stored as the class file name, and it is
                // dropped if no class is open.
                if(!creatingInsideClass){
                    if(insideClass != null) {
                        insideClass.fileName = value;
                    }
                }else{
                    if(!creatingJointsOfFunction) {
                        // Outside the header parentheses, a type word starts a pending variable.
                        // Any other ID names the pending variable, or the function when no
                        // variable is pending. In fun add(...) the ID add finds no pending
                        // variable and becomes insideFunc.name.
                        if (!creatingEntriesOfFunction) {
                            Variable temp = null;
                            // The ID is tried as a type word only at slot 0. At other slots temp
                            // stays null and the ID is used as a name.
                            if (jointVarAnex == 0) {
                                temp = Variable.createFromKeywordValue(value);
                            }
                            if (temp != null) {
                                newVar = temp;
                                log("CREATING VAR TYPE "+value+" WITH A RESULT OF "+(newVar != null));
                            } else {
                                if (newVar != null) {
                                    log("SETTING VAR NAME TO " + value);
                                    newVar.name = value;
                                } else {
                                    if(insideFunc != null) {
                                        log("SETTING FUNC NAME TO " + value);
                                        insideFunc.name = value;
                                    }
                                }
                            }
                        } else {
                            // Inside the header parentheses the ID only names the pending
                            // parameter. An ID with no pending parameter is ignored.
                            if (newVar != null) {
                                log("SETTING VAR NAME TO " + value);
                                newVar.name = value;
                            }
                        }
                    }else{
                        // In the body, a pending declaration takes the ID as its name before any
                        // joint logic runs.
                        if(newVar != null){
                            log("SETTING VAR NAME TO "+value);
                            newVar.name = value;
                        }else{
                            // With no statement open, a non-type ID starts a worker statement and
                            // becomes the first level of its first variable. For x = y + 1; the ID
                            // x creates the worker with variable [x].
                            if(insideJoint == null) {
                                Variable temp = Variable.createFromKeywordValue(value);
                                if (temp != null) {
                                    newVar = temp;
                                    log("CREATING VAR TYPE " + value + " WITH A RESULT OF " + (newVar != null));
                                } else {
                                    log("CREATING WORKER");
                                    log("CREATING VARIABLE " + value + " AT FIRST POSITION");
                                    insideJoint = new Joint(new Worker(new CompostVariable(), null));
                                    insideJoint.worker.variable.variables.add(new Variable(value, Variable.Type.String));
                                    jointVarAnex = 0;
                                }
                            }else{
                                if(!creatingEntriesOfMethod) {
                                    // Inside a worker's call arguments, IDs build currentEntryVar.
                                    // The first one creates it, unless it is a type word, in which
                                    // case it starts a variable placed in the argument. Later IDs
                                    // append further levels.
                                    if (creatingEntriesOfWoker) {
                                        if (currentEntryVar == null) {
                                            Variable temp = Variable.createFromKeywordValue(value);
                                            if (temp != null) {
                                                newVar = temp;
                                                // This branch runs only while creatingEntriesOfWoker
                                                // is set, so keep ends up true and the new variable
                                                // goes straight into the argument.
                                                boolean keep = false;
                                                if(temp != null){
                                                    if(creatingEntriesOfWoker){
                                                        keep = true;
                                                    }
                                                    if(creatingEntriesOfCompostVarFromMethod){
                                                        keep = true;
                                                    }
                                                }
                                                log("CREATING VAR TYPE "+value+" WITH A RESULT OF "+keep);
                                                if(keep){
                                                    if(currentEntryVar == null){
                                                        log("CREATING COMPOST VARIABLE VARIABLE ("+value+")");
                                                        currentEntryVar = new CompostVariable();
                                                    }else{
                                                        log("CREATING OTHER LEVEL TO COMPOST VARIABLE ("+value+")");
                                                    }
                                                    currentEntryVar.variables.add(newVar);
                                                    newVar = null;
                                                }
                                            } else {
                                                log("CREATING COMPOST VARIABLE " + value);
                                                currentEntryVar = new CompostVariable();
                                                currentEntryVar.variables.add(new Variable(value, Variable.Type.String));
                                            }
                                        } else {
                                            log("CREATING OTHER LEVEL TO COMPOST VARIABLE " + value);
                                            currentEntryVar.variables.add(new Variable(value, Variable.Type.String));
                                        }
                                    } else {
                                        // Plain worker operands: slot 0 appends levels to
                                        // variable, slot 1 to toVariable and slot 2 to
                                        // toVariable2, and each slot's CompostVariable is created
                                        // on its first use. In x = y + 1; the ID y arrives at slot
                                        // 1, which EQUAL selected, and creates toVariable [y].
                                        if (insideJoint.worker != null) {
                                            if (jointVarAnex == 0) {
                                                Variable temp = Variable.createFromKeywordValue(value);
                                                if (temp != null) {
                                                    newVar = temp;
                                                    log("CREATING VAR TYPE "+value+" WITH A RESULT OF "+(newVar != null));
                                                }else {
                                                    log("CREATING OTHER LEVEL VARIABLE " + value + " AT FIRST POSITION");
                                                    insideJoint.worker.variable.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            } else if (jointVarAnex == 1) {
                                                if (insideJoint.worker.toVariable == null) {
                                                    log("CREATING VARIABLE " + value + " AT SECOND POSITION");
                                                    insideJoint.worker.toVariable = new CompostVariable();
                                                    insideJoint.worker.toVariable.variables.add(new Variable(value, Variable.Type.String));
                                                } else {
                                                    log("CREATING OTHER LEVEL VARIABLE " + value + " AT SECOND POSITION");
                                                    insideJoint.worker.toVariable.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            } else if (jointVarAnex == 2) {
                                                if (insideJoint.worker.toVariable2 == null) {
                                                    log("CREATING VARIABLE " + value + " AT THIRD POSITION");
                                                    insideJoint.worker.toVariable2 = new CompostVariable();
                                                    insideJoint.worker.toVariable2.variables.add(new Variable(value, Variable.Type.String));
                                                } else {
                                                    log("CREATING OTHER LEVEL VARIABLE " + value + " AT THIRD POSITION");
                                                    insideJoint.worker.toVariable2.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    // Inside a call nested in an if/for header, the ID goes into
                                    // the argument being built, as its first level or as a further
                                    // one.
                                    if(creatingEntriesOfCompostVarFromMethod) {
                                        if (currentEntryVar == null) {
                                            log("CREATING COMPOST VARIABLE " + value);
                                            currentEntryVar = new CompostVariable();
                                            currentEntryVar.variables.add(new Variable(value, Variable.Type.String));
                                        } else {
                                            log("CREATING OTHER LEVEL TO COMPOST VARIABLE " + value);
                                            currentEntryVar.variables.add(new Variable("" + value, Variable.Type.String));
                                        }

                                    }else{
                                        // Directly inside if/for parentheses, slot 0 fills
                                        // condition.variable or jointFor.first, and slot 1 fills
                                        // condition.compare or jointFor.second. The first ID in an
                                        // empty slot may instead start a typed variable, and later
                                        // IDs append levels to the slot.
                                        if (jointVarAnex == 0) {
                                            if(insideJoint.method.type == Method.Type.Condition) {
                                                if (insideJoint.method.condition.variable == null) {
                                                    Variable temp = Variable.createFromKeywordValue(value);
                                                    if (temp != null) {
                                                        newVar = temp;
                                                        log("CREATING VAR TYPE "+value+" WITH A RESULT OF "+(newVar != null));
                                                    } else {
                                                        log("CREATING VARIABLE " + value + " AT FIRST POSITION");
                                                        insideJoint.method.condition.variable = new CompostVariable();
                                                        insideJoint.method.condition.variable.variables.add(new Variable(value, Variable.Type.String));
                                                    }
                                                } else {
                                                    log("CREATING OTHER LEVEL VARIABLE " + value + " AT FIRST POSITION");
                                                    insideJoint.method.condition.variable.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            }else{
                                                if(insideJoint.method.type == Method.Type.For){
                                                    if (insideJoint.method.jointFor.first == null) {
                                                        Variable temp = Variable.createFromKeywordValue(value);
                                                        if (temp != null) {
                                                            newVar = temp;
                                                            log("CREATING VAR TYPE "+value+" WITH A RESULT OF "+(newVar != null));
                                                        } else {
                                                            log("CREATING VARIABLE " + value + " AT FIRST POSITION");
                                                            insideJoint.method.jointFor.first = new CompostVariable();
                                                            insideJoint.method.jointFor.first.variables.add(new Variable(value, Variable.Type.String));
                                                        }
                                                    } else {
                                                        log("CREATING OTHER LEVEL VARIABLE " + value + " AT FIRST POSITION");
                                                        insideJoint.method.jointFor.first.variables.add(new Variable("" + value, Variable.Type.String));
                                                    }
                                                }
                                            }
                                        } else if (jointVarAnex == 1) {
                                            if(insideJoint.method.type == Method.Type.Condition) {
                                                if (insideJoint.method.condition.compare == null) {
                                                    Variable temp = Variable.createFromKeywordValue(value);
                                                    if (temp != null) {
                                                        newVar = temp;
                                                        log("CREATING VAR TYPE "+value+" WITH A RESULT OF "+(newVar != null));
                                                    } else {
                                                        log("CREATING VARIABLE " + value + " AT SECOND POSITION");
                                                        insideJoint.method.condition.compare = new CompostVariable();
                                                        insideJoint.method.condition.compare.variables.add(new Variable(value, Variable.Type.String));
                                                    }
                                                } else {
                                                    log("CREATING OTHER LEVEL VARIABLE " + value + " AT SECOND POSITION");
                                                    insideJoint.method.condition.compare.variables.add(new Variable("" + value, Variable.Type.String));
                                                }
                                            }else{
                                                if(insideJoint.method.type == Method.Type.For){
                                                    if (insideJoint.method.jointFor.second == null) {
                                                        Variable temp = Variable.createFromKeywordValue(value);
                                                        if (temp != null) {
                                                            newVar = temp;
                                                            log("CREATING VAR TYPE "+value+" WITH A RESULT OF "+(newVar != null));
                                                        } else {
                                                            log("CREATING VARIABLE " + value + " AT SECOND POSITION");
                                                            insideJoint.method.jointFor.second = new CompostVariable();
                                                            insideJoint.method.jointFor.second.variables.add(new Variable(value, Variable.Type.String));
                                                        }
                                                    } else {
                                                        log("CREATING OTHER LEVEL VARIABLE " + value + " AT SECOND POSITION");
                                                        insideJoint.method.jointFor.second.variables.add(new Variable("" + value, Variable.Type.String));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // FORINTO separates the two parts of a for header, and values after it fill
            // jointFor.second. The sequence ID i, FORINTO, INT 10 ends with first [i] and second
            // [10]. It acts only on a for method inside a function body.
            if(type.equals("FORINTO")){
                if(creatingJointsOfFunction) {
                    if (insideJoint != null && insideJoint.method != null) {
                        if (insideJoint.method.type == Method.Type.For) {
                            jointVarAnex = 1;
                            log("FORINTO DETECTED, SETTING FOR TO NEXT SECOND VARIABLE");
                        }
                    }
                }
            }
            // DUALEQUAL and INVERSEEQUAL set the comparator when the method has a condition. They
            // move to the second operand for both if and for joints.
            if(type.equals("DUALEQUAL")){
                if(creatingJointsOfFunction) {
                    if (insideJoint != null && insideJoint.method != null) {
                        if(insideJoint.method.condition != null) {
                            insideJoint.method.condition.comparator = Comparator.Equal;
                        }
                        jointVarAnex = 1;
                        log("DUALEQUAL DETECTED, SETTING METHOD TO EQUAL");
                    }
                }
            }
            if(type.equals("INVERSEEQUAL")){
                if(creatingJointsOfFunction) {
                    if (insideJoint != null && insideJoint.method != null) {
                        if(insideJoint.method.condition != null) {
                            insideJoint.method.condition.comparator = Comparator.InverseEqual;
                        }
                        jointVarAnex = 1;
                        log("DUALEQUAL DETECTED, SETTING METHOD TO INVERSE_EQUAL");
                    }
                }
            }
            // EQUAL after a pending declaration marks it as waiting for its initial value.
            // Otherwise, inside a function body, it turns the open worker into a Dual worker and
            // moves on to slot 1.
            if(type.equals("EQUAL")){
                if(newVar != null){
                    newVarWaitingValue = true;
                }else{
                    if(creatingJointsOfFunction) {
                        if (insideJoint != null && insideJoint.worker != null) {
                            insideJoint.worker.type = Worker.Type.Dual;
                            jointVarAnex = 1;
                            log("EQUAL DETECTED, SETING WORKER TO DUAL");
                        }
                    }
                }
            }
            // The ordering comparators set the condition's comparator and switch to slot 1. Unlike
            // DUALEQUAL, they require only an open joint that has a method, and they do not check
            // for a function body.
            if(type.equals("HIGHTHAN")){
                if(insideJoint != null && insideJoint.method != null){
                    insideJoint.method.condition.comparator = Comparator.HighThan;
                    jointVarAnex = 1;
                    log("HIGHTHAN DETECTED, SETING METHOD TO HIGHTHAN");
                }
            }
            if(type.equals("SMALLTHAN")){
                if(insideJoint != null && insideJoint.method != null){
                    insideJoint.method.condition.comparator = Comparator.SmallThan;
                    jointVarAnex = 1;
                    log("SMALLTHAN DETECTED, SETING METHOD TO SMALLTHAN");
                }
            }
            if(type.equals("EQUALHIGHTHAN")){
                if(insideJoint != null && insideJoint.method != null){
                    insideJoint.method.condition.comparator = Comparator.EqualHighThan;
                    jointVarAnex = 1;
                    log("EQUALHIGHTHAN DETECTED, SETING METHOD TO EQUALHIGHTHAN");
                }
            }
            if(type.equals("EQUALSMALLTHAN")){
                if(insideJoint != null && insideJoint.method != null){
                    insideJoint.method.condition.comparator = Comparator.EqualSmallThan;
                    jointVarAnex = 1;
                    log("EQUALSMALLTHAN DETECTED, SETING METHOD TO EQUALSMALLTHAN");
                }
            }
            // Literal tokens are placed only inside a class body. A STRING becomes a Variable
            // literal named _NV and goes to the first matching destination: a pending declaration
            // waiting for a value, then call argument lists, then if/for slots, then the open
            // worker's slots.
            if(type.equals("STRING")){
                if(creatingInsideClass) {
                    if (newVar != null && newVarWaitingValue) {
                        log("SETTING A STRING VALUE (" + value + ") TO NEW VAR");
                        newVar.str_value = value;
                    } else {
                        // In an if/for header a literal fills a slot only while that slot is still
                        // null, so a second literal in the same slot is dropped. Inside a nested
                        // call only the first literal of an argument is taken.
                        if (creatingEntriesOfMethod) {
                            if(creatingEntriesOfCompostVarFromMethod) {
                                if (currentEntryVar == null) {
                                    log("CREATING COMPOST VARIABLE WITH DIRECT STRING (" + value + ")");
                                    currentEntryVar = new CompostVariable();
                                    currentEntryVar.variables.add(new Variable("_NV",value));
                                }
                            }else {
                                if (insideJoint.method.type == Method.Type.Condition) {
                                    if (jointVarAnex == 0) {
                                        if (insideJoint.method.condition.variable == null) {
                                            log("CREATING VARIABLE WITH DIRECT STRING (" + value + ") AT FIRST POSITION");
                                            insideJoint.method.condition.variable = new CompostVariable();
                                            insideJoint.method.condition.variable.variables.add(new Variable("_NV",value));
                                        }
                                    } else if (jointVarAnex == 1) {
                                        if (insideJoint.method.condition.compare == null) {
                                            log("CREATING VARIABLE WITH DIRECT STRING (" + value + ") AT SECOND POSITION");
                                            insideJoint.method.condition.compare = new CompostVariable();
                                            insideJoint.method.condition.compare.variables.add(new Variable("_NV",value));
                                        }
                                    }
                                } else if (insideJoint.method.type == Method.Type.For) {
                                    if (jointVarAnex == 0) {
                                        if (insideJoint.method.jointFor.first == null) {
                                            log("CREATING VARIABLE WITH DIRECT STRING (" + value + ") AT FIRST POSITION");
                                            insideJoint.method.jointFor.first = new CompostVariable();
                                            insideJoint.method.jointFor.first.variables.add(new Variable("_NV",value));
                                        }
                                    } else if (jointVarAnex == 1) {
                                        if (insideJoint.method.jointFor.second == null) {
                                            log("CREATING VARIABLE WITH DIRECT STRING (" + value + ") AT SECOND POSITION");
                                            insideJoint.method.jointFor.second = new CompostVariable();
                                            insideJoint.method.jointFor.second.variables.add(new Variable("_NV",value));
                                        }
                                    }
                                }
                            }
                        } else if (creatingEntriesOfWoker) {
                            // In worker call arguments every literal becomes another level of the
                            // current argument.
                            if (currentEntryVar == null) {
                                log("CREATING COMPOST VARIABLE VARIABLE WITH DIRECT STRING  (" + value + ")");
                                currentEntryVar = new CompostVariable();
                                currentEntryVar.variables.add(new Variable("_NV",value));
                            } else {
                                log("CREATING OTHER LEVEL TO COMPOST VARIABLE WITH DIRECT STRING (" + value + ")");
                                currentEntryVar.variables.add(new Variable("_NV",value));
                            }
                        } else {
                            // In a plain statement, literals at slot 0 are appended to the return
                            // value after return. Slots 1 and 2 take a literal only while still
                            // empty, and a slot 0 literal in an ordinary worker is not stored.
                            if (insideJoint != null) {
                                if(jointVarAnex == 0 && foundReturn){
                                    if(insideJoint.worker.variable == null){
                                        log("SETTING A STRING VALUE ("+value+") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable = new CompostVariable();
                                        insideJoint.worker.variable.variables.add(new Variable("_NV",value));
                                    }else{
                                        log("SETTING A STRING VALUE ("+value+") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable.variables.add(new Variable("_NV",value));
                                    }
                                }
                                if (jointVarAnex == 1) {
                                    if (insideJoint.worker.toVariable == null) {
                                        log("SETTING A STRING VALUE (" + value + ") TO SECOND VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable = new CompostVariable();
                                        insideJoint.worker.toVariable.variables.add(new Variable("_NV",value));
                                    }
                                } else if (jointVarAnex == 2) {
                                    if (insideJoint.worker.toVariable2 == null) {
                                        log("SETTING A STRING VALUE (" + value + ") TO THIRD VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable2 = new CompostVariable();
                                        insideJoint.worker.toVariable2.variables.add(new Variable("_NV",value));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // StringToInt parses the value, and a pending SUB from call arguments negates it and
            // is consumed. With subBefore set and value 7, intValue becomes -7.
            if(type.equals("INT")){
                int intValue = Mathf.StringToInt(value);
                if(subBefore){
                    intValue = -Mathf.StringToInt(value);
                    subBefore =false;
                }
                if(creatingInsideClass){
                    // A declaration waiting for a value takes the int as int_value, or as
                    // float_value for a Float variable. Other variable types ignore it.
                    if(newVar != null && newVarWaitingValue){
                        log("SETTING A INT VALUE ("+intValue+") TO NEW VAR");
                        if(newVar.type == Variable.Type.Int) {
                            newVar.int_value = intValue;
                        }else if(newVar.type == Variable.Type.Float){
                            newVar.float_value = intValue;
                        }

                    }else{
                        if(creatingEntriesOfMethod){
                            if(creatingEntriesOfCompostVarFromMethod) {
                                if (currentEntryVar == null) {
                                    log("CREATING COMPOST VARIABLE WITH DIRECT INT (" + intValue + ")");
                                    currentEntryVar = new CompostVariable();
                                    currentEntryVar.variables.add(new Variable("_NV",intValue));
                                }
                            }else{
                                if(insideJoint.method.type == Method.Type.Condition) {
                                    if (jointVarAnex == 0) {
                                        if (insideJoint.method.condition.variable == null) {
                                            log("CREATING VARIABLE WITH DIRECT INT ("+intValue+") AT FIRST POSITION");
                                            insideJoint.method.condition.variable = new CompostVariable();
                                            insideJoint.method.condition.variable.variables.add(new Variable("_NV",intValue));
                                        }
                                    } else if (jointVarAnex == 1) {
                                        if (insideJoint.method.condition.compare == null) {
                                            log("CREATING VARIABLE WITH DIRECT INT ("+intValue+") AT SECOND POSITION");
                                            insideJoint.method.condition.compare = new CompostVariable();
                                            insideJoint.method.condition.compare.variables.add(new Variable("_NV",intValue));
                                        }
                                    }
                                }else{
                                    if(insideJoint.method.type == Method.Type.For){
                                        if(jointVarAnex == 0){
                                            if(insideJoint.method.jointFor.first == null){
                                                log("CREATING VARIABLE WITH DIRECT INT ("+intValue+") AT FIRST POSITION");
                                                insideJoint.method.jointFor.first = new CompostVariable();
                                                insideJoint.method.jointFor.first.variables.add(new Variable("_NV",intValue));
                                            }
                                        }else if(jointVarAnex == 1){
                                            if(insideJoint.method.jointFor.second == null){
                                                log("CREATING VARIABLE WITH DIRECT INT ("+intValue+") AT SECOND POSITION");
                                                insideJoint.method.jointFor.second = new CompostVariable();
                                                insideJoint.method.jointFor.second.variables.add(new Variable("_NV",intValue));
                                            }
                                        }
                                    }
                                }
                            }

                        }else if(creatingEntriesOfWoker){
                            if(currentEntryVar == null){
                                log("CREATING COMPOST VARIABLE VARIABLE WITH DIRECT INT  ("+intValue+")");
                                currentEntryVar = new CompostVariable();
                                currentEntryVar.variables.add(new Variable("_NV",intValue));
                            }else{
                                log("CREATING OTHER LEVEL TO COMPOST VARIABLE WITH DIRECT INT ("+intValue+")");
                                currentEntryVar.variables.add(new Variable("_NV",intValue));
                            }
                        }else{
                            // Slot routing matches the STRING case: return values grow at slot 0,
                            // and slots 1 and 2 take the first literal only. For x = y + 1; the
                            // INT 1 arrives at slot 2, which ADD selected, and becomes toVariable2
                            // [1].
                            if (insideJoint != null) {
                                if(jointVarAnex == 0 && foundReturn){
                                    if(insideJoint.worker.variable == null){
                                        log("SETTING A STRING VALUE ("+value+") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable = new CompostVariable();
                                        insideJoint.worker.variable.variables.add(new Variable("_NV",intValue));
                                    }else{
                                        log("SETTING A STRING VALUE ("+value+") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable.variables.add(new Variable("_NV",intValue));
                                    }
                                }
                                if (jointVarAnex == 1) {
                                    if (insideJoint.worker.toVariable == null) {
                                        log("SETTING A INT VALUE (" + intValue + ") TO SECOND VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable = new CompostVariable();
                                        insideJoint.worker.toVariable.variables.add(new Variable("_NV",intValue));
                                    }
                                } else if (jointVarAnex == 2) {
                                    if (insideJoint.worker.toVariable2 == null) {
                                        log("SETTING A INT VALUE (" + intValue + ") TO THIRD VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable2 = new CompostVariable();
                                        insideJoint.worker.toVariable2.variables.add(new Variable( "_NV",intValue));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(type.equals("FLOAT")){
                // A value containing [DOT] has it replaced by a point before parsing, so 3[DOT]25
                // parses as 3.25.
                if(value.contains("[DOT]")){
                    value = value.replace("[DOT]",".");
                }
                float floatValue = Mathf.StringToFloat(value);
                if(subBefore){
                    floatValue = -Mathf.StringToFloat(value);
                    subBefore =false;
                }
                if(creatingInsideClass) {
                    if (newVar != null && newVarWaitingValue) {
                        log("SETTING A FLOAT VALUE (" + floatValue + ") TO NEW VAR");
                        // An Int declaration takes the float cast to int, which drops the fraction
                        // toward zero: 2.75 becomes 2 and -2.75 becomes -2.
                        if(newVar.type == Variable.Type.Int) {
                            newVar.int_value = (int)floatValue;
                        }else if(newVar.type == Variable.Type.Float){
                            newVar.float_value = floatValue;
                        }
                    } else {
                        if (creatingEntriesOfMethod) {
                            if(creatingEntriesOfCompostVarFromMethod) {
                                if (currentEntryVar == null) {
                                    log("CREATING COMPOST VARIABLE WITH DIRECT FLOAT (" + floatValue + ")");
                                    currentEntryVar = new CompostVariable();
                                    currentEntryVar.variables.add(new Variable("_NV",floatValue));
                                }
                            }else{
                            if(insideJoint.method.type == Method.Type.Condition) {
                                    if (jointVarAnex == 0) {
                                        if (insideJoint.method.condition.variable == null) {
                                            log("CREATING VARIABLE WITH DIRECT FLOAT ("+floatValue+") AT FIRST POSITION");
                                            insideJoint.method.condition.variable = new CompostVariable();
                                            insideJoint.method.condition.variable.variables.add(new Variable("_NV",floatValue));
                                        }
                                    } else if (jointVarAnex == 1) {
                                        if (insideJoint.method.condition.compare == null) {
                                            log("CREATING VARIABLE WITH DIRECT FLOAT ("+floatValue+") AT SECOND POSITION");
                                            insideJoint.method.condition.compare = new CompostVariable();
                                            insideJoint.method.condition.compare.variables.add(new Variable("_NV",floatValue));
                                        }
                                    }
                                }else{
                                    if(insideJoint.method.type == Method.Type.For){
                                        if(jointVarAnex == 0){
                                            if(insideJoint.method.jointFor.first == null){
                                                log("CREATING VARIABLE WITH DIRECT FLOAT ("+floatValue+") AT FIRST POSITION");
                                                insideJoint.method.jointFor.first = new CompostVariable();
                                                insideJoint.method.jointFor.first.variables.add(new Variable("_NV",floatValue));
                                            }
                                        }else if(jointVarAnex == 1){
                                            if(insideJoint.method.jointFor.second == null){
                                                log("CREATING VARIABLE WITH DIRECT FLOAT ("+floatValue+") AT SECOND POSITION");
                                                insideJoint.method.jointFor.second = new CompostVariable();
                                                insideJoint.method.jointFor.second.variables.add(new Variable("_NV",floatValue));
                                            }
                                        }
                                    }
                                }
                            }

                        } else if (creatingEntriesOfWoker) {
                            if (currentEntryVar == null) {
                                log("CREATING COMPOST VARIABLE VARIABLE WITH DIRECT FLOAT  (" + floatValue + ")");
                                currentEntryVar = new CompostVariable();
                                currentEntryVar.variables.add(new Variable("_NV",floatValue));
                            } else {
                                log("CREATING OTHER LEVEL TO COMPOST VARIABLE WITH DIRECT FLOAT (" + floatValue + ")");
                                currentEntryVar.variables.add(new Variable("_NV",floatValue));
                            }
                        } else {
                            // The remaining routing mirrors the INT case, with a float literal in
                            // place of the int.
                            if (insideJoint != null) {

                                if(jointVarAnex == 0 && foundReturn){
                                    if(insideJoint.worker.variable == null){
                                        log("SETTING A STRING VALUE ("+value+") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable = new CompostVariable();
                                        insideJoint.worker.variable.variables.add(new Variable("_NV",floatValue));
                                    }else{
                                        log("SETTING A STRING VALUE ("+value+") TO FIRST VARIABLE OF RETURN WORKER");
                                        insideJoint.worker.variable.variables.add(new Variable("_NV",floatValue));
                                    }
                                }

                                if (jointVarAnex == 1) {
                                    if (insideJoint.worker.toVariable == null) {
                                        log("SETTING A FLOAT VALUE (" + floatValue + ") TO SECOND VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable = new CompostVariable();
                                        insideJoint.worker.toVariable.variables.add(new Variable("_NV",floatValue));
                                    }
                                } else if (jointVarAnex == 2) {
                                    if (insideJoint.worker.toVariable2 == null) {
                                        log("SETTING A FLOAT VALUE (" + floatValue + ") TO THIRD VARIABLE OF WORKER");
                                        insideJoint.worker.toVariable2 = new CompostVariable();
                                        insideJoint.worker.toVariable2.variables.add(new Variable("_NV",floatValue));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // An arithmetic operator is taken only for a worker with no operator yet and outside
            // call arguments. It marks the worker WithOperator and moves to slot 2, so x = y + 1;
            // ends with variable [x], toVariable [y], operator Add and toVariable2 [1]. A second
            // operator in the same statement is ignored, and MUL and DIV follow the same rule.
            if(type.equals("ADD")){
                if(insideJoint != null && insideJoint.worker != null && !creatingEntriesOfWoker){
                    if(insideJoint.worker.operator == null) {
                        insideJoint.worker.operator = Operator.Add;
                        insideJoint.worker.type = Worker.Type.WithOperator;
                        jointVarAnex = 2;
                        log("ADD OPERATOR DETECTED, SETING WORKER TO WithOperator");
                    }
                }
            }
            // SUB has three cases. Inside worker call arguments it only flags the next number as
            // negative. After a first operand it becomes Remove, so x = y - 1; gives toVariable
            // [y] and toVariable2 [1]. With no first operand yet it is a unary minus written as a
            // multiplication: x = -5; gets toVariable [-1], operator Multiply and toVariable2 [5].
            if(type.equals("SUB")){
                if(insideJoint != null){
                    if(insideJoint.worker != null){
                        if(!creatingEntriesOfWoker) {
                            if(insideJoint.worker.operator == null) {
                                if(insideJoint.worker.toVariable != null) {
                                    insideJoint.worker.operator = Operator.Remove;
                                    insideJoint.worker.type = Worker.Type.WithOperator;
                                    jointVarAnex = 2;
                                    log("SUB OPERATOR DETECTED, SETING WORKER TO WithOperator");
                                }else{
                                    insideJoint.worker.toVariable = new CompostVariable();
                                    insideJoint.worker.toVariable.variables.add(new Variable("_NV",-1));
                                    insideJoint.worker.operator = Operator.Multiply;
                                    insideJoint.worker.type = Worker.Type.WithOperator;
                                    jointVarAnex = 2;
                                    log("SUB OPERATOR DETECTED, ADD A -1 FIRST VARIABLE");
                                }
                            }else{
                                log("BLACK HOLE 6");
                            }
                        }else{
                            log("SUB OPERATOR DETECTED, SETTING A PEDENT SUB");
                            subBefore = true;
                        }
                    }else {
                        log("BLACK HOLE 4");
                    }
                }else{
                   log("BLACK HOLE 5");
                }
            }
            if(type.equals("MUL")){
                if(insideJoint != null && insideJoint.worker != null && !creatingEntriesOfWoker){
                    if(insideJoint.worker.operator == null) {
                        insideJoint.worker.operator = Operator.Multiply;
                        insideJoint.worker.type = Worker.Type.WithOperator;
                        jointVarAnex = 2;
                        log("MUL OPERATOR DETECTED, SETING WORKER TO WithOperator");
                    }
                }
            }
            if(type.equals("DIV")){
                if(insideJoint != null && insideJoint.worker != null && !creatingEntriesOfWoker){
                    if(insideJoint.worker.operator == null) {
                        insideJoint.worker.operator = Operator.Divide;
                        insideJoint.worker.type = Worker.Type.WithOperator;
                        jointVarAnex = 2;
                        log("DIV OPERATOR DETECTED, SETING WORKER TO WithOperator");
                    }
                }
            }
            // An opening parenthesis opens one of four argument contexts: the parameter list of a
            // function whose body has not started, the header of an if/for joint, a call nested in
            // that header, or a call in a worker statement.
            if(type.equals("LPAREN")){
                if(insideFunc != null && !creatingJointsOfFunction) {
                    if (insideJoint == null) {
                        log("ENTERING FUNC ENTRIES " + value);
                        creatingEntriesOfFunction = true;
                    }
                }else{
                    if(insideJoint != null){
                        if(insideJoint.type == Joint.Type.Method){
                            if(!creatingEntriesOfMethod){
                                log("ENTERING METHOD ENTRIES "+value);
                                creatingEntriesOfMethod = true;
                                // The last operand of the current slot, if any, is marked as the
                                // called function. Directly after if or for no slot is filled yet,
                                // so nothing is marked.
                                Variable funcVar = getFuncVarFromMethod();
                                setVarToGFF(funcVar);
                            }else{
                                // A second parenthesis inside an if/for header opens a call's
                                // argument list. The called variable is marked later, by
                                // finishCompostvarOfMethod.
                                log("ENTERING COMPOST VAR ENTRIES "+value);
                                creatingEntriesOfCompostVarFromMethod = true;
                            }
                        }else{
                            // In a worker, the last operand in the current slot becomes the called
                            // function. For y = foo(1); that is foo at slot 1, renamed foo() and
                            // given a GetFromFunction before its arguments arrive.
                            log("ENTERING WORKER ENTRIES "+ value);
                            creatingEntriesOfWoker = true;
                            Variable funcVar = getFuncVarFromWorker();
                            setVarToGFF(funcVar);
                        }
                    }
                }
            }
            // RPAREN closes the innermost open context, mirroring LPAREN. In a function header it
            // appends the last pending parameter and ends the parameter list, so fun add(a, b)
            // gets entries a, then b.
            if(type.equals("RPAREN")){
                if(insideFunc != null && !creatingJointsOfFunction && creatingEntriesOfFunction){
                    if(newVar != null) {
                        log("ADD VAR TO FUNC ENTRIES "+value);
                        insideFunc.getEntries().add(newVar);
                        newVar = null;
                    }
                    log("LEAVING FUNC ENTRIES "+ value);
                    creatingEntriesOfFunction = false;
                }else{
                    if (insideFunc != null && creatingJointsOfFunction && !creatingEntriesOfFunction) {
                        if (insideJoint != null) {
                            if (creatingEntriesOfMethod) {
                                if (!creatingEntriesOfCompostVarFromMethod) {
                                    // A typed variable declared inside the if/for header replaces
                                    // the last level of the current slot, or forms the slot when
                                    // the slot is still empty.
                                    if (newVar != null) {
                                        if (insideJoint.method.type == Method.Type.Condition) {
                                            if (jointVarAnex == 0) {
                                                if (insideJoint.method.condition.variable != null) {
                                                    insideJoint.method.condition.variable.variables.set(insideJoint.method.condition.variable.variables.size() - 1, newVar);
                                                } else {
                                                    insideJoint.method.condition.variable = new CompostVariable();
                                                    insideJoint.method.condition.variable.variables.add(newVar);
                                                }
                                                newVar = null;
                                                log("ADDING NEW VAR TO METHOD COMPOST VAR AT FIRST POSITION");
                                            } else if (jointVarAnex == 1) {
                                                if (insideJoint.method.condition.compare != null) {
                                                    insideJoint.method.condition.compare.variables.set(insideJoint.method.condition.compare.variables.size() - 1, newVar);
                                                } else {
                                                    insideJoint.method.condition.compare = new CompostVariable();
                                                    insideJoint.method.condition.compare.variables.add(newVar);
                                                }
                                                newVar = null;
                                                log("ADDING NEW VAR TO METHOD COMPOST VAR AT SECOND POSITION");
                                            }
                                        }else{
                                            if(insideJoint.method.type == Method.Type.For){
                                                if(jointVarAnex == 0){
                                                    if(insideJoint.method.jointFor.first != null){
                                                        insideJoint.method.jointFor.first.variables.set(insideJoint.method.jointFor.first.variables.size() - 1, newVar);
                                                    }else{
                                                        insideJoint.method.jointFor.first = new CompostVariable();
                                                        insideJoint.method.jointFor.first.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT FIRST POSITION");
                                                }else if(jointVarAnex == 1){
                                                    if(insideJoint.method.jointFor.second != null){
                                                        insideJoint.method.jointFor.second.variables.set(insideJoint.method.jointFor.second.variables.size() - 1, newVar);
                                                    }else{
                                                        insideJoint.method.jointFor.second = new CompostVariable();
                                                        insideJoint.method.jointFor.second.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT SECOND POSITION");
                                                }
                                            }
                                        }
                                    }
                                    // Leaving the header resets to slot 0 so the body's first
                                    // statement starts there. Comparators and FORINTO set slot 1
                                    // only within the header.
                                    log("LEAVING METHOD ENTRIES " + value);
                                    creatingEntriesOfMethod = false;
                                    jointVarAnex = 0;
                                } else{
                                    // Closing a nested call places a pending typed variable as in
                                    // the header case. Otherwise it hands the collected argument
                                    // to the called variable: in if (foo(1) == 2) the argument [1]
                                    // is added to foo, which becomes foo().
                                    if(newVar != null) {
                                        if (insideJoint.method.type == Method.Type.Condition) {
                                            if (jointVarAnex == 0) {
                                                if (insideJoint.method.condition.variable != null) {
                                                    insideJoint.method.condition.variable.variables.set(insideJoint.method.condition.variable.variables.size() - 1, newVar);
                                                } else {
                                                    insideJoint.method.condition.variable = new CompostVariable();
                                                    insideJoint.method.condition.variable.variables.add(newVar);
                                                }
                                                newVar = null;
                                                log("ADDING NEW VAR TO METHOD COMPOST VAR AT FIRST POSITION");
                                            } else if (jointVarAnex == 1) {
                                                if (insideJoint.method.condition.compare != null) {
                                                    insideJoint.method.condition.compare.variables.set(insideJoint.method.condition.compare.variables.size() - 1, newVar);
                                                } else {
                                                    insideJoint.method.condition.compare = new CompostVariable();
                                                    insideJoint.method.condition.compare.variables.add(newVar);
                                                }
                                                newVar = null;
                                                log("ADDING NEW VAR TO METHOD COMPOST VAR AT SECOND POSITION");
                                            }
                                        }else{
                                            if(insideJoint.method.type == Method.Type.For){
                                                if(jointVarAnex == 0){
                                                    if(insideJoint.method.jointFor.first != null){
                                                        insideJoint.method.jointFor.first.variables.set(insideJoint.method.jointFor.first.variables.size() - 1, newVar);
                                                    }else{
                                                        insideJoint.method.jointFor.first = new CompostVariable();
                                                        insideJoint.method.jointFor.first.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT FIRST POSITION");
                                                }else if(jointVarAnex == 1){
                                                    if(insideJoint.method.jointFor.second != null){
                                                        insideJoint.method.jointFor.second.variables.set(insideJoint.method.jointFor.second.variables.size() - 1, newVar);
                                                    }else{
                                                        insideJoint.method.jointFor.second = new CompostVariable();
                                                        insideJoint.method.jointFor.second.variables.add(newVar);
                                                    }
                                                    newVar = null;
                                                    log("ADDING NEW VAR TO METHOD COMPOST VAR AT SECOND POSITION");
                                                }
                                            }
                                        }
                                        newVar = null;
                                    }else{
                                        finishCompostvarOfMethod();
                                        }
                                    log("LEAVING METHOD COMPOST VAR ENTRIES " + value);
                                    creatingEntriesOfCompostVarFromMethod = false;
                                    jointVarAnex = 0;
                                    }
                            }
                            // Closing worker call arguments hands a non-empty current argument to
                            // the call. A pending typed variable replaces the whole
                            // CompostVariable of the slot that jointVarAnex selects.
                            if (creatingEntriesOfWoker) {
                                if(currentEntryVar != null) {
                                    finishCompostVarOfWorker();
                                }
                                if (newVar != null) {
                                    if (jointVarAnex == 0) {
                                        insideJoint.worker.variable = new CompostVariable();
                                        insideJoint.worker.variable.variables.add(newVar);
                                    } else if (jointVarAnex == 1) {
                                        insideJoint.worker.toVariable = new CompostVariable();
                                        insideJoint.worker.toVariable.variables.add(newVar);
                                    } else if (jointVarAnex == 2) {
                                        insideJoint.worker.toVariable2 = new CompostVariable();
                                        insideJoint.worker.toVariable2.variables.add(newVar);
                                    }
                                    newVar = null;
                                }
                                log("LEAVING WORKER ENTRIES "+ value);
                                creatingEntriesOfWoker = false;
                            }
                        }
                    }
                }
            }
            // COMMA ends one item: a parameter in a function header, or an argument in a worker
            // call or in a call inside an if/for header. An empty argument, with currentEntryVar
            // null, adds nothing, so foo(, 1) gets one argument.
            if(type.equals("COMMA")){
                if(insideFunc != null && !creatingJointsOfFunction && creatingEntriesOfFunction){
                    if(newVar != null) {
                        log("ADD VAR TO FUNC ENTRIES "+value);
                        insideFunc.getEntries().add(newVar);
                        newVar = null;
                    }
                    log("COMMA DETECTED, WAITING TO ANOTHER VARIABLE "+value);
                }else{
                    if(creatingEntriesOfWoker) {
                        if(currentEntryVar != null) {
                            finishCompostVarOfWorker();
                            log("COMMA DETECTED, WAITING TO ANOTHER VARIABLE " + value);
                        }
                    }else
                    if(creatingEntriesOfCompostVarFromMethod){
                        if(currentEntryVar != null){
                            finishCompostvarOfMethod();
                            log("COMMA DETECTED, WAITING TO ANOTHER VARIABLE " + value);
                        }
                    }
                }
            }
            // SEMICOLON first settles a pending declaration, then commits the open joint, and
            // finally resets the slot and the return state.
            if(type.equals("SEMICOLON")){
                if(newVar != null) {
                    // Outside function bodies a declaration is a class global. A type word, ID
                    // speed, EQUAL and INT 5 leave the pending variable named speed with value 5,
                    // and it lands in global_variables here.
                    if(!creatingJointsOfFunction){
                        log("ADD VAR TO CLASS VARIABLES "+value);
                        insideClass.global_variables.add(newVar);
                        newVar = null;
                        newVarWaitingValue = false;
                    }else{
                        if(creatingEntriesOfMethod){
                            // Inside a nested call, a finished typed variable replaces any
                            // argument collected so far.
                            if(creatingEntriesOfCompostVarFromMethod) {
                                currentEntryVar = new CompostVariable();
                                currentEntryVar.variables.add(newVar);
                                newVar = null;
                            }else {
                                // In an if/for header, a typed variable after a comparator becomes
                                // the compare operand when that operand is empty. A Condition is
                                // created first if the method has none.
                                if (insideJoint.method.condition == null) {
                                    insideJoint.method.condition = new Condition();
                                }
                                if (jointVarAnex == 1) {
                                    if (insideJoint.method.condition.compare == null) {
                                        insideJoint.method.condition.compare = new CompostVariable();
                                        insideJoint.method.condition.compare.variables.add(newVar);
                                        newVar =null;
                                    }
                                }
                            }
                        }else
                        if(creatingEntriesOfWoker){
                            // In worker call arguments the variable becomes another level of the
                            // current argument, which is created if needed.
                            if(currentEntryVar == null){
                                currentEntryVar = new CompostVariable();
                                currentEntryVar.variables.add(newVar);
                                newVar = null;
                            }else{
                                currentEntryVar.variables.add(newVar);
                                newVar = null;
                            }
                        }else {
                            // In a statement, a pending variable goes to slot 1 or 2 if that slot
                            // is empty. With no statement open it becomes a local variable of the
                            // function.
                            if (insideJoint != null) {

                                if (jointVarAnex == 1) {
                                    if (insideJoint.worker.toVariable == null) {
                                        insideJoint.worker.toVariable = new CompostVariable();
                                        insideJoint.worker.toVariable.variables.add(newVar);
                                        newVar = null;
                                    }
                                } else if (jointVarAnex == 2) {
                                    if (insideJoint.worker.toVariable2 == null) {
                                        insideJoint.worker.toVariable2 = new CompostVariable();
                                        insideJoint.worker.toVariable2.variables.add(newVar);
                                        newVar = null;
                                    }
                                }
                            } else {
                                log("ADD VAR TO FUNC VARIABLES "+value);
                                insideFunc.variables.add(newVar);
                                newVar = null;
                            }
                        }
                    }
                }
                // The open joint is committed to the chosen branch of the current method, or to
                // the function itself when no method body is open. With no joint, as after a local
                // declaration, nothing is added.
                if (insideFunc != null && creatingJointsOfFunction && !creatingEntriesOfFunction ) {
                    if (insideJoint != null){
                        if(insideMethod != null) {
                            log("ADDING JOINT TO METHOD TO ON "+methodJointTrueOrFalse);
                            if(methodJointTrueOrFalse){
                                insideMethod.trueJ.add(insideJoint);
                            }else{
                                insideMethod.falseJ.add(insideJoint);
                            }
                            insideJoint = null;
                        }else {
                            log("ADDING JOINT TO FUNC");
                            insideFunc.joins.add(insideJoint);
                            insideJoint = null;
                            jointVarAnex = 0;
                        }
                        log("SEMICOLON DETECTED, FINISHING JOINT WORKER"+value);
                    }else{
                        log("BLACK HOLE 3");
                    }
                }
                // This reset runs for every semicolon, even outside functions, so each statement
                // starts at slot 0 and a return ends here.
                jointVarAnex = 0;
                foundReturn = false;
            }
            // The first LBRACE after cls opens the class body. With a function open, the first
            // LBRACE opens its body, and any later one that follows an if/for or else header opens
            // that method's body.
            if(type.equals("LBRACE")){
               if(insideClass != null){
                   if(!creatingInsideClass){
                       creatingInsideClass = true;
                       log("INSIDE CLASS NOW "+value);
                   }
                   if(insideFunc != null){
                       if(!creatingJointsOfFunction){
                           creatingJointsOfFunction = true;
                           log("ENTERING FUNC ("+insideFunc.name+") JOINTS");
                       }else{
                           // An if/for is committed when its body opens, not at a semicolon. It is
                           // attached here to the open branch unless an else just opened. After an
                           // else the joint is already in place, which is why insideMethod was
                           // cleared there.
                           if(insideJoint != null){
                               creatingJointsOfMethod = true;
                               if(insideMethod == null) {
                                   if(methodJointTrueOrFalse) {
                                       log("ADDING METHOD TO FUNC JOINTS");
                                       insideFunc.joins.add(insideJoint);
                                   }
                               }else{
                                   if(methodJointTrueOrFalse) {
                                       log("ADDING METHOD TO TRUE PARENT METHOD JOINTS");
                                       insideMethod.trueJ.add(insideJoint);
                                   }else{
                                       log("ADDING METHOD TO FALSE PARENT METHOD JOINTS");
                                       insideMethod.falseJ.add(insideJoint);
                                       // After an if nested in an else branch is placed in falseJ,
                                       // the flag goes back to true so the nested if's own body
                                       // fills its trueJ.
                                       methodJointTrueOrFalse = true;
                                   }
                               }
                               // The method becomes current and the joint slot is cleared, so
                               // statements in the body start new joints.
                               insideMethod = insideJoint.method;
                               insideJoint = null;
                               log("ENTERING METHOD "+methodJointTrueOrFalse+" JOINTS");
                           }
                       }
                   }
               }
            }
            // RBRACE closes the innermost open scope: a method body while creatingJointsOfMethod
            // holds, otherwise the function, or the class when no function is open.
            if(type.equals("RBRACE")){
                log("RBRACE DETECTED");
                if(insideClass != null) {
                    // With no function open the brace closes the class, which is only now added to
                    // the result. A class that is never closed is not returned.
                    if (insideFunc == null) {
                        scripts.add(insideClass);
                        creatingInsideClass = false;
                        insideClass = null;
                        log("OUT INSIDE CLASS NOW ");
                    } else {
                        // With no method body open the brace closes the function, but only when no
                        // statement is pending; otherwise it is ignored.
                        if (!creatingJointsOfMethod) {
                            if (insideJoint == null) {
                                creatingJointsOfFunction = false;
                                insideClass.functions.add(insideFunc);
                                log("LEAVING FUNCTION " + insideFunc.name);
                                insideFunc = null;
                            } else {
                                log("BLACK HOLE 1");
                            }
                        }else{
                            if(insideJoint == null){
                                log("LEAVING METHOD ON "+methodJointTrueOrFalse);
                                creatingJointsOfMethod = false;
                                // The branch of the resumed method that holds the closed one.
                                boolean resumeTrue = true;
                                // Closing a true branch reads the parent joint after setParents.
                                // When that joint has a method, the method becomes current again.
                                // resumeTrue stays true unless the closed method's joint sits in
                                // the parent's falseJ, so for an if nested in an else branch the
                                // following statements keep going to falseJ.
                                if(methodJointTrueOrFalse) {
                                    if(insideMethod != null){
                                        log("LEAVING METHOD ASKING TO A PARENT");
                                        insideFunc.setParents();
                                        insideJoint  = insideMethod.parent;
                                        if(insideJoint != null){
                                            if(insideJoint.method != null) {
                                                creatingJointsOfMethod = true;
                                                resumeTrue = !insideJoint.method.falseJ.contains(insideMethod.me);
                                                insideMethod = insideJoint.method;
                                                insideJoint = null;
                                                log("LEAVING METHOD FOUND A PARENT");
                                            }else{
                                                log("NO PARENT FOUND X2");
                                                insideMethod = null;
                                                insideJoint = null;
                                            }
                                        }else{
                                            log("NO PARENT FOUND X1");
                                            insideMethod = null;
                                            insideJoint = null;
                                        }
                                    }else{
                                        log("NO PARENT FOUND X0");
                                        insideMethod = null;
                                    }
                                }else{
                                    // Closing an else body: the joint saved by else, if any,
                                    // supplies the enclosing method. Without one, the else was at
                                    // function level and joints go back to insideFunc.joins.
                                    if(insideJointParentAfterElse != null){
                                        creatingJointsOfMethod = true;
                                        resumeTrue = !insideJointParentAfterElse.method.falseJ.contains(insideMethod.me);
                                        insideMethod = insideJointParentAfterElse.method;
                                        insideJoint = null;
                                        log("LEAVING ELSE FOUND A PARENT");
                                        insideJointParentAfterElse = null;
                                    }else{
                                        creatingJointsOfMethod = false;
                                        insideMethod = null;
                                        insideJoint = null;
                                        log("LEAVING ELSE WITHOUT PARENT");
                                        insideJointParentAfterElse = null;
                                    }
                                }
                                // The next statements fill the branch of the resumed method that
                                // holds what was closed.
                                methodJointTrueOrFalse = resumeTrue;

                            }else{
                                log("BLACK HOLE 0");
                            }
                        }
                    }
                }else{
                    log("BLACK HOLE 2");
                }
            }
        }
        return scripts;
    }

    /**
     * Marks a variable as the result of a call. The name gets () appended only while no
     * GetFromFunction exists, so a second call on foo leaves foo() rather than foo()(). A null
     * argument is ignored.
     */
    private void setVarToGFF(Variable funcVar) {
        if(funcVar != null) {
            funcVar.type = Variable.Type.GetFromFunction;
            if(funcVar.getFromFunction == null){
                funcVar.name += "()";
                funcVar.getFromFunction = new GetFromFunction(funcVar.name);
            }
        }
    }

    /**
     * Returns the last level of the worker operand in the slot that jointVarAnex selects, which is
     * the name just before a parenthesis, or null when that slot is empty. Any slot value above 1
     * reads toVariable2. Requires insideJoint and its worker to be non-null.
     */
    private Variable getFuncVarFromWorker() {
        Variable funcVar = null;
        if(jointVarAnex == 0) {
            if (insideJoint.worker.variable != null) {
                funcVar = insideJoint.worker.variable.variables.get(insideJoint.worker.variable.variables.size() - 1);
            }
        }else if(jointVarAnex == 1) {
            if (insideJoint.worker.toVariable != null) {
                funcVar = insideJoint.worker.toVariable.variables.get(insideJoint.worker.toVariable.variables.size() - 1);
            }
        }else{
            if (insideJoint.worker.toVariable2 != null) {
                funcVar = insideJoint.worker.toVariable2.variables.get(insideJoint.worker.toVariable2.variables.size() - 1);
            }
        }
        return funcVar;
    }

    /**
     * Appends the argument in currentEntryVar to the call variable's GetFromFunction entries and
     * clears it. The call variable must already have been marked by setVarToGFF at the LPAREN,
     * since its getFromFunction receives the entry. Arguments keep their order: foo(a, 2) ends
     * with entries [a] then [2].
     */
    private void finishCompostVarOfWorker() {
        Variable funcVar = getFuncVarFromWorker();
        if(funcVar != null) {
            if(currentEntryVar != null) {
                funcVar.getFromFunction.entries.add(currentEntryVar);
            }else{
                funcVar.getFromFunction.entries.add(null);
            }
            log("ADDING ENTRY TO COMPOST VAR (" + currentEntryVar.variables.size() + ")");
            currentEntryVar = null;
        }else{
            log("ADDING ENTRY TO COMPOST VAR ERROR BECAUSE THE FUNCVAR WAS NULL");
        }
    }

    /**
     * Same lookup for if/for headers, with a null check at every step. Slot 0 reads
     * condition.variable or jointFor.first, slot 1 reads condition.compare or jointFor.second, and
     * any other slot returns null.
     */
    private Variable getFuncVarFromMethod() {
        Variable funcVar = null;
        if(insideJoint != null) {
            if (insideJoint.method != null) {
                if (insideJoint.method.type == Method.Type.Condition) {
                    if (insideJoint.method.condition != null) {
                        if (jointVarAnex == 0) {
                            if (insideJoint.method.condition.variable != null) {
                                funcVar = insideJoint.method.condition.variable.variables.get(insideJoint.method.condition.variable.variables.size() - 1);
                            }
                        } else if (jointVarAnex == 1) {
                            if (insideJoint.method.condition.compare != null) {
                                funcVar = insideJoint.method.condition.compare.variables.get(insideJoint.method.condition.compare.variables.size() - 1);
                            }
                        }
                    }
                } else if (insideJoint.method.type == Method.Type.For) {
                    if (insideJoint.method.jointFor != null) {
                        if (jointVarAnex == 0) {
                            if (insideJoint.method.jointFor.first != null) {
                                funcVar = insideJoint.method.jointFor.first.variables.get(insideJoint.method.jointFor.first.variables.size() - 1);
                            }
                        } else if (jointVarAnex == 1) {
                            if (insideJoint.method.jointFor.second != null) {
                                funcVar = insideJoint.method.jointFor.second.variables.get(insideJoint.method.jointFor.second.variables.size() - 1);
                            }
                        }
                    }
                }
            }
        }
        return funcVar;
    }

    /**
     * Unlike the worker version, this marks the call variable itself, because the LPAREN of a
     * nested call does not. It does nothing when no argument was collected, and when no call
     * variable is found the argument stays in currentEntryVar.
     */
    private void finishCompostvarOfMethod(){
        if(currentEntryVar != null) {
            Variable funcVar = getFuncVarFromMethod();
            if (funcVar != null) {
                setVarToGFF(funcVar);
                funcVar.getFromFunction.entries.add(currentEntryVar);
                log("ADDING ENTRY TO COMPOST VAR (" + currentEntryVar.variables.size() + ")");
                currentEntryVar = null;
            } else {
                log("ADDING ENTRY TO COMPOST VAR ERROR BECAUSE THE FUNCVAR WAS NULL");
            }
        }
    }

    private void log(String message){
    }
}
