/*
 * Wraps a Texture in a weak reference together with a cached texture id and a byte-size estimate,
 * so the manager can notice a collected texture and still delete its GL name. validate and
 * weakTest behave the same: each refreshes id from the live texture and reports whether it still
 * exists.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Texture;

import java.lang.ref.WeakReference;

public class TextureReference {
    public WeakReference<Texture> weakTexture = null;
    public int id;
    public long bytesSize;

    public TextureReference(Texture texture) {
        weakTexture = new WeakReference<>(texture);
        this.id = texture.ID;
    }

    /**
     * Keeps the given id instead of texture.ID until validate or weakTest overwrites it.
     */
    public TextureReference(Texture texture, int id) {
        weakTexture = new WeakReference<>(texture);
        this.id = id;
    }

    public TextureReference(Texture texture, long bytesSize) {
        weakTexture = new WeakReference<>(texture);
        this.id = texture.ID;
        this.bytesSize = bytesSize;
    }

    public boolean validate() {
        if (weakTexture.get() != null) {
            this.id = weakTexture.get().ID;
            return true;
        }
        return false;
    }

    public boolean weakTest() {
        if(weakTexture.get() != null)
        {
            this.id = weakTexture.get().ID;
            return true;
        }
        return false;
    }
}
