// Stand-in for androidx.constraintlayout's ConstraintLayout (served, but Debian's aapt can't
// compile its resources): a plain FrameLayout that the player's layout inflates.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ignores constraint attributes, unlike ConstraintLayout; children lay out as in FrameLayout.
 */
public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
