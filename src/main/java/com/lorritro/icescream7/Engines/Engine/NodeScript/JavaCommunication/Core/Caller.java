/*
 * Describes a callable by name, return type and expected argument count, with the CallerInterface
 * delegate that runs it.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;

public class Caller {

    public String name;
    public CallerInterface delegate;
    public Variable.Type returnType;
    public int entryQuantity;

    public Caller(String name,CallerInterface executer,int entryQuantity, Variable.Type returnType){
        this.name=name;
        this.delegate =executer;
        this.entryQuantity=entryQuantity;
        this.returnType=returnType;
    }

}
