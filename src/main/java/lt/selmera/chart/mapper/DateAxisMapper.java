package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateAxisMapper extends AnalogAxisMapper<DateAxisRange> {

	private static final long serialVersionUID = 1921478998828095710L;

	/**
	 * We have standard date formats hashed by increment to produce end result for each scale.
	 */
	protected class DefaultDateScale extends DateScale {

		private static final long serialVersionUID = -7167888126633544357L;
		private int increment;
		// usually we need to show week number on week scale
		private int units;

		protected DefaultDateScale(int units) {
			this(units, 1);
		}

		protected DefaultDateScale(int units, int increment) {
			super(units, increment);
			this.units = units;
			this.increment = increment;
			// A user format for units wins regardless of increment. Otherwise the key is units *
			// 100 * increment. MINUTE with 10 gives 12 * 100 * 10 = 12000, the "HH:mm" entry, and
			// MILLISECOND with 100 gives 140000, the "S" entry.
			if (dateFormatHash.get(units) != null)
				setLabelFormat(dateFormatHash.get(units));
			else
				setDefaultLabelFormat(defaultDateFormat.get(units * 100 * increment));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see lt.selmera.chart.engine.AxisScale#clone()
		 */
		@Override
		protected Object clone() {
			// Gives the same units with a ten times finer increment, e.g. MILLISECOND 100 to 10 to
			// 1.
			if (increment < 10) {
				throw new IllegalArgumentException("Can't clone with increment <10. Used for to get finer scales.");
			}
			return new DefaultDateScale(units, increment / 10);
		}

		@Override
		protected String getLabelFor(Date date) {
			// Week labels use the mapper's shared calendar, so its zone and first day of week
			// decide the number. The call overwrites that calendar's time.
			if (this.units == Calendar.WEEK_OF_MONTH) {
				DateAxisMapper.this.calendar.setTime(date);
				return Integer.toString(DateAxisMapper.this.calendar.get(Calendar.WEEK_OF_MONTH));
			} else {
				return super.getLabelFor(date);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see lt.selmera.chart.engine.AxisScale#getSubScale()
		 */
		@Override
		public AxisScale getSubScale() {
			// Built once and cached, and never below finestScaleUnits. An increment of 10 or more
			// first refines within the same units, then getSubscale moves to finer units, e.g.
			// MINUTE 10, MINUTE 1, SECOND 10.
			if (subScale == null && (finestScaleUnits != units || increment / 10 > 0)) {
				subScale = increment / 10 > 0 ? (DefaultDateScale) clone() : getSubscale(units);
			}
			return subScale;
		}

	}

	public abstract class DateScale extends AnalogAxisScale implements Cloneable {

		private static final long serialVersionUID = -2476519921826263564L;
		// first mark date after the visible range
		private final Date firstDateAboveMax;

		// last mark date before the visible range
		private final Date firstDateBelowMin;

		private double[] tempMarkTickArray;

		protected final Date[] dates;

		protected DateFormat scaleDateFormat;

		protected Locale locale = Locale.getDefault();

		protected AxisScale subScale;

		protected boolean dateFormatSetByUser = false;

		/**
		 * Creates a scale with a mark every <code>increment</code> units of
		 * time inside the visible range.
		 * 
		 * @param units
		 *            the <code>Calendar</code> field used as the unit of the
		 *            scale
		 * @param increment
		 *            the increment of the scale. The value must be 1 or a
		 *            multiple of 10. Otherwise IllegalArgumentException
		 */
		protected DateScale(int units, int increment) {
			super();

			// Only 1 or a multiple of 10 is accepted. With 0 the mark loop below would never
			// advance.
			if (increment == 0 || (!(increment % 10 == 0 || increment == 1)))
				throw new IllegalArgumentException("Wrong increment number. 1, 10, 100 is allowed");

			// dates find
			DateAxisMapper.this.calendar.setTime(visibleRange.getMinimum());
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.DATE, 1);
			calendar.set(Calendar.MONTH, Calendar.JANUARY);
			calendar.set(Calendar.YEAR, 2000);

			// The fields set above are only turned into a time later, so they are read in the
			// mapper's time zone.
			calendar.setTimeZone(DateAxisMapper.this.calendar.getTimeZone());
			// Synced the remaining fields (sequence is important here)
			switch (units) {
			// Cases fall through on purpose. Every field from units up to YEAR is copied, while
			// finer fields keep the reset values, so the start is truncated to units. For MONTH,
			// 10:30 on the 17th becomes 00:00 on the 1st of that month.
			case Calendar.MILLISECOND:
				calendar.set(Calendar.MILLISECOND, DateAxisMapper.this.calendar.get(Calendar.MILLISECOND));
			case Calendar.SECOND:
				calendar.set(Calendar.SECOND, DateAxisMapper.this.calendar.get(Calendar.SECOND));
			case Calendar.MINUTE:
				calendar.set(Calendar.MINUTE, DateAxisMapper.this.calendar.get(Calendar.MINUTE));
			case Calendar.HOUR:
			case Calendar.HOUR_OF_DAY:
				calendar.set(Calendar.HOUR_OF_DAY, DateAxisMapper.this.calendar.get(Calendar.HOUR_OF_DAY));
			case Calendar.WEEK_OF_MONTH:
			case Calendar.DATE:
				calendar.set(Calendar.DAY_OF_MONTH, DateAxisMapper.this.calendar.get(Calendar.DATE));
			case Calendar.MONTH:
				calendar.set(Calendar.MONTH, DateAxisMapper.this.calendar.get(Calendar.MONTH));
			case Calendar.YEAR:
				calendar.set(Calendar.YEAR, DateAxisMapper.this.calendar.get(Calendar.YEAR));
			}

			// for hour and finer scales compensate a DST difference between the range start and the synced date
			if (units >= Calendar.HOUR && calendar.getTimeZone().inDaylightTime(visibleRange.getMinimum()) != calendar.getTimeZone().inDaylightTime(calendar.getTime())) {
				calendar.setTimeInMillis(calendar.getTimeInMillis() - calendar.getTimeZone().getDSTSavings());
			}
			// on week scale we rebase the date to the first day of the previous week
			if (units == Calendar.WEEK_OF_MONTH) {
				// A Wednesday (4) with Sunday (1) as first day moves by -7 - 3 = -10 days.
				addTime(calendar, Calendar.DAY_OF_MONTH, -7 - (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek()));
			}

			// align the start to a multiple of the increment
			addTime(calendar, units, -calendar.get(units) % increment);

			List<Date> dates = new ArrayList<Date>();

			// iterate & adjust with step
			do {
				Date c = calendar.getTime();
				addTime(calendar, units, increment);
				// we filter data so we got everything inside the range
				if (c.before(visibleRange.getMinimum()))
					continue;
				if (c.after(visibleRange.getMaximum()))
					break;
				dates.add(c);
			} while (true);

			this.dates = dates.toArray(new Date[dates.size()]);
			// we also keep one date after the last in series and one before the first
			addTime(calendar, units, -increment);
			firstDateAboveMax = calendar.getTime();
			if (this.dates.length != 0)
				calendar.setTime(this.dates[0]);
			calendar.add(units, -increment);
			firstDateBelowMin = calendar.getTime();

		}

		/**
		 * Positive amounts are added one unit at a time, so day-of-month clamping carries over.
		 * Two months after January 31 comes out as the 28th or 29th of March, where a single add
		 * would give March 31. Negative amounts use one add.
		 */
		private void addTime(Calendar calendar, int scale, int time) {
			if (time > 0) {
				for (int i = 0; i < time; i++) {
					calendar.add(scale, 1);
				}
			} else {
				calendar.add(scale, time);
			}
		}

		@Override
		public int findNearestMark(double point) {
			if (Double.isNaN(point) || Double.isInfinite(point) || point < 0 || point > 1)
				throw new IllegalArgumentException("Argument should be from range [0..1]");
			long combinedTimeFrom0 = visibleRange.getLongMinimum() + (long) (point * visibleRange.getRange());

			int datenr = findDate(dates, combinedTimeFrom0);
			// findDate gives the first mark not earlier than the point. The previous mark wins
			// only when strictly closer, so ties go to the later mark. With no marks this returns
			// 0, which the other methods treat as firstDateAboveMax.
			if (datenr > 0 && combinedTimeFrom0 - dates[datenr - 1].getTime() < dates[datenr].getTime() - combinedTimeFrom0)
				datenr--;
			return datenr;
		}

		@Override
		public String getLabelAt(int mark) {
			// Index -1 and dates.length stand for the neighbours just outside the range, so one
			// mark beyond each end can be labelled.
			return getLabelFor(mark == -1 ? firstDateBelowMin : (mark == dates.length ? firstDateAboveMax : dates[mark]));
		}

		@Override
		public String getLabelAt(int index, Locale locale) {
			this.locale = locale;
			return getLabelAt(index);
		}

		protected String getLabelFor(Date date) {
			if (scaleDateFormat instanceof SimpleDateFormat) {
				TimeZone tz = scaleDateFormat.getTimeZone();
				// A SimpleDateFormat is rebuilt from its pattern on every call so the current
				// locale applies, keeping its time zone. Other DateFormat types are used as they
				// are and ignore the locale.
				scaleDateFormat = new SimpleDateFormat(((SimpleDateFormat) scaleDateFormat).toPattern(), locale);
				scaleDateFormat.setTimeZone(tz);
			}
			return scaleDateFormat.format(date);
		}

		public Locale getLocale() {
			return locale;
		}

		@Override
		public int getMarkCount() {
			return dates.length;
		}

		@Override
		public AxisScale getSubScale() {
			return null;
		}

		@Override
		public double mapMark(int position) {
			Date date = position == -1 ? firstDateBelowMin : (position == dates.length ? firstDateAboveMax : dates[position]);
			long combinedTimeFrom0 = date.getTime() - visibleRange.getLongMinimum();
			// Marks -1 and dates.length usually map outside [0,1].
			return (double) combinedTimeFrom0 / (double) visibleRange.getRange();
		}

		@Override
		public double[] mapMarkTicks(int position) {
			if (tempMarkTickArray == null) {
				tempMarkTickArray = new double[1];
			}
			tempMarkTickArray[0] = mapMark(position);
			// The same array is returned on every call and overwritten by the next one, so callers
			// must copy it to keep a value.
			return tempMarkTickArray;
		}

		protected void setDefaultLabelFormat(DateFormat dateFormat) {
			this.scaleDateFormat = dateFormat;
			dateFormat.setTimeZone(calendar.getTimeZone());
		}

		protected void setLabelFormat(DateFormat dateFormat) {
			if ((dateFormatSetByUser = dateFormat != null)) {
				this.scaleDateFormat = dateFormat;
				dateFormat.setTimeZone(calendar.getTimeZone());
			} else {
				this.scaleDateFormat = null;
			}
		}

		public void setLocale(Locale locale) {
			if (locale == null) {
				throw new IllegalArgumentException("The locale can't be null");
			} else {
				this.locale = locale;
			}
		}

	}

	public DateAxisMapper() {
		// The default range is one day starting now.
		this(new Date(), new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000), new SimpleAxisMapperRange());
	}

	public DateAxisMapper(Date fromDate, Date toDate) {
		this(fromDate, toDate, new SimpleAxisMapperRange());
	}

	public DateAxisMapper(Date fromDate, Date toDate, AxisMapperRange range) {
		initDefaultFormats();
		mapperRange = range;
		mapperRange.addListener(rangeListener);
		calendar = Calendar.getInstance();
		dateFormat = DateFormat.getInstance();
		fullRange = new DateAxisRange(fromDate, toDate);
		visibleRange = new DateAxisRange(fromDate, toDate);
		// Needs fullRange, visibleRange and mapperRange to be set first.
		adjustViewRange();
	}

	private class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = -1597770529414945137L;

		@Override
		public void rangeAdjusting(AxisMapperRange range) {
			fireMappingChanged();
		}

		@Override
		public void rangeChanged(AxisMapperRange range) {
			// The view is recomputed on every change, but listeners hear of it here only once
			// adjusting ends. rangeAdjusting reports the changes in between.
			adjustViewRange();
			if (!range.isAdjusting())
				fireMappingChanged();
		}

		@Override
		public void rangeShifted(AxisMapperRange range) {
			rangeChanged(range);
		}

	}

	private Calendar calendar;

	private DateFormat dateFormat;

	private AxisScale scale;

	private DateAxisRange fullRange;

	private DateAxisRange visibleRange;

	private int startingScaleUnits = Calendar.YEAR;

	private int finestScaleUnits = Calendar.DATE;

	private Hashtable<Integer, DateFormat> dateFormatHash = new Hashtable<Integer, DateFormat>();

	private Hashtable<Integer, DateFormat> defaultDateFormat = new Hashtable<Integer, DateFormat>();

	private final AxisMapperRangeListener rangeListener = new RangeListener();

	private AxisMapperRange mapperRange;

	private boolean stepScale = false;

	private int stepScaleUnits;

	private int stepScaleStep;

	private void adjustViewRange() {
		double enteredMin = mapperRange.getMinimum().doubleValue();
		double enteredRange = mapperRange.getMaximum().doubleValue() - enteredMin;

		// The mapper range holds fractions of the full range. A full range of 10 days with 0.2 to
		// 0.5 gives a visible range from day 2 to day 5. An empty or inverted result leaves the
		// visible range as it was, but the scale is still rebuilt.
		long newMin = (long) (fullRange.getLongMinimum() + fullRange.getRange() * enteredMin);
		long newMax = newMin + (long) (fullRange.getRange() * enteredRange);
		if (newMin < newMax)
			visibleRange.setRange(new Date(newMin), new Date(newMax));
		scale = null;
	}

	/**
	 * Find a date in a sorted array.
	 * 
	 * @param series
	 *            the sorted dates
	 * @param fdt
	 *            the time to look for
	 * @return the index of the first date not earlier than <code>fdt</code>
	 */
	private static int findDate(Date[] series, long fdt) {
		// Binary search. It returns length-1 when every date is earlier than fdt, and 0 for an
		// empty array.
		int top = series.length - 1;
		int bottom = 0;
		while (top > bottom) {
			int c = (top + bottom) / 2;
			if (fdt > series[c].getTime())
				bottom = c + 1;
			else
				top = c;
		}
		return bottom;
	}

	/**
	 * Next finer scale for each units. MONTH goes to weeks only when weeks are the finest units.
	 */
	private DateScale getSubscale(int units) {
		switch (units) {
		case Calendar.YEAR:
			return new DefaultDateScale(Calendar.MONTH);
		case Calendar.MONTH:
			if (finestScaleUnits == Calendar.WEEK_OF_MONTH)
				return new DefaultDateScale(Calendar.WEEK_OF_MONTH);
			else
				return new DefaultDateScale(Calendar.DATE);
		case Calendar.WEEK_OF_MONTH:
			return new DefaultDateScale(Calendar.DATE);
		case Calendar.DATE:
			return new DefaultDateScale(Calendar.HOUR_OF_DAY);
		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
			return new DefaultDateScale(Calendar.MINUTE, 10);
		case Calendar.MINUTE:
			return new DefaultDateScale(Calendar.SECOND, 10);
		case Calendar.SECOND:
			return new DefaultDateScale(Calendar.MILLISECOND, 100);
		case Calendar.MILLISECOND:
			return new DefaultDateScale(Calendar.MILLISECOND, 10);
		}
		throw new IllegalArgumentException("Illegal date scale units");
	}

	private void initDefaultFormats() {
		defaultDateFormat.put(Calendar.YEAR * 100, new SimpleDateFormat("yyyy"));
		defaultDateFormat.put(Calendar.MONTH * 100, new SimpleDateFormat("MMM"));
		defaultDateFormat.put(Calendar.DATE * 100, new SimpleDateFormat("dd"));
		defaultDateFormat.put(Calendar.WEEK_OF_MONTH * 100, new SimpleDateFormat("W"));
		defaultDateFormat.put(Calendar.HOUR * 100, new SimpleDateFormat("H':00'"));
		defaultDateFormat.put(Calendar.HOUR_OF_DAY * 100, new SimpleDateFormat("H':00'"));
		defaultDateFormat.put(Calendar.MINUTE * 10 * 100, new SimpleDateFormat("HH:mm"));
		defaultDateFormat.put(Calendar.SECOND * 10 * 100, new SimpleDateFormat("ss"));
		defaultDateFormat.put(Calendar.MINUTE * 100, new SimpleDateFormat("HH:mm"));
		defaultDateFormat.put(Calendar.SECOND * 100, new SimpleDateFormat("ss"));
		defaultDateFormat.put(Calendar.MILLISECOND * 100, new SimpleDateFormat("SSS"));
		defaultDateFormat.put(Calendar.MILLISECOND * 10 * 100, new SimpleDateFormat("SS"));
		defaultDateFormat.put(Calendar.MILLISECOND * 100 * 100, new SimpleDateFormat("S"));
	}

	private void validateScale(int units) {
		switch (units) {
		case Calendar.YEAR:
		case Calendar.MONTH:
		case Calendar.DATE:
		case Calendar.WEEK_OF_MONTH:

		case Calendar.HOUR:
		case Calendar.HOUR_OF_DAY:
		case Calendar.MINUTE:
		case Calendar.SECOND:
		case Calendar.MILLISECOND:
			break;
		default:
			throw new IllegalArgumentException("Illegal date scale units");
		}
	}

	@Override
	public String formatKey(Object key) {
		return dateFormat.format((Date) key);
	}

	/**
	 * @return the calendar
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	public DateFormat getDateFormat(int units) {
		validateScale(units);
		if (dateFormatHash.get(units) != null)
			return dateFormatHash.get(units);
		return defaultDateFormat.get(units * 100);
	}

	/**
	 * @return the finestScaleUnits
	 */
	public int getFinestScaleUnits() {
		return finestScaleUnits;
	}

	@Override
	protected Format[] getFormats() {
		List<Format> list = new ArrayList<Format>();
		DateFormat format = dateFormatHash.get(Calendar.YEAR);
		list.add(format != null ? format : defaultDateFormat.get(Calendar.YEAR * 100));
		format = dateFormatHash.get(Calendar.MONTH);
		list.add(format != null ? format : defaultDateFormat.get(Calendar.MONTH * 100));
		format = dateFormatHash.get(Calendar.DATE);
		list.add(format != null ? format : defaultDateFormat.get(Calendar.DATE * 100));
		format = dateFormatHash.get(Calendar.WEEK_OF_MONTH);
		list.add(format != null ? format : defaultDateFormat.get(Calendar.WEEK_OF_MONTH * 100));
		format = dateFormatHash.get(Calendar.HOUR);
		list.add(format != null ? format : defaultDateFormat.get(Calendar.HOUR * 100));
		format = dateFormatHash.get(Calendar.HOUR_OF_DAY);
		list.add(format != null ? format : defaultDateFormat.get(Calendar.HOUR_OF_DAY * 100));
		format = dateFormatHash.get(Calendar.MINUTE);
		list.add(format != null ? format : defaultDateFormat.get((Calendar.MINUTE * 10) * 100));
		format = dateFormatHash.get(Calendar.SECOND);
		list.add(format != null ? format : defaultDateFormat.get((Calendar.SECOND * 10) * 100));
		format = dateFormatHash.get(Calendar.MINUTE);
		list.add(format != null ? format : defaultDateFormat.get(Calendar.MINUTE * 100));
		format = dateFormatHash.get(Calendar.SECOND);
		list.add(format != null ? format : defaultDateFormat.get(Calendar.SECOND * 100));
		format = dateFormatHash.get(Calendar.MILLISECOND);
		if (format == null) {
			list.add(defaultDateFormat.get(Calendar.MILLISECOND * 100));
			list.add(defaultDateFormat.get(Calendar.MILLISECOND * 10 * 100));
			list.add(defaultDateFormat.get(Calendar.MILLISECOND * 100 * 100));
		} else {
			list.add(format);
		}
		return list.toArray(new Format[list.size()]);
	}

	@Override
	public DateAxisRange getRange() {
		return fullRange;
	}

	@Override
	public AxisScale getScale() {
		// Coarser Calendar fields have smaller constants (YEAR 1, MILLISECOND 14), so the finest
		// units must not be below the starting units.
		if (finestScaleUnits < startingScaleUnits) {
			throw new IllegalArgumentException("Fine and start scales are chosen incorrectly.");
		}
		// A step scale is built anew on each call and never cached.
		if (stepScale) {
			return new StepScale();
		} else {
			if (scale == null) {
				scale = new DefaultDateScale(startingScaleUnits);
			}
			return scale;
		}
	}

	public int getStartingScaleUnits() {
		return startingScaleUnits;
	}

	@Override
	public AxisMapperRange getViewRange() {
		return mapperRange;
	}

	@Override
	public DateAxisRange getVisibleRange() {
		return visibleRange;
	}

	@Override
	public double map(Object value) {
		if (!(value instanceof Date)) {
			throw new IllegalArgumentException("The key must be Date object");
		}
		// Not clamped: dates outside the visible range map below 0 or above 1.
		return (double) (((Date) value).getTime() - visibleRange.getLongMinimum()) / (double) visibleRange.getRange();
	}

	@Override
	public Object mapBack(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new IllegalArgumentException("Position on the coordinate axis should be from range [0..1].");
		}
		// Only NaN and infinity are rejected. Other values outside [0,1] extrapolate past the
		// visible range.
		long time = (long) (value * visibleRange.getRange()) + visibleRange.getLongMinimum();
		return new Date(time);
	}

	/**
	 * @param calendar
	 *            the calendar to set
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * Sets DateFormat for a specified level of details. The date format does not have to be SimpleDateFormat. This way some scales will have no text at labels but they are recognisable
	 * from their position. The parser is not used so any format can be set; null removes the format set for the level and the default one is used again.
	 * 
	 * @param dateFormat
	 *            the date format that will be used to get label text
	 * @param units
	 *            should be one of the supported <code>Calendar</code> fields, e.g.
	 *            <code>Calendar.YEAR</code>, <code>Calendar.MONTH</code>
	 */
	public void setDateFormat(DateFormat dateFormat, int units) {
		validateScale(units);
		if (dateFormat != null) {
			dateFormatHash.put(units, dateFormat);
			dateFormat.setTimeZone(calendar.getTimeZone());
			// The last non-null format set also becomes the one formatKey uses.
			this.dateFormat = dateFormat;
		} else {
			dateFormatHash.remove(units);
		}
		scale = null;
	}

	public void setDateRange(Date startDate, Date endDate) {
		if (endDate.getTime() <= startDate.getTime()) {
			throw new IllegalArgumentException("The start date must be earlier than end date.");
		}
		fullRange.setRange(startDate, endDate);
		setVisibleRange(startDate, endDate);
		fireMappingChanged();
	}

	/**
	 * Set the smallest date difference of this axis.
	 * 
	 * @param finestScaleUnits
	 *            the finest scale units to set
	 */
	public void setFinestScaleUnits(int finestScaleUnits) {
		validateScale(finestScaleUnits);
		this.finestScaleUnits = finestScaleUnits;
		scale = null;
	}

	/**
	 * Set the largest date difference of this axis.
	 * 
	 * @param startingScaleUnits
	 *            one of the supported <code>Calendar</code> fields, e.g. <code>Calendar.YEAR</code>, <code>Calendar.MONTH</code>, which are used to measure the date difference
	 */
	public void setStartingScaleUnits(int startingScaleUnits) {
		validateScale(startingScaleUnits);
		this.startingScaleUnits = startingScaleUnits;
		scale = null; // regen
	}

	/**
	 * Sets up scale to show marks with fixed step in time. The unit of measure for the step as well as the step itself can be chosen by the parameters of the method. It is assumed that the
	 * formatting object will be specified for the specified scale unit (see {@link #setDateFormat(DateFormat, int)}). Otherwise the default format will be used automatically.
	 * 
	 * @param unit
	 *            The unit of measure for the scale. Units of time related constants from Calendar has to be used here.
	 * @param step
	 *            The step between marks.
	 */
	public void setStepScale(int unit, int step) {
		if (step < 0) {
			step = 0;
		}
		if (step == 0 || !(step % 10 == 0 || step == 1)) {
			throw new IllegalArgumentException("Wrong increment number. 1, 10, 100 is allowed");
		}
		validateScale(unit);
		stepScale = true;
		stepScaleStep = step;
		stepScaleUnits = unit;
	}

	/**
	 * Sets the time zone setting.
	 * 
	 * @param timeZone
	 *            the time zone to use
	 */
	public void setTimeZone(TimeZone timeZone) {
		calendar.setTimeZone(timeZone);
		if (dateFormat != null) {
			dateFormat.setTimeZone(timeZone);
		}
		for (DateFormat currentFormatter : dateFormatHash.values()) {
			currentFormatter.setTimeZone(timeZone);
		}
		scale = null;
	}

	/**
	 * Set range to be used for the purpose of scale counting. By default that is equal to setDateRange() but when you zoom the scale - it only covers a subinterval of the main range. This
	 * subrange (or visibleRange) is the thing that the scale fits in
	 * 
	 * @param startingDate
	 *            the start of the visible range
	 * @param date
	 *            the end of the visible range
	 */
	public void setVisibleRange(Date startingDate, Date date) {
		visibleRange.setRange(startingDate, date);
		// The inverse of adjustViewRange: the dates become fractions of the full range.
		double mapperMin = (double) (startingDate.getTime() - fullRange.getLongMinimum()) / fullRange.getRange();
		double mapperMax = (double) (date.getTime() - fullRange.getLongMinimum()) / fullRange.getRange();
		mapperRange.setRange(mapperMin, mapperMax);
		scale = null; // regen
	}

	protected class StepScale extends DateScale {

		private static final long serialVersionUID = -6702126745356001761L;

		protected StepScale() {
			super(stepScaleUnits, stepScaleStep);
			setLabelFormat(dateFormatHash.get(stepScaleUnits) != null ? dateFormatHash.get(stepScaleUnits) : defaultDateFormat.get(stepScaleUnits * 100));
		}

		@Override
		public AxisScale getSubScale() {
			return null;
		}
	}
}
