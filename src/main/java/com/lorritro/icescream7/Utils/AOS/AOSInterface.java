/*
 * Contract for types that can turn themselves into a Gson JsonElement.
 */
package com.lorritro.icescream7.Utils.AOS;

import com.google.gson.JsonElement;

public interface AOSInterface {
    public JsonElement serialize();
}
