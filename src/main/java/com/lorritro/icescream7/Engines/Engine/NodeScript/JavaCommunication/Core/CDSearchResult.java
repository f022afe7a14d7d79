/*
 * Holds one lookup match: short name, full name and type, plus a Caller the constructor leaves
 * null.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;

public class CDSearchResult {

    public String name;
    public String fullName;
    public Variable.Type type;
    public Caller caller;

    public CDSearchResult(String name, String fullName, Variable.Type type){
        this.name=name;
        this.fullName=fullName;
        this.type=type;
    }

    @Override
    public String toString() {
        // The trailing newline gives each result its own line when joined.
        return name+" | "+fullName+" | "+type+" \n";
    }
}
