/*
 * Maps entry names to EntryCache records, creating a record on first lookup.
 */
package com.lorritro.icescream7.Engines.Graphics.RenderPass;

import java.util.HashMap;

public class MaterialEntriesCache {

    public HashMap<String, EntryCache> entries;

    public MaterialEntriesCache(){
        entries = new HashMap<>();
    }

    /**
     * Never returns null: a missing name, even null, gets a new EntryCache stored under it.
     */
    public EntryCache getEntry(String name){
        EntryCache entry = entries.get(name);
        if (entry == null){
            entry = new EntryCache();
            entries.put(name,entry);
        }

        return entry;
    }
}
