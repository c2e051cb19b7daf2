/*
 * Holds text as an array of lines and lays it out inside a rectangle on an AbstractGraphics.
 * setText splits a string on '\n', drops '\r' and turns HTML into plain text; findBounds,
 * getMinimumSize and getMinimumHeight measure the lines; paint draws them using margins and the
 * two alignments. When wrapping is enabled, wrapped() re-breaks each line at spaces to fit a
 * width, and findBounds, getMinimumHeight and paint all call it, while getMinimumSize measures the
 * unwrapped lines. Margins are stored in units of a line height, converted to pixels by
 * getMarginInPixels.
 */
package lt.selmera.chart.text;

import android.text.Html;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Rectangle2D;

public class TextPainter implements Serializable, AbstractTextPainter
{
	private static final long serialVersionUID = -6621425807230542711L;
	private StringBuilder stringBuilder;
	protected String[] text;
	protected Rectangle2D boundingBox = new Rectangle2D();
	protected Alignment hAlignment = Alignment.LEFT;
	protected Alignment vAlignment = Alignment.TOP;
	protected int xMargin = 20;
	protected int yMargin = 20;
	private boolean wrappingEnabled = false;

	public TextPainter()
	{
	}

	public TextPainter(final String t)
	{
		setText(t);
	}

	public TextPainter(final String t, final Alignment hAlignment2, final Alignment vAlignment2)
	{
		this(t);
		hAlignment = hAlignment2;
		vAlignment = vAlignment2;
	}

	public TextPainter(final String[] text2)
	{
		setText(text2);
	}

	/**
	 * Measures every prefix from scratch, so cost grows with the square of the word length;
	 * returns -1 when even the first character is wider than maxWidth.
	 */
	private int getLastFitCharIndex(final String text, final int maxWidth, FontMetrics fontMetrics)
	{
		final int textLength = text.length();
		int lastFitCharIndex = -1;

		for (int i = 0; i < textLength; i++)
		{
			boolean fits = fontMetrics.stringWidth(text.substring(0, i + 1)) <= maxWidth;
			if (!fits)
			{
				break;
			}
			lastFitCharIndex = i;
		}

		return lastFitCharIndex;
	}

	/**
	 * Each call clears the single shared builder, so a caller must take its string before anything
	 * else calls this.
	 */
	private StringBuilder getStringBuilder()
	{
		if (stringBuilder == null)
		{
			stringBuilder = new StringBuilder();
		}
		else
		{
			stringBuilder.setLength(0);
		}
		return stringBuilder;
	}

	/**
	 * Only the first line is checked, for a case-insensitive "<html" after trimming, yet
	 * setText(String[]) then converts every line.
	 */
	private static boolean isHtmlText(String[] text)
	{
		return (text != null && text.length > 0 && text[0] != null && text[0].length() > 0 && text[0].trim().regionMatches(true, 0, "<html", 0, 5));
	}

