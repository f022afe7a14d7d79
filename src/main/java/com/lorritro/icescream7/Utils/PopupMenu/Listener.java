/*
 * Callback for a popup menu choice, giving the item and its title.
 */
package com.lorritro.icescream7.Utils.PopupMenu;

import android.view.MenuItem;

public interface Listener {
    public void onItemSelected(MenuItem view, String text);
}
