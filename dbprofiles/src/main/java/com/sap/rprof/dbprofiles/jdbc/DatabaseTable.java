package com.sap.rprof.dbprofiles.jdbc;

import java.io.PrintStream;

/**
 * Abstract base class providing behaviour for printing all (primitive) data of
 * subclasses with attributes just like the attributes present in database table
 * row (retaining the original attribute name).
 */
public abstract class DatabaseTable
{
	/**
	 * Method for printing a database table row instance.
	 * @param outstream PrintStream
	 */
	public abstract void printOn (PrintStream outstream);

  /**
   * Method for printing a database table row instance formatted in an aligned form.
   * @param outstream PrintStream
   */
  public void print (PrintStream outstream)
  {
    // The empty header still takes the full 20-character column.
    this.print("", outstream);
  }   /* -- print () -- */

  /**
   * Method for printing a database table row instance formatted in an aligned form
   * with a header being prefixed.
   * @param outstream PrintStream
   */
  public void print (String header, PrintStream outstream)
  {
    outstream.print(formatString(header));
    outstream.print(" ==> ");
    this.printOn(outstream);
  }   /* -- print () -- */

  /**
   * Method for padding a string with blanks (a starter in case we
   * need to align table data for displaying them).
   * @param in java.lang.String string to be aligned.
   * @param finlen length of the final (formatted) string.
   * @return java.lang.String
   */
  public static String formatString (String in, int finlen)
  {
    // A negative length falls back to 10, which printOn relies on when it passes -1.
    if (finlen < 0)
    {
      finlen = 10;
    }

    int curlen = in.length();
    StringBuffer buffer = new StringBuffer(in);
    // setLength truncates a longer string, or pads a shorter one with '\0' characters that the
    // loop then turns into blanks. For example, "abc" with 5 gives "abc  " and "abcdefghijkl" with
    // 10 gives "abcdefghij". A null input throws NullPointerException.
    buffer.setLength(finlen);

    if (curlen < finlen)
    {
      for (int i = curlen; i < finlen; i++)
      {
        buffer.setCharAt(i, ' ');
      }
    }

    return buffer.toString();

  }   /* -- formatString () -- */

  /**
   * The default width of 20 is the header column used by print.
   */
  public static String formatString (String in)
  {
    return formatString(in, 20);
  }
}
