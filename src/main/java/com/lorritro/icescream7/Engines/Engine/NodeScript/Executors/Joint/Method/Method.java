/*
 * Runs a node-script branch or loop. For type Condition it evaluates condition once and runs trueJ
 * or falseJ. For type For it calls removeValue on jointFor, then repeats trueJ while jointFor.run
 * returns true. changeNulls cleans the stored tree recursively, and setParents rebuilds the
 * transient links.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Method;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Function;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Utils.FuncReturn;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Method implements Serializable{
	/**
	 * Transient, so these are empty after deserialization until setParents sets them: me is the
	 * joint holding this method, parent the joint above it.
	 */
	public transient Joint me;
	public transient Joint parent;

	@Expose public Condition condition;
	@Expose public JointFor jointFor;
	@Expose public List<Joint> trueJ;
	@Expose public List<Joint> falseJ;
	@Expose public Type type = Type.Condition;

	public static enum Type{
		Condition, For;
	}

	public Method() {
		this.trueJ = new LinkedList<Joint>();
		this.falseJ = new LinkedList<Joint>();
		type = Type.Condition;
	}
	public Method(Condition iF) {
		this.condition = iF;
		this.trueJ = new LinkedList<Joint>();
		this.falseJ = new LinkedList<Joint>();
		type = Type.Condition;
	}
	public Method(JointFor jointFor) {
		this.jointFor = jointFor;
		this.trueJ = new LinkedList<Joint>();
		this.falseJ = new LinkedList<Joint>();
		type = Type.For;
	}

	/**
	 * Child joints run in list order and null entries are skipped. The first non-null FuncReturn
	 * stops the branch or loop at once and is returned: for trueJ [a, null, b], where a returns
	 * null and b returns r, the result is r. Null means the body ended without returning.
	 */
	public FuncReturn run(int line, Function function, Engine engine, Context context){

		if(type==Type.Condition)
			if(condition.run(function, engine, context)){
				for(Joint j : trueJ){
					if(j!=null){
						FuncReturn re = j.run(line, function, engine, context);
						if(re!=null)
							return re;
					}
				}
			}else{
				for(Joint j : falseJ){
					if(j!=null){
						FuncReturn re = j.run(line, function, engine, context);
						if(re!=null)
							return re;
					}
				}
			}
		else if(type==Type.For){
			// removeValue runs once before the loop. jointFor.run is checked before every pass, so
			// the body may run zero times. falseJ is not used for For.
			jointFor.removeValue(function, engine, context);
			while(jointFor.run(function, engine, context)){
				for(Joint j : trueJ){
					if(j!=null){
						FuncReturn re = j.run(line, function, engine, context);
						if(re!=null)
							return re;
					}
				}
			}
		}
		return null;
	}

	public void changeNulls() {
		if(condition!=null)
			condition.changeNulls();
		if(jointFor!=null)
			jointFor.changeNulls();
		if(trueJ!=null)
			for(Joint j : trueJ)
				if(j!=null)
					j.changeNulls();
		if(falseJ!=null)
			for(Joint j : falseJ)
				if(j!=null)
					j.changeNulls();
	}

	public void setParents(Joint parent, Joint me) {
		this.parent = parent;
		this.me = me;
		for(Joint j : trueJ){
			if(j==null)
				continue;
			j.parent = me;
			j.setParents(me);
		}
		for(Joint j : falseJ){
			if(j==null)
				continue;
			j.parent = me;
			j.setParents(me);
		}
	}

}
