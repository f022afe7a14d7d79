/*
 * Plain holder that links a JavaMetaInfo to one class name and its Class object, so a loaded class
 * can be traced back to the file metadata it belongs to.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

public class LoadedClass {
         public JavaMetaInfo javaMetaInfo;
         public String className;
         public Class classAddress;

         public LoadedClass(JavaMetaInfo javaMetaInfo, String className, Class classAddress) {
            this.javaMetaInfo = javaMetaInfo;
            this.className = className;
            this.classAddress = classAddress;
        }
    }
