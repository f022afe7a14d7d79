// Stand-in for Material Components' TabLayout (served, but Debian's aapt can't compile its
// resources): a plain layout that makes tabs and knows which one is selected.
package com.google.android.material.tabs;

import android.content.Context;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {
    private Tab selected;

    public TabLayout(Context context) {
        super(context);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /**
     * Only records it; Material's also calls its tab listeners.
     */
    public void selectTab(Tab tab) {
        selected = tab;
    }

    public static class Tab {
        private final TabLayout parent;
        private CharSequence text;

        Tab(TabLayout parent) {
            this.parent = parent;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public boolean isSelected() {
            return parent.selected == this;
        }
    }
}
