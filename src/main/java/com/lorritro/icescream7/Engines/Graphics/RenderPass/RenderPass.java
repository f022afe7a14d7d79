/*
 * Decides whether an object, sized by its Vertex bounding size times a scale and placed at a world
 * position, should be drawn for a camera or a light. Each check first compares sqrtDistance
 * against squared thresholds. Inside the far limit, it tests the normalized direction to the
 * object against the viewing direction with a dot product and a bias. The camera overloads take
 * forward, global position, right and render distance from the camera's transform and pass them to
 * the eight-argument check. That check falls back on the four-argument test for two points at the
 * object's sides.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Camera.Camera;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

public class RenderPass {

    /**
     * Both hooks have empty bodies, so calling them on this class does nothing.
     */
    public void onWorld(GraphicsEngine graphicsEngine){ }
    public void preCamera(GraphicsEngine graphicsEngine, Camera renderCamera){ }

    /**
     * Tests a single point; with a unit lookingDirection the dot is the cosine of the viewing
     * angle, so with bias 0 a point straight ahead gives 1 and passes, and one straight behind
     * gives -1 and fails.
     */
    public boolean isOnRect(Vector3 vertexPosition, Vector3 lookingDirection, Vector3 lookingPosition, float bias){
        Vector3 dir = vertexPosition.remove(lookingPosition);
        float dot = dir.normalize().dotProduct(lookingDirection);
        // Written as not-less-than, so a dot exactly equal to bias counts as visible, unlike the
        // strict dot > bias tests in the overloads below.
        return !(dot < bias);
    }

    public boolean isOnRect(Vertex vertex, float vertexScale, Vector3 vertexPosition, Vector3 lookingDirection, Vector3 lookingPosition, Vector3 lookingLeft, float bias, float maxDistance){

        float dis = vertexPosition.sqrtDistance(lookingPosition);
        float boundingSize = (vertex.getBoundingSize() * vertexScale);

        // The thresholds are squared lengths: a scaled bounding size of 2 accepts the object
        // outright when dis is at most 4, whatever the viewing direction.
        float minDis = boundingSize*boundingSize;
        if(dis <= minDis) return true;

        // The far limit is widened by the bounding size before squaring: maxDistance 100 and size
        // 2 give 102 squared, 10404, so an object just past range whose extent reaches into it is
        // still tested.
        float maxDis = (maxDistance + boundingSize) * (maxDistance + boundingSize);
        if(dis <= maxDis){
            Vector3 dir = vertexPosition.remove(lookingPosition);
            float dot = dir.normalize().dotProduct(lookingDirection);
            if(dot > bias)  return true;

            // Also test both lateral edges of the bounding size
            Vector3 nLeft = lookingLeft.normalize();
            // The centre can lie outside the view cone while a side is inside, so points
            // boundingSize away on both sides of the lateral axis are tested too; since both signs
            // are tried, a left or right axis works alike.
            Vector3 pos1 = vertexPosition.add(nLeft.multiply(boundingSize));
            if(isOnRect(pos1, lookingDirection, lookingPosition, bias)) return true;
            pos1 = vertexPosition.add(nLeft.multiply(-boundingSize));
            if(isOnRect(pos1, lookingDirection, lookingPosition, bias)) return true;
        }
        return false;
    }
    public boolean isOnRect(Vertex vertex, float vertexScale, Vector3 vertexPosition, Vector3 lookingDirection, Vector3 lookingPosition, Vector3 lookingLeft, float bias, float minimalDistance, float maxDistance){

        float dis = vertexPosition.sqrtDistance(lookingPosition);
        float boundingSize = (vertex.getBoundingSize() * vertexScale);

        // Adds squared lengths instead of squaring their sum: minimalDistance 3 and size 4 give 9
        // + 16 = 25, a radius of 5 rather than 7.
        float minDis = minimalDistance*minimalDistance + boundingSize*boundingSize;
        if(dis <= minDis) return true;

        float maxDis = (maxDistance + boundingSize) * (maxDistance + boundingSize);
        if(dis <= maxDis){
            Vector3 dir = vertexPosition.remove(lookingPosition);
            float dot = dir.normalize().dotProduct(lookingDirection);
            if(dot > bias)  return true;

            Vector3 nLeft = lookingLeft.normalize();
            Vector3 pos1 = vertexPosition.add(nLeft.multiply(boundingSize));
            if(isOnRect(pos1, lookingDirection, lookingPosition, bias)) return true;
            pos1 = vertexPosition.add(nLeft.multiply(-boundingSize));
            if(isOnRect(pos1, lookingDirection, lookingPosition, bias)) return true;
        }
        return false;
    }

    public boolean isOnRect(Vertex vertex, float vertexScale, Vector3 vertexPosition, Vector3 lookingDirection, Vector3 lookingPosition, Vector3 lookingLeft, Camera camera){
        return isOnRect(vertex, vertexScale, vertexPosition, lookingDirection, lookingPosition, lookingLeft, determineCameraOcclusionBias(camera), camera.getRenderDistance());
    }
    public boolean isOnRect(Vertex vertex, float vertexScale, Vector3 vertexPosition, Camera camera){
        return isOnRect(vertex, vertexScale, vertexPosition,
                camera.gameObject.transform.forward(), camera.gameObject.transform.getGlobalPosition(), camera.gameObject.transform.right(),
                determineCameraOcclusionBias(camera), camera.getRenderDistance());
    }

    public boolean isOnRect(Vertex vertex, float vertexScale, Vector3 vertexPosition, Light light){
        // Sun lights accept everything. The others use the unscaled bounding size and a
        // sum-of-squares radius, e.g. diameter 10 and size 2 give 104. Point returns that test
        // directly, Spot and Directional fall through to false, and an unlisted type is printed
        // and rejected.
        if(light.type == Light.Type.Sun) return true;
        Vector3 lookingPosition = light.gameObject.transform.getGlobalPosition();

        float dis = vertexPosition.sqrtDistance(lookingPosition);
        float boundingSize = vertex.getBoundingSize();

        if(light.type == Light.Type.Point){
            float minDis = light.getDiameter()*light.getDiameter() + boundingSize*boundingSize;
            return dis <= minDis;
        } else if(light.type == Light.Type.Spot){
            float minDis = light.getDiameter()*light.getDiameter() + boundingSize*boundingSize;
            if(dis <= minDis) return true;
        } else if(light.type == Light.Type.Directional){
            float minDis = light.getDistance()*light.getDistance() + boundingSize*boundingSize;
            if(dis <= minDis) return true;
        } else System.out.println("Light type (" + light.type + ") is not registered on renderPass inOnRect()");

        return false;
    }

    private float determineOcclusionBias(float fov){
        float factor = (fov / 160f);
        return Mathf.clamp(0, 1 - factor, 0.8f);
    }

    /**
     * Returns 0 for every projection, so camera checks accept a centre strictly less than 90
     * degrees from a unit forward vector.
     */
    public float determineCameraOcclusionBias(Camera camera){
        if(camera.getProjection() == Camera.Projection.Perspective){
            return 0;
        }

        return 0;
    }
}
