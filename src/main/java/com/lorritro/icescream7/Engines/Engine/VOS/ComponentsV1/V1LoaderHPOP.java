/*
 * Legacy high-performance object data wrapping a legacy mesh renderer; upgrade converts that
 * renderer first and then builds an HPOP with the file path and culling settings.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderHPOP implements Serializable {

    @Expose private V1LoaderMeshRenderer meshRenderer;
    @Expose private boolean fovCulling;
    @Expose private boolean alternateSkip;
    @Expose private float objectSize = 1.f;
    @Expose private float minimalDistance = 10.f;
    @Expose private float fovcBias;
    @Expose private String hpopFilePath;

    /**
     * meshRenderer must be non-null, since its upgrade is called unconditionally. Note that
     * fovcBias is passed before minimalDistance, and the argument order must match HPOP's
     * constructor.
     */
    public HPOP upgrade(){
        return new HPOP(meshRenderer.upgrade(), hpopFilePath, fovCulling,
                fovcBias, minimalDistance, objectSize);
    }

}
