/*
 * Holds sixteen floats as public fields i0 to i15, filled from a flat array by the constructor and
 * read back by toArray in the same order, so field iN always matches array index N.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform;

public class MatrixArray {
    public float i0;
    public float i1;
    public float i2;
    public float i3;

    public float i4;
    public float i5;
    public float i6;
    public float i7;

    public float i8;
    public float i9;
    public float i10;
    public float i11;

    public float i12;
    public float i13;
    public float i14;
    public float i15;

    /**
     * Reads indices 0 to 15 only: a shorter array throws ArrayIndexOutOfBoundsException, and any
     * elements past index 15 are ignored.
     */
    public MatrixArray(float[] array) {
        this.i0 = array[0];
        this.i1 = array[1];
        this.i2 = array[2];
        this.i3 = array[3];

        this.i4 = array[4];
        this.i5 = array[5];
        this.i6 = array[6];
        this.i7 = array[7];

        this.i8 = array[8];
        this.i9 = array[9];
        this.i10 = array[10];
        this.i11 = array[11];

        this.i12 = array[12];
        this.i13 = array[13];
        this.i14 = array[14];
        this.i15 = array[15];
    }

    public float[] toArray() {
        // Builds a new array on each call, so writing to the result does not change the fields.
        float[] array = {
                this.i0,
                this.i1,
                this.i2,
                this.i3,

                this.i4,
                this.i5,
                this.i6,
                this.i7,

                this.i8,
                this.i9,
                this.i10,
                this.i11,

                this.i12,
                this.i13,
                this.i14,
                this.i15
        };

        return array;
    }
}
