package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 Staticbody data holder.
 * All V1 physics data goes here.
 *
 * @deprecated Use {@link Staticbody} instead.
 */
@Deprecated
public class V1LoaderStaticbody implements Serializable {
    /**
     * Gson builds this class through its no-arg constructor, so a file without this key leaves the
     * default false.
     */
    @Expose public boolean movable =false;
    /**
     * Returns a new Staticbody built with no arguments, so no V1 field is carried over.
     */
    public Staticbody upgrade() {
        return new Staticbody();
    }
}
