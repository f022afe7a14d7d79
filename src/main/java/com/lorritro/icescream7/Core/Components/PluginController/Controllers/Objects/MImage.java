package com.lorritro.icescream7.Core.Components.PluginController.Controllers.Objects;

import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;

/**
 * A plugin image; scripts reach no members of it.
 */
public class MImage {

    public static CD[] dictionary = new CD[0];
}
