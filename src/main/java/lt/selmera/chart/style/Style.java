/*
 * Represents a named node in a tree of cascading style sheets. Values set on the style itself live
 * in localSettings, while the inherited settings table serves as a merged cache built from those
 * local values and the parent's cache. generateStylesheetCache rebuilds that cache whenever the
 * tag or the parent changes. A listener registered on the parent keeps the cache current when the
 * parent's keys change, and the style then re-fires those events to its own listeners. Getters and
 * setters without a field argument address the style's own root tag ".", which is stored as the
 * empty tag.
 */
package lt.selmera.chart.style;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.enums.StyleObject;

public class Style extends Stylesheet {
	/**
	 * Source of inherited values; its settings table is read directly while this style's cache is
	 * built.
	 */
	private Stylesheet parentStylesheet;
	/**
	 * Only the values set directly on this style; keys absent here fall through to the parent. It
	 * is transient because the custom serialization methods below write and read it.
	 */
	private transient Hashtable<Key, Object> localSettings = new Hashtable<Key, Object>();
	/**
	 * Starts true so that finalize releases state unless dispose has already run.
	 */
	private boolean _dirty = true;
	/**
	 * Position of this style within the parent's tag tree, with "." stored as "". Parent keys
	 * under this prefix are re-keyed relative to it.
	 */
	private String defaultTag;
	private PaintStyle paintStyle;
	private TextStyle textStyle;
	/**
	 * Reused by getValueFromLocalStyle so that each lookup does not allocate a new Key.
	 */
	private Key tempSearchKey;
	/**
	 * Held in a final field so this style keeps a strong reference to the listener it hands to the
	 * parent's addWeakListener.
	 */
	private final StylesheetListener cascadeListener = new StylesheetListenerImpl();

	public Style() {
		this(defaultStylesheet, ".");
	}

	public Style(String tag) {
		this(defaultStylesheet, tag);
	}

	/**
	 * The listener is registered before setTag builds the first cache, so later parent changes
	 * reach this style. A null parent skips registration.
	 */
	public Style(Stylesheet parentStylesheet, String tag) {
		super();
		this.parentStylesheet = parentStylesheet;
		if (parentStylesheet != null) parentStylesheet.addWeakListener(cascadeListener);
		setTag(tag);
	}

	/**
	 * The superclass part, including settings, is restored before this runs; this step then
	 * restores the local table in the order writeObject wrote it.
	 */
	private void readObject(ObjectInputStream s) throws IOException {
		try {
			s.defaultReadObject();
			localSettings = defaultRead(s, localSettings);
		}
		catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		defaultWrite(s, localSettings);
	}

	public void addChild(Style style) {
	}

	/**
	 * Assigns references rather than copying, so afterwards both styles share one local table, one
	 * cache and the same listener lists. The cascade listener is moved from the old parent to the
	 * new one.
	 */
	public void copyStyle(Style st) {
		localSettings = st.localSettings;
		defaultTag = st.defaultTag;
		_dirty = st._dirty;
		settings = st.settings;
		stylesheetListeners = st.stylesheetListeners;
		weakStylesheetListeners = st.weakStylesheetListeners;
		if (parentStylesheet != null) parentStylesheet.removeWeakListener(cascadeListener);
		parentStylesheet = st.parentStylesheet;
		if (parentStylesheet != null) parentStylesheet.addWeakListener(cascadeListener);
		_dirty = st._dirty;
	}

	public synchronized void dispose() {
		defaultTag = null;
		localSettings.clear();
		// The shared default stylesheet is never disposed; any other parent is torn down together
		// with this style.
		if (!parentStylesheet.equals(defaultStylesheet)) parentStylesheet.dispose();
		super.dispose();
		_dirty = false;
	}

	protected void finalize() throws Throwable {
		// Only this style's own state is released here; the parent may still be in use elsewhere.
		if (_dirty) {
			defaultTag = null;
			localSettings.clear();
			super.dispose();
			_dirty = false;
		}
	}

