/*
 * Builds GL shader programs and frees each one after its Shader object has been garbage collected.
 * Shader.Builder runs createProgram, then compileVertex and compileFragment (or their try
 * variants), then create or tryCreate. Boolean flags make a step throw if an earlier step was
 * skipped, and linking happens only in the create step. Every new Shader registers a
 * ShaderReference in the static bufferReferences list. Each update() call deletes a share of the
 * programs queued in toDeleteBuffers, then starts a background thread that moves references whose
 * Shader is gone from bufferReferences into toDeleteBuffers, while blockUpdate makes further
 * update() calls return until that scan ends.
 */
package com.lorritro.icescream7.Engines.Graphics.RuntimeShading;

import JAVARuntime.FileLoader;
import JAVARuntime.PFile;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Graphics.OGL.OGLES;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Shader {

    //static
    public static List<ShaderReference> bufferReferences = Collections.synchronizedList(new LinkedList<ShaderReference>());
    /**
     * Holds program ids whose Shader is gone; the validation thread appends to it and update()
     * drains it from the head.
     */
    public static List<ShaderReference> toDeleteBuffers = new LinkedList<>();
    public static AtomicBoolean blockUpdate = new AtomicBoolean(false);//will block the update whenever another thread is validating or deleting the buffers
    public static void update(){
        // Returning here also skips the deletes, so a new scan never starts while the previous one
        // is still running.
        if(blockUpdate.get())//if another function is validating or deleting buffers
            return;


        //delete 1% of all buffers to delete every frame
        if(!toDeleteBuffers.isEmpty()) {
            // Integer division: 250 queued programs give 2 deletes in this call, and 50 queued
            // give 0 before Mathf.clampMin applies its bound of 1.
            int delete = Mathf.clampMin(1, toDeleteBuffers.size() / 100);
            for (int i = 0; i < delete; i++) {
                if(!toDeleteBuffers.isEmpty()) {
                    // GL defers deleting a program that is still current, so unbinding first lets
                    // the delete take effect now.
                    OGLES.glUseProgram(0);
                    // The GL deletes stay on the thread that calls update(); the worker below
                    // makes no GL calls and only moves references between lists.
                    OGLES.glDeleteProgram(toDeleteBuffers.get(0).program);
                    toDeleteBuffers.remove(0);
                }
            }
        }

        //set variable to true to block further updates until the validation thread finishes
        blockUpdate.set(true);

        //now validate all buffers created (the validation is run in a thread)
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(!bufferReferences.isEmpty()){
                    List<ShaderReference> delete = new LinkedList<>();//buffer with all variables to remove from "bufferReferences"
                    // Dead entries are only collected inside this loop and removed after it,
                    // because removing them here would shift later indexes and skip entries.
                    for(int i = 0; i < bufferReferences.size(); i++){//loop through all buffers
                        // A null result is skipped; it is not treated as a dead shader.
                        ShaderReference intBufferRef = ListTryGet.tryGet(i, bufferReferences);
                        if(intBufferRef != null){
                            // False means the Shader has been collected, so only the program id
                            // kept in the reference remains.
                            if(!intBufferRef.validate()){//check if the ref is still alive
                                //if not, go here
                                toDeleteBuffers.add(intBufferRef);//add buffer to delete list
                                delete.add(intBufferRef);//add buffer to a buffer to be deleted from the original buffer
                            }
                        }
                    }
                    //if any buffers to be deleted from original is found
                    if(!delete.isEmpty()){
                        bufferReferences.removeAll(delete);
                        delete.clear();
                    }
                }
                //at the final of the validation, it sets variable to false to permit the update could be run again
                blockUpdate.set(false);
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);//will run the thread in the lowest priority
        thread.start();//start the thread

    }



    private int program;
    /**
     * Set by the Builder after construction; only the program id is registered for deletion, not
     * these handles.
     */
    private int vertexShader, fragmentShader;

    /**
     * Registering here queues the program of every Shader for deletion once the object is
     * unreachable, however the Shader was made; the reference stores the id separately because the
     * Shader is gone by the time the id is used.
     */
    public Shader(int shaderProgram){
        this.program = shaderProgram;
        bufferReferences.add(new ShaderReference(this, shaderProgram));
    }







    public int getProgram() {
        return program;
    }

    /**
     * Changes only this field; the registered ShaderReference keeps the id given to the
     * constructor, so that is the program deleted later.
     */
    public void setProgram(int program) {
        this.program = program;
    }

    public int getVertexShader() {
        return vertexShader;
    }

    public void setVertexShader(int vertexShader) {
        this.vertexShader = vertexShader;
    }

    public int getFragmentShader() {
        return fragmentShader;
    }

    public void setFragmentShader(int fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public void bind(){
        OGLES.glUseProgram(program);
    }

    public void unbind(){
        OGLES.glUseProgram(0);
    }

    JAVARuntime.Shader run;
    /**
     * Creates the runtime wrapper on the first call and returns that same instance on every later
     * call.
     */
    public JAVARuntime.Shader toJAVARuntime(){
        if(run == null){
            run = new JAVARuntime.Shader(this);
            return run;
        }
        return run;
    }

    public static class Builder {

        public String vertexCode, fragmentCode, geometryCode;
        private boolean compiledVertex, compiledFragment, programCreated;
        private int vertexShader, fragmentShader, program;

        public Builder(String vertexCode, String fragmentCode) {
            this.vertexCode = vertexCode;
            this.fragmentCode = fragmentCode;
        }

        public Builder() {}

        public String getVertexCode() {
            return vertexCode;
        }

        public Builder setVertexCode(String vertexCode) {
            this.vertexCode = vertexCode;
            return this;
        }

        public Builder setVertexCode(PFile file) {
            //force replace of high precision float by one supported by this platform
            String json = FileLoader.loadTextFromFile(file).replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);

            // Only the code field of the parsed script is kept.
            VertexShaderScript script = Core.classExporter.getBuilder().fromJson(json, VertexShaderScript.class);
            vertexCode = script.getCode();
            return this;
        }

        public String getFragmentCode() {
            return fragmentCode;
        }

        public Builder setFragmentCode(String fragmentCode) {
            this.fragmentCode = fragmentCode;
            return this;
        }

        public Builder setFragmentCode(PFile file) {
            //force replace of high precision float by one supported by this platform
            String json = FileLoader.loadTextFromFile(file).replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);

            // Works like the vertex loader but parses into FragmentShaderScript.
            FragmentShaderScript script = Core.classExporter.getBuilder().fromJson(json, FragmentShaderScript.class);
            fragmentCode = script.getCode();
            return this;
        }

        public boolean validateVertexShader() {
            return validateShaderCode(vertexCode);
        }

        public boolean validateFragmentShader() {
            return validateShaderCode(fragmentCode);
        }

        private boolean validateShaderCode(String code) {
            // Whitespace-only code passes; only null and empty strings fail.
            return code != null && !code.isEmpty();
        }

        public Builder createProgram() {
            // Unbinds any current program first; the new handle is stored but not bound.
            OGLES.glUseProgram(0);
            program = OGLES.glCreateProgram();
            programCreated = true;
            return this;
        }

        /**
         * Compiling and attaching happen together, so the vertex stage is part of the program
         * before create links it.
         */
        public Builder compileVertex() {
            if (!programCreated) throw new RuntimeException("Can't compile vertex shader without a program");
            if (!validateVertexShader()) throw new IllegalArgumentException("Vertex shader code is empty!");
            vertexShader = OGLES.loadVertexShader(getVertexCode());
            OGLES.glAttachShader(program, vertexShader);
            compiledVertex = true;
            return this;
        }

        /**
         * Works like compileVertex, but passes any non-empty output from getShaderOutput to the
         * listener and still marks the vertex stage as compiled.
         */
        public Builder tryCompileVertex(CompileErrorListener listener) {
            if (!programCreated) throw new RuntimeException("Can't compile vertex shader without a program");
            if (!validateVertexShader()) throw new IllegalArgumentException("Vertex shader code is empty!");
            vertexShader = OGLES.loadVertexShader(getVertexCode());
            OGLES.glAttachShader(program, vertexShader);

            String error = getShaderOutput();
            if (error != null && !error.isEmpty()) listener.onError(error);

            compiledVertex = true;
            return this;
        }

        public Builder compileFragment() {
            if (!programCreated) throw new RuntimeException("Can't compile fragment shader without a program");
            if (!validateVertexShader()) throw new IllegalArgumentException("Fragment shader code is empty!");
            fragmentShader = OGLES.loadFragmentShader(getFragmentCode());
            OGLES.glAttachShader(program, fragmentShader);
            compiledFragment = true;
            return this;
        }

        public Builder tryCompileFragment(CompileErrorListener listener) {
            if (!programCreated) throw new RuntimeException("Can't compile fragment shader without a program");
            if (!validateFragmentShader()) throw new IllegalArgumentException("Fragment shader code is empty!");
            fragmentShader = OGLES.loadFragmentShader(getFragmentCode());
            OGLES.glAttachShader(program, fragmentShader);

            String error = getShaderOutput();
            if (error != null && !error.isEmpty()) listener.onError(error);

            compiledFragment = true;
            return this;
        }

        /**
         * Links only after both stages are attached; the returned Shader registers itself for
         * deferred deletion and then receives the stage handles.
         */
        public Shader create() {
            if (!programCreated) throw new RuntimeException("Can't create shader without a program");
            if (!compiledVertex) throw new RuntimeException("Can't create shader without vertex shader");
            if (!compiledFragment) throw new RuntimeException("Can't create shader without fragment shader");

            OGLES.glLinkProgram(program);

            Shader shader = new Shader(program);
            shader.setVertexShader(vertexShader);
            shader.setFragmentShader(fragmentShader);

            return shader;
        }

        /**
         * The Shader is returned even when the listener was told of errors, so the caller decides
         * whether to use it.
         */
        public Shader tryCreate(ShaderErrorListener shaderErrorListener) {
            if (!programCreated) throw new RuntimeException("Can't create shader without a program");
            if (!compiledVertex) throw new RuntimeException("Can't create shader without vertex shader");
            if (!compiledFragment) throw new RuntimeException("Can't create shader without fragment shader");

            OGLES.glLinkProgram(program);
            String programError = getProgramInfoLog(program);
            String shaderError = getShaderInfoLog(program);
            // Fires once when either log is non-empty and passes both logs, either of which may be
            // empty.
            if ((programError != null && !programError.isEmpty()) || (shaderError != null && !shaderError.isEmpty()) ) shaderErrorListener.onError(programError, shaderError);

            Shader shader = new Shader(program);
            shader.setVertexShader(vertexShader);
            shader.setFragmentShader(fragmentShader);

            return shader;
        }

        private String getShaderOutput() {
            //gl debug output not implemented, always empty
            return "";
        }

        private String getProgramInfoLog(int program) {
            //gl debug output not implemented, always empty
            return "";
        }

        private String getShaderInfoLog(int program) {
            //gl debug output not implemented, always empty
            return "";
        }
    }
}
