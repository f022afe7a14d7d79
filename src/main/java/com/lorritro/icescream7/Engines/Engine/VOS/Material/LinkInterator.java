/*
 * Callback that receives a ModelRenderer through its single onRenderer method.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;

public interface LinkInterator {
 void onRenderer(ModelRenderer modelRenderer);
}
