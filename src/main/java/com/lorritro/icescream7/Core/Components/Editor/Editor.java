/*
 * Holds the editor's world view settings in one WorldViewConfig instance.
 */
package com.lorritro.icescream7.Core.Components.Editor;

public class Editor {

    public WorldViewConfig worldViewConfig = new WorldViewConfig();

}
