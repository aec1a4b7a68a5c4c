/*
 * Stand-in for the obfuscated androidx.recyclerview class p_2 that app.chart.util.ChartUtils.appendValue
 * takes (no registry serves that name): only v(), the value it appends.
 */
package androidx.recyclerview.widget;

public interface p_2 {
	Object v();
}
