/*
 * Builds every fixed pass variant at construction as a ShaderV2 from a name, a pass kind and a
 * feature bit mask. build turns the mask into a #define block and loads both stages with it.
 * entries turns the same mask into the material inputs. The depth, shadow, light and color helpers
 * choose what each variant asks the engine to supply. Because the mask is the only link between
 * these three, one feature bit both switches shader code and adds its matching input. Each variant
 * is a single object, and LightRenderer clones a pass per material before drawing with it.
 */
package com.lorritro.icescream7.Engines.Graphics.VOS;

import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderRequests;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's built-in pass shaders, shared by the ShaderV3 materials of ShaderManager. Each pass
 * kind has one source pair in the assets, "Engine/Shaders/Static/<Pass>.vshader" and ".fshader"
 * (Pass: Depth, Shadow, Color or Light); a variant is that source with #define lines for its
 * features inserted before main():
 * ALPHA_CUTOUT, SPECULAR, NORMAL_MAP, AMBIENT_OCCLUSION, HEIGHT_MAP, PER_VERTEX, TRANSPARENT,
 * REFLEXIVE_CUBEMAP, REFLEXIVE_PANORAMA, SELF_ILUMIN.
 * Material inputs are named by their inspector titles (Color, Texture, Mapping, Specular,
 * NormalMap, AmbientOcclusion, HeightMap, HeightScale, Reflection, Reflectivity, Cutout), which
 * Material.setColor, setTextureFile and findTexture look up.
 */
public class StaticShaders {

    /**
     * Each flag is a distinct power of two, bit i being 1 << i, so flags combine with | and never
     * overlap.
     */
    private static final int ALPHA_CUTOUT = 1, SPECULAR = 2, NORMAL_MAP = 4, AMBIENT_OCCLUSION = 8,
            HEIGHT_MAP = 16, PER_VERTEX = 32, TRANSPARENT = 64, REFLEXIVE_CUBEMAP = 128,
            REFLEXIVE_PANORAMA = 256, SELF_ILUMIN = 512;
    /**
     * The order must match the flags: DEFINES[i] is the name written for bit 1 << i in build.
     */
    private static final String[] DEFINES = {"ALPHA_CUTOUT", "SPECULAR", "NORMAL_MAP", "AMBIENT_OCCLUSION",
            "HEIGHT_MAP", "PER_VERTEX", "TRANSPARENT", "REFLEXIVE_CUBEMAP", "REFLEXIVE_PANORAMA", "SELF_ILUMIN"};

    private final LTInterface lt;

    //Depth passes
    public ShaderV2 depthShader, depthAlphaCutouthader, depthHeightMapShader;
    //Shadow map passes
    public ShaderV2 shadowShader, shadowAlphaCutoutShader, shadowHeightMapShader;
    //Light passes
    public ShaderV2 diffuseLightShader, diffuseAlphaCutoutLightShader, specularLightShader, specularAlphaCutoutLightShader,
            normalMapLightShader, normalMapAlphaCutoutLightShader, heightMapLightShader,
            perVerticeLightShader, perVerticeAlphaCutoutLightShader;
    //Color passes
    public ShaderV2 diffuseColorShader, diffuseAlphaCutoutColorShader,
            specularColorShader, specularAlphaCutoutColorShader, specularTransparentColorShader,
            specularAmbientOcclusionTransparentColorShader, specularHeightMapTransparentColorShader,
            normalMapColorShader, normalMapAlphaCutoutColorShader, normalMapAmbientOcclusionColorShader,
            normalMapHeightMapColorShader,
            perVerticeColorShader, perVerticeAlphaCutoutColorShader,
            reflexiveCubeMapColorShader, reflexiveCubeMapNormalMapColorShader, reflexiveCubeMapNormalMapHeightMapColorShader,
            reflexiveCubeMapTransparentColorShader, reflexiveCubeMapNormalMapTransparentColorShader,
            reflexiveCubeMapNormalMapHeightMapTransparentColorShader,
            reflexivePanoramaColorShader, reflexivePanoramaNormalMapColorShader,
            selfiluminColorShader, selfiluminAlphaCutoutColorShader, selfiluminTransparentColorShader;

