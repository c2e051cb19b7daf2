/*
 * Maps an ascending list of dates onto axis positions in [0, 1], giving each date an equal slot
 * and scaling by the view range held in an AxisMapperRange. When the range changes, RangeListener
 * calls adjustViewRange, which recomputes the indices of the visible dates and clears the cached
 * scale. getScale then lazily builds a DefaultDateScale at the starting calendar unit, which
 * places a mark wherever that unit's field changes between neighbouring visible dates. Each scale
 * builds its sub-scale at the next finer unit on demand, stopping at finestScaleUnits. All scales
 * share one Calendar and read the visible indices from the enclosing mapper.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.util.DoubleComparator;

/**
 * Dates must stay in ascending time order, because findDate, and so map(Object), setVisibleRange
 * and every mark lookup on the visible-date path, uses a binary search.
 */
public class DateListAxisMapper extends CountableAxisMapper {
	
	private static final long serialVersionUID = -2377926796506241874L;

	/**
	 * Last format passed to setDateFormat; formatKey uses it.
	 */
	private DateFormat dateFormat;

	private double endMark; //the end mapping mark of the last valid date on the axis

	private int endViewI; //index of the last visible date

	/**
	 * Cached top-level scale; any change to dates, visible indices or unit settings sets it to
	 * null so getScale rebuilds it.
	 */
	private AxisScale scale;

	private double startMark; //the start mapping mark of visible area;

	private int startViewI; //index of the first visible date

	/**
	 * Scale for one calendar field; its marks are the visible dates at which that field changes.
	 */
	class DefaultDateScale extends DateScale {
		
		private static final long serialVersionUID = 7614893251968217491L;
		
		private int unit;

		/**
		 * Fields assigned here without a qualifier, such as dateFormat, are the inherited
		 * DateScale fields, not the mapper's own.
		 */
		public DefaultDateScale(int units) {
			super();
			this.unit = units;
			
			//determine the date format to be used
			Hashtable<Integer, ? extends DateFormat> formats;
			// A format the user registered for this unit wins and is flagged so getLabelAt keeps
			// it instead of rebuilding from the default pattern.
			if (dateFormatHash.get(units) != null) {
				dateFormatSetByUser = true;
				formats = dateFormatHash;
			} else {
				formats = defaultDateFormat;
			}

			dateFormat = formats.get(units);

			// At the finest unit with showAllTicks on, values stays null, so every visible date
			// becomes a mark and indices are taken relative to startViewI.
			if (showAllTicks && finestScaleUnits == units) {
				return; //mapping computed on the fly
			} else {
				ArrayList<Integer> indList = new ArrayList<Integer>();

				// Seeding with the date just before the view stops the first visible date from
				// becoming a mark when its field equals its predecessor's; with startViewI 0 the
				// seed -1 never matches, so index 0 is always a mark.
				int last = -1;
				if (startViewI > 0) {
					calendar.setTime(dates[startViewI - 1]);
					last = calendar.get(units);
				}

				// Example with unit MONTH and visible dates Jan 30, Jan 31, Feb 1 preceded by Jan
				// 29: only the Feb 1 index is kept, since the month field changes only there.
				for (int i = startViewI; i <= endViewI; i++) {
					calendar.setTime(dates[i]);
					int current = calendar.get(units);

					if (current != last) {
						indList.add(i);
						last = current;
					}
				}

				super.setValues(indList.toArray(new Integer[indList.size()]));
			}

		}

		/**
		 * After the first call without a user format, the flag is set, so later calls reuse the
		 * locale-bound format built here.
		 */
		public String getLabelAt(int index, Locale locale) {
			this.locale = locale;
			
			if (dateFormatSetByUser == true && dateFormat != null ) {
				return getLabelAt(index);
			} else {
				//user has not set dateformat; apply default
				dateFormat = new SimpleDateFormat(defaultDateFormat.get(unit).toPattern(), locale);
				dateFormatSetByUser = true;
				return getLabelAt(index);
			}
		}

		/**
		 * Built once on demand, at the next finer unit chosen by getSubscale; a scale already at
		 * finestScaleUnits has no sub-scale.
		 */
		public AxisScale getSubScale() {
			if (subScale == null && finestScaleUnits != unit) {
				subScale = getSubscale(unit);
			}
			return subScale;
		}

	}

