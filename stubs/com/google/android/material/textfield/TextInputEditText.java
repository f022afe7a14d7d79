// Stand-in for Material Components' TextInputEditText (served, but Debian's aapt can't compile
// its resources): a plain platform EditText.
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.EditText;

public class TextInputEditText extends EditText {

    /**
     * Lacks Material's AttributeSet constructors.
     */
    public TextInputEditText(Context context) {
        super(context);
    }
}