    /**
     * All variants load here at once, so any asset that fails to load fails the whole constructor.
     */
    public StaticShaders(LTInterface lt) {
        this.lt = lt;

        // The name identifies the variant; LightRenderer replaces a material's clone when the pass
        // name changes, so each name must stay distinct.
        depthShader = depth("Depth/Simple", 0);
        depthAlphaCutouthader = depth("Depth/AlphaCutout", ALPHA_CUTOUT);
        depthHeightMapShader = depth("Depth/HeightMap", HEIGHT_MAP);

        shadowShader = shadow("Shadow/Simple", 0);
        shadowAlphaCutoutShader = shadow("Shadow/AlphaCutout", ALPHA_CUTOUT);
        shadowHeightMapShader = shadow("Shadow/HeightMap", HEIGHT_MAP);

        diffuseLightShader = light("Diffuse/Light", 0);
        diffuseAlphaCutoutLightShader = light("Diffuse/AlphaCutoutLight", ALPHA_CUTOUT);
        specularLightShader = light("Specular/Light", SPECULAR);
        specularAlphaCutoutLightShader = light("Specular/AlphaCutoutLight", SPECULAR | ALPHA_CUTOUT);
        // Every normal-map variant also sets SPECULAR, so it takes the Specular input as well.
        normalMapLightShader = light("NormalMap/Light", SPECULAR | NORMAL_MAP);
        normalMapAlphaCutoutLightShader = light("NormalMap/AlphaCutoutLight", SPECULAR | NORMAL_MAP | ALPHA_CUTOUT);
        heightMapLightShader = light("HeightMap/Light", SPECULAR | NORMAL_MAP | HEIGHT_MAP);
        perVerticeLightShader = light("PerVertice/Light", PER_VERTEX);
        perVerticeAlphaCutoutLightShader = light("PerVertice/AlphaCutoutLight", PER_VERTEX | ALPHA_CUTOUT);

        diffuseColorShader = color("Diffuse/Color", 0);
        diffuseAlphaCutoutColorShader = color("Diffuse/AlphaCutoutColor", ALPHA_CUTOUT);
        specularColorShader = color("Specular/Color", SPECULAR);
        specularAlphaCutoutColorShader = color("Specular/AlphaCutoutColor", SPECULAR | ALPHA_CUTOUT);
        specularTransparentColorShader = color("Specular/TransparentColor", SPECULAR | TRANSPARENT);
        // This one also sets NORMAL_MAP, so its material gets a NormalMap input besides
        // AmbientOcclusion.
        specularAmbientOcclusionTransparentColorShader = color("Specular/AmbientOcclusionTransparentColor", SPECULAR | NORMAL_MAP | AMBIENT_OCCLUSION | TRANSPARENT);
        specularHeightMapTransparentColorShader = color("Specular/HeightMapTransparentColor", SPECULAR | NORMAL_MAP | HEIGHT_MAP | TRANSPARENT);
        normalMapColorShader = color("NormalMap/Color", SPECULAR | NORMAL_MAP);
        normalMapAlphaCutoutColorShader = color("NormalMap/AlphaCutoutColor", SPECULAR | NORMAL_MAP | ALPHA_CUTOUT);
        normalMapAmbientOcclusionColorShader = color("NormalMap/AmbientOcclusionColor", SPECULAR | NORMAL_MAP | AMBIENT_OCCLUSION);
        normalMapHeightMapColorShader = color("NormalMap/HeightMapColor", SPECULAR | NORMAL_MAP | HEIGHT_MAP);
        perVerticeColorShader = color("PerVertice/Color", PER_VERTEX);
        perVerticeAlphaCutoutColorShader = color("PerVertice/AlphaCutoutColor", PER_VERTEX | ALPHA_CUTOUT);
        reflexiveCubeMapColorShader = color("Reflexive/CubeMapColor", SPECULAR | REFLEXIVE_CUBEMAP);
        reflexiveCubeMapNormalMapColorShader = color("Reflexive/CubeMapNormalMapColor", SPECULAR | NORMAL_MAP | REFLEXIVE_CUBEMAP);
        // HEIGHT_MAP is added to the normal-map cubemap variant, giving HeightMap and HeightScale
        // inputs.
        reflexiveCubeMapNormalMapHeightMapColorShader = color("Reflexive/CubeMapHeightMapColor", SPECULAR | NORMAL_MAP | HEIGHT_MAP | REFLEXIVE_CUBEMAP);
        reflexiveCubeMapTransparentColorShader = color("Reflexive/CubeMapTransparentColor", SPECULAR | REFLEXIVE_CUBEMAP | TRANSPARENT);
        reflexiveCubeMapNormalMapTransparentColorShader = color("Reflexive/CubeMapNormalMapTransparentColor", SPECULAR | NORMAL_MAP | REFLEXIVE_CUBEMAP | TRANSPARENT);
        reflexiveCubeMapNormalMapHeightMapTransparentColorShader = color("Reflexive/CubeMapHeightMapTransparentColor", SPECULAR | NORMAL_MAP | HEIGHT_MAP | REFLEXIVE_CUBEMAP | TRANSPARENT);
        reflexivePanoramaColorShader = color("Reflexive/PanoramaColor", SPECULAR | REFLEXIVE_PANORAMA);
        reflexivePanoramaNormalMapColorShader = color("Reflexive/PanoramaNormalMapColor", SPECULAR | NORMAL_MAP | REFLEXIVE_PANORAMA);
        selfiluminColorShader = color("SelfIlumin/Color", SELF_ILUMIN);
        selfiluminAlphaCutoutColorShader = color("SelfIlumin/AlphaCutoutColor", SELF_ILUMIN | ALPHA_CUTOUT);
        selfiluminTransparentColorShader = color("SelfIlumin/TransparentColor", SELF_ILUMIN | TRANSPARENT);
    }

