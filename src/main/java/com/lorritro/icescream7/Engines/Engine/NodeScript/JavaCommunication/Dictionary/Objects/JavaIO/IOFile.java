/*
 * Wraps a file-system path in a java.io.File so NodeScript scripts can create, inspect, delete and
 * list files, and registers the script-callable entries for those operations. Each instance method
 * first checks for a null file and returns false, null or 0 instead of throwing.
 * initInterpreteList builds the dictionary array of method entries. Each entry checks that the
 * call's parent variable is tagged IOFile and holds a non-null ioFile, then delegates to the
 * matching instance method, and otherwise logs an error and returns null. It finishes by calling
 * getConstructors, which fills the constructors list with the one-argument IOFile(String) entry,
 * so both statics stay null until initInterpreteList runs.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.JavaIO;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IOFile
{
    /**
     * Null only when the constructor received a null path, which is why every instance method
     * tests it before touching the file system.
     */
    public File file;
    /**
     * Kept beside the File so toString gives back the path exactly as it was passed in, null
     * included.
     */
    private String filePath;
    
    public IOFile(String filePath)
    {
        this.filePath = filePath;
        
        // A null path leaves file null instead of letting new File throw a NullPointerException.
        if(filePath != null)
            file = new File(filePath);
    }
    
    public boolean mkDir()
    {
        if(file != null)
        {
            // mkdir creates only the last path element, so it returns false when the parent
            // directory is missing or the directory already exists.
            return file.mkdir();
        }
        
        return false;
    }
    
    public boolean mkdirs()
    {
        if(file != null)
        {
            // Unlike mkDir, this also creates any missing parent directories; it still returns
            // false when the directory already exists.
            return file.mkdirs();
        }
        
        return false;
    }
    
    public boolean exists()
    {
        if(file != null)
        {
            return file.exists();
        }
        
        return false;
    }
    
    public boolean delete()
    {
        if(file != null)
        {
            return file.delete();
        }
        
        return false;
    }
    
    /**
     * File.deleteOnExit returns nothing, so true here only means the deletion request was
     * registered; it does not mean the file was removed.
     */
    public boolean deleteOnExit()
    {
        if(file != null)
        {
            file.deleteOnExit();
            return true;
        }
        
        return false;
    }
    
    public String getName()
    {
        if(file != null)
        {
            return file.getName();
        }
        
        // Null is reachable only when no path was given; otherwise the name is the last element of
        // the path.
        return null;
    }
    
    public boolean isDirectory()
    {
        if(file != null)
        {
            return file.isDirectory();
        }
        
        return false;
    }
    
    public boolean createNewFile()
    {
        if(file != null)
        {
            try
            {
                // Returns false when the file already exists. An IOException is printed and also
                // ends in false, so callers cannot tell the two cases apart.
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return false;
    }
    
    public float getSizeInMB()
    {
        if(file != null)
        {
            // Casting to float before dividing avoids integer truncation; for example, 3,145,728
            // bytes / 1024 = 3072 / 1024 = 3.0 MB. A missing file has length 0 and gives 0.
            return (((float)file.length() / 1024f) / 1024f);
        }
        
        return 0;
    }
    
    public float getFreeSpaceInMB()
    {
        if(file != null)
        {
            // Reports the free bytes on the partition holding this path, converted the same way as
            // getSizeInMB; File.getFreeSpace gives 0 when the path names no partition.
            return (((float)file.getFreeSpace() / 1024f) / 1024f);
        }
        
        return 0;
    }
    
    public List<Variable> listFiles()
    {
        if(file != null)
        {
            List<Variable> files = new ArrayList<>();
            // list returns bare names rather than full paths, and null when the file is not a
            // readable directory.
            String[] list = file.list();
            // Not a directory or not readable
            if (list == null)
                return null;
    
            for (String s : list)
            {
                // new File(file, s) joins the directory and the child name, so each entry keeps
                // its directory prefix; for example, directory "data" and name "a.txt" give
                // "data/a.txt" with the Unix separator.
                files.add(new Variable("", new IOFile(new File(file, s).getPath())));
            }
            // An empty directory gives an empty list, not null.
            return files;
        }
        
        return null;
    }
    
    @Override
    public String toString()
    {
        // Returns the raw constructor argument, which may be null.
        return filePath;
    }
    
    /*
         General
     */
    public static void initInterpreteList()
    {
        // Entries are collected in a list first and copied into the static dictionary array at the
        // end.
        List<CD> list = new ArrayList<>();
        
        // Methods
        list.add(new CD(new Caller("mkDir()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                // The parent is the variable the method is called on. A null parent and a
                // wrong-typed parent each log a distinct message, and both lead to the null
                // return.
                if(pl.getParent() != null)
                {
                    // Both checks are needed because a variable tagged IOFile can still carry a
                    // null ioFile.
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        return new Variable("", pl.getParent().ioFile.mkDir());
                    } else
                        Core.console.LogError("NS Error: Calling mkDir() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling mkDir() on a null IOFile");
                // Null is returned only after one of the errors above has been logged. The 0 that
                // follows the callback matches the fact that the callback reads no arguments,
                // while the constructor entry passes 1 and reads one.
                return null;
            }
        }, 0, Variable.Type.Boolean)));
    
        list.add(new CD(new Caller("mkdirs()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // Delegates to mkdirs, so missing parent directories are created too,
                        // unlike the mkDir entry.
                        return new Variable("", pl.getParent().ioFile.mkdirs());
                    } else
                        Core.console.LogError("NS Error: Calling mkdirs() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling mkdirs() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.Boolean)));
    
        list.add(new CD(new Caller("exists()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // exists is false for a missing path and also for an IOFile built without
                        // a path.
                        return new Variable("", pl.getParent().ioFile.exists());
                    } else
                        Core.console.LogError("NS Error: Calling exists() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling exists() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.Boolean)));
    
        list.add(new CD(new Caller("isDirectory()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // False both for regular files and for missing paths.
                        return new Variable("", pl.getParent().ioFile.isDirectory());
                    } else
                        Core.console.LogError("NS Error: Calling isDirectory() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling isDirectory() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.Boolean)));
    
        list.add(new CD(new Caller("delete()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // The boolean reports whether the delete succeeded.
                        return new Variable("", pl.getParent().ioFile.delete());
                    } else
                        Core.console.LogError("NS Error: Calling delete() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling delete() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.Boolean)));
    
        list.add(new CD(new Caller("deleteOnExit()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // The true wrapped here means the delete-on-exit request was registered,
                        // not that the file is already gone.
                        return new Variable("", pl.getParent().ioFile.deleteOnExit());
                    } else
                        Core.console.LogError("NS Error: Calling deleteOnExit() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling deleteOnExit() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.Boolean)));
    
    
        list.add(new CD(new Caller("getName()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // Wrapped as a String result holding the last path element.
                        return new Variable("", pl.getParent().ioFile.getName());
                    } else
                        Core.console.LogError("NS Error: Calling getName() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling getName() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.String)));
    
        list.add(new CD(new Caller("createNewFile()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // A false result covers both an existing file and a swallowed IOException.
                        return new Variable("", pl.getParent().ioFile.createNewFile());
                    } else
                        Core.console.LogError("NS Error: Calling createNewFile() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling createNewFile() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.Boolean)));
    
        list.add(new CD(new Caller("getSizeInMB()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // The size is returned as a Float value, with 0 for a missing file.
                        return new Variable("", pl.getParent().ioFile.getSizeInMB());
                    } else
                        Core.console.LogError("NS Error: Calling getSizeInMB() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling getSizeInMB() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.Float)));
    
        list.add(new CD(new Caller("getFreeSpaceInMB()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // Free space is measured on the partition holding this path, not on the
                        // file itself.
                        return new Variable("", pl.getParent().ioFile.getFreeSpaceInMB());
                    } else
                        Core.console.LogError("NS Error: Calling getFreeSpaceInMB() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling getFreeSpaceInMB() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.Float)));
    
        list.add(new CD(new Caller("listFiles()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    if (pl.getParent().type == Variable.Type.IOFile && pl.getParent().ioFile != null)
                    {
                        // When the target is not a readable directory, the null list is still
                        // passed into a new Variable instead of the entry returning null.
                        return new Variable("", pl.getParent().ioFile.listFiles());
                    } else
                        Core.console.LogError("NS Error: Calling listFiles() on a variable that is not a IOFile");
                } else
                    Core.console.LogError("NS Error: Calling listFiles() on a null IOFile");
                return null;
            }
        }, 0, Variable.Type.List)));
        
        // Convert it into a Array
        dictionary = list.toArray(dictionary = new CD[list.size()]);
        
        // getConstructors allocates a new list, so each call to initInterpreteList rebuilds the
        // constructors from scratch.
        getConstructors();
    }
    /**
     * Stays null until initInterpreteList has run; the method entries are looked up from this
     * array.
     */
    public static CD[] dictionary = null;
    /**
     * Holds only the IOFile(String) entry once filled.
     */
    public static List<CD> constructors;
    
    /**
     * Replaces any earlier constructors list rather than appending to it.
     */
    public static void getConstructors()
    {
        constructors = new ArrayList<>();
        
        constructors.add(new CD(new Caller("IOFile()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL pl)
            {
                if(pl.getParent() != null)
                {
                    // The entry only acts when the parent variable is tagged New; any other parent
                    // falls through to the null return.
                    if (pl.getParent().type == Variable.Type.New)
                    {
                        // Only a String first argument is accepted; any other value returns null
                        // without logging, unlike the method entries.
                        if(pl.getVariables().get(0) != null && pl.getVariables().get(0).type == Variable.Type.String)
                        {
                            return new Variable("", new IOFile(pl.getVariables().get(0).str_value));
                        }
                    }
                }
                // Null here means no IOFile was built.
                return null;
            }
        }, 1, Variable.Type.IOFile)));
    }
}