	/**
	 * values, when set, holds absolute indices into dates; when null, mark indices count from
	 * startViewI.
	 */
	abstract class DateScale implements AxisScale, Serializable {

		private static final long serialVersionUID = 9173967829715156092L;
		protected DateFormat dateFormat;
		protected AxisScale subScale;
		protected boolean dateFormatSetByUser = false;
		protected Locale locale = Locale.getDefault();		
		
		// Scaler values. It may or may not be null, depending on
		// how scaler is created.
		private Integer values[] = null;

		public DateScale() {
		}

		/**
		 * Interpolates linearly between the positions of the first and last marks, then clamps.
		 * Example with 5 marks at 0.1 and 0.9 and mark 0.5: (0.5 + 0.1) * 4 = 2.4, giving index 2.
		 */
		public int findNearestMark(double mark) {
			if (values != null && values.length > 0) {
				double m2 = mapMark(values.length - 1);
				double m1 = mapMark(0);
				
				int i = (int) ( (((mark - m1) / (m2 - m1)) + (0.5 / 
								values.length)) * (values.length - 1));
			
				return Math.min(values.length - 1, Math.max(0, i));
			} else {

				// Ofsets from the start and the end of the end.
				// This makes sure that we are mapping to what
				// visually is being painted (not up to exact
				// pixel, obviously)
				int c = endViewI - startViewI; // number of intervals within
												// current viewport
				int i = (int) ( (((mark - startMark) / (1.0 - startMark
								- endMark)) + (0.5 / c)) * c);
				// Example with c = 4, startMark and endMark 0 and mark 0.5: (0.5 + 0.125) * 4 =
				// 2.5, truncated to 2; the result is clamped to [0, c].
				return Math.min(c, Math.max(0, i));
			}
		}

		public String getLabelAt(int index) {
			// Each call rebuilds the SimpleDateFormat from its pattern with the scale's current
			// locale, copying the time zone over so the new instance keeps it.
			if (dateFormat instanceof SimpleDateFormat) {
				TimeZone zone = dateFormat.getTimeZone();
				dateFormat = new SimpleDateFormat(((SimpleDateFormat) dateFormat).
								toPattern(), locale);
				dateFormat.setTimeZone(zone);
			}
			// Without values the index counts from the first visible date; otherwise it picks an
			// absolute date index out of values.
			if (values == null || values[index] == null) {
				calendar.setTime(dates[startViewI + index]);
				return dateFormat.format(dates[index + startViewI]);
			}
			return dateFormat.format(dates[values[index]]);
		}

		public Locale getLocale() {
			return this.locale;
		}

		/**
		 * Without values, every visible date from startViewI to endViewI is one mark.
		 */
		public int getMarkCount() {
			if (values != null) {
				return values.length;
			}
			return endViewI - startViewI + 1;
		}

		public boolean isDateFormatSetByUser() {
			return dateFormatSetByUser;
		}

		/**
		 * The first branch maps through map(Object), which binary-searches for the date; the
		 * second maps the stored absolute index directly.
		 */
		public double mapMark(int index) {
			if (values == null || values.length <= index) {
				return map(dates[index + startViewI]);
			}
			return map(values[index].intValue());
		}

		public double[] mapMarkTicks(int index) {
			return new double[] { mapMark(index) };
		}

		public void setLocale(Locale locale) {
			this.locale = locale;
		}

		protected void setValues(Integer[] values) {
			this.values = values;
		}

	}

	/**
	 * Ascending, non-null dates; getDates and getRegisteredKeys return this same array.
	 */
	private Date dates[];

	/**
	 * Held in a final field so the same listener instance is registered with the range for the
	 * mapper's lifetime.
	 */
	private final AxisMapperRangeListener rangeListener = new RangeListener();

	private AxisMapperRange mapperRange;

	/**
	 * Unit of the top-level scale built by getScale.
	 */
	private int startingScaleUnits = Calendar.YEAR;

	/**
	 * Sub-scales stop at this unit; by default millisecond scales are not reached.
	 */
	private int finestScaleUnits = Calendar.SECOND;

	/**
	 * User formats keyed by Calendar field constant; they override defaultDateFormat entry by
	 * entry.
	 */
	private Hashtable<Integer, DateFormat> dateFormatHash = new Hashtable<Integer, DateFormat>();

