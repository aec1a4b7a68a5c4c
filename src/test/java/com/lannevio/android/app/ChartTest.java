package com.lannevio.android.app;

import static com.lannevio.android.app.InitialActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.chart.ChartPanel;
import app.chart.DateScale;
import app.chart.FibonacciRetracement;
import app.chart.IndexedSeries;
import app.chart.LinePainter;
import app.chart.OhlcRenderer;
import app.chart.QuoteClient;
import app.chart.StockChartController;
import app.chart.callback.Listener;
import indicator.IndicatorId;
import standin.ChartFeedServer;
import standin.PriceModel;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
	PriceModel prices;
	ChartFeedServer feeds;

	@Before
	public void startFeeds() throws Exception {
		prices = new PriceModel(PriceModel.CONTRACTS, 3600000L); // no moves but the test's own
		feeds = new ChartFeedServer(prices).start();
	}

	@After
	public void stopFeeds() throws Exception {
		feeds.stop();
		prices.stop();
	}

	/**
	 * The controller as its constructor leaves it once the package check has passed: the view
	 * styled (initialize), the bar colours set and the quote feed started. The check refuses this
	 * app, so the test sets that state on the chart screen the app opened.
	 */
	static StockChartController behindTheCheck(ChartActivity activity) throws Exception {
		Object unsafe = ReflectionHelpers.getStaticField(Class.forName("sun.misc.Unsafe"), "theUnsafe");
		StockChartController controller = (StockChartController) unsafe.getClass()
				.getMethod("allocateInstance", Class.class).invoke(unsafe, StockChartController.class);
		ReflectionHelpers.setField(controller, "activity", activity);
		ReflectionHelpers.setField(controller, "dataType", R.id.chartView);
		ReflectionHelpers.setField(controller, "title", AppConfig.chartHost);
		ReflectionHelpers.setField(controller, "chartId", AppConfig.chartHistoryPort);
		controller.symbol = "";
		controller.timeout = 7;
		controller.retries = 3;
		controller.rangeEnd = activity.getColor(R.color.colorAccentDark);
		controller.rangeStart = activity.getColor(R.color.colorAccent);
		controller.initialize();
		QuoteClient quotes = new QuoteClient(AppConfig.chartHost, AppConfig.chartQuotePort);
		controller.chartPanel = quotes;
		quotes.listener = controller;
		new Thread(quotes).start();
		activity.controller = controller;
		return controller;
	}

	static StockChartController chartBehindTheCheck() throws Exception {
		InitialActivityTest.bindService();
		return behindTheCheck(Robolectric.buildActivity(ChartActivity.class).setup().get());
	}

	/** Loads the symbol at the scale code as the screen does; true once the chart shows it, false when it failed. */
	static boolean load(StockChartController controller, String symbol, int scale) throws InterruptedException {
		AtomicInteger outcome = new AtomicInteger();
		controller.callback = new Listener() {
			public void onComplete() { outcome.set(1); }
			public void onLoadFailed() { outcome.set(2); }
		};
		controller.load(symbol, scale);
		assertTrue(idleUntil(() -> outcome.get() != 0, 20));
		return outcome.get() == 1;
	}

	static IndexedSeries series(StockChartController controller, String name) {
		return (IndexedSeries) controller.dataSeries.get(name);
	}

	static float last(StockChartController controller, String name) {
		return series(controller, name).floatValueAt(series(controller, name).size() - 1);
	}

	/** The texts the chart draws (into its drawing cache's two layers) on an 800 x 600 screen. */
	static List<String> drawnTexts(StockChartController controller) {
		View view = controller.chartView;
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 600);
		view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
		List<String> texts = new ArrayList<String>();
		for (Canvas layer : new Canvas[] {controller.chartView.getScxDrawingCache().frontCanvas,
				controller.chartView.getScxDrawingCache().backCanvas}) {
			ShadowLegacyCanvas canvas = Shadow.extract(layer);
			for (int i = 0; i < canvas.getTextHistoryCount(); i++)
				texts.add(canvas.getDrawnTextEvent(i).text);
			canvas.resetCanvasHistory();
		}
		return texts;
	}

	static PriceModel.Tick lastPrice(PriceModel prices, String symbol) {
		List<PriceModel.Tick> history = prices.history(symbol);
		return history.get(history.size() - 1);
	}

	@Test
	public void chartTapOnAContractOpensTheChartScreenWhichSaysTheChartIsUnavailable() throws Exception {
		InitialActivityTest.bindService();
		ContractDetailActivity detail = Robolectric.buildActivity(ContractDetailActivity.class,
				new Intent().putExtra("contract", "LLG")).setup().get();
		detail.findViewById(R.id.btnChart).performClick();
		assertTrue(idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 5));
		Intent opened = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChartActivity.class.getName(), opened.getComponent().getClassName());

		ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, opened).setup().get();
		assertNull(chart.controller);
		assertEquals(View.VISIBLE, chart.messageView.getVisibility());
		assertEquals(chart.getString(R.string.msg_chart_unavailable), chart.messageView.getText().toString());
	}

	@Test
	public void historyLoadsAndDrawsForTwoPeriodsAndTwoSymbols() throws Exception {
		StockChartController controller = chartBehindTheCheck();
		long now = System.currentTimeMillis();
		assertTrue(load(controller, "LLG", 7));
		assertTrue(series(controller, ".close").size() > 51);
		assertEquals("LLG.close", series(controller, ".close").label);
		assertEquals(lastPrice(prices, "LLG").bid, last(controller, ".close"), 0.001);
		assertTrue(drawnTexts(controller).contains(String.format(Locale.US, "%,.2f", lastPrice(prices, "LLG").bid)));

		int days = series(controller, ".close").size();
		assertTrue(load(controller, "LLG", 5));
		assertTrue(series(controller, ".close").size() > days);
		assertEquals(now - now % 3600000L, series(controller, ".close").lastKey().getValue(), 3600000L);

		assertTrue(load(controller, "EURUSD", 7));
		assertEquals("EURUSD.close", series(controller, ".close").label);
		assertEquals(lastPrice(prices, "EURUSD").bid, last(controller, ".close"), 0.000001);
		assertTrue(drawnTexts(controller).contains(String.format(Locale.US, "%.5f", lastPrice(prices, "EURUSD").bid)));

		// a contract the chart server doesn't know: the load fails and the chart keeps what it shows
		assertFalse(load(controller, "NONE", 7));
		assertEquals("EURUSD.close", series(controller, ".close").label);
	}

	@Test
	public void monthlyHistoryHasOneBarAMonthInOrder() throws Exception {
		StockChartController controller = chartBehindTheCheck();
		assertTrue(load(controller, "LLG", 9));
		IndexedSeries close = series(controller, ".close");
		assertTrue(close.size() > 50);
		for (int n = 1; n < close.size(); n++) {
			long step = close.keyAt(n).getValue() - close.keyAt(n - 1).getValue();
			assertTrue(close.keyAt(n) + " after " + close.keyAt(n - 1), step >= 28 * 86400000L && step <= 31 * 86400000L);
		}
	}

	@Test
	public void ticksUpdateTheLastBarAndOpenNewOnes() throws Exception {
		StockChartController controller = chartBehindTheCheck();
		assertTrue(load(controller, "EURUSD", 1));
		int bars = series(controller, ".close").size();
		// a line of the quote feed too short for a tick is passed over, and the feed stays open
		controller.chartPanel.onBytes("0 | EURUSD\n".getBytes());

		// the minute history ends a minute before it was asked for: the first tick opens a bar
		while (System.currentTimeMillis() % 60000 > 50000)
			Thread.sleep(200);
		double price = lastPrice(prices, "EURUSD").bid;
		prices.set("EURUSD", price + 0.001);
		// (the feed's thread writes the bar; a minute passed meanwhile first closes that one with a flat bar)
		assertTrue(idleUntil(() -> series(controller, ".close").size() > bars
				&& Math.abs(last(controller, ".close") - (price + 0.001)) < 0.000001, 10));
		for (String name : new String[] {".open", ".high", ".low", ".close"})
			assertEquals(price + 0.001, last(controller, name), 0.000001);

		int opened = series(controller, ".close").size();
		prices.set("EURUSD", price + 0.002);
		assertTrue(idleUntil(() -> Math.abs(last(controller, ".close") - (price + 0.002)) < 0.000001, 10));
		assertEquals(opened, series(controller, ".close").size());
		assertEquals(price + 0.002, last(controller, ".high"), 0.000001);
		assertEquals(price + 0.001, last(controller, ".open"), 0.000001);
	}

	@Test
	public void chartTypeChangesAndStaysForTheNextPeriod() throws Exception {
		StockChartController controller = chartBehindTheCheck();
		assertTrue(load(controller, "LLG", 7));
		ChartPanel panel = (ChartPanel) controller.chartView.getChartPanels().panels.get(0);
		controller.setDrawingMode(2);
		assertTrue(panel.itemList.get(0) instanceof OhlcRenderer);
		assertTrue(load(controller, "LLG", 5));
		assertTrue(panel.itemList.get(0) instanceof OhlcRenderer);
		controller.setDrawingMode(1);
		assertTrue(panel.itemList.get(0) instanceof LinePainter);
		assertEquals(1, panel.itemList.size());
	}

	@Test
	public void crosshairIndicatorAndPanOnTheLoadedChart() throws Exception {
		StockChartController controller = chartBehindTheCheck();
		assertTrue(load(controller, "LLG", 7));
		controller.showCrosshair(true);
		assertTrue(drawnTexts(controller).stream().anyMatch(text -> text.startsWith("High: ")));
		controller.showCrosshair(false);
		assertFalse(drawnTexts(controller).stream().anyMatch(text -> text.startsWith("High: ")));

		controller.addIndicator(IndicatorId.SIMPLE_MOVING_AVERAGE_20);
		controller.addIndicator(IndicatorId.SIMPLE_MOVING_AVERAGE_20);
		assertEquals(1, controller.chartView.getIndicators().size());
		assertTrue(drawnTexts(controller).contains("SMA(20)"));

		// a drag 200 px to the right shows earlier bars: both ends of the window move back 200 px
		DateScale dates = controller.chartView.getDateScale();
		long first = dates.firstDate.getValue(), end = dates.lastDate.getValue();
		double shift = 200 / dates.unitWidth * dates.interval.value * 1000;
		drag(controller, 400, 300, 200, 0);
		assertEquals(shift, first - dates.firstDate.getValue(), 60000);
		assertEquals(shift, end - dates.lastDate.getValue(), 60000);
	}

	@Test
	public void aDrawingToolIsPlacedDraggedAndCleared() throws Exception {
		StockChartController controller = chartBehindTheCheck();
		assertTrue(load(controller, "LLG", 7));
		drawnTexts(controller);
		ChartPanel panel = (ChartPanel) controller.chartView.getChartPanels().panels.get(0);
		FibonacciRetracement tool = new FibonacciRetracement(panel, 0);
		tool.magnetMode = 2;
		controller.chartView.setUserDrawing(tool);
		tap(controller.chartView, 200, 200);
		tap(controller.chartView, 600, 400);
		assertEquals(Arrays.asList(tool), panel.drawList);
		assertNull(controller.chartView.getUserDrawing());

		// a drag that starts on its line moves both ends with the finger, not the chart
		long first = controller.chartView.getDateScale().firstDate.getValue();
		drag(controller, 400, 300, 100, 50);
		assertEquals(first, controller.chartView.getDateScale().firstDate.getValue());
		assertEquals(300, tool.startPoint.toPoint(panel).x, 1);
		assertEquals(250, tool.startPoint.toPoint(panel).y, 1);
		assertEquals(700, tool.endPoint.toPoint(panel).x, 1);
		assertEquals(450, tool.endPoint.toPoint(panel).y, 1);

		// clearing also ends a tool still being placed
		FibonacciRetracement next = new FibonacciRetracement(panel, 0);
		next.magnetMode = 2;
		controller.chartView.setUserDrawing(next);
		tap(controller.chartView, 200, 200);
		controller.clearDrawings();
		assertTrue(panel.drawList.isEmpty());
		assertNull(controller.chartView.getUserDrawing());
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A drag in ten moves, the chart drawn after each as the screen's frames draw it. */
	static void drag(StockChartController controller, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		controller.chartView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			controller.chartView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
			drawnTexts(controller);
		}
		controller.chartView.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		drawnTexts(controller);
	}
}
