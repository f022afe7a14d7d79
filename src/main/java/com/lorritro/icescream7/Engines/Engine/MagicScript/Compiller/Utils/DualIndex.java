/*
 * Mutable holder for a start and finish integer pair plus a type code, which stays zero when the
 * two-argument constructor is used.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils;

public class DualIndex
{
    public int start = 0;
    public int finish = 0;
    public int type = 0;

    public DualIndex (int _start, int _finish)
    {
        start = _start;
        finish = _finish;
    }

    public DualIndex (int _start, int _finish, int _type)
    {
        start = _start;
        finish = _finish;
        type = _type;
    }

}