	/**
	 * Adds entries without clearing the cache, so entries already present win. After them come
	 * local values, then parent entries under this tag made relative, then all parent entries
	 * unchanged. For tag "axis", a parent key "axis.label"/font is added as "label"/font, which
	 * then shadows the parent's own "label"/font. The method returns early when the tag is null,
	 * as it is after dispose.
	 */
	@SuppressWarnings("rawtypes")
	protected synchronized void generateStylesheetCache() {
		Stylesheet parentStylesheet = this.getParentStylesheet();

		String defaultTag = this.defaultTag;
		if (defaultTag == null) return;
		int defaultTagLength = defaultTag.length();

		Enumeration localSettingsKeys = localSettings.keys();
		while (localSettingsKeys.hasMoreElements()) {
			Key currentKey = (Key) localSettingsKeys.nextElement();
			if (!settings.containsKey(currentKey)) {
				settings.put(currentKey, localSettings.get(currentKey));
			}
		}

		Enumeration parentKeys = parentStylesheet.settings.keys();
		while (parentKeys.hasMoreElements()) {
			Key currentKey = (Key) parentKeys.nextElement();
			// A key with a null tag is matched as the text "null".
			String tag = currentKey.tag != null ? currentKey.tag : "null";

			String keyTag = relativeTag(defaultTag, tag);
			if (keyTag == null) continue;
			Key key = new Key(keyTag, currentKey.attribute);
			if (!settings.containsKey(key)) {
				settings.put(key, parentStylesheet.settings.get(currentKey));
			}
		}

		parentKeys = parentStylesheet.settings.keys();
		while (parentKeys.hasMoreElements()) {
			Key currentKey = (Key) parentKeys.nextElement();
			if (!settings.containsKey(currentKey)) {
				settings.put(currentKey, parentStylesheet.settings.get(currentKey));
			}
		}
	}

	/**
	 * Maps a parent tag into this style's tag space, or returns null when the tag lies outside it.
	 * With defaultTag "axis", "axis" gives "", "axis.label" gives "label", and "axisX" or "grid"
	 * give null. An empty defaultTag maps every tag to itself.
	 */
	private static String relativeTag(String defaultTag, String tag) {
		if (defaultTag.length() == 0) return tag;
		if (tag.equals(defaultTag)) return "";
		if (tag.startsWith(defaultTag) && tag.charAt(defaultTag.length()) == '.') return tag.substring(defaultTag.length() + 1);
		return null;
	}

	public Color getBackground() {
		return getBackground(".");
	}

	public Color getColor(String attribute) {
		return getColor(".", attribute);
	}

	public Object getComposite() {
		return getComposite(".");
	}

	public String getContext() {
		return getContext(new StringBuilder()).toString();
	}

	/**
	 * Prefixes each ancestor's context; under the default stylesheet, a style tagged "series"
	 * yields ".series".
	 */
	public StringBuilder getContext(StringBuilder sb) {
		return parentStylesheet.getContext(sb).append('.').append(defaultTag);
	}

	public String getDefaultTag() {
		return defaultTag;
	}

	public int getFlag(String attribute) {
		return this.getFlag(".", attribute);
	}

	public Font getFont() {
		return this.getFont(".");
	}

	public Color getForeground() {
		return this.getForeground(".");
	}

	public Hashtable<Key, Object> getLocalStyle() {
		return localSettings;
	}

	public Object getObject(String attribute) {
		return this.getObject(".", attribute);
	}

	public PaintStyle getPaintStyle() {
		// Created on the first call and reused afterwards.
		if (paintStyle == null) paintStyle = new PaintStyle<Style>(this);
		return paintStyle;
	}

	public Stylesheet getParentStylesheet() {
		return parentStylesheet;
	}

	public StyleObject getProperty(String attribute) {
		return getProperty(".", attribute);
	}

	public Object getRenderingHints() {
		return getRenderingHints(".");
	}

	public Object getStroke() {
		return getStroke(".");
	}

	/**
	 * Each call makes a new child whose parent is this style, so the child inherits from this
	 * style's merged values.
	 */
	public Style getSubStyle(String field) {
		return new Style(this, field);
	}

	public TextStyle getTextStyle() {
		if (textStyle == null) textStyle = new TextStyle<Style>(this);
		return textStyle;
	}

	/**
	 * Returns the raw stored value, which may be the null marker rather than null. Null means the
	 * key is not set locally. The match is found by scanning the keys with equals.
	 */
	public Object getValueFromLocalStyle(String tag, String attribute) {
		// generate local key
		if (".".equals(tag)) tag = "";
		Key key = this.tempSearchKey;
		if (key == null) {
			key = this.tempSearchKey = new Key(tag, attribute);
		}
		else {
			key.reset(tag, attribute);
		}

		// search
		Enumeration<Key> en = localSettings.keys();
		Key k;
		while (en.hasMoreElements()) {
			k = en.nextElement();
			if (k != null && key.equals(k)) {
				return localSettings.get(k);
			}
		}
		return null;
	}

