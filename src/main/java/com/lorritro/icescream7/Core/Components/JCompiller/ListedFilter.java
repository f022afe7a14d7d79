/*
 * Plain holder that ties a class name and a url string to a Class object; the constructor sets all
 * three public fields.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public class ListedFilter {
    public String className;
    public String url;
    public Class classAddress;

     public ListedFilter(String className, String url, Class classAddress) {
        this.className = className;
        this.url = url;
        this.classAddress = classAddress;
    }
}
