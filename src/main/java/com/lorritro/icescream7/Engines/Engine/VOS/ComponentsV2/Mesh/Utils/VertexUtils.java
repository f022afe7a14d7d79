/*
 * Widens an axis-aligned box to enclose packed x, y, z float triples. There is one overload each
 * for a float array, a FloatBuffer and a NativeFloatBuffer, and all three run the same loop. The
 * box is only grown from its current bounds, so whatever values it holds on entry act as the seed.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import com.lorritro.icescream7.Engines.Engine.VOS.Vector.AABB;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;

import java.nio.FloatBuffer;

public class VertexUtils {


    /**
     * xyz cycles 0, 1, 2 to tell which axis the current value belongs to. The max and min checks
     * are independent, so one value can move both. With the box at all zeros, {1, -2, 3, -4, 5, 0}
     * gives x 1, xn -4, y 5, yn -2, z 3, zn 0.
     */
    public static void calculateBoundingBox(float []verticeArray, AABB boundingBox){
        int xyz = 0;
        // If the length is not divisible by 3, the one or two leftover values still go to x and
        // then y.
        for (int i = 0; i < verticeArray.length; i++) {
            float pos = verticeArray[i];
            if(xyz == 0){
                if(pos >= boundingBox.x){
                    boundingBox.x = pos;
                }
                if(pos <= boundingBox.xn){
                    boundingBox.xn = pos;
                }
                xyz++;
                continue;
            }
            if(xyz == 1){
                if(pos >= boundingBox.y){
                    boundingBox.y = pos;
                }
                if(pos <= boundingBox.yn){
                    boundingBox.yn = pos;
                }
                xyz++;
                continue;
            }
            if(xyz == 2){
                if(pos >= boundingBox.z){
                    boundingBox.z = pos;
                }
                if(pos <= boundingBox.zn){
                    boundingBox.zn = pos;
                }
                // Resetting to 0 makes the next value count as the next vertex's x.
                xyz=0;
                continue;
            }
        }
    }


    public static void calculateBoundingBox(FloatBuffer verticeBuff, AABB boundingBox){
        int xyz = 0;
        // Uses absolute get(i) from 0 up to capacity, so the buffer's position is left unchanged.
        for (int i = 0; i < verticeBuff.capacity(); i++) {
            float pos = verticeBuff.get(i);
            if(xyz == 0){
                if(pos >= boundingBox.x){
                    boundingBox.x = pos;
                }
                if(pos <= boundingBox.xn){
                    boundingBox.xn = pos;
                }
                xyz++;
                continue;
            }
            if(xyz == 1){
                if(pos >= boundingBox.y){
                    boundingBox.y = pos;
                }
                if(pos <= boundingBox.yn){
                    boundingBox.yn = pos;
                }
                xyz++;
                continue;
            }
            if(xyz == 2){
                if(pos >= boundingBox.z){
                    boundingBox.z = pos;
                }
                if(pos <= boundingBox.zn){
                    boundingBox.zn = pos;
                }
                xyz=0;
                continue;
            }
        }
    }


    public static void calculateBoundingBox(NativeFloatBuffer verticeBuff, AABB boundingBox){
        int xyz = 0;
        // Reads by index from 0 to the buffer's capacity, the same way as the FloatBuffer version.
        for (int i = 0; i < verticeBuff.capacity(); i++) {
            float pos = verticeBuff.get(i);
            if(xyz == 0){
                if(pos >= boundingBox.x){
                    boundingBox.x = pos;
                }
                if(pos <= boundingBox.xn){
                    boundingBox.xn = pos;
                }
                xyz++;
                continue;
            }
            if(xyz == 1){
                if(pos >= boundingBox.y){
                    boundingBox.y = pos;
                }
                if(pos <= boundingBox.yn){
                    boundingBox.yn = pos;
                }
                xyz++;
                continue;
            }
            if(xyz == 2){
                if(pos >= boundingBox.z){
                    boundingBox.z = pos;
                }
                if(pos <= boundingBox.zn){
                    boundingBox.zn = pos;
                }
                xyz=0;
                continue;
            }
        }
    }

}
