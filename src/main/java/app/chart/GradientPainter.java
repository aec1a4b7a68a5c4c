/*
 * Configures a Paint from a colour and a gradient mode. The mode, looked up through
 * EnumIndexMap.switchMap at gradientMode - 1, selects a solid colour, or a vertical or horizontal
 * fade from color to transparent across rect. Gradients need a non-null rect, and a non-null paint
 * is reset first and left in FILL style.
 */
package app.chart;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientPainter {
	public int color;
	public int gradientMode;
	
	public GradientPainter(int gradient) {
		this.gradientMode = gradient;
	}
	
	public final void apply(Paint paint, RectF rect) {
		if (paint == null) {
			return;
		}
		paint.reset();
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		
		switch (EnumIndexMap.switchMap[(this.gradientMode - 1)]) {
			case 1: 
				paint.setColor(color);
				break;
			case 2:
				if (rect != null) {
					Shader shader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, color, 0x0, Shader.TileMode.MIRROR);
					paint.setShader(shader);
				}
				break;
			case 3:
				if (rect != null) {
					Shader shader = new LinearGradient(rect.left, rect.top, rect.right, rect.top, color, 0x0, Shader.TileMode.MIRROR);
					paint.setShader(shader);
				}
				break;
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
