/*
 * Collects boolean switches and an optional ChangeBlend callback that a ShaderV2 carries as its
 * requests. Instances are built either through one of the positional constructors or through the
 * no-argument constructor followed by chained setters, each of which returns this. Every flag
 * starts false and changeBlend starts null, so anything a constructor does not assign stays off.
 * clone copies each field into a new instance but shares the same ChangeBlend object.
 */
package com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2;

public class ShaderRequests {

    public boolean ambientColor;
    public boolean vertexPositions;
    public boolean vertexIndices;
    public boolean vertexNormals;
    public boolean vertexTexCoords;
    public boolean projectionMatrix;
    public boolean viewMatrix;
    public boolean inverseViewMatrix;
    public boolean modelMatrix;
    /**
     * Pixel and vertex lighting are separate switches; among the constructors, only the full one
     * sets them, and otherwise their setters do.
     */
    public boolean pixelLightning;
    public boolean verticeLightning;
    public boolean orderByZ;
    public boolean drawInFront;
    public boolean enableSkeleton;
    public boolean fog;
    public boolean lightBuffer;
    /**
     * Optional callback that stays null unless it is passed to one of the first two constructors
     * or to setChangeBlend, so code that reads it must allow null.
     */
    public ChangeBlend changeBlend;

    /**
     * Full form, which takes pixel and vertex lighting as separate flags and sets every field,
     * which is why clone uses it. Argument order matters because all but one argument are
     * booleans, so swapping two of them still compiles.
     */
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean pixelLightning, boolean verticeLightning, boolean orderByZ, boolean drawInFront, boolean enableSkeleton, boolean fog, ChangeBlend changeBlend, boolean lightBuffer){
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.pixelLightning = pixelLightning;
        this.verticeLightning = verticeLightning;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;
        this.fog = fog;
        this.changeBlend = changeBlend;
        this.lightBuffer = lightBuffer;
    }

    /**
     * Takes a single lighting argument and sets every other field, leaving pixelLightning and
     * verticeLightning false; turn them on afterwards with the setters when needed.
     */
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean lightning, boolean orderByZ, boolean drawInFront, boolean enableSkeleton, boolean fog, ChangeBlend changeBlend, boolean lightBuffer){
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;
        this.fog = fog;
        this.changeBlend = changeBlend;
        this.lightBuffer = lightBuffer;
    }




    /**
     * Assigns the vertex, matrix, ordering and skeleton flags and forces fog to false. Both
     * lighting flags and lightBuffer stay false and changeBlend stays null, so set those through
     * the setters.
     */
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean lightning, boolean lightDirection, boolean lightColor, boolean lightDiameter, boolean lightIntensity, boolean lightShadowMap, boolean orderByZ, boolean drawInFront, boolean enableSkeleton){
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;
        this.fog = false;
    }

    /**
     * Same as the form above, except that fog comes from the last argument instead of being forced
     * false.
     */
    public ShaderRequests(boolean ambientColor, boolean vertexPositions, boolean vertexIndices, boolean vertexNormals, boolean vertexTexCoords, boolean projectionMatrix, boolean viewMatrix, boolean inverseViewMatrix, boolean modelMatrix, boolean lightning, boolean lightDirection, boolean lightColor, boolean lightDiameter, boolean lightIntensity, boolean lightShadowMap, boolean orderByZ, boolean drawInFront, boolean enableSkeleton, boolean fog){
        this.ambientColor = ambientColor;
        this.vertexPositions = vertexPositions;
        this.vertexIndices = vertexIndices;
        this.vertexNormals = vertexNormals;
        this.vertexTexCoords = vertexTexCoords;
        this.projectionMatrix = projectionMatrix;
        this.viewMatrix = viewMatrix;
        this.inverseViewMatrix = inverseViewMatrix;
        this.modelMatrix = modelMatrix;
        this.orderByZ = orderByZ;
        this.drawInFront = drawInFront;
        this.enableSkeleton = enableSkeleton;
        this.fog = fog;
    }

    /**
     * Starts with every flag false and no ChangeBlend, for building through the chained setters,
     * e.g. new ShaderRequests().setVertexPositions(true).setModelMatrix(true).
     */
    public ShaderRequests(){

    }

    /**
     * Each setter assigns one field and returns this so that calls can be chained. They change
     * this instance in place, so every holder of it sees the change; clone first to alter a
     * separate copy.
     */
    public ShaderRequests setAmbientColor(boolean ambientColor) {
        this.ambientColor = ambientColor;
        return this;
    }

    public ShaderRequests setVertexPositions(boolean vertexPositions) {
        this.vertexPositions = vertexPositions;
        return this;
    }

    public ShaderRequests setVertexIndices(boolean vertexIndices) {
        this.vertexIndices = vertexIndices;
        return this;
    }

    public ShaderRequests setVertexNormals(boolean vertexNormals) {
        this.vertexNormals = vertexNormals;
        return this;
    }

    public ShaderRequests setVertexTexCoords(boolean vertexTexCoords) {
        this.vertexTexCoords = vertexTexCoords;
        return this;
    }

    public ShaderRequests setProjectionMatrix(boolean projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
        return this;
    }

    public ShaderRequests setViewMatrix(boolean viewMatrix) {
        this.viewMatrix = viewMatrix;
        return this;
    }

    public ShaderRequests setInverseViewMatrix(boolean inverseViewMatrix) {
        this.inverseViewMatrix = inverseViewMatrix;
        return this;
    }

    public ShaderRequests setModelMatrix(boolean modelMatrix) {
        this.modelMatrix = modelMatrix;
        return this;
    }

    public ShaderRequests setPixelLightning(boolean pixelLightning) {
        this.pixelLightning = pixelLightning;
        return this;
    }

    public ShaderRequests setVerticeLightning(boolean verticeLightning) {
        this.verticeLightning = verticeLightning;
        return this;
    }

    public ShaderRequests setOrderByZ(boolean orderByZ) {
        this.orderByZ = orderByZ;
        return this;
    }

    public ShaderRequests setDrawInFront(boolean drawInFront) {
        this.drawInFront = drawInFront;
        return this;
    }

    public ShaderRequests setEnableSkeleton(boolean enableSkeleton) {
        this.enableSkeleton = enableSkeleton;
        return this;
    }

    public ShaderRequests setFog(boolean fog) {
        this.fog = fog;
        return this;
    }

    public ShaderRequests setChangeBlend(ChangeBlend changeBlend) {
        this.changeBlend = changeBlend;
        return this;
    }

    public ShaderRequests setLightBuffer(boolean lightBuffer) {
        this.lightBuffer = lightBuffer;
        return this;
    }

    /**
     * Passes every field to the full constructor, so the copy matches exactly; booleans are copied
     * by value but the ChangeBlend reference is shared.
     */
    public ShaderRequests clone()
    {
        return new ShaderRequests(ambientColor,vertexPositions,vertexIndices,vertexNormals,vertexTexCoords,projectionMatrix,viewMatrix,inverseViewMatrix,
                modelMatrix,pixelLightning,verticeLightning,orderByZ,drawInFront,enableSkeleton,
                fog,changeBlend, lightBuffer);
    }

}
