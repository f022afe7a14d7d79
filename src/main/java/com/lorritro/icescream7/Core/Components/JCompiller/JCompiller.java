/*
 * Loads prebuilt runtime classes from a dex archive shipped in the app assets and lets the engine
 * look them up by name as components, camera filters, material shaders or world shaders. onStart
 * runs the setup on a background thread. The thread copies and unpacks one asset zip to collect
 * reserved class names, then copies the runtime archive, reads the class dictionary JSON, and
 * loads each listed class through a DexClassLoader into the static loadedClassesList.
 * onStartProject blocks until that thread ends, so lookups made after it see the filled list. Each
 * search method creates instances through the no-argument constructor and reports results or
 * localized errors through listener callbacks.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import JAVARuntime.CameraFilter;
import JAVARuntime.Component;
import JAVARuntime.MaterialShader;
import JAVARuntime.WorldShader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Utils.ListTryGet;
import com.lorritro.icescream7.Utils.MultiLingualString.MLString;
import com.lorritro.icescream7.Utils.ZipC.ZipListener;
import com.lorritro.icescream7.Utils.ZipC.ZipUtils;
import com.google.gson.JsonSyntaxException;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JCompiller {
    public static String TAG = "JCompiller";
    /**
     * Name of the folder under the app directory that holds the copied runtime archive and the
     * loader's output.
     */
    public static String RUNTIME_FOLDERNAME = "JAVARuntime";

    /**
     * Gates the debug messages written by log(); it is off by default.
     */
    public static boolean allowLog = false;
    /**
     * Cleared when copying the archive fails or no dictionary entries are available.
     */
    public boolean librariesInstalled;
    /**
     * Set only after the runtime archive has been copied completely; loadRuntimeZip does nothing
     * while it is false.
     */
    public boolean fileCopied = false;


    private CompiledDictionary compiledDictionary;
    /**
     * Static and shared by all instances; it is null until the first generateReservedClasses run,
     * then refilled with class file names that have .class removed.
     */
    public static List<String> reservedClasses = null;
    /**
     * Set by onStart and joined by onStartProject, so onStart must come first; joining a null
     * thread throws, and the catch only prints it.
     */
    private Thread startThread = null;

    private Context context;
    private Activity activity;

    /**
     * Static and shared by every instance; the start thread fills it, and every lookup method
     * reads it.
     */
    public static ArrayList<LoadedClass> loadedClassesList = new ArrayList<>();

    /**
     * Stores the context, which both steps need for assets and the app directory, and starts
     * reserved-class generation followed by library preparation on a new thread; it returns at
     * once.
     */
    public void onStart(Context context){
        this.context = context;
        startThread = new Thread(){
            @Override
            public void run(){
                generateReservedClasses();
                prepareLibraries();
            }
        };
        startThread.start();
    }

    /**
     * Waits for the start thread so the class list is complete before a project uses it; an
     * interruption is only printed.
     */
    public void onStartProject(Activity activity){
        this.activity = activity;
        try{
            startThread.join();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void generateReservedClasses(){
        // The list is cleared or created first, so a rerun keeps no stale names.
        if(reservedClasses != null)
            reservedClasses.clear();
        else
            reservedClasses = new ArrayList<>();

        // Copies the asset zip in 8192-byte chunks to the app directory, unpacks it into
        // javareflection while recording class names, then deletes the copy.
        String runtimeDir = Core.settingsController.editor.getAppDirectory(context) + "/javaruntimelibraries.zip";
        System.err.println("copying the runtime.zip from asssets to the internal storage to make it available to the compiler");

        int BUF_SIZE = 8192;
        try{
            BufferedInputStream in;
            in = new BufferedInputStream(context.getAssets().open("javaruntimelibraries.zip"));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(runtimeDir));
            byte[] buf = new byte[BUF_SIZE];
            int len;
            while((len = in.read(buf, 0, BUF_SIZE)) > 0)
                out.write(buf, 0, len);

            out.close();
            in.close();
        }catch(Exception e){
            System.err.println("Error while copying from assets: " + e.getMessage());
            e.printStackTrace();
        }

        //unpack zip
        File jarFolder = new File(Core.settingsController.editor.getAppDirectory(context) + "/javareflection/");
        jarFolder.mkdirs();
        if(jarFolder.exists()){
            try {
                ZipUtils.unpackZipListener(runtimeDir, jarFolder.getAbsolutePath(), new ZipListener() {
                    @Override
                    public void onZipFile(File file) {
                        if (file != null) {
                            // Only names ending in .class are recorded, and File.getName drops
                            // directories, so an entry a/b/Foo.class is stored as Foo.
                            if (file.getName() != null && file.getName().endsWith(".class")) {
                                reservedClasses.add(file.getName().replace(".class", ""));
                            }
                        }
                    }
                });
                // The copied zip is deleted only after a successful unpack; on IOException it
                // stays on disk.
                new File(runtimeDir).delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies compiled/javaruntime.zip from assets into the runtime folder, reads
     * compiled/rtdic.config into the class dictionary, then loads the classes, in that order.
     */
    public void prepareLibraries(){
        File jarFolder = new File(Core.settingsController.editor.getAppDirectory(context) + "/" + RUNTIME_FOLDERNAME + "/");
        String jarDir = jarFolder.getAbsolutePath() + "/javaruntime.zip";
        jarFolder.mkdirs();

        int BUF_SIZE = 8192;
        try{
            BufferedInputStream in;
            in = new BufferedInputStream(context.getAssets().open("compiled/javaruntime.zip"));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(jarDir));
            byte[] buf = new byte[BUF_SIZE];
            int len;
            while((len = in.read(buf, 0, BUF_SIZE)) > 0)
                out.write(buf, 0, len);

            out.close();
            in.close();
            fileCopied = true;
        }catch(Exception e){
            e.printStackTrace();
            loadedClassesList.clear();
            librariesInstalled = false;
            fileCopied = false;
            return;
        }

        try{
            compiledDictionary = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJsonFromAssets("compiled/rtdic.config",context).toString(),CompiledDictionary.class);
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }

        loadRuntimeZip();
    }

    public void loadRuntimeZip(){
        File jarFolder = new File(Core.settingsController.editor.getAppDirectory(context) + "/" + RUNTIME_FOLDERNAME + "/");
        String jarDir = jarFolder.getAbsolutePath() + "/javaruntime.zip";

        // Nothing is loaded unless the archive copy succeeded.
        if(fileCopied) {
            // The runtime folder also serves as the loader's output directory. Its parent is the
            // loader that loaded Component, so by normal parent delegation the loaded classes
            // resolve shared types such as Component through the app's own loader first.
            DexClassLoader cl = new DexClassLoader(jarDir, jarFolder.getAbsolutePath(), null, Component.class.getClassLoader());
            // Cleared before loading, so a reload replaces the list instead of appending to it.
            loadedClassesList.clear();
            if (compiledDictionary != null && compiledDictionary.javaScripts != null) {
                for (ClassDic dic : compiledDictionary.javaScripts) {
                    log("instantiating DexClassLoader and loading class");
                    try {
                        // Each dictionary name is loaded from the JAVARuntime package. A class
                        // that fails to load is logged and skipped, so the list can end up shorter
                        // than the dictionary.
                        Class lib = cl.loadClass("JAVARuntime." + dic.className);
                        loadedClassesList.add(new LoadedClass(new JavaMetaInfo(dic.filePath, dic.metaFolder, dic.className), dic.className, lib));
                    } catch (Exception e) {
                        log("Error while instanciating class: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else librariesInstalled = false;

            // This also runs when the dictionary was missing, but it returns at once then because
            // the list was just emptied.
            propagateExtendClasses();
        }
    }

    /**
     * Instantiates every loaded class and registers each instance that is a WorldShader in the
     * graphics engine's world shader list, replacing an earlier entry with the same name.
     */
    public void propagateExtendClasses(){
        if(loadedClassesList == null || loadedClassesList.size() == 0)return;

        //Add shaders
        for(LoadedClass ldCls : loadedClassesList){
            Object worldShaderCL = null;
            try{
                if(ldCls != null && ldCls.classAddress != null ) {
                    // Any failure to construct, Errors included, is swallowed and leaves the
                    // instance null, so that class is skipped.
                    worldShaderCL = ldCls.classAddress.newInstance();
                }
            }catch(RuntimeException |IllegalAccessException|InstantiationException run){

            }catch(Exception|java.lang.Error e){

            }

            try{
                if(worldShaderCL != null
                        && worldShaderCL != WorldShader.class
                        && WorldShader.class.isAssignableFrom(worldShaderCL.getClass())){
                    com.lorritro.icescream7.Engines.Graphics.RuntimeShading.WorldShader addedShader =
                            new com.lorritro.icescream7.Engines.Graphics.RuntimeShading.WorldShader(ldCls.className,(WorldShader)worldShaderCL,ldCls.classAddress,ldCls.javaMetaInfo.filePath);

                    // Only the first entry with a matching name is removed before the new one is
                    // appended; for example, [A, B] with B reloaded becomes [A, B'].
                    for(int i = 0;i < Core.engine.graphicsEngine.worldShaderList.size();i ++){
                        com.lorritro.icescream7.Engines.Graphics.RuntimeShading.WorldShader shader =
                                ListTryGet.tryGet(i,Core.engine.graphicsEngine.worldShaderList);

                        if(shader != null && shader.shaderName.equals(ldCls.className)){
                            Core.engine.graphicsEngine.worldShaderList.remove(shader);
                            break;
                        }
                    }
                    // A shader with a new name is simply appended, since no existing entry
                    // matched.
                    Core.engine.graphicsEngine.worldShaderList.add(addedShader);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every "JAVARuntime." occurrence, so JAVARuntime.Player becomes Player; a name
     * without the prefix comes back unchanged.
     */
    public static String correctName(String className){
        if(className.contains("JAVARuntime.")){
            className = className.replace("JAVARuntime.","");
        }
        return className;
    }

    /**
     * Matches by Class identity, not by name, and returns the meta file path of the first match. A
     * Class object from an earlier loader that a reload has replaced finds nothing and yields
     * null.
     */
    public String determineClassLocation(Class classRef){
        for(int i = 0;i < loadedClassesList.size();i ++){
            LoadedClass cls = (LoadedClass)ListTryGet.tryGet(i,loadedClassesList);

            if(cls.classAddress == classRef){
                return cls.javaMetaInfo.filePath;
            }
        }
        return null;
    }

    /**
     * Accepts a bare or a JAVARuntime.-prefixed name and returns the first loaded class whose name
     * matches exactly and case-sensitively, or null.
     */
    public Class trySearchClass(String className){
        className = correctName(className);

        for(LoadedClass cls : loadedClassesList){
            if(cls.className.equals(className)){
                return cls.classAddress;
            }
        }

        return null;
    }

    /**
     * Finds the first loaded class whose name equals className exactly, with no prefix stripping,
     * creates one instance, and passes it to the listener if it is a Component; otherwise it
     * reports a localized error.
     */
    public void trySearchClassHasComponent(String className,SearchListener listener) {
       for(int i = 0;i < loadedClassesList.size();i ++) {
           LoadedClass cls = (LoadedClass)ListTryGet.tryGet(i,loadedClassesList);

           if(cls.className.equals(className)){
               Object obj = null;
               try{
                   // Each kind of construction failure maps to its own message and returns without
                   // trying later entries.
                   obj = cls.classAddress.newInstance();
               }catch(InstantiationException ie){
                   ie.printStackTrace();
                   if(listener != null)
                       listener.onError(new MLString("Class must have a zero argument constructor","Classe precisa ter um construtor de zero argumentos").toString());
                   return;
               }catch(IllegalAccessException ia){
                   if(listener != null)
                       listener.onError(new MLString("Class must be public and inside JavaRuntime package","Classe precisa ser publica e dentro do pacote JavaRuntime").toString());
                   return;
               }catch(NoClassDefFoundError noClass){
                   noClass.printStackTrace();
                   if(listener != null)
                       listener.onError("java.lang.NoClassDefFoundError");
                   return;
               }catch(Exception exception){
                   JavaJar.catchException(exception);
                   if(listener != null)
                       listener.onError(exception.toString());
                   return;
               }catch(java.lang.Error error) {
                   JavaJar.catchError(error);
                   if (listener != null)
                      listener.onError(error.toString());
                   return;
               }

               // Error paths accept a null listener, but this success path calls it directly, so a
               // caller expecting a result must pass one.
               if(obj != null && obj != Component.class && Component.class.isAssignableFrom(obj.getClass())){
                  Component c = (Component)obj;
                  listener.resultComponent(c,cls.classAddress);
               }else{
                   if(listener != null)
                       listener.onError(new MLString("Java class doesn't extends Component","Classe Java precisa extender Component").toString());
               }
               // Returns after the first name match whatever the outcome, so later entries with
               // the same name are never considered.
               return;
           }
       }
        // Reached only when no loaded class has that name.
        if(listener != null)
            listener.onError(new MLString("Script not found","Script não encontrado").toString());
    }

    /**
     * Same flow as the component search, but it checks for CameraFilter, skips null list entries,
     * and reports construction exceptions without the JavaJar handlers.
     */
    public void trySearchClassHasCameraFilter(String className,CameraFilterSearchListener listener) {
        for(int i = 0;i < loadedClassesList.size();i ++) {
            LoadedClass cls = (LoadedClass)ListTryGet.tryGet(i,loadedClassesList);

            if(cls != null && cls.className.equals(className)){
                Object obj = null;
                try{
                    obj = cls.classAddress.newInstance();
                }catch(InstantiationException ie){
                    ie.printStackTrace();
                    if(listener != null)
                        listener.onError(new MLString("Class must have a zero argument constructor","Classe precisa ter um construtor de zero argumentos").toString());
                    return;
                }catch(IllegalAccessException ia){
                    if(listener != null)
                        listener.onError(new MLString("Class must be public and inside JavaRuntime package","Classe precisa ser publica e dentro do pacote JavaRuntime").toString());
                    return;
                }catch(NoClassDefFoundError noClass){
                    noClass.printStackTrace();
                    if(listener != null)
                        listener.onError("java.lang.NoClassDefFoundError");
                    return;
                }catch(Exception exception){
                    if(listener != null)
                        listener.onError(exception.toString());
                    return;
                }catch(java.lang.Error error) {
                    if (listener != null)
                        listener.onError(error.toString());
                    return;
                }

                if(obj != null && obj != CameraFilter.class && CameraFilter.class.isAssignableFrom(obj.getClass())){
                    CameraFilter c = (CameraFilter)obj;
                    listener.resultComponent(c,cls.classAddress);
                }else{
                    if(listener != null)
                        listener.onError(new MLString("Java class doesn't extends Component","Classe Java precisa extender Component").toString());
                }
                return;
            }
        }
        if(listener != null)
            listener.onError(new MLString("Script not found","Script não encontrado").toString());
    }

    /**
     * Unlike the name-based searches, this creates an instance of every loaded class in order and
     * compares the shader's own getShaderName ignoring case; the first matching MaterialShader
     * wins.
     */
    public void trySearchClassHasMaterialShader(String shaderName,ShaderSearchListener listener){
        for(int i = 0;i < loadedClassesList.size();i ++) {
            LoadedClass cls = (LoadedClass)ListTryGet.tryGet(i,loadedClassesList);

            if(cls != null){
                Object obj = null;
                try{
                    // Construction failures are swallowed for each class, so the scan continues
                    // with the next one.
                    obj = cls.classAddress.newInstance();
                }catch(InstantiationException ie){
                    ie.printStackTrace();
                }catch(IllegalAccessException ia){
                }catch(NoClassDefFoundError noClass){
                    noClass.printStackTrace();
                }catch(Exception exception){
                    JavaJar.catchException(exception);
                }catch(java.lang.Error error) {
                    JavaJar.catchError(error);
                }

                if(obj != null && obj != MaterialShader.class && MaterialShader.class.isAssignableFrom(obj.getClass())){
                    MaterialShader s = (MaterialShader)obj;

                    if(s.getShaderName().equalsIgnoreCase(shaderName)){
                        listener.resultComponent(s,cls.classAddress,cls.javaMetaInfo.filePath);
                        return;
                    }
                }
            }
        }
        // Reached when no instance matches; the listener gets a localized not-found message.
        if(listener != null)
            listener.onError(new MLString("Shader not found","Shader não encontrado").toString());
    }

    /**
     * Builds a new list with every loaded class that creates a CameraFilter instance, each listed
     * under a menu path made from its filter menu and class name.
     */
    public List<ListedFilter> getFilters(){
        List<ListedFilter> filters = new LinkedList<>();

        for(LoadedClass cls : loadedClassesList){
            Object obj = null;
            try {
                if (cls != null && cls.classAddress != null) {
                    // A class that cannot be constructed is printed or silently ignored and left
                    // out of the result.
                    obj = cls.classAddress.newInstance();
                }
            }catch (IllegalAccessException | InstantiationException | NoClassDefFoundError | NoSuchMethodError e) {
                try {
                    e.printStackTrace();
                } catch (Exception error){
                    error.printStackTrace();
                }
            }catch(Exception|java.lang.Error error){}

            try {
                //Check instance of CameraFilter
                if (obj != null && obj != CameraFilter.class && CameraFilter.class.isAssignableFrom(obj.getClass())) {
                    CameraFilter filter = (CameraFilter) obj;

                    // A null menu becomes empty, giving "/Blur" and then "Blur". "Effects/" gives
                    // "Effects//Blur", which collapses to "Effects/Blur". The replace is one pass,
                    // so three slashes in a row still leave two.
                    String menu = filter.getFilterMenu();
                    menu = (menu == null) ? "" : menu;
                    menu += "/" + cls.className;

                    if(menu.startsWith("/")){
                        menu = menu.substring(1);
                    }
                    menu = menu.replace("//","/");

                    ListedFilter listedFilter = new ListedFilter(cls.className,menu, cls.classAddress);
                    filters.add(listedFilter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return filters;
    }

    /**
     * Writes to logcat under the JCompiller tag only when allowLog is set.
     */
    private void log(String text){
        if(allowLog)
            Log.d(JCompiller.TAG,text);
    }
}
