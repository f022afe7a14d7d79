/*
 * Declares three no-argument hooks named for error, success and saving an error.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils;

public interface Callbacks
{
    void onError();
    void onSucess();
    void saveError();
}
