/*
 * Wraps either an ArrayList or a List behind one get, set and size interface. The constructor that
 * was used sets a Type tag, and each call checks that tag and forwards to the matching field.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import java.util.ArrayList;
import java.util.List;

public class GhostList {
    public enum Type{
        ArrayList,List
    }

    private ArrayList arrayList;
    private List list;
    private Type type;

    /**
     * Overload resolution picks this constructor for any argument statically typed as ArrayList,
     * so such a list is tagged ArrayList even though the List path would act the same.
     */
    public GhostList(ArrayList arrayList){
        this.arrayList = arrayList;
        this.type = Type.ArrayList;
    }

    public GhostList(List list){
        this.list = list;
        this.type = Type.List;
    }

    /**
     * There is no bounds check here: an index out of range throws from the wrapped list.
     */
    public void set(int index, Object object){
        if(type == Type.ArrayList)
            this.arrayList.set(index,object);
        else if(type == Type.List)
            this.list.set(index,object);
    }

    /**
     * The null fallback is reached only if type is null, which neither constructor allows.
     */
    public Object get(int index){
        if(type == Type.ArrayList)
            return this.arrayList.get(index);
        else if(type == Type.List)
            return this.list.get(index);
        else return null;
    }

    /**
     * As with get, the zero fallback needs a null type, which the constructors never leave.
     */
    public int size(){
        if(type == Type.ArrayList){
            return this.arrayList.size();
        }else if(type == Type.List){
            return this.list.size();
        }else return 0;
    }
}
