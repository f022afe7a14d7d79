/*
 * Sample serializable object that prints its name, end, brand and list on separate lines; every
 * field is set only through the constructor.
 */
package com.lorritro.icescream7.Utils.Gson;

import java.io.Serializable;

// teste de objeto

public class TestObj implements Serializable {
    private String name;
    public String end;
    public String brand;
    public String[] lista;

    public TestObj(String name, String end, String house, String[] lista) {
        this.name = name;
        this.end = end;
        // The house argument is stored in the brand field.
        this.brand = house;
        this.lista = lista;
    }

    public String toString(){
        return "obj\n" +
                "name: " + name + "\n" +
                "end: " + end + "\n" +
                "brand: " + brand + "\n" +
                "lista[ \n" + arrayString(".....") + "\n]" ;
    }

    /**
     * Prefixes each list entry with increment and ends it with a newline, so lista must be
     * non-null; for {"a","b"} with "....." this gives ".....a\n.....b\n", and toString then adds
     * "\n]", leaving a blank line before the bracket.
     */
    private String arrayString(String increment) {
        String text = "";
        for (String line : lista) {
            text += increment + line + "\n";
        }
        return text;
    }

}
