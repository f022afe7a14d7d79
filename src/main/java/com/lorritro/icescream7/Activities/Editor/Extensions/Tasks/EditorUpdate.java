/*
 * Declares a single setText callback that receives a string.
 */
package com.lorritro.icescream7.Activities.Editor.Extensions.Tasks;

public interface EditorUpdate {
    void setText(String s);
}