	/**
	 * Greedy wrap: a line "ab cd ef" whose width fits "ab cd" but not "ab cd ef" becomes the rows
	 * "ab cd" and "ef".
	 */
	private String[] wrapped(String[] text, double width, FontMetrics fontMetrics)
	{
		if (!wrappingEnabled)
		{
			return text;
		}

		ArrayList<String> lines = new ArrayList<String>(text.length);

		for (String s : text)
		{
			String row = "";
			while (s.length() != 0)
			{
				int space = s.indexOf(' ');
				// When the remainder starts with a space, the next space is used instead, so that
				// leading space stays inside the word.
				if (space == 0)
				{
					space = s.indexOf(' ', 1);
				}
				if (space == -1)
				{
					space = s.length();
				}
				String word = s.substring(0, space);
				String newRow = row + ((row.length() == 0) ? "" : " ") + word;
				double rowWidth = fontMetrics.stringWidth(newRow);
				if (rowWidth <= width)
				{
					if (space == s.length())
					{
						row = newRow;
						s = "";
					}
					else
					{
						row = newRow;
						s = s.substring(space + 1 /* space */);
					}
				}
				else
				{
					if (row.length() == 0)
					{
						// A word wider than the whole width on an empty row is cut after its last
						// fitting character; at least one character is taken, so the loop always
						// advances, and a width of 0 gives one character per row.
						int endIndex = getLastFitCharIndex(word, (int) width, fontMetrics);
						if (endIndex < 0)
						{
							endIndex = 0;
						}
						endIndex = endIndex + 1;
						row = word.substring(0, endIndex);
						s = s.substring(endIndex);
					}
					else
					{
						// The word is not consumed here; the next pass retries it on the now empty
						// row.
						lines.add(row);
						row = "";
					}
				}
			}
			// An empty input line adds no row, so blank lines vanish when wrapping is on.
			if (row.length() != 0)
			{
				lines.add(row);
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	@Override
	public Rectangle2D findBounds(final AbstractGraphics g, final Rectangle2D frame)
	{
		FontMetrics fontMetrics = g.getFontMetrics();
		// The shared boundingBox is overwritten and returned, so callers holding an earlier result
		// see it change.
		Rectangle2D b = getBounds();
		if (frame != null)
		{
			b.setFrame(frame);
		}
		else
		{
			b.setFrame(0, 0, 0, 0);
		}
		if (text == null)
		{
			return b;
		}
		double availableWidth = b.width;
		String[] wrapped = wrapped(text, availableWidth, fontMetrics);
		double w = 0;
		for (String line : wrapped)
		{
			w = Math.max(w, fontMetrics.stringWidth(line));
		}
		// Height is line count times font height, with no margins and no leading removed, unlike
		// getMinimumHeight.
		b.setSize(w, (wrapped.length) * (double) fontMetrics.getHeight());
		return b;
	}

	@Override
	public Rectangle2D getBounds()
	{
		if (boundingBox == null)
		{
			boundingBox = new Rectangle2D();
		}
		return boundingBox;
	}

	@Override
	public Alignment getHorizontalAlignment()
	{
		return hAlignment;
	}

	@Override
	public int getHorizontalMargin()
	{
		return xMargin;
	}

	protected int getMarginInPixels(final FontMetrics fontMetrics, final int margin)
	{
		// Integer arithmetic: with a font height of 15 and the default margin of 20, 15*20/120
		// gives 2 pixels.
		return fontMetrics.getHeight() * margin / 120;
	}

	@Override
	public int getMinimumHeight(final FontMetrics fontMetrics, int availableWidth)
	{
		int topMarginInPixels = getMarginInPixels(fontMetrics, yMargin);
		String[] wrapped = wrapped(text, availableWidth, fontMetrics);
		// Leading is removed once because the last line needs no gap below it; both margins are
		// added.
		return (wrapped.length) * fontMetrics.getHeight() - fontMetrics.getLeading() + 2 * topMarginInPixels;
	}

	@Override
	public Dimension getMinimumSize(final FontMetrics fontMetrics)
	{
		int maxWidth = 0;
		for (String s : text)
		{
			maxWidth = Math.max(maxWidth, fontMetrics.stringWidth(s));
		}
		int leftMarginInPixels = getMarginInPixels(fontMetrics, xMargin);
		int topMarginInPixels = getMarginInPixels(fontMetrics, yMargin);
		int mh = (text.length) * fontMetrics.getHeight() - fontMetrics.getLeading();
		Dimension minimumSize = new Dimension(maxWidth + 2 * leftMarginInPixels, mh + 2 * topMarginInPixels);
		// The zero size is returned only when content width and height both measure exactly zero,
		// leaving nothing but margins.
		if (minimumSize.height == 2 * topMarginInPixels && minimumSize.width == 2 * leftMarginInPixels)
		{
			return new Dimension(0, 0);
		}
		return minimumSize;
	}

	@Override
	public final Dimension getMinimumSize(final AbstractGraphics g)
	{
		return getMinimumSize(g.getFontMetrics());
	}

	/**
	 * Lines are joined with '\n', so splitting the result on newlines gives back the stored lines.
	 */
	public String getText()
	{
		if (text == null || text.length == 0)
		{
			return "";
		}
		if (text.length == 1)
		{
			return text[0];
		}
		else
		{
			StringBuilder stringBuilder = getStringBuilder();
			int textCount = text.length;
			for (int i = 0; i < textCount; i++)
			{
				stringBuilder.append(text[i]);
				if (i < textCount - 1)
				{
					stringBuilder.append('\n');
				}
			}
			String r = stringBuilder.toString();
			stringBuilder.setLength(0);
			return r;
		}
	}

	@Override
	public Alignment getVerticalAlignment()
	{
		return vAlignment;
	}

	@Override
	public int getVerticalMargin()
	{
		return yMargin;
	}

	@Override
	public boolean getWrappingEnabled()
	{
		return wrappingEnabled;
	}

	@Override
	public void paint(final AbstractGraphics g, final Rectangle2D boundingBox)
	{
		FontMetrics fontMetrics = g.getFontMetrics();
		int leftMarginInPixels = getMarginInPixels(fontMetrics, xMargin);
		int topMarginInPixels = getMarginInPixels(fontMetrics, yMargin);
		double availableWidth = boundingBox.width;
		String[] wrapped = wrapped(text, availableWidth, fontMetrics);
		int minimumHeight = (wrapped.length) * fontMetrics.getHeight() - fontMetrics.getLeading() + 2 * topMarginInPixels;
		double freeVerticalSpace = boundingBox.height - minimumHeight;
		double y = boundingBox.y;

		// RIGHT is handled like TOP and LEFT like BOTTOM. CENTER halves the free space and falls
		// through to add it; free space can be negative, which moves the text above the box.
		switch (vAlignment)
		{
			case RIGHT:
			case TOP:
				y = y + topMarginInPixels;
				break;
			case CENTER:
				freeVerticalSpace /= 2;
				//$FALL-THROUGH$
			case BOTTOM:
			case LEFT:
				y += freeVerticalSpace + topMarginInPixels;
		}
		for (int i = 0; i < wrapped.length; i++)
		{
			final double lineShift = i * fontMetrics.getHeight();
			double ascent = fontMetrics.getAscent();
			final double ty = y + lineShift + ascent;

			if (wrapped[i] == null || wrapped[i].length() <= 0)
			{
				// Skipped lines still keep their row, because lineShift depends on i.
				continue;
			}

			switch (hAlignment)
			{
				case RIGHT:
				case TOP:
					g.drawString(wrapped[i], (int) (boundingBox.x + boundingBox.width - fontMetrics.stringWidth(wrapped[i]) - leftMarginInPixels), (int) ty);
					break;
				case CENTER:
					// Centred text ignores the horizontal margin; the other two branches apply it.
					g.drawString(wrapped[i], (int) (boundingBox.x + boundingBox.width / 2 - fontMetrics.stringWidth(wrapped[i]) / 2.0), (int) ty);
					break;
				case BOTTOM:
				case LEFT:
					g.drawString(wrapped[i], (int) (boundingBox.x + leftMarginInPixels), (int) ty);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void setHorizontalAlignment(final Alignment alignment)
	{
		hAlignment = alignment;
	}

	@Override
	public void setHorizontalMargin(final int margin)
	{
		xMargin = margin;
	}

	@Override
	public void setMargin(final int margin)
	{
		xMargin = margin;
		yMargin = margin;
	}

	@Override
	public void setText(final String text)
	{
		if (text == null)
		{
			// An array that is already empty is kept rather than replaced.
			if (this.text == null || this.text.length != 0)
			{
				this.text = new String[0];
			}
			return;
		}

		// The current array is reused when its length matches, so an array handed to
		// setText(String[]) without HTML gets its elements overwritten here.
		if (this.text == null || this.text.length != 1)
		{
			this.text = new String[1];
		}

		this.text[0] = text;

		if (isHtmlText(this.text))
		{
			this.text[0] = Html.fromHtml(this.text[0]).toString();
		}

		final String source = this.text[0];
		int s = source.length();
		int rows = 1;
		// Rows are newlines plus one: "a\r\nb" gives 2 rows, "a" and "b".
		for (int i = 0; i < s; i++)
		{
			if (source.charAt(i) == '\n')
			{
				rows++;
			}
		}

		if (rows == 1)
		{
			return;
		}

		if (this.text == null || this.text.length != rows)
		{
			this.text = new String[rows];
		}

		for (int i = 0; i < rows; i++)
		{
			this.text[i] = "";
		}

		StringBuilder sb = new StringBuilder(s);
		int left = s;
		int row = 0;
		for (int i = 0; i < s; i++)
		{
			char ch = source.charAt(i);
			switch (ch)
			{
				// Carriage returns are dropped wherever they occur, not only before '\n'.
				case '\r':
					break;
				case '\n':
					String ns = sb.toString();
					this.text[row] = ns;
					left -= ns.length();
					sb = new StringBuilder(left);
					row++;
					break;
				default:
					sb.append(source.charAt(i));
					break;
			}
		}
		// Text after the last '\n' fills the final row, so a trailing newline leaves an empty last
		// row.
		this.text[row] = sb.toString();
	}

	public void setText(final String[] text)
	{
		// Without HTML the caller's array is stored as is; with HTML a new converted array
		// replaces it.
		this.text = text;

		if (isHtmlText(text))
		{
			final int n = text.length;
			final String[] newText = new String[n];

			for (int i = 0; i < n; i++)
			{
				newText[i] = Html.fromHtml(text[i]).toString();
			}

			this.text = newText;
		}
	}

	@Override
	public void setVerticalAlignment(final Alignment alignment)
	{
		vAlignment = alignment;
	}

	@Override
	public void setVerticalMargin(final int margin)
	{
		yMargin = margin;
	}

	@Override
	public void setWrappingEnabled(final boolean wrappingEnabled)
	{
		this.wrappingEnabled = wrappingEnabled;
	}
}
