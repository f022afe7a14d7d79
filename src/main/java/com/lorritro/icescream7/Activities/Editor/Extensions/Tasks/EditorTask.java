/*
 * Holds a Callbacks instance in a public field. setDestroyTime returns this so calls can be
 * chained; the other methods do nothing.
 */
package com.lorritro.icescream7.Activities.Editor.Extensions.Tasks;

public class EditorTask {
    public Callbacks callbacks;
    private float destroyTime;

    public EditorTask(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public EditorTask setDestroyTime(float timer){
        return this;
    }

    public float directDestroyTime(){
        return 0;
    }

    public void setDirectDestroyTime(float timer){
    }

    public void destroy() {
    }
}
