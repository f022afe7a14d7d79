/*
 * Holds the settings of one terrain paint stroke as given to the constructor: where it lands, its
 * strength, size and smoothing, the brush textures and a texture size.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.concurrent.atomic.AtomicBoolean;

public class PendindPaint {


        /**
         * Both flags start false; because they are atomic, different threads can set and read them
         * without locks.
         */
        public AtomicBoolean
                execute = new AtomicBoolean(),
                        finished = new AtomicBoolean();

        public Vector3 worldCoord;

        public float
                intensity,
                diameter;

        public boolean
                smoothBrush;

        public Texture brushDiffuse,
                brushNormalMap,
                brushAmbientOcclusion;


        public float
                textureSize;

        public PendindPaint(Vector3 worldCoord,float intensity, float diameter, boolean smoothBrush, Texture brushDiffuse, Texture brushNormalMap, Texture brushAmbientOcclusion, float textureSize) {
            this.worldCoord = worldCoord;
            this.intensity = intensity;
            this.diameter = diameter;
            this.smoothBrush = smoothBrush;
            this.brushDiffuse = brushDiffuse;
            this.brushNormalMap = brushNormalMap;
            this.brushAmbientOcclusion = brushAmbientOcclusion;
            this.textureSize = textureSize;
        }

}
