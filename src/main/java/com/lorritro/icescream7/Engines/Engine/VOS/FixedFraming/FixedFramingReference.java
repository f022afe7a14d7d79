/*
 * Holds a FixedFraming through a weak reference, so this holder does not keep it alive; validate()
 * tells whether it still exists and get() returns it or null.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.FixedFraming;

import java.lang.ref.WeakReference;

public class FixedFramingReference {
    public WeakReference<FixedFraming> weakReference = null;

    public FixedFramingReference(FixedFraming fixedFraming){
        this.weakReference = new WeakReference<>(fixedFraming);
    }

    public boolean validate(){
        if(weakReference.get() != null)
            return true;

        return false;
    }

    public FixedFraming get(){
        return weakReference.get();
    }
}
