/*
 * Builds a three-level PFile tree and applies changeDepth and setShadow across it. It then checks
 * that clone makes a deep copy whose settings and child lists change without touching the
 * original, and that clone(null) returns null.
 */
package com.lorritro.icescream7.Utils.ProjectFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class PFileUtilsTest {

    @Test
    public void setsDepthAndShadowOverATreeAndClonesIt() {
        PFile leaf = new PFile("Files/Models/cube.obj", new PFileSettings(0, false), null);
        PFile models = new PFile("Files/Models", new PFileSettings(0, true), new java.util.LinkedList<>(List.of(leaf)));
        PFile root = new PFile("Files", new PFileSettings(0, true), new java.util.LinkedList<>(List.of(models)));
        List<PFile> tree = List.of(root);

        // Starting at 1, the depth rises by one per level: root 1, models 2, leaf 3.
        PFileUtils.changeDepth(1, tree);
        PFileUtils.setShadow(true, tree);
        assertEquals(3, leaf.getSettings().depth);
        assertTrue(leaf.getSettings().shadowFile);

        List<PFile> copy = PFileUtils.clone(tree);
        PFile copiedLeaf = copy.get(0).getFiles().get(0).getFiles().get(0);
        assertEquals("Files/Models/cube.obj", copiedLeaf.getFilePath());
        assertEquals(3, copiedLeaf.getSettings().depth);

        PFileUtils.setShadow(false, copy);
        // Clearing the copy's children and unshadowing the copy leave the original's leaf shadowed
        // and its root with one child.
        copy.get(0).getFiles().clear();
        assertTrue(leaf.getSettings().shadowFile);
        assertEquals(1, root.getFiles().size());
        assertFalse(copiedLeaf.getSettings().shadowFile);
        assertNull(PFileUtils.clone(null));
    }
}
