package com.lorritro.icescream7.Core.Components.Settings.Engine.Files;

/**
 * textureFiles keeps the bracketed, comma separated extension list as one string.
 */
public class Files {

    //COMMA SEPARATED (The dilimeter goes [.png,.jpg])
    public String textureFiles = "[.png,.jpg]";
}
