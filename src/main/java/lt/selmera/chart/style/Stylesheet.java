/*
 * Holds style values keyed by tag and attribute, and resolves a lookup by walking from the given
 * dotted tag toward the root tag "" until a value is found. The typed getters funnel into
 * getObject and findValue, and the typed setters into setObject and setValue. Each write notifies
 * weak listeners and then ordinary listeners, unless notification is suspended. An explicit null
 * is stored as a marker so that it stops the upward search, while the inherited marker removes a
 * key. Custom serialization turns composite, stroke, rendering-hint and image values into entry
 * objects and rebuilds them on read.
 */
package lt.selmera.chart.style;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.enums.StyleObject;
import lt.selmera.chart.util.BufferedImageWrapper;
import lt.selmera.util.listener.DefaultListenerList;
import lt.selmera.util.listener.ListenerList;
import lt.selmera.util.listener.WeakListenerList;

public class Stylesheet implements Serializable {
	private boolean _dirty;
	/**
	 * A single key reused by every findValue call instead of allocating one per lookup.
	 */
	private Key key = new Key("", "");
	/**
	 * While true, change events are dropped rather than queued; resumeListeners does not replay
	 * them.
	 */
	private boolean suspendListeners = false;
	/**
	 * Transient because writeObject stores it through defaultWrite. It has package access so a
	 * Style can read its parent's table while building its cache.
	 */
	transient Hashtable<Key, Object> settings = new Hashtable<Key, Object>();
	protected transient DefaultListenerList<StylesheetListener> stylesheetListeners = new DefaultListenerList<StylesheetListener>(
			new StylesheetListener[0]);
	protected transient ListenerList<StylesheetListener> weakStylesheetListeners = new WeakListenerList<StylesheetListener>(
			new StylesheetListener[0]);
	/**
	 * Stored in place of null, so findValue finds an explicit null and returns null instead of
	 * continuing the search at the parent tag.
	 */
	protected static final Object nullValue = "<NULL>";
	/**
	 * Passing this to a setter removes the key, so the value is inherited again.
	 */
	public static final Object inheritedValue = "<INHERITED>";

	/**
	 * Shared root used by Style constructors that get no parent; the static block fills it with
	 * defaults when the class loads.
	 */
	public static final Stylesheet defaultStylesheet = new Stylesheet();

	static {
		// populate the shared default stylesheet
		JavaStylesheetDefaults.fill(defaultStylesheet);
	}

	/**
	 * Reads in the order writeObject wrote: default fields, the listener array, then the settings.
	 * Ordinary listeners are not written, so that list comes back empty, and every saved listener
	 * is re-added to the weak list.
	 */
	private void readObject(ObjectInputStream s) throws IOException {
		try {
			s.defaultReadObject();
			final Object[] listeners = (Object[]) s.readObject();
			weakStylesheetListeners = new WeakListenerList<StylesheetListener>(new StylesheetListener[0]);
			stylesheetListeners = new DefaultListenerList<StylesheetListener>(new StylesheetListener[0]);
			for (Object o : listeners) {
				weakStylesheetListeners.addListener((StylesheetListener) o);
			}
			settings = defaultRead(s, settings);
		}
		catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		s.writeObject(weakStylesheetListeners.getListeners());
		defaultWrite(s, settings);
	}

	public void addListener(StylesheetListener listener) {
		stylesheetListeners.addListener(listener);
	}

	public void addWeakListener(StylesheetListener listener) {
		weakStylesheetListeners.addListener(listener);
	}

