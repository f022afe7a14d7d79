/*
 * Android background task that walks its string arguments and publishes a progress percentage for
 * each, then returns an empty string. Its progress hook does nothing with the values.
 */
package com.lorritro.icescream7.Core.Components.JCompiller;

import android.os.AsyncTask;

public class CompilerTask extends AsyncTask<String,Integer,String> {
    @Override
    protected String doInBackground(String... p1) {
        String result = "";
        int len = p1.length;
        int it = 0;
        for(String file : p1){
            // Progress is taken before the current item is counted, so with 4 arguments it reports
            // 0, 25, 50 and 75, never 100.
            float percent = ((float)it / (float)len) * 100.0f;
            publishProgress((int)percent);
            it ++;
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    protected void onPostExecute(Long result) {
    }
}