	private Hashtable<Integer, SimpleDateFormat> defaultDateFormat =
					new Hashtable<Integer, SimpleDateFormat>();

	private boolean showAllTicks = false;

	/**
	 * Shared scratch calendar: every scale calls setTime before reading a field, so its time is
	 * whatever the last call left.
	 */
	private Calendar calendar;

	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = -5052370480838247519L;

		/**
		 * During adjustment only listeners are told; visible indices are recomputed in
		 * rangeChanged.
		 */
		public void rangeAdjusting(AxisMapperRange range) {
			fireMappingChanged();
		}

		/**
		 * Indices are always recomputed, but listeners hear about it only once adjusting ends,
		 * avoiding a second notice after rangeAdjusting already sent one.
		 */
		public void rangeChanged(AxisMapperRange range) {
			adjustViewRange();
			if (!range.isAdjusting()) {
				fireMappingChanged();
			}
		}

		public void rangeShifted(AxisMapperRange range) {
			rangeChanged(range);
		}
	}

	public DateListAxisMapper(Date[] dates) {
		this(dates, new SimpleAxisMapperRange());
	}

	/**
	 * dates, mapperRange and the listener are all in place before adjustViewRange, which reads the
	 * first two.
	 */
	public DateListAxisMapper(Date[] dates, AxisMapperRange mapperRange) {
		for (Date d : dates) {
			if (d == null) {
				throw new IllegalArgumentException("There are null values in the date array.");
			}
		}
		initDefaultFormats();
		this.dates = dates;
		this.mapperRange = mapperRange;
		mapperRange.addListener(rangeListener);

		this.calendar = Calendar.getInstance();
		adjustViewRange();
	}

	/**
	 * Visible dates are those whose slot centre, index + 0.5, lies in [fromDate, toDate];
	 * startMark and endMark are the view fractions between the range edges and the first and last
	 * visible slots.
	 */
	private void adjustViewRange() {
		
		// Range bounds are fractions of the whole list, so multiplying by the count gives
		// positions in slot units.
		double fromDate = dates.length * mapperRange.getMinimum().doubleValue();
		double toDate = dates.length * mapperRange.getMaximum().doubleValue();

		// Example with n = 10 and range [0, 1]: fromDate 0 and toDate 10 give newSt = ceil(-0.5) =
		// 0, newEn = floor(9.5) = 9, startMark 0 and endMark 0.
		int newSt = (int) Math.ceil(fromDate - 0.5);
		int newEn = (int) Math.floor(toDate - 0.5);

		// The cached scale's marks depend on these indices, so it is dropped only when they move.
		if (startViewI != newSt || endViewI != newEn) {
			scale = null;
		}

		startViewI = newSt;
		endViewI = newEn;

		// Example with n = 10 and range [0.25, 0.75]: fromDate 2.5, toDate 7.5, indices 2..7, and
		// startMark = (2 - 2.5) / 5 = -0.1.
		double dateCount = toDate - fromDate;
		startMark = (startViewI - fromDate) / dateCount;
		endMark = (toDate - endViewI - 1) / dateCount;
	}

	
	/**
	 * Lower-bound binary search: finds the first index whose time is not earlier than the target,
	 * then demands an exact match. Example with times 10, 20, 30 and target 20: c = 1 sets b = 1,
	 * c = 0 sets a = 1, returns 1.
	 */
	private static int findDate(Date[] dtes, long time) {
		int a = 0;
		int b = dtes.length - 1;

		while (a < b) {
			int c = (a + b) / 2;

			if (time > dtes[c].getTime()) {
				a = c + 1;
			} else {
				b = c;
			}
		}

		if (dtes[a].getTime() != time) {
			throw new IllegalArgumentException("Can't find specified date. "
							+ "It is not in the mapper list.");
		}

		return a;
	}

	/**
	 * Each unit steps down to the next finer field; HOUR and HOUR_OF_DAY both lead to MINUTE.
	 */
	private DateScale getSubscale(int scaleUnit) {
		DateScale subScale;

		switch (scaleUnit) {
			case Calendar.YEAR: {
				subScale = new DefaultDateScale(Calendar.MONTH);
				break;
			}

			case Calendar.MONTH: {
				subScale = new DefaultDateScale(Calendar.DAY_OF_MONTH);
				break;
			}

			case Calendar.DAY_OF_MONTH: {
				subScale = new DefaultDateScale(Calendar.HOUR_OF_DAY);
				break;
			}

			case Calendar.HOUR:
			case Calendar.HOUR_OF_DAY: {
				subScale = new DefaultDateScale(Calendar.MINUTE);
				break;
			}

			case Calendar.MINUTE: {
				subScale = new DefaultDateScale(Calendar.SECOND);
				break;
			}

			case Calendar.SECOND: {
				subScale = new DefaultDateScale(Calendar.MILLISECOND);
				break;
			}

			case Calendar.MILLISECOND: {
				subScale = null; // This is the most detailed resolution.
				break;
			}

			default: {
				throw new IllegalArgumentException("Illegal date scale units");
			}
		}

		return subScale;
	}

	/**
	 * Patterns used when no user format is registered for a unit.
	 */
	private void initDefaultFormats() {
		defaultDateFormat.put(Calendar.YEAR, new SimpleDateFormat("yyyy"));
		defaultDateFormat.put(Calendar.MONTH, new SimpleDateFormat("MMM"));
		defaultDateFormat.put(Calendar.DAY_OF_MONTH,
						new SimpleDateFormat("dd"));
		defaultDateFormat.put(Calendar.WEEK_OF_MONTH,
						new SimpleDateFormat("W"));
		defaultDateFormat.put(Calendar.HOUR, new SimpleDateFormat("hh"));
		defaultDateFormat.put(Calendar.HOUR_OF_DAY, new SimpleDateFormat("HH"));
		defaultDateFormat.put(Calendar.MINUTE, new SimpleDateFormat("mm"));
		defaultDateFormat.put(Calendar.SECOND, new SimpleDateFormat("ss"));
		defaultDateFormat.put(Calendar.MILLISECOND, new SimpleDateFormat(
						"SSS"));
	}

	/**
	 * Accepts only the units getSubscale can step through; WEEK_OF_MONTH is not among them.
	 */
	private void validateScale(int units) {
		switch (units) {
			case Calendar.YEAR:
			case Calendar.MONTH:
			case Calendar.DAY_OF_MONTH:
			case Calendar.HOUR:
			case Calendar.HOUR_OF_DAY:
			case Calendar.MINUTE:
			case Calendar.SECOND:
			case Calendar.MILLISECOND: {
				break; // Valid
			}
			default: {
				throw new IllegalArgumentException(
								"Illegal date scale units");
			}
		}
	}

	/**
	 * Add a new date to this mapper. The date added must be later than any
	 * dates already added. The date list is sorted at any given moment.
	 * 
	 * @param date
	 *            A date to be added.
	 */
	public void addDate(Date date) {
		if (date == null) {
			throw new IllegalArgumentException("Null is not allowed for the dates.");
		}
		Date[] dates = this.dates;
		for (Date d : dates) {
			if (d.getTime() == date.getTime()) {
				throw new IllegalArgumentException("This date already was added to the date list.");
			}
		}

		int oldLength = dates.length;
		int newLength = oldLength + 1;

		Date newDates[] = new Date[newLength];

		// Copy the list to the new Array
		System.arraycopy(dates, 0, newDates, 0, oldLength);
		// Add new date
		newDates[newLength - 1] = date;
		// The new date is appended without sorting, so the caller keeps the ascending order; the
		// scale is dropped and the view indices recomputed before listeners are told.
		this.dates = newDates;
		scale = null;
		adjustViewRange();
		fireMappingChanged();
	}

	public String formatKey(Object key) {
		return dateFormat.format((Date) key);
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public DateFormat getDateFormat(int scaleUnit) {
		validateScale(scaleUnit);
		return dateFormatHash.get(scaleUnit);
	}

	public Date[] getDates() {
		return dates;
	}

	public int getElementCount() {
		return dates.length;
	}

	/**
	 * Nine formats in fixed unit order, each the user's override if present, else the default;
	 * used to size labels.
	 */
	protected Format[] getFormats() {
		ArrayList<Format> formats = new ArrayList<Format>();

		DateFormat fmt = dateFormatHash.get(Calendar.YEAR);
		formats.add(fmt == null ? defaultDateFormat.get(Calendar.YEAR)
						: fmt);

		fmt = dateFormatHash.get(Calendar.MONTH);
		formats.add(fmt == null ? defaultDateFormat.get(Calendar.MONTH)
						: fmt);

		fmt = dateFormatHash.get(Calendar.DAY_OF_MONTH);
		formats.add(fmt == null ? defaultDateFormat. 
						get(Calendar.DAY_OF_MONTH) : fmt);

		fmt = dateFormatHash.get(Calendar.WEEK_OF_MONTH);
		formats.add(fmt == null ? defaultDateFormat.get(
						Calendar.WEEK_OF_MONTH) : fmt);

		fmt = dateFormatHash.get(Calendar.HOUR);
		formats.add(fmt == null ? defaultDateFormat.get(Calendar.HOUR)
						: fmt);

		fmt = dateFormatHash.get(Calendar.HOUR_OF_DAY);

		formats.add(fmt == null ? defaultDateFormat.get(
						Calendar.HOUR_OF_DAY) : fmt);

		fmt = dateFormatHash.get(Calendar.MINUTE);
		formats.add(fmt == null ? defaultDateFormat.get(Calendar.MINUTE)
						: fmt);

		fmt = dateFormatHash.get(Calendar.SECOND);
		formats.add(fmt == null ? defaultDateFormat.get(Calendar.SECOND)
						: fmt);

		fmt = dateFormatHash.get(Calendar.MILLISECOND);
		formats.add(fmt == null ? defaultDateFormat.get(Calendar.MILLISECOND)
						: fmt);

		return formats.toArray(new Format[formats.size()]);
	}

	public int getLabelCount() {
		return dates.length;
	}

	/**
	 * Measures the first key in every format and keeps the largest height; with no dates the
	 * result is 0. getPreferredWidth does the same for width.
	 */
	public double getPreferredHeight(AbstractGraphics g,
					AbstractTextPainter textPainter) {
		double height = 0;
		Object[] keys = getRegisteredKeys();

		if (keys != null && keys.length > 0) {
			Object key = keys[0]; // Get first key of the mapper.

			Format[] formats = getFormats();
			for (Format fmt : formats) {
				double curAxisLabHeight = getTextHeigh(g, textPainter, key,
								fmt);
				height = Math.max(curAxisLabHeight, height);
			}
		}

		return height;
	}

	public double getPreferredWidth(AbstractGraphics g,
					AbstractTextPainter textPainter) {
		double width = 0;
		Object[] keys = getRegisteredKeys();
		if (keys != null && keys.length > 0) {
			Object key = keys[0]; // Get first key of the mapper.
			Format[] formats = getFormats();
			for (Format fmt : formats) {
				double curAxisLabWidth = getTextWidth(g, textPainter, key,
								fmt);
				width = Math.max(curAxisLabWidth, width);
			}
		}
		return width;
	}

	/**
	 * Return list of values registered in this mapper.
	 * 
	 * @return an array containing list of values registered in this mapper. If
	 *         there are no registered values in this mapper, it may return null
	 *         or an array with zero length.
	 */
	public Object[] getRegisteredKeys() {
		return dates;
	}

	/**
	 * Built lazily from startingScaleUnits and kept until a setter or range change clears it.
	 */
	public AxisScale getScale() {
		if (scale == null) {
			scale = new DefaultDateScale(startingScaleUnits);
		}
		return scale;
	}

	public AxisMapperRange getViewRange() {
		return mapperRange;
	}

	/**
	 * Returns the centre of the date's slot in view coordinates. Example with 4 dates and range
	 * [0.5, 1]: rangeVal 2, dltDates 0.5, index 2 gives 1 + 0.25 - 1 = 0.25.
	 */
	protected double map(int index) {
		if (dates.length == 0) {
			throw new IllegalArgumentException("0 dates are register in the mapper. "
							+ "Can't perform mapping.");
		}
		if (index < 0 || index >= dates.length) {
			throw new IllegalArgumentException("Index of the dates list element "
							+ "should be between 0 and max index of the list.");
		}

		double rangeVal = 1 / (mapperRange.getMaximum().doubleValue() - 
						mapperRange.getMinimum().doubleValue());

		double dltDates = rangeVal / dates.length;
		return index * dltDates + dltDates / 2 - 
						mapperRange.getMinimum().doubleValue() * rangeVal;

	}

	public double map(Object key) {
		long dateTime = ((Date) key).getTime();
		int ind = findDate(dates, dateTime);
		if (dates[ind].getTime() != dateTime) {
			throw new IllegalArgumentException("Can't map this time: " + key);
		}
		return map(ind);
	}

	/**
	 * Example with 5 dates and range [0, 1]: dltDates 0.25, mark 0.5 gives ceil((0.5 - 0.125) /
	 * 0.25) = ceil(1.5) = 2, so dates[2].
	 */
	public Object mapBack(double mark) {
		if (Double.isNaN(mark) || Double.isInfinite(mark) ||
						mark < 0.0 || mark > 1.0) {
			throw new IllegalArgumentException("Position on the coordinate axis "
							+ "should be from range [0..1].");
		}

		double rangeVal = 1 / (mapperRange.getMaximum().doubleValue() - 
						mapperRange.getMinimum().doubleValue());

		double dltDates = rangeVal / (dates.length - 1);

		int ind = (int) (Math.ceil((mark + mapperRange.getMinimum().doubleValue() *
						rangeVal - dltDates / 2) / dltDates));
		return dates[ind];
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * A null format removes the user override for that unit, so scales fall back to the default
	 * pattern.
	 */
	public void setDateFormat(DateFormat dateFormat, int scaleUnits) {
		validateScale(scaleUnits);
		if (dateFormat != null) {
			dateFormatHash.put(scaleUnits, dateFormat);
			this.dateFormat = dateFormat;
		} else {
			dateFormatHash.remove(scaleUnits);
		}
	}

	/**
	 * Dates are checked for nulls but not for order or duplicates.
	 */
	public void setDates(Date[] dates) {
		for (Date d : dates) {
			if (d == null) {
				throw new IllegalArgumentException("There are null values in the date array.");
			}
		}
		this.dates = dates;

		double min = mapperRange.getMinimum().doubleValue();
		double max = mapperRange.getMaximum().doubleValue();

		scale = null;

		// With the range already full, nothing else recomputes the view, so it is done here;
		// otherwise resetting the range to [0, 1] hands any change notice to RangeListener.
		if (DoubleComparator.equals(min, 0) && DoubleComparator.equals(max, 1)) {
			adjustViewRange();
			fireMappingChanged();
		} else {
			mapperRange.setRange(0, 1);
		}

		// Cleared again so a scale built by a listener during the range update is not kept.
		scale = null;
	}

	/**
	 * Both unit setters drop the scale so the next getScale rebuilds with the new units.
	 */
	public void setFinestScaleUnits(int finestScaleUnits) {
		validateScale(finestScaleUnits);
		this.finestScaleUnits = finestScaleUnits;
		scale = null;
	}

	public void setStartingScaleUnits(int startingScaleUnits) {
		validateScale(startingScaleUnits);
		this.startingScaleUnits = startingScaleUnits;
		scale = null;
	}

	/**
	 * from and to are clamped into the first-to-last date span; findDate then needs them to match
	 * listed dates exactly, or it throws.
	 */
	public void setVisibleRange(Date from, Date to) {

		long dateRangeStart = dates[0].getTime();
		long dateRangeEnd = dates[dates.length - 1].getTime();

		long min = Math.min(from.getTime(), dateRangeEnd);

		long st = Math.max(min, dateRangeStart);

		long max = Math.max(to.getTime(), dateRangeStart);

		long en = Math.min(max, dateRangeEnd);

		// Also reached when both bounds clamp to the same end date, as when the whole request lies
		// before the first date.
		if (st == en) {
			throw new IllegalArgumentException("Visible range must be greater "
							+ "than 0 miliseconds");
		}
		// The view range set below comes from these indices, widened to full slot edges.
		startViewI = findDate(dates, st);
		endViewI = findDate(dates, en);
		if (endViewI < 0) {
			endViewI = 0;
		}

		endMark = 0;
		startMark = 0;

		// Range bounds are slot edges, index / n. Example with n = 5 and indices 1..3: [0.2, 0.8].
		double dst = (double) (startViewI) / (double) (dates.length);

		double den = (double) (endViewI + 1) / (double) (dates.length);
		mapperRange.setRange(dst, den);

		scale = null;
	}

	/**
	 * Dropping the scale makes the next scale tree use or skip per-date marks at the finest unit.
	 */
	public void showAllTicks(boolean showAll) {
		this.showAllTicks = showAll;
		scale = null;
	}
}