	/**
	 * Reads the table and the four entry lists in the order defaultWrite wrote them. It then puts
	 * each rebuilt value back into the read table under its key and returns that table.
	 */
	@SuppressWarnings("unchecked")
	protected Hashtable<Key, Object> defaultRead(ObjectInputStream s, Hashtable<Key, Object> target) throws IOException,
			ClassNotFoundException {
		final Hashtable<Key, Object> settings = (Hashtable<Key, Object>) s.readObject();

		final ArrayList<AlphaCompositeEntry> acomp = (ArrayList<AlphaCompositeEntry>) s.readObject();
		final ArrayList<BasicStrokeEntry> bsentk = (ArrayList<BasicStrokeEntry>) s.readObject();
		final ArrayList<RenderingHintsEntry> rhints = (ArrayList<RenderingHintsEntry>) s.readObject();
		final ArrayList<BufferedImageWrapper> images = (ArrayList<BufferedImageWrapper>) s.readObject();

		AlphaCompositeEntry ace;
		BasicStrokeEntry bste;
		RenderingHintsEntry rhe;
		BufferedImageWrapper biw;

		int i, n;

		for (i = 0, n = acomp.size(); i < n; i++) {
			ace = acomp.get(i);
			settings.put(ace.getKey(), ace.getValue());
		}

		for (i = 0, n = bsentk.size(); i < n; i++) {
			bste = bsentk.get(i);
			settings.put(bste.getKey(), bste.getValue());
		}

		for (i = 0, n = rhints.size(); i < n; i++) {
			rhe = rhints.get(i);
			settings.put(rhe.getKey(), rhe.getValue());
		}

		for (i = 0, n = images.size(); i < n; i++) {
			biw = images.get(i);
			settings.put(biw.getKey(), biw.getImage());
		}

		acomp.clear();
		bsentk.clear();
		rhints.clear();
		images.clear();

		return settings;
	}

	/**
	 * Values under "image", "composite"/"shadowComposite", "stroke" and "renderingHints" that have
	 * the matching type become entry objects. Those keys, and any Paint under "paint", are removed
	 * from a clone of the table, and the clone is written first. Values of other types under those
	 * names stay in the table. The stream order must match defaultRead.
	 */
	@SuppressWarnings("unchecked")
	protected void defaultWrite(ObjectOutputStream s, Hashtable<Key, Object> settings) throws IOException {
		final ArrayList<AlphaCompositeEntry> acomp = new ArrayList<AlphaCompositeEntry>();
		final ArrayList<BasicStrokeEntry> bsentk = new ArrayList<BasicStrokeEntry>();
		final ArrayList<RenderingHintsEntry> rhints = new ArrayList<RenderingHintsEntry>();
		final ArrayList<BufferedImageWrapper> images = new ArrayList<BufferedImageWrapper>();

		final ArrayList keys = new ArrayList();

		Key key;
		Object v;
		String attr;

		for (Enumeration<Key> en = settings.keys(); en.hasMoreElements();) {
			key = en.nextElement();
			attr = key.getAttribute();
			if (attr.equals("image")) {
				v = settings.get(key);
				if (!(v instanceof Image)) continue;
				images.add(new BufferedImageWrapper(key, (Image) v));
			}
			else if (attr.equals("composite") || attr.equals("shadowComposite")) {
				v = settings.get(key);
				if (!(v instanceof AlphaComposite)) continue;
				acomp.add(new AlphaCompositeEntry(key, (AlphaComposite) v));
			}
			else if (attr.equals("stroke")) {
				v = settings.get(key);
				if (!(v instanceof BasicStroke)) continue;
				bsentk.add(new BasicStrokeEntry(key, (BasicStroke) v));
			}
			else if (attr.equals("renderingHints")) {
				v = settings.get(key);
				if (!(v instanceof RenderingHints)) continue;
				rhints.add(new RenderingHintsEntry(key, (RenderingHints) v));
			}
			else if (attr.equals("paint")) {
				// A Paint key is only listed for removal; no entry carries its value into the
				// stream.
				if (!((v = settings.get(key)) instanceof Paint)) continue;
			}
			else continue;
			keys.add(key);
		}

		final Hashtable<Key, Object> sett = (Hashtable<Key, Object>) settings.clone();

		for (int i = 0, n = keys.size(); i < n; i++) {
			sett.remove(keys.get(i));
		}

		s.writeObject(sett);
		s.writeObject(acomp);
		s.writeObject(bsentk);
		s.writeObject(rhints);
		s.writeObject(images);

		s.flush();

		acomp.clear();
		bsentk.clear();
		rhints.clear();
		images.clear();
	}

	public void dispose() {
		settings.clear();
		_dirty = false;
	}

	protected void finalize() throws Throwable {
		if (_dirty) dispose();
	}

	/**
	 * Tries the exact tag, then each shorter prefix: "axis.label.x" checks "axis.label.x",
	 * "axis.label", "axis", then "". A tag with no dot, or whose last dot is at index 0, drops
	 * straight to "". The null marker ends the search and yields null.
	 */
	protected Object findValue(String tag, String attribute) {
		if (".".equals(tag)) tag = "";
		key.reset(tag, attribute);
		for (;;) {
			Object value = settings.get(key);
			if (value != null) return nullValue.equals(value) ? null : value;

			if (tag.length() == 0) return null;
			int separatorIndex = tag.lastIndexOf('.');
			if (separatorIndex <= 0) tag = "";
			else tag = tag.substring(0, separatorIndex);
			key.setTag(tag);
		}
	}

