/*
 * Pairs a url string with a JAVARuntime Color; the constructor sets both public fields.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import JAVARuntime.Color;

public class ListedComponent {
    public String url;
    public Color color;
    public ListedComponent(String url, Color color) {
         this.url = url;
         this.color = color;
    }
}
