/*
 * Names a callable function and holds its argument expressions. Only entries is marked @Expose,
 * and the Caller is looked up from functionName when it is first needed.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class GetFromFunction implements Serializable{
	public transient String functionName;
	@Expose public List<CompostVariable> entries;
	private transient Caller caller;
	public GetFromFunction(String funcName) {
		this.functionName = funcName;
		this.caller = null;
		entries = new LinkedList<CompostVariable>();
	}
	/**
	 * Creates one null slot for each of caller.entryQuantity arguments. With a null caller, every
	 * field stays null.
	 */
	public GetFromFunction(Caller caller) {
		if(caller!=null) {
			this.functionName = caller.name;
			this.caller = caller;
			entries = new LinkedList<CompostVariable>();
			for(int x=0;x<caller.entryQuantity;x++) {
				entries.add(null);
			}
		}
	}
	/**
	 * The Caller is cached after the first lookup. deleteCaller drops the cache, so the next call
	 * resolves the name through CDDic again.
	 */
	public Caller getCaller() {
		if(caller==null)
			caller = CDDic.getCaller(functionName);
		return caller;
	}
	public void deleteCaller() {
		caller = null;
	}
	
	public void changeNulls() {
		if(entries!=null) {
			int x = 0;
			// x tracks the iterator position so that entries.set can replace an empty entry in
			// place without changing the list size.
			for(CompostVariable v : entries) {
				if(v != null)
					if(v.variables!=null&&v.variables.size()>0)
						if(v.variables.get(0).type==Variable.Type.NULL)entries.set(x, null);
						else v.changeNulls();
					else entries.set(x, null);
				x++;
			}
		}
	}
}
