/*
 * Gives NodeScript read and write access to text files. Two static helpers write a whole string to
 * a File or read one back, and initInterpreteList registers four script calls in dictionary. Two
 * of those calls use the helpers, while the line-list variants do their own streaming. On the
 * checked failures each call logs to Core.console and returns a fallback Variable: false for the
 * writes and an empty string for the reads. Argument 0 is the IOFile variable and, for writes,
 * argument 1 holds the content.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO.IOFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IOFileLoader {

    /**
     * Filled by initInterpreteList and stays null until that runs.
     */
    public static CD[] dictionary;


    /**
     * A null text writes an empty file. createNewFile makes the file if it is absent, and
     * FileOutputStream then truncates any existing content, so the file ends up holding exactly
     * text in the platform default charset.
     */
    public static void exportTextToFile(String text, File ioFile) throws IOException {

        if (text == null) text = "";
        ioFile.createNewFile();
        FileOutputStream fOut = new FileOutputStream(ioFile);
        OutputStreamWriter osw = new OutputStreamWriter(fOut);
        osw.write(text);
        osw.flush();
        osw.close();

    }

    /**
     * Throws FileNotFoundException up front for a missing path. Each line read is followed by
     * "\n", so a file holding "a" and "b" on two lines returns "a\nb\n" whether it used \n or \r\n
     * endings, and an empty file returns "".
     */
    public static String loadTextFromFile(File ioFile) throws IOException {


        if(!ioFile.exists()) throw new FileNotFoundException();

        StringBuffer datax = new StringBuffer("");
        FileInputStream fIn = new FileInputStream(ioFile);
        InputStreamReader isr = new InputStreamReader(fIn);
        BufferedReader buffreader = new BufferedReader(isr);

        String readString = buffreader.readLine();
        while (readString != null) {
            datax.append(readString);
            datax.append("\n");
            readString = buffreader.readLine();
        }

        buffreader.close();
        isr.close();
        fIn.close();
        return datax.toString();

    }

    public static void initInterpreteList()
    {
        List<CD> callers = new ArrayList<>();

        callers.add(new CD(new Caller("exportTextToFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {


                // Index 0 is the target IOFile and index 1 the text; a null in either slot logs
                // and returns false before any file is touched.
                if(caller.getVariables().get(0)==null) {
                    Core.console.LogError("NS Error: Calling exportTextToFile() on with a null IOFile");
                    return new Variable("",false);
                }

                if(caller.getVariables().get(1)==null) {
                    Core.console.LogError("NS Error: Calling exportTextToFile() on with a null String");
                    return new Variable("",false);
                }

                // Catching every Exception turns a failed create, open or write into a logged
                // false result.
                try {
                    exportTextToFile(caller.getVariables().get(1).str_value,caller.getVariables().get(0).ioFile.file);
                } catch (Exception e)
                {
                    Core.console.LogError("Exception could not exportTextToFile(): "+e.toString());
                    return new Variable("",false);
                }



                return new Variable("",true);
            }
        }, 2, Variable.Type.Boolean)));


        callers.add(new CD(new Caller("exportLinesListToFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                if(caller.getVariables().get(0)==null) {
                    Core.console.LogError("NS Error: Calling exportLinesListToFile() on with a null IOFile");
                    return new Variable("",false);
                }

                if(caller.getVariables().get(1)==null) {
                    Core.console.LogError("NS Error: Calling exportLinesListToFile() on with a null List");
                    return new Variable("",false);
                }

                try {

                    List<Variable> lines = caller.getVariables().get(1).getList_value();

                    StringBuilder text = new StringBuilder();

                    // Null elements are skipped, and the rest are written via toString with a
                    // newline after each, so [x, null, y] becomes "x\ny\n"; an empty list writes
                    // an empty file.
                    for(Variable variable : lines)
                    {
                        if(variable!=null) {
                            text.append(variable.toString());
                            text.append("\n");
                        }
                    }

                    IOFile file = caller.getVariables().get(0).ioFile;

                    // file.createNewFile() runs before the stream opens, and FileOutputStream
                    // without append then replaces any earlier content.
                    file.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(file.file);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    osw.write(text.toString());
                    osw.flush();
                    osw.close();

                } catch (Exception e)
                {
                    Core.console.LogError("Exception could not exportLinesListToFile(): "+e.toString());
                    return new Variable("",false);
                }

                return new Variable("",true);

            }
        }, 2, Variable.Type.Boolean)));

        callers.add(new CD(new Caller("loadTextFromFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                if(caller.getVariables().get(0)==null) {
                    Core.console.LogError("NS Error: Calling loadTextFromFile() on with a null IOFile");
                    return new Variable("","");
                }

                // Only IOException is caught here, which includes the FileNotFoundException thrown
                // for a missing file, so that case logs and returns an empty string.
                try {
                    return new Variable("",loadTextFromFile(caller.getVariables().get(0).ioFile.file));
                } catch (IOException e) {
                    Core.console.LogError("Exception could not loadTextFromFile(): "+e.toString());
                    return new Variable("","");
                }

            }
        }, 1, Variable.Type.String)));


        callers.add(new CD(new Caller("loadLinesListFromFile()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                if(caller.getVariables().get(0)==null) {
                    Core.console.LogError("NS Error: Calling loadLinesListFromFile() on with a null IOFile");
                    return new Variable("","");
                }
                try {
                    IOFile file = caller.getVariables().get(0).ioFile;

                    // Each line, stripped of its terminator, becomes its own String Variable in a
                    // LinkedList. When the file does not exist or reading fails, control falls
                    // through to the empty-string Variable at the end.
                    if(file.exists())
                    {
                        List<Variable> lines = new LinkedList<>();
                        FileInputStream fIn = new FileInputStream(file.file);
                        InputStreamReader isr = new InputStreamReader(fIn);
                        BufferedReader buffreader = new BufferedReader(isr);

                        String readString = buffreader.readLine();
                        while (readString != null) {
                            lines.add(new Variable("",readString));
                            readString = buffreader.readLine();
                        }

                        buffreader.close();
                        isr.close();
                        fIn.close();

                        return new Variable("",lines);
                    }
                } catch (IOException e) {
                    Core.console.LogError("Exception could not loadLinesListFromFile(): "+e.toString());
                }
                return new Variable("","");

            }



        }, 1, Variable.Type.List)));


        // The array is allocated at exactly callers.size(), so toArray fills it in place and
        // returns that same array in registration order.
        dictionary = callers.toArray(dictionary = new CD[callers.size()]);


    }
}