	public boolean isDefault(Key key) {
		return false;
	}

	protected void refreshStylesheetCache() {
		settings.clear();
		generateStylesheetCache();
	}

	/**
	 * Returns false when a local value exists, because local values outrank anything the parent
	 * supplies. Otherwise it drops the cached entry and regenerates the missing entries. It
	 * reports a change when the new object is not the same reference as the old one.
	 */
	protected boolean refreshStylesheetCacheKey(Key key) {
		if (localSettings.containsKey(key)) return false;
		Object value = settings.get(key);
		settings.remove(key);
		generateStylesheetCache();
		return value != settings.get(key);
	}

	public void removeChild(Style s) {
	}

	public void setBackground(Color background) {
		this.setBackground(".", background);
	}

	public void setColor(String attribute, Color color) {
		this.setColor(".", attribute, color);
	}

	public void setComposite(Composite composite) {
		this.setComposite(".", composite);
	}

	public void setFlag(String attribute, int flag) {
		this.setFlag(".", attribute, flag);
	}

	public void setFont(Font font) {
		this.setFont(".", font);
	}

	public void setForeground(Color foreground) {
		this.setForeground(".", foreground);
	}

	public void setObject(String attribute, Object value) {
		this.setObject(".", attribute, value);
	}

	/**
	 * The listener moves before the cache is rebuilt, so events from the old parent stop arriving;
	 * listeners are then told the whole sheet changed.
	 */
	public void setParentStylesheet(Stylesheet stylesheet) {
		this.parentStylesheet.removeWeakListener(cascadeListener);
		this.parentStylesheet = stylesheet;
		this.parentStylesheet.addWeakListener(cascadeListener);
		this.refreshStylesheetCache();
		this.fireStylesheetChanged();
	}

	public void setProperty(String attribute, StyleObject property) {
		this.setProperty(".", attribute, property);
	}

	public void setRenderingHints(RenderingHints hints) {
		this.setRenderingHints(".", hints);
	}

	public void setStroke(Stroke stroke) {
		this.setStroke(".", stroke);
	}

	/**
	 * The whole cache is rebuilt because the set of parent keys that map relative to the tag
	 * changes with it.
	 */
	public void setTag(String tag) {
		this.defaultTag = ".".equals(tag) ? "" : tag;
		this.refreshStylesheetCache();
	}

	/**
	 * Setting inheritedValue removes the local override and re-derives the key from the parent,
	 * firing only when the visible value changed. Any other value is recorded locally, with null
	 * stored as the null marker. The superclass then writes it into the cache and fires the event.
	 */
	@Override
	protected void setValue(String tag, String attribute, Object value) {
		if (".".equals(tag)) tag = "";
		final Key key = new Key(tag, attribute);
		if (value != null && value.equals(inheritedValue)) {
			localSettings.remove(key);
			if (refreshStylesheetCacheKey(key)) {
				fireStylesheetKeyChanged(key);
			}
		}
		else {
			localSettings.put(key, value == null ? nullValue : value);
			super.setValue(tag, attribute, value);
		}
	}

	class StylesheetListenerImpl implements StylesheetListener, Serializable {
		private static final long serialVersionUID = -7865501577494659954L;

		@Override
		public void stylesheetChanged(Stylesheet source) {
			refreshStylesheetCache();
			fireStylesheetChanged();
		}

		/**
		 * A parent key inside this style's tag is refreshed under its relative name and fired only
		 * if its value changed. The original key is passed on as well, because parent keys are
		 * also copied unchanged into the cache.
		 */
		@Override
		public void stylesheetKeyChanged(Stylesheet source, Key key) {
			String tag = key.tag != null ? key.tag : "null";

			String keyTag = defaultTag != null ? relativeTag(defaultTag, tag) : null;
			if (keyTag != null) {
				Key k = new Key(keyTag, key.attribute);
				if (refreshStylesheetCacheKey(k)) {
					fireStylesheetKeyChanged(k);
				}
			}
			fireStylesheetKeyChanged(key);
		}
	}
}
