/*
 * Static word lists filled once by init(): fixed keyword and control-word sets, variable type
 * names from Variable, and the names of dictionary children under the ITSMAGIC interpreter entry.
 * The tokenizer list merges three of these lists. getPattern and getArray turn any list into a
 * '|'-joined string or a String array. The lists start empty, so readers see nothing until init()
 * has run.
 */
package com.lorritro.icescream7.Engines.Engine.MagicScript.Compiller.Utils;

import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDSearchResult;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.InterpreterList;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.ITsMagic;

import java.util.LinkedList;
import java.util.List;

public class MSCompillerDic
{
    public static List<String> keywords = new LinkedList<>();
    public static List<String> methods = new LinkedList<>();
    public static List<String> variables = new LinkedList<>();
    public static List<String> itsmagicstatics = new LinkedList<>();
    public static List<String> tokenizerKeywors = new LinkedList<>();
    /**
     * Set only after every list is filled, so a later init() call adds nothing and no entry is
     * duplicated.
     */
    public static boolean inited = false;

    public static void init()
    {
        if (!inited)
        {

            keywords.add("fun");
            keywords.add("cls");
            keywords.add("use");
            keywords.add("def");

            methods.add("if");
            methods.add("else");
            methods.add("for");
            methods.add("return");
            methods.add("new");

            variables.addAll(Variable.getAllVarNames());

            // The statics come from the script dictionary, which the engine builds at its start;
            // a compile before that builds it here.
            if (ITsMagic.dictionary == null)
                CDDic.init();
            // Each child search result contributes only its name to itsmagicstatics.
            List<CDSearchResult> childs = CDDic.getChildCDs(InterpreterList.ITSMAGIC);
            for (CDSearchResult chid:childs)
            {
                itsmagicstatics.add(chid.name);
            }

            // The order is variables, then keywords, then methods; itsmagicstatics is not included
            // in the tokenizer list.
            tokenizerKeywors.addAll(variables);
            tokenizerKeywors.addAll(keywords);
            tokenizerKeywors.addAll(methods);

            inited = true;
        }
    }

    /**
     * Prefixes each entry with '|' and then strips the first one: [fun, cls] gives "|fun|cls" and
     * then "fun|cls". An empty list gives "", and the trailing strip only applies when the last
     * entry is itself empty.
     */
    public static String getPattern(List<String> list)
    {
        String keywords = "";

        for (String keyword:list)
        {
            keywords += "|"+keyword;
        }

        if (keywords.endsWith("|"))
            keywords = keywords.substring(0,keywords.length()-1);

        if (keywords.startsWith("|"))
            keywords = keywords.substring(1);

        return keywords;
    }

    /**
     * Returns null for a null list; otherwise returns an array of the same size, filled in list
     * order.
     */
    public static String[] getArray(List<String> list)
    {
        if (list != null)
        {
            String[] languageKeywords = new String[list.size()];

            for (int i = 0; i < list.size(); i++)
                languageKeywords[i] = list.get(i);

            return languageKeywords;
        }

        return null;
    }
}
