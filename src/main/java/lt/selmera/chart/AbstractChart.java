package lt.selmera.chart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Cursor;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.engine.NullViewContainer;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.plugins.AutoAxisAdjuster;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This template is the abstract implementation of the all charts specified in this package.<br>
 * It manages the chart plugins, draft mode, locale and the trial marking.
 */
public abstract class AbstractChart<PaintTags extends AbstractPaintTags, GeneralProjector extends Projector>
		extends AbstractView<PaintTags> implements Chart<GeneralProjector> {

	private static final long 		serialVersionUID 			= -4096750015851228580L;

	private boolean draftModeEnabled = false, _dirty = true, isAdjustmentStep, isInvalidatedDuringAdjustement;

	protected boolean draftMode = false;

	protected Locale locale;

	private BufferedImage tempImage;

	protected final List<ChartPlugin<?>> plugins = new ArrayList<ChartPlugin<?>>();

	private Image image = null;

	private boolean trial = false;


	/**
	 * Initializes this abstract chart.
	 * <p/>
	 */
	public AbstractChart() {
		locale = Locale.US;
		disableDrafMode();
		setPreferredSize(500, 300);
	}


	private static String decrypt(String value) {
		char[] chars = value.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? 17 : i % 5 == 1 ? 50 : i % 5 == 3 ? 11 : 57;
		}
		return new String(chars);
	}

	private void drawTVFrame(final AbstractGraphics graphics) {
		Graphics2DFallback.strategy.setAntialiasing(graphics, false);
		String v = decrypt("");
		Font oldFont = graphics.getFont();
		Color oldColor = graphics.getColor();
		// style 1 is bold
		graphics.setFont(new Font("Verdana", 1, 10));

		Rectangle2D bounds = projector().getProjectionAreaReference();

		graphics.translate(bounds.x, bounds.y);
		try {
			double s = bounds.height / bounds.width;
			final double angle = -StrictMath.atan(s);

			s = bounds.height;
			if (s > bounds.width) s = bounds.width;
			s /= 10.0;

			Font font = new Font(decrypt(""), 1, (int)s);

			Color background = paintStyle.getBackground();
			if (background == null)
				background = Color.white;

			new TVFrame(graphics, bounds, background, font, v, angle);

			graphics.setFont(oldFont);
			graphics.setColor(oldColor);
			
			graphics.translate(-bounds.x, -bounds.y);
		} catch (NullPointerException e) {}
	}

	private void drawTrialLogo(AbstractGraphics graphics) {
		if (image != null) {
			Rectangle2D bounds = projector().getProjectionAreaReference();
			double imageHeight = image.getHeight(null);
			double imageWidth  = image.getWidth(null);

			if (bounds.width < imageWidth *2 || bounds.height < imageHeight * 2) return;

			graphics.drawImage(image, bounds.x + bounds.width - imageWidth, bounds.y + bounds.height - imageHeight, imageWidth, imageHeight, null);
		} else drawTVFrame(graphics);
	}

	private int modifyColorComponent(int componentValue) {
		return (componentValue + 127) % 255;
	}

	private void prepaintForAdjuster(AbstractGraphics wrapper) {
		int len = plugins.size();
		boolean readjustNeeded = false;
		for (int ind = 0; ind < len; ind++) {
			ChartPlugin plugin = plugins.get(ind);
			if (plugin instanceof AutoAxisAdjuster) {
				AutoAxisAdjuster adjuster = (AutoAxisAdjuster)plugin;

				readjustNeeded = adjuster.isReadjustNeeded();
				break;
			}
		}
		if (readjustNeeded) {
			AbstractGraphics wrapperCopy = wrapper.create();

			if (tempImage == null) tempImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

			Graphics2D originalGraphics = wrapperCopy.getGraphics2D();
			Graphics2D tempGraphics = tempImage.createGraphics();
			wrapperCopy.setGraphics(tempGraphics);
			wrapperCopy.setClip(wrapper.getClipBounds());

			paintChart(wrapperCopy);

			wrapperCopy.setGraphics(originalGraphics);
			wrapperCopy.dispose();
			tempGraphics.dispose();
		}
	}

	private void trialVersion(AbstractGraphics graphics2d) {
		if (trial) return;
		if (image == null && !(getContainer() instanceof NullViewContainer)) {
			try {
				image = ImageIO.read(getClass().getResourceAsStream("/lt/selmera/chart/resources/trial.mark.png"));
				TrialEvent te = new TrialEvent();
				getContainer().addMouseListener(te);
				getContainer().addMouseMotionListener(te);

			} catch (IOException e) {
				image = null;
				e.printStackTrace();
			}
		}
		drawTrialLogo(graphics2d);
	}

	/**
	 * This operation adds a <i>non-null</i> {@link ChartPlugin}<br>
	 * object to this chart for a further use.
	 * <p/>
	 *
	 * @param plugin a <i>non-null</i> {@link ChartPlugin}<br>
	 *               object.
	 * @see #removePlugin
	 */
	@Override
	public void addPlugin(ChartPlugin plugin) {
		plugins.add(plugin);
		plugin.install(this);
	}

	@Override
	protected void deactivate() {
		super.deactivate();
	}

	public void disableDrafMode() {
		draftModeEnabled = false;
	}

	/**
	 * This operation disposes memory used by this <i>abstract</i>
	 * chart.
	 * <p/>
	 */
	@Override
	public void dispose() {
		if (tempImage != null)
			tempImage.flush();
		tempImage = null;
		plugins.clear();
		locale = null;

		super.dispose();
		_dirty = false;
	}

	public void enableDraftMode() {
		draftModeEnabled = true;
	}

	@Override
	public void fillEntitySheet(Properties p) {
	}

	/**
	 * Disposes memory object being used by this<br>
	 * <i>abstract</i> chart object.
	 * <p/>
	 */
	@Override
	protected void finalize() throws Throwable {

		if (_dirty) {
			dispose();
		}
	}

	/**
	 * An <i>abstract</i> chart does not have own description so
	 * this operation returns <i>null</i>.
	 * <p/>
	 */
	@Override
	public String getDescription() {
		return null;
	}

	/**
	 * This operation returns the current set i18n locale
	 * to this chart.
	 * <p/>
	 *
	 * @return the current set i18n locale.
	 * @see #setLocale(Locale)
	 */
	@Override
	public Locale getLocale() {
		return locale;
	}

	/**
	 * An <i>abstract</i> chart is has no parent, so
	 * this operation returns <i>null</i>.
	 * <p/>
	 *
	 * @return <i>null</i> returned.
	 */
	@Override
	public ChartEntity getParentEntity() {
		return null;
	}

	/**
	 * This operation returns a {@link java.util.List}<br>
	 * object, that contains plugins registered to this chart.
	 * <p/>
	 *
	 * @return a {@link java.util.List}<br>
	 * object, containing all plugins registered to this chart.
	 * @see #addPlugin(ChartPlugin)
	 */
	public List<ChartPlugin<?>> getPlugins() {
		return plugins;
	}

	/**
	 * An <i>abstract</i> chart does not have own description so
	 * this operation returns <i>null</i>.
	 * <p/>
	 */
	@Override
	public String getShortDescription() {
		return null;
	}

	@Override
	public void invalidate() {
		// If chart was invalidated when calling adjust(), it is marked as such, so that it will be layouted afterwards
		if (isAdjustmentStep) isInvalidatedDuringAdjustement = true;
		else super.invalidate();
	}

	/**
	 * Checks if this chart is in a draft mode.<br>
	 *
	 * @return <i>true</i> if this chart is in a draft mode,<br>
	 * <i>false</i> otherwise.
	 * @see #setDraftMode(boolean)
	 * @see #enableDraftMode
	 */
	@Override
	public boolean isDraftMode() {
		return draftMode;
	}

	@Override
	protected void layout(AbstractGraphics graphics) {
		projector().setProjectionArea(getBounds());
		projector().prepare();
	}

	@Override
	protected final void paint(AbstractGraphics graphics) {
		if (AutoAxisAdjuster.isEnabledForChart(this)) {
			prepaintForAdjuster(graphics);
			isAdjustmentStep = true;
			for (int i = 0, n = plugins.size(); i < n; i++)
				plugins.get(i).adjustChart();
			isAdjustmentStep = false;
			if (isInvalidatedDuringAdjustement) layout(graphics);
			isInvalidatedDuringAdjustement = false;
		} else {
			for (int i = 0, n = plugins.size(); i < n; i++)
				plugins.get(i).adjustChart();
		}
		paintChart(graphics);

		for (int i = 0, n = plugins.size(); i < n; i++)
			plugins.get(i).paint(graphics);
		if (lt.selmera.chart.VersionInfo.isTrial()) {
			trialVersion(graphics);
		}

	}

	protected abstract void paintChart(AbstractGraphics wrapper);

	/**
	 * This operation removes a <i>non-null</i> {@link ChartPlugin}<br>
	 * object from this chart.
	 * <p/>
	 *
	 * @param plugin the <i>non-null</i> {@link ChartPlugin}
	 *               object to remove from this chart.
	 * @see #addPlugin(ChartPlugin)
	 */
	@Override
	public void removePlugin(ChartPlugin plugin) {
		plugin.uninstall(this);
		plugins.remove(plugin);
	}

	public void removePlugins(Class<?> pluginType) {
		List<ChartPlugin<?>> list = new ArrayList<ChartPlugin<?>>();
		for (int i = 0, ni = plugins.size(); i < ni; i++) {
			ChartPlugin<?> plugin = plugins.get(i);
			if (plugin != null) {
				if (plugin.getClass().equals(pluginType)) {
					list.add(plugin);
				}
			}
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			removePlugin(list.get(i));
		}
	}

	/**
	 * Sets draft mode if draft mode is enabled for this chart.<br>
	 *
	 * @param draftMode the flag of draft mode to be used.
	 * @see #isDraftMode()
	 * @see #enableDraftMode()
	 */
	@Override
	public void setDraftMode(boolean draftMode) {
		if (draftModeEnabled)
			this.draftMode = draftMode;
	}

	/**
	 * This operation sets the i18n locale for this chart.
	 * By default the chart uses {@link Locale#US}.
	 * <p/>
	 *
	 * @param locale the locale to be set.
	 * @see #getLocale
	 */
	@Override
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	private class TVFrame {
		public TVFrame(AbstractGraphics graphics, Rectangle2D bounds, Color xor, Font font, String trial, double angle) {
			graphics.setXORMode(xor);

			graphics.setColor(new Color(modifyColorComponent(xor.getRed()), modifyColorComponent(xor.getGreen()), modifyColorComponent(xor.getBlue()), 50));


			graphics.setFont(font);
			FontMetrics fontMetrics = graphics.getFontMetrics();
			int h = fontMetrics.getHeight();
			int w = fontMetrics.stringWidth(trial);

			AffineTransform transform = graphics.getTransform();

			graphics.transform(AffineTransform.getRotateInstance(angle, bounds.width / 2.0, bounds.height / 2.0));

			graphics.drawString(trial, (int)(bounds.width / 2.0 - w / 2), (int)(bounds.height / 2.0 + h / 2));

			graphics.setTransform(transform);

		}
	}

	private final class TrialEvent implements MouseListener, MouseMotionListener {
		private final double imageHeight, imageWidth;
		private boolean change = false;


		TrialEvent() {
			imageHeight = image.getHeight(null);
			imageWidth = image.getWidth(null);
		}

		private boolean isOnClose(Rectangle2D bounds, int ix, int iy) {
			double x = ix, y = iy;

			if (x < bounds.x + bounds.width && x > bounds.x + bounds.width - 11)
				if (y > bounds.y + bounds.height - imageHeight && y < bounds.y + bounds.height - imageHeight + 11)
					return true;

			return false;
		}

		private boolean isOnImage(Rectangle2D bounds, int ix, int iy) {
			double x = ix, y = iy;

			if (x < bounds.x + bounds.width && x > bounds.x + bounds.width - imageWidth)
				if (y < bounds.y + bounds.height && y > bounds.y + bounds.height - imageHeight)
					return true;

			return false;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseDragged(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			if (trial) return;
			Rectangle2D bounds = projector().getProjectionAreaReference();
			// cursor 12 is the hand cursor, 0 the default one
			if (isOnImage(bounds, e.getX(), e.getY())) {
				if (!change) getContainer().getComponent().setCursor(Cursor.getPredefinedCursor(12));
				change = true;
			} else {
				if (change) getContainer().getComponent().setCursor(Cursor.getPredefinedCursor(0));
				change = false;

			}

		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (trial) return;
			Rectangle2D bounds = projector().getProjectionAreaReference();
			int x = e.getX();
			int y = e.getY();
			if (isOnImage(bounds, x, y)) {
				if (isOnClose(bounds, x, y)) {
					trial = true;
				} else {
					trial = true;
				}
				invalidate();
				getContainer().getComponent().setCursor(Cursor.getPredefinedCursor(0));
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

	}
}
