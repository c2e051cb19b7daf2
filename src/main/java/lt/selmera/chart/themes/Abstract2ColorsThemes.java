package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Builds a palette of variants of one color. Each variant changes a single RGB component while the
 * other two stay fixed.
 */
public abstract class Abstract2ColorsThemes extends AbstractColorThemes {
   
	private static final long serialVersionUID = 6680379492950148625L;
	
	public Color parentColor; // Object color
	public Color gridFg;    // Color for grid lines
	public Color gridBg;    // Color for grid lines (clear)
	public int red;                    // Object color red component
	public int green;                  // Object color green component
	public int blue;                   // Object color blue component
	public ArrayList<Integer> redCenters;      // Red colors centers
	public ArrayList<Integer> greenCenters;    // Green colors centers
	public ArrayList<Integer> blueCenters;     // Blue colors centers
	public int redRange;               // Red center range
	public int greenRange;             // Green center range
	public int blueRange;              // Blue center range
	public int range;                  // Range
	public int redLeftLimit;           // Range left limit for red
	public int redRightLimit;          // Range right limit for red
	public int greenLeftLimit;         // Range left limit for green
	public int greenRightLimit;        // Range right limit for green
	public int blueLeftLimit;          // Range left limit for blue
	public int blueRightLimit;         // Range right limit for blue
	
	/**
	 * Sets the object color and the range each component's variants are taken from; the range
	 * widths, their sum and the empty center lists follow from them.
	 */
	protected void setColorRanges(int red, int green, int blue, int redLeft, int redRight, int greenLeft,
			int greenRight, int blueLeft, int blueRight) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		parentColor = new Color(red, green, blue);
		redLeftLimit = redLeft;
		redRightLimit = redRight;
		greenLeftLimit = greenLeft;
		greenRightLimit = greenRight;
		blueLeftLimit = blueLeft;
		blueRightLimit = blueRight;
		redRange = redRight - redLeft;
		greenRange = greenRight - greenLeft;
		blueRange = blueRight - blueLeft;
		range = redRange + greenRange + blueRange;
		redCenters = new ArrayList<Integer>();
		greenCenters = new ArrayList<Integer>();
		blueCenters = new ArrayList<Integer>();
	}

	/**
	 * Appends without clearing. delta = (right-left)/(number+1), so left 0, right 100, number 3
	 * give centers 25, 50, 75. A number of 0 adds nothing.
	 */
	private void locateCenters(int left, int right, int number, ArrayList<Integer> centers) {
		// Locates n equal interval's centers
		// left - a left border of the interval
		// right - a right border of the interval
		// number - interval's centers number
		// centers - reference on a centers array
		int delta = (right-left)/(number+1), position = left;

		for (int i=0;i<number;i++) {
			position += delta;
			centers.add(position);
		}
	}
	
	/**
	 * First come the range limits of each component. The remaining slots are then filled with
	 * evenly spaced centers, split among the components in proportion to their ranges.
	 */
	@Override
	public Color[] getPalette(int amount)
	{
		int freeItems = 0;

		Color[] colors = new Color[amount];
		colors[0] = parentColor;
		
		int j=0;
		// Colors at the component range limits
		if (colors[amount-1] == null)
			if (red == redLeftLimit || red == redRightLimit)
				colors[j++] = new Color(
						(red == redLeftLimit) ? redRightLimit : redLeftLimit,
						green,
						blue);
			else {
				colors[j++] = new Color(redLeftLimit, green, blue);
				if (colors[amount-1] == null)
					colors[j++] = new Color(redRightLimit, green, blue);
			}
			
		if (colors[amount-1] == null)
			if (green == greenLeftLimit || green == greenRightLimit)
				colors[j++] = new Color(
						red,
						(green == greenLeftLimit) ? greenRightLimit : greenLeftLimit,
						blue);
			else {
				colors[j++] = new Color(red, greenLeftLimit, blue);
				if (colors[amount-1] == null)
					colors[j++] = new Color(red, greenRightLimit, blue);
			}	
		
		if (colors[amount-1] == null)
			if (blue == blueLeftLimit || blue == blueRightLimit)
				colors[j++] = new Color(red,
						green,
						(blue == blueLeftLimit) ? blueRightLimit : blueLeftLimit);
			else {
				colors[j++] = new Color(red, green, blueLeftLimit);
				if (colors[amount-1] == null)
					colors[j++] = new Color(red, green, blueRightLimit);
			}
		
		// Count the slots still free
		for (int i=0;i<amount;i++)
			if (colors[i] == null)
				freeItems++;

		// Define how much centers should we take
		int redCount = redRange*freeItems/range;
		// For example, 10 free slots with ranges 50, 30, 20 out of 100 give 5, 3 and 2. Any
		// remainder lost to integer division goes to red.
		int greenCount = greenRange*freeItems/range;
		int blueCount = blueRange*freeItems/range;
		int drawnColorPoints = freeItems - (redCount+greenCount+blueCount);
		drawnColorPoints += redCount; 	// Remaining points are given to red
		
		locateCenters(redLeftLimit, redRightLimit, drawnColorPoints, redCenters);
		locateCenters(greenLeftLimit, greenRightLimit, greenCount, greenCenters);
		locateCenters(blueLeftLimit, blueRightLimit, blueCount, blueCenters);

		boolean redEnd = false, greenEnd = false, blueEnd = false;

		// One center is taken from each list per pass, round-robin, which leaves the lists empty
		// for the next call.
		while (!redEnd || !greenEnd || !blueEnd)
		{
			if (!redCenters.isEmpty())
			{
				colors[j++] = new Color(redCenters.get(0), green, blue);
				redCenters.remove(0);
			} else
				redEnd = true;

			if (!greenCenters.isEmpty())
			{
				colors[j++] = new Color(red, greenCenters.get(0), blue);
				greenCenters.remove(0);
			} else
				greenEnd = true;

			if (!blueCenters.isEmpty())
			{
				colors[j++] = new Color(red, green, blueCenters.get(0));
				blueCenters.remove(0);
			} else
				blueEnd = true;
		}

		return colors;
	}
}