	/**
	 * Weak listeners are notified before ordinary ones.
	 */
	protected void fireStylesheetChanged() {
		if (suspendListeners) return;
		StylesheetListener listeners[] = weakStylesheetListeners.getListeners();
		for (StylesheetListener listener : listeners)
			listener.stylesheetChanged(this);
		listeners = stylesheetListeners.getListeners();
		for (StylesheetListener listener : listeners)
			listener.stylesheetChanged(this);
	}

	protected void fireStylesheetKeyChanged(Key key) {
		if (suspendListeners) return;
		StylesheetListener listeners[] = weakStylesheetListeners.getListeners();
		for (StylesheetListener listener : listeners)
			listener.stylesheetKeyChanged(this, key);
		listeners = stylesheetListeners.getListeners();
		for (StylesheetListener listener : listeners)
			listener.stylesheetKeyChanged(this, key);
	}

	public Color getBackground(String field) {
		return getColor(field, "background");
	}

	/**
	 * A Color[] value is indexed by the last dotted segment of the field, taken modulo the array
	 * length. When the field is ".", the segment comes from this sheet's context instead. Field
	 * "series.5" with three colors picks index 2, and a non-numeric segment yields null.
	 */
	public Color getColor(String field, String attribute) {
		Object colorAttr = getObject(field, attribute);
		if (colorAttr instanceof Color[]) try {
			Color[] colors = (Color[]) colorAttr;
			if (".".equals(field)) field = getContext();
			return colors[Integer.parseInt(field.indexOf('.') >= 0 ? field.substring(field.lastIndexOf('.') + 1)
					: field)
					% colors.length];
		}
		catch (NumberFormatException e) {
			return null;
		}
		return (Color) colorAttr;
	}

	public Object getComposite(String field) {
		return getObject(field, "composite");
	}

	/**
	 * The root sheet has an empty context; Style overrides this to build a dotted path.
	 */
	public String getContext() {
		return "";
	}

	public StringBuilder getContext(StringBuilder sb) {
		return sb;
	}

	/**
	 * An unset flag reads as 0, and a stored value that is not an Integer fails the cast.
	 */
	public int getFlag(String field, String attribute) {
		Integer value = (Integer) getObject(field, attribute);
		return value == null ? 0 : value.intValue();
	}

	public Font getFont(String field) {
		return (Font) getObject(field, "font");
	}

	public Color getForeground(String field) {
		return getColor(field, "foreground");
	}

	public Object getObject(String field, String attribute) {
		return findValue(field, attribute);
	}

	public Object getPaint() {
		return getObject(".", "paint");
	}

	public Object getPaint(String field) {
		return getObject(field, "paint");
	}

	public Stylesheet getParentStylesheet() {
		return null;
	}

	public StyleObject getProperty(String tag, String attribute) {
		return (StyleObject) getObject(tag, attribute);
	}

	public Object getRenderingHints(String field) {
		return getObject(field, "renderingHints");
	}

	public Object getStroke(String field) {
		return getObject(field, "stroke");
	}

	public void removeListener(StylesheetListener listener) {
		stylesheetListeners.removeListener(listener);
	}

	public void removeWeakListener(StylesheetListener listener) {
		weakStylesheetListeners.removeListener(listener);
	}

	public void resumeListeners() {
		suspendListeners = false;
	}

	public void setBackground(String field, Color background) {
		setColor(field, "background", background);
	}

	public void setColor(String field, String attr, Color value) {
		setObject(field, attr, value);
	}

	public void setComposite(String field, Composite composite) {
		setObject(field, "composite", composite);
	}

	public void setFlag(String field, String attribute, int flag) {
		setObject(field, attribute, flag);
	}

	public void setFont(String field, Font font) {
		setObject(field, "font", font);
	}

	public void setForeground(String field, Color foreground) {
		setColor(field, "foreground", foreground);
	}

	public void setObject(String field, String attribute, Object value) {
		setValue(field, attribute, value);
	}

	public void setPaint(Paint paint) {
		setObject(".", "paint", paint);
	}

	public void setPaint(Paint paint, String field) {
		setObject(field, "paint", paint);
	}

