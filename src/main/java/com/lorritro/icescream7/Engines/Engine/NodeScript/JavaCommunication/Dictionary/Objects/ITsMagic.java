/*
 * Defines the root NodeScript object whose members hand out the engine's service objects. Each
 * named property, such as worldController, console, time, directories or fileLoader, is a CD whose
 * get builds a fresh unnamed Variable tagged with the matching type, and whose set does nothing,
 * so script assignments to these names are ignored. Beyond the type these Variables carry no data,
 * so the type alone identifies which service each stands for. "new" yields the New-typed Variable
 * that constructors such as File() require as parent, and newLaser() creates a Laser.
 */
package com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.Laser;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

public class ITsMagic {

    /**
     * Populated by initInterpreteList in the order the members are added.
     */
    public static CD[] dictionary;

    /**
     * Builds the member list; calling it again replaces dictionary with a new array of fresh
     * handlers.
     */
    public static void initInterpreteList()
    {
        List<CD> callers = new ArrayList<>();

        callers.add(new CD("worldController", Variable.Type.WorldController, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                // A new Variable is built on each read, so reads of the property share no state.
                return new Variable("", Variable.Type.WorldController);
            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));

        callers.add(new CD("gameController", Variable.Type.GameController, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                return new Variable("", Variable.Type.GameController);

            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));

        callers.add(new CD("console", Variable.Type.Console, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                return new Variable("", Variable.Type.Console);

            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));

        callers.add(new CD("time", Variable.Type.Time, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                return new Variable("", Variable.Type.Time);

            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));

        callers.add(new CD("input", Variable.Type.Input, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                return new Variable("", Variable.Type.Input);

            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));

        // "new" returns a New-typed marker; MagicFile's File() constructor only produces a File
        // when called on such a Variable.
        callers.add(new CD("new", Variable.Type.New, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                return new Variable("", Variable.Type.New);

            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));

        callers.add(new CD("saveGame", Variable.Type.SaveGame, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                return new Variable("", Variable.Type.SaveGame);

            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));

        callers.add(new CD("directories", Variable.Type.Directories, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                return new Variable("", Variable.Type.Directories);

            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));

        callers.add(new CD("fileLoader", Variable.Type.IOFileLoader, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable self) {

                return new Variable("", Variable.Type.IOFileLoader);

            }

            @Override
            public void set(ObjectScripts gameObject, Variable self, Variable newValue) {

            }
        }));


        callers.add(new CD(new Caller("newLaser()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {

                // Returns null, without logging, unless the call is made on the ITsMagic object
                // itself; otherwise each call creates a separate Laser.
                if (caller.getParent() == null) return null;
                if (caller.getParent().type != Variable.Type.ITsMagic) return null;


                return new Variable("",new Laser());
            }
        }, 0, Variable.Type.Laser)));


        dictionary = callers.toArray(dictionary = new CD[callers.size()]);

    }
}
