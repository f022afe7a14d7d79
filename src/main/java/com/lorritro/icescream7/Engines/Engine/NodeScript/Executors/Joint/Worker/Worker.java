/*
 * Performs one assignment-like step of a node script on CompostVariable fields. Single only
 * evaluates variable through CompostRun.get. Dual copies the value of toVariable into variable.
 * WithOperator combines toVariable and toVariable2 with operator through NodeMath and stores the
 * result in variable. changeNulls first picks the type from which fields are set, then clears
 * fields with no usable value.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Worker;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Enum.Operator;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostRun;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Utils.NodeMath;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Worker implements Serializable{
	public NodeScript nodeScript;
	@Expose public CompostVariable variable, toVariable, toVariable2;
	@Expose public Operator operator;
	@Expose public Type type;

	public static enum Type{
		Single, Dual, WithOperator;
	}

	public Worker(CompostVariable variable, NodeScript nodeScript){
		this.variable = variable;
		this.nodeScript = nodeScript;
		type = Type.Single;
	}
	public Worker(CompostVariable variable,CompostVariable toVariable, NodeScript nodeScript) {
		this.variable = variable;
		this.toVariable = toVariable;
		this.nodeScript = nodeScript;
		type = Type.Dual;
	}
	public Worker(CompostVariable variable,CompostVariable toVariable,Operator operator, CompostVariable toVariable2, NodeScript nodeScript) {
		this.variable = variable;
		this.toVariable = toVariable;
		this.operator = operator;
		this.toVariable2 = toVariable2;
		this.nodeScript = nodeScript;
		type = Type.WithOperator;
	}


	/**
	 * Nothing runs when variable is null. Missing sources fall back to simpler forms: WithOperator
	 * without toVariable2 copies toVariable and ignores operator, and Dual or WithOperator without
	 * toVariable stores null into variable.
	 */
	public void run(int line, Function f, Engine e, Context context) {
		if(type==Type.Single&&variable!=null){
			CompostRun.get(variable, f,nodeScript, e, context);
			return;
		}
		if(type==Type.Dual&&variable!=null){
			if(toVariable!=null){
				Variable cf = CompostRun.get(toVariable, f,nodeScript, e, context);
				CompostRun.set(variable, f,nodeScript, cf, e, context);
			}else CompostRun.set(variable, f, nodeScript, null, e, context);
			return;
		}
		if(type==Type.WithOperator&&variable!=null) {
			if(toVariable!=null&&toVariable2!=null) {
				NodeMath nm = new NodeMath(CompostRun.get(toVariable, f, nodeScript, e, context), operator, CompostRun.get(toVariable2, f, nodeScript, e, context));
				Variable calculated = nm.run(line);
				CompostRun.set(variable, f, nodeScript, calculated, e,context);
			}else if(toVariable!=null) {
				CompostRun.set(variable, f, nodeScript, CompostRun.get(toVariable, f, nodeScript, e, context), e, context);
			}else {
				CompostRun.set(variable, f, nodeScript, null, e, context);
			}
		}
	}
	public void changeNulls() {
		// The type is chosen before the pruning below, so a field cleared there leaves the type as
		// it is. For example, a Dual worker whose toVariable starts with a NULL entry keeps type
		// Dual with toVariable null, and run then stores null. A null variable leaves the type
		// unchanged.
		if(variable!=null)
			if(toVariable==null)
				type = Type.Single;
			else if(toVariable2==null)
				type = Type.Dual;
			else
				type = Type.WithOperator;

		// A field counts as empty when its variables list is null or empty, or when its first
		// entry has type NULL. Empty fields become null; the others are cleaned recursively.
		if(variable!=null)
			if(variable.variables!=null&&variable.variables.size()>0)
				if(variable.variables.get(0).type==Variable.Type.NULL)variable=null;
				else variable.changeNulls();
			else variable=null;

		if(toVariable!=null)
			if(toVariable.variables!=null&&toVariable.variables.size()>0)
				if(toVariable.variables.get(0).type==Variable.Type.NULL)toVariable=null;
				else toVariable.changeNulls();
			else toVariable=null;

		if(toVariable2!=null)
			if(toVariable2.variables!=null&&toVariable2.variables.size()>0)
				if(toVariable2.variables.get(0).type==Variable.Type.NULL)toVariable2=null;
				else toVariable2.changeNulls();
			else toVariable2=null;
	}


}
