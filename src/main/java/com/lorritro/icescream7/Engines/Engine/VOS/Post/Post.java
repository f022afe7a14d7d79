/*
 * Holds a URL and a string-to-string parameter map; each execute call passes both to
 * PostAPI.makeServiceCall and returns the string it gives back.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Post;

import com.lorritro.icescream7.Engines.Engine.VOS.Post.modules.PostAPI;

import java.util.Map;

public class Post {
    private String url;
    private Map<String, String> postParams;

    public Post(String url, Map<String, String> postParams) {
        this.url = url;
        this.postParams = postParams;
    }

    public String execute() {
        return PostAPI.makeServiceCall(this.url, this.postParams);
    }
}
