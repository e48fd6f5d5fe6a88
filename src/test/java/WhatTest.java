/*
 * Runs What.main with System.out swapped for an in-memory stream and checks that exactly three
 * lines come out, each starting with "@(#)"; the finally block puts the real stream back even if
 * main throws.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WhatTest {

  @Test
  public void printsItsThreeVersionLines() {
    final PrintStream out = System.out;
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      What.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    final String[] lines = printed.toString().trim().split("\n");
    assertEquals(3, lines.length);
    for (int i = 0; i < lines.length; i++) {
      assertTrue(lines[i], lines[i].startsWith("@(#)"));
    }
  }
}
