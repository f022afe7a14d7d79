package com.lorritro.icescream7.Activities.Main.Activities;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;

/**
 * Hears the player leave the app (OutOfApp) and come back (InGame).
 */
public interface OnPageChangeListener {
    void onChangePage(CompiledPlayer.CurrentPage currentPage);
}
