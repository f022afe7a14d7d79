/*
 * Unchecked exception that only carries a caller-supplied message.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Texture;

public class TextureNotPreparedException extends RuntimeException{

    public TextureNotPreparedException(String message) {
        super(message);
    }
}
