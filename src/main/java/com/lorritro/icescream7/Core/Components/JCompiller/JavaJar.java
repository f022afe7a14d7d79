/*
 * Runs a callback while discarding anything it throws, and turns a throwable's stack trace into
 * one console log entry. The three log methods follow the same path: printStackTrace writes into
 * an anonymous Writer that stores each written chunk in a list. Chunks are then appended to the
 * log message until one mentions the execute frame or the JavaComponent$2.run frame, and
 * everything from there on is dropped. The entry's title becomes the throwable's class name, and
 * the entry is passed to Core.console.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import com.lorritro.icescream7.Core.Components.Console.Log;
import com.lorritro.icescream7.Core.Core;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

public class JavaJar{

    /**
     * Both Error and Exception are caught and dropped without logging, so a failing callback gives
     * its caller no sign of failure.
     */
    public static void execute(Interface interfaceListener){
        try {
            interfaceListener.run();
        } catch (java.lang.Error ignored) {
        } catch (Exception ignored) {
        }
    }

    /**
     * Only prints the stack trace to standard error; nothing reaches the in-app console.
     */
    public static void catchError(java.lang.Error e) {
        e.printStackTrace();
    }
    public static void catchException(Exception e) {
        e.printStackTrace();
    }

    /**
     * Accepts any Throwable; logError and logException repeat the same steps for narrower types.
     */
    public static void logThrowable(Throwable e){
        List<String> compillerOutputs = new LinkedList<>();

        // Each write call adds one list entry, so entries are whatever pieces PrintWriter hands
        // over, not necessarily whole lines.
        Writer writer = new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
                String text = new String(cbuf); //convert char array to streamable string
                String destTest = text.substring(off, len); // extract text from the array using offset and length
                compillerOutputs.add(destTest);
            }
            public void flush() throws IOException{}
            public void close() throws IOException{}
        };
        // The whole trace is written into the list before the loop below reads it.
        e.printStackTrace(new PrintWriter(writer));
        Log log = new Log("JavaError","","");
        for(String compillerError: compillerOutputs){
            // Stops at the first chunk naming either marker frame, so the caller-side frames from
            // there down are left out. Earlier chunks, including the exception header, are kept,
            // and if neither marker appears, the full trace is appended.
            if(!compillerError.contains("at com.lorritro.icescream7.Core.Components.JCompiller.JavaJar.execute") && !compillerError.contains("at com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")){
                log.message+=compillerError;
            }else{
                break;
            }
        }
        try{
            // For example, a NullPointerException gives the title
            // "java.lang.NullPointerException".
            log.tittle=e.getClass().getName();
        }catch (Exception e1){}
        Core.console.Log(log);
    }

    /**
     * Same steps as logThrowable, for Error only.
     */
    public static void logError(java.lang.Error e) {
        List<String> compillerOutputs = new LinkedList<>();

        Writer writer = new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
                String text = new String(cbuf); //convert char array to streamable string
                String destTest = text.substring(off, len); // extract text from the array using offset and length
                compillerOutputs.add(destTest);
            }
            public void flush() throws IOException{}
            public void close() throws IOException{}
        };
        e.printStackTrace(new PrintWriter(writer));
        Log log = new Log("JavaError","","");
        for(String compillerError: compillerOutputs){
            if(!compillerError.contains("at com.lorritro.icescream7.Core.Components.JCompiller.JavaJar.execute") && !compillerError.contains("at com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")){
                log.message+=compillerError;
            }else{
                break;
            }
        }
        try{
            log.tittle=e.getClass().getName();
        }catch (Exception e1){}
        Core.console.Log(log);
    }
    /**
     * Same steps as logThrowable, for Exception only.
     */
    public static void logException(Exception e) {
        List<String> compillerOutputs = new LinkedList<>();

        Writer writer = new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
                String text = new String(cbuf); //convert char array to streamable string
                String destTest = text.substring(off, len); // extract text from the array using offset and length
                compillerOutputs.add(destTest);
            }
            public void flush() throws IOException{}
            public void close() throws IOException{}
        };
        e.printStackTrace(new PrintWriter(writer));
        Log log = new Log("JavaError","","");

        for(String compillerError: compillerOutputs){
            if(!compillerError.contains("at com.lorritro.icescream7.Core.Components.JCompiller.JavaJar.execute") && !compillerError.contains("at com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")){
                log.message+=compillerError;
            }else{
                break;
            }
        }
        try{
            log.tittle=e.getClass().getName();
        }catch (Exception e1){}
        Core.console.Log(log);
    }
}
