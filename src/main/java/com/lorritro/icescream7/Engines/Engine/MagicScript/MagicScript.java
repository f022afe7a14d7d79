/*
 * Compiles MagicScript source into node scripts and saves them as JSON. compile() first runs
 * doUses(), which rewrites code into preCode and reads the plugin settings from it. It then passes
 * preCode through the tokenizer, expression reducer and interpreter, wraps the result together
 * with preCode in an MSCompiled, and exports it. An optional progress dialog is dismissed on each
 * path, and the Callbacks report success, a save error or a compile error.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.ExpressionReducer;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Interpreter;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Tokenizer;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils.MSCompillerDic;
import com.lorritro.icescream7.Engines.Engine.NodeScript.NodeScript;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MagicScript implements Serializable {

    @Expose
    public String code;
    @Expose
    public float version ;
    /**
     * folder and file are not serialized and must be set before compile(); together they choose
     * where the compiled JSON is written.
     */
    public transient String folder;
    public transient String file;
    @Expose
    public boolean compileToPlugin;
    @Expose
    public String pluginName;
    /**
     * Output of doUses(): the text that is actually compiled and stored in MSCompiled.
     */
    public transient String preCode;


    public MagicScript(String code) {
        this.code = code;
        version =1;
    }

    public void compile(Context activity, Callbacks callbaks){
        SweetAlertDialog sweetAlertDialog=null;
        if(activity!=null)
            sweetAlertDialog=showCompilingDialog(activity);
        log("STARTING COMPILATION SCRIPT TO CODE \n"+this.code);
        try {
            doUses();
            Tokenizer tokenizer = new Tokenizer();
            String tokenizeCode = tokenizer.compile(preCode);
            log("CODE AFTER TOKENIZER \n"+tokenizeCode);

            ExpressionReducer expressionReducer=new ExpressionReducer();
            String reducedCode=expressionReducer.reduce(tokenizeCode);
            log("CODE AFTER EXPRESSION REDUCER \n"+reducedCode);

            Interpreter interpreter=new Interpreter();
            List<NodeScript> rs = interpreter.interprete(reducedCode);

            // A null interpreter result makes PosCompile() throw here, and the outer catch reports
            // it as onError, the same as an empty list.
            MSCompiled result=new MSCompiled(preCode,rs);
            result.PosCompile();
            boolean saved=false;
            if((rs!=null&&rs.size()>0)) {
                try {
                    // file and folder must be set beforehand. A null value throws here, and the
                    // inner catch reports that as saveError; an empty one is reported the same.
                    if (!file.equals("") && !folder.equals("") ) {
                        // Named pluginName plus ".mspc" when compileToPlugin is set, otherwise
                        // file with "c" appended, e.g. "a.ms" becomes "a.msc".
                        Core.classExporter.exportJson(folder,(compileToPlugin?pluginName+".mspc":file+"c"), Core.classExporter.getBuilder().toJson(result),activity );
                        log("SAVIND RESULT WITH "+result.scripts.size()+" CLASSES" );
                        saved=true;
                    }else if(callbaks!=null)
                        callbaks.saveError();
                }catch (Exception e1){
                    e1.printStackTrace();
                    if(sweetAlertDialog!=null)
                        sweetAlertDialog.dismissWithAnimation();
                    if(callbaks!=null)
                        callbaks.saveError();
                }
                if(sweetAlertDialog!=null)
                    sweetAlertDialog.dismissWithAnimation();
                // After a save failure saved stays false, so onSucess is skipped and only
                // saveError is reported.
                if(saved) {
                    log("COMPILATION FINISHED STARTING DUMP");
                    if (callbaks != null)
                        callbaks.onSucess();
                }
            }else {
                if(sweetAlertDialog!=null)
                    sweetAlertDialog.dismissWithAnimation();
                if(callbaks!=null)
                    callbaks.onError();
            }

        }catch (Exception e){
            e.printStackTrace();
            if(sweetAlertDialog!=null)
                sweetAlertDialog.dismissWithAnimation();
            if(callbaks!=null)
                callbaks.onError();
        }
    }

    private SweetAlertDialog showCompilingDialog(Context activity) {
        SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Doing magic for you")
                .setContentText("Constructing script, please wait.")
                .show();
        pDialog.setCancelable(false);
        return pDialog;
    }

    private void log(String log){
    }

    public void doUses() {
        preCode=code;
        // The static-name dictionary is filled on first use.
        if(MSCompillerDic.itsmagicstatics.size()==0)
            MSCompillerDic.init();
        // Joins new to the following name, e.g. "x = new Foo()" becomes "x = new.Foo()". The
        // second loop handles leftovers such as " new  Foo", which the first pass turns into "
        // new. Foo" and the second into " new.Foo".
        while (containsNew()) {
            preCode=preCode.replace(" new "," new.");
        }
        while (containsNewDotSpace()) {
            preCode=preCode.replace(" new. "," new.");
        }
        // Every whole-identifier occurrence of a static name is prefixed with "itsMagic.";
        // occurrences inside longer identifiers are left as they are.
        for (String staticName:MSCompillerDic.itsmagicstatics ) {
            // Pattern.quote and Matcher.quoteReplacement make regex metacharacters in a name count
            // as literal text on both sides.
            preCode=preCode.replaceAll("(?<![A-Za-z0-9_])"+Pattern.quote(staticName)+"(?![A-Za-z0-9_])",Matcher.quoteReplacement("itsMagic."+staticName));
        }

        // Only this exact text enables plugin output; otherwise the flag is reset to false,
        // overwriting any earlier value.
        if(this.preCode.contains("def compileToPlugin = true;"))
            compileToPlugin=true;
        else
            compileToPlugin=false;
        // Presence is checked on code but the value is cut from preCode: it starts two characters
        // after the first "=" following the marker and ends at the next ";", so "def pluginName =
        // Tools;" yields "Tools". With no ";" after the marker, substring throws, the error is
        // printed and pluginName keeps its previous value.
        if(code.contains("def pluginName = ")){
            try {
                String t=preCode.substring(preCode.indexOf("def pluginName = "));
                t=t.substring(t.indexOf("=")+2,t.indexOf(";"));
                pluginName=t;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else
            pluginName="";
    }
    private boolean containsNew(){
        return preCode.contains(" new ");
    }
    private boolean containsNewDotSpace(){
        return preCode.contains(" new. ");
    }
}
