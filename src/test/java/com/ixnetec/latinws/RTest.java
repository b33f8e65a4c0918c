/*
 * Runs aapt on the manifest and resources to generate R.java, then checks that each int constant
 * in it equals the same field in the compiled R, and that the compiled R has no other int fields.
 */
package com.ixnetec.latinws;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class RTest {

    @Test
    public void aaptGivesEachResourceTheIdInR() throws Exception {
        Path out = Files.createTempDirectory("r");
        assertEquals(0, new ProcessBuilder("aapt", "package", "-m", "-J", out.toString(),
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res").inheritIO().start().waitFor());
        // Group 1 takes a nested class name; groups 2 and 3 take a field and its value, so "int
        // icon=0x7f020000;" yields icon and a hex value that Integer.decode reads.
        Matcher m = Pattern.compile("class (\\w+)|int (\\w+) ?= ?(\\w+);")
                .matcher(new String(Files.readAllBytes(out.resolve("com/ixnetec/latinws/R.java"))));
        String type = null;
        int written = 0;
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
            } else {
                // Each field is looked up in the nested class most recently matched above it.
                int id = Class.forName(R.class.getName() + "$" + type).getField(m.group(2)).getInt(null);
                assertEquals(type + "." + m.group(2), (int) Integer.decode(m.group(3)), id);
                written++;
            }
        }
        // Only plain int fields are counted; int[] fields match neither this filter nor the
        // pattern.
        long held = Arrays.stream(R.class.getClasses()).flatMap(c -> Arrays.stream(c.getFields()))
                .filter(f -> f.getType() == int.class).count();
        assertEquals(held, written);
    }
}
