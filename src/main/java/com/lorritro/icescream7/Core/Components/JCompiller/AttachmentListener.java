/*
 * Single callback that receives an error message as a string.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public interface AttachmentListener {
    void onError(String errorMSG);
}
