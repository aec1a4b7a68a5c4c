/*
 * Keeps a copy of a long array and builds its String form through PackedStringTask. UTF8 is looked
 * up once at class load.
 */
package app.chart;

import java.nio.charset.Charset;

public final class Utf8LongArray {
  
  public static final Charset UTF8;

	static
	{
		UTF8=Charset.forName(new String(new char[] {'U','T','F','8'}));
	}
  
  public final long[] values;

  public Utf8LongArray(long[] byteArray) {
    this.values = (long[]) byteArray.clone();
    this.values[0] = byteArray[0];
  }

  @Override
  public final String toString () {
    return (String) new PackedStringTask(this).buildString();
  }
}
