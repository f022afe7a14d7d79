/*
 * Bundles one Player with one Listener as a single value object.
 */
package com.lorritro.icescream7.Engines.Sound.PipeLines;

public class PairPL {

    public Player player;
    public Listener listener;

    public PairPL(Player player, Listener listener) {
        this.player = player;
        this.listener = listener;
    }

}
