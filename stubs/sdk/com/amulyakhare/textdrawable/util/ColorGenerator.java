// Stand-in for the TextDrawable library's ColorGenerator: MATERIAL picks a colour from a fixed
// list of Material palette colours by the key's hashCode, so the same key always gets the same
// colour.
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xFFE53935, // red
            0xFFD81B60, // pink
            0xFF8E24AA, // purple
            0xFF5E35B1, // deep purple
            0xFF3949AB, // indigo
            0xFF1E88E5, // blue
            0xFF039BE5, // light blue
            0xFF00897B, // teal
            0xFF43A047, // green
            0xFF7CB342, // light green
            0xFFF4511E, // deep orange
            0xFF6D4C41, // brown
            0xFF546E7A  // blue grey
    ));

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = Collections.unmodifiableList(colors);
    }

    public int getColor(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        return colors.get(Math.floorMod(hash, colors.size()));
    }
}
