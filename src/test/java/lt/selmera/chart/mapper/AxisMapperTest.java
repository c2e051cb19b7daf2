/*
 * Plain unit tests, with no Android runner, for mappers that turn values into positions from 0 to
 * 1 and back. They cover linear, logarithmic, date, label and date-list mappers and the scales
 * they derive, and check that a non-positive log range and an unknown label are refused.
 */
package lt.selmera.chart.mapper;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Axis mappers map values to positions and back, with their scales.
 */
public class AxisMapperTest {

	/**
	 * Milliseconds in a day, held as a long so that products such as 10 * DAY are computed in
	 * long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void mapsValuesToPositionsAndBack() {
		MathAxisMapper linear = new MathAxisMapper(0, 200);
		// 50 / 200 = 0.25, and back again 0.75 × 200 = 150.
		assertEquals(0.25, linear.map(50.0), 1e-9);
		assertEquals(150.0, linear.mapBack(0.75), 1e-9);
		AxisScale scale = linear.getScale();
		// Marks every 50, from 0 to 200, give 5 marks; mark 1 is labelled "50" and sits at 0.25.
		assertEquals(5, scale.getMarkCount());
		assertEquals("50", scale.getLabelAt(1));
		assertEquals(0.25, scale.mapMark(1), 1e-9);
		// Zooming to 50..100 (a quarter to a half of the axis) maps over the visible part only.
		linear.getViewRange().setRange(0.25, 0.5);
		// 75 lies halfway between 50 and 100, so it maps to 0.5 of the visible part.
		assertEquals(0.5, linear.map(75.0), 1e-9);

		LogAxisMapper log = new LogAxisMapper(1, 1e4);
		// 1 to 1e4 spans four decades. 100 is two decades in, so it maps to 0.5, and 0.75 maps
		// back to 10^3. One mark per decade gives 5 marks, and mark 2 is 100.
		assertEquals(0.5, log.map(100.0), 1e-9);
		assertEquals(1000.0, ((Number) log.mapBack(0.75)).doubleValue(), 1e-6);
		assertEquals(5, log.getScale().getMarkCount());
		assertEquals("1.0E2", log.getScale().getLabelAt(2));

		DateAxisMapper dates = new DateAxisMapper(new Date(0), new Date(10 * DAY));
		// Day 3 of a ten-day span is 0.3 of the axis.
		assertEquals(0.3, dates.map(new Date(3 * DAY)), 1e-9);
		assertEquals(new Date(5 * DAY), dates.mapBack(0.5));

		LabelAxisMapper labels = new LabelAxisMapper(new Object[] { "a", "b", "c", "d" });
		// Each of four labels owns a quarter of the axis and maps to its centre: c has index 2, so
		// (2 + 0.5) / 4 = 0.625. 0.6 falls inside c's slot, 0.5 to 0.75.
		assertEquals(0.625, labels.map("c"), 1e-9);
		assertEquals("c", labels.mapBack(0.6));
	}

	@Test
	public void logLabelsBelowOneShowTheirPower() {
		LogAxisMapper log = new LogAxisMapper(0.01, 100);
		// Base 10 shows 0.01 as a power, while base 2 over 0.25..4 shows its first mark as the
		// plain 0.25.
		assertEquals("1.0E-2", log.getScale().getLabelAt(0));
		log.setBase(2);
		log.setRange(0.25, 4);
		assertEquals("0.25", log.getScale().getLabelAt(0));
	}

	@Test
	public void dateListShowsTheRequestedDates() {
		Date[] days = new Date[10];
		for (int i = 0; i < days.length; i++) {
			days[i] = new Date(i * DAY);
		}
		DateListAxisMapper dates = new DateListAxisMapper(days);
		dates.setStartingScaleUnits(Calendar.DAY_OF_MONTH);
		dates.setFinestScaleUnits(Calendar.DAY_OF_MONTH);
		dates.showAllTicks(true);
		AxisScale scale = dates.getScale();
		// With day units and all ticks shown there is one mark per day, and each mark's position
		// finds its own index again.
		assertEquals(0, scale.findNearestMark(scale.mapMark(0)));
		assertEquals(9, scale.findNearestMark(scale.mapMark(9)));

		dates.setVisibleRange(days[5], days[8]);
		scale = dates.getScale();
		// Days 5 to 8 make 4 visible days, hence 4 marks. Like labels, each day maps to the centre
		// of its slot: (0 + 0.5) / 4 = 0.125 and (3 + 0.5) / 4 = 0.875.
		assertEquals(4, scale.getMarkCount());
		assertEquals(0.125, dates.map(days[5]), 1e-9);
		assertEquals(0.875, dates.map(days[8]), 1e-9);
	}

	@Test(expected = IllegalArgumentException.class)
	public void logRangeMustBePositive() {
		// A lower bound of 0 has no logarithm, so the constructor refuses it.
		new LogAxisMapper(0, 10);
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownLabelIsRefused() {
		new LabelAxisMapper(new Object[] { "a" }).map("b");
	}
}