	public void setProperty(String tag, String attribute, StyleObject property) {
		setObject(tag, attribute, property);
	}

	public void setRenderingHints(String field, RenderingHints hints) {
		setObject(field, "renderingHints", hints);
	}

	public void setStroke(String field, Stroke stroke) {
		setObject(field, "stroke", stroke);
	}

	/**
	 * Null is stored as the null marker and inheritedValue removes the key. In every case
	 * listeners receive the key, even if nothing was stored before.
	 */
	protected void setValue(String field, String attribute, Object value) {
		if (field.equals(".")) field = "";
		final Key key = new Key(field, attribute);
		if (value == null) settings.put(key, nullValue);
		else if (value.equals(inheritedValue)) settings.remove(key);
		else settings.put(key, value);
		fireStylesheetKeyChanged(key);
	}

	public void suspendListeners() {
		suspendListeners = true;
	}

	/**
	 * Prints the context, then one "key = value" line per setting, inside braces.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		getContext(sb).append(" {\n");
		for (Enumeration<Key> e = settings.keys(); e.hasMoreElements();) {
			Key key = e.nextElement();
			sb.append(key).append(" = ").append(settings.get(key)).append('\n');
		}
		return sb.append('}').toString();
	}

	/**
	 * Keeps only the antialiasing hint, encoded as one byte; no other hint is carried over.
	 */
	static class RenderingHintsEntry extends Entry {
		private static final long serialVersionUID = 466625276311769802L;
		private static final byte ANTIALIAS_ON = 0;
		private static final byte ANTIALIAS_OFF = 1;
		private static final byte ANTIALIAS_DEFAULT = 2;

		/**
		 * A value of -1 means no antialiasing hint or an unrecognised one; getValue then returns
		 * empty hints.
		 */
		private byte antialiasing = -1;

		RenderingHintsEntry(Key key, RenderingHints value) {
			super(key);
			// The local copy is assigned to the field only once the hint is recognised, so the
			// early returns leave the field at -1.
			byte antialiasing = -1;
			Object antialias = value.get(RenderingHints.KEY_ANTIALIASING);
			if (antialias == null) return;
			if (antialias.equals(RenderingHints.VALUE_ANTIALIAS_ON)) antialiasing = ANTIALIAS_ON;
			else if (antialias.equals(RenderingHints.VALUE_ANTIALIAS_OFF)) antialiasing = ANTIALIAS_OFF;
			else if (antialias.equals(RenderingHints.VALUE_ANTIALIAS_DEFAULT)) antialiasing = ANTIALIAS_DEFAULT;
			else return;
			this.antialiasing = antialiasing;
		}

		public RenderingHints getValue() {
			final Map<RenderingHints.Key, Object> h = new Hashtable<RenderingHints.Key, Object>();
			if (antialiasing == ANTIALIAS_ON) h.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			else if (antialiasing == ANTIALIAS_OFF) h.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			else if (antialiasing == ANTIALIAS_DEFAULT) h.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			return new RenderingHints(h);
		}
	}

	static class BasicStrokeEntry extends Entry {
		private static final long serialVersionUID = 4168206134956129937L;
		private float width;
		private int cap;
		private int join;
		private float miterlimit;
		private float dash[];
		private float dash_phase;

		/**
		 * Captures every BasicStroke constructor argument, so getValue can rebuild an equivalent
		 * stroke.
		 */
		BasicStrokeEntry(Key key, BasicStroke value) {
			super(key);
			this.width = value.getLineWidth();
			this.cap = value.getEndCap();
			this.join = value.getLineJoin();
			this.miterlimit = value.getMiterLimit();
			this.dash = value.getDashArray();
			this.dash_phase = value.getDashPhase();
		}

		public BasicStroke getValue() {
			return new BasicStroke(width, cap, join, miterlimit, dash, dash_phase);
		}
	}

	static class AlphaCompositeEntry extends Entry {
		private static final long serialVersionUID = -9135202000346555540L;
		private int rule;
		private float alpha;

		/**
		 * Keeps the rule and the alpha, from which getValue obtains an AlphaComposite through
		 * getInstance.
		 */
		AlphaCompositeEntry(Key key, AlphaComposite value) {
			super(key);
			this.rule = value.getRule();
			this.alpha = value.getAlpha();
		}

		public AlphaComposite getValue() {
			return AlphaComposite.getInstance(rule, alpha);
		}
	}
}