    /**
     * Depth of the scene seen from the camera; only the inputs that can discard pixels matter.
     */
    private ShaderV2 depth(String name, int features) {
        // Asks for geometry only; the feature defines decide what can discard a pixel.
        return build(name, "Depth", features, geometryRequests());
    }

    /**
     * Depth seen from a light, written into the light's shadow map.
     */
    private ShaderV2 shadow(String name, int features) {
        // Uses the same requests as the depth pass; only the source files differ.
        return build(name, "Shadow", features, geometryRequests());
    }

    /**
     * Additive contribution of one light, drawn into the camera's light buffer.
     */
    private ShaderV2 light(String name, int features) {
        // Adds normals and the inverse view matrix on top of geometry.
        ShaderRequests requests = geometryRequests()
                .setVertexNormals(true)
                .setInverseViewMatrix(true);
        // Exactly one of vertex or pixel lighting is requested, chosen by PER_VERTEX.
        if ((features & PER_VERTEX) != 0) requests.setVerticeLightning(true);
        else requests.setPixelLightning(true);
        return build(name, "Light", features, requests);
    }

    /**
     * Final color of a material: texture, ambient, the first light embedded in the pass, the
     * light buffer of the others, and fog.
     */
    private ShaderV2 color(String name, int features) {
        ShaderRequests requests = geometryRequests()
                .setVertexNormals(true);
        // Self-illuminated variants skip ambient, fog, the light buffer and lighting, so no light
        // changes them.
        if ((features & SELF_ILUMIN) == 0) {
            requests.setAmbientColor(true)
                    .setInverseViewMatrix(true)
                    .setFog(true)
                    .setLightBuffer(true);
            if ((features & PER_VERTEX) != 0) requests.setVerticeLightning(true);
            else requests.setPixelLightning(true);
        }
        // Transparent variants ask for drawing sorted by depth.
        if ((features & TRANSPARENT) != 0) requests.setOrderByZ(true);
        return build(name, "Color", features, requests);
    }

    /**
     * A new object each call, because the chained setters change it and passes must not share
     * flags.
     */
    private ShaderRequests geometryRequests() {
        return new ShaderRequests()
                .setVertexPositions(true)
                .setVertexIndices(true)
                .setVertexTexCoords(true)
                .setProjectionMatrix(true)
                .setViewMatrix(true)
                .setModelMatrix(true)
                .setEnableSkeleton(true);
    }

    private ShaderV2 build(String name, String pass, int features, ShaderRequests requests) {
        StringBuilder defines = new StringBuilder();
        // For example, 6 (SPECULAR | NORMAL_MAP) sets bits 1 and 2 and yields "#define SPECULAR"
        // and "#define NORMAL_MAP" lines; 0 yields no defines.
        for (int i = 0; i < DEFINES.length; i++) {
            if ((features & (1 << i)) != 0) defines.append("#define ").append(DEFINES[i]).append('\n');
        }
        // Both stages get the same define block, so vertex and fragment code see the same
        // features.
        return new ShaderV2(name,
                lt.load("Static/" + pass + ".vshader", defines.toString()),
                lt.load("Static/" + pass + ".fshader", defines.toString()),
                entries(features),
                requests);
    }

    /**
     * The three base inputs come first, then one group per feature in a fixed order, with Cutout
     * last.
     */
    private ShaderEntry[] entries(int features) {
        List<ShaderEntry> entries = new ArrayList<>();
        // Defaults: a new ColorINT, empty texture names, a tiling of 1, specular and reflectivity
        // of 0.5, a height scale of 0.05 and a cutout of 0.5.
        entries.add(new ShaderEntry("u_diffuseColor", "Color", new ColorINT()));
        entries.add(new ShaderEntry("a_albedoTexture", "Texture", ""));
        entries.add(new ShaderEntry("a_albedoTilling", "Mapping", new Vector2(1f)));
        if ((features & SPECULAR) != 0)
            entries.add(new ShaderEntry("u_specular", "Specular", 0.5f));
        if ((features & NORMAL_MAP) != 0)
            entries.add(new ShaderEntry("a_normalTexture", "NormalMap", ""));
        if ((features & AMBIENT_OCCLUSION) != 0)
            entries.add(new ShaderEntry("a_aoTexture", "AmbientOcclusion", ""));
        if ((features & HEIGHT_MAP) != 0) {
            entries.add(new ShaderEntry("a_heightTexture", "HeightMap", ""));
            entries.add(new ShaderEntry("u_heightScale", "HeightScale", 0.05f));
        }
        // Either reflection kind adds the same two inputs.
        if ((features & (REFLEXIVE_CUBEMAP | REFLEXIVE_PANORAMA)) != 0) {
            entries.add(new ShaderEntry("a_reflexTexture", "Reflection", ""));
            entries.add(new ShaderEntry("u_reflectivity", "Reflectivity", 0.5f));
        }
        if ((features & ALPHA_CUTOUT) != 0)
            entries.add(new ShaderEntry("u_alphaCutout", "Cutout", 0.5f));
        return entries.toArray(new ShaderEntry[0]);
    }
}
