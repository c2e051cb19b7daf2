package lt.selmera.chart.android.stubs.java.awt;

import java.util.Map;

/**
 * Only antialiasing, interpolation and text antialiasing are kept, as three flags. put ignores
 * KEY_RENDERING, and get returns null for it.
 */
public class RenderingHints {
    public static final Key KEY_ANTIALIASING = new Key("ANTIALIASING");
    public static final Key KEY_INTERPOLATION = new Key("INTERPOLATION");
    public static final Key KEY_RENDERING = new Key("RENDERING");
    public static final Key KEY_TEXT_ANTIALIASING = new Key("KEY_TEXT_ANTIALIASING");

    /**
     * The same numbers are reused across keys (text antialias on is 1, off is 2), so a value means
     * something only together with its key.
     */
    public static final Integer VALUE_ANTIALIAS_OFF = 0;
    public static final Integer VALUE_ANTIALIAS_DEFAULT = 1;
    public static final Integer VALUE_ANTIALIAS_ON = 2;

    public static final Integer VALUE_INTERPOLATION_NEAREST_NEIGHBOR = VALUE_ANTIALIAS_OFF;
    public static final Integer VALUE_INTERPOLATION_BILINEAR = 3;
    public static final Integer VALUE_INTERPOLATION_BICUBIC = 4;

    public static final Integer VALUE_RENDER_QUALITY = 5;
    public static final Integer VALUE_TEXT_ANTIALIAS_ON = VALUE_ANTIALIAS_DEFAULT;
    public static final Integer VALUE_TEXT_ANTIALIAS_OFF = VALUE_ANTIALIAS_ON;

    public boolean doAntialiasFont;
    public boolean doBilinearSampling;
    public boolean doAntialias;

    /**
     * Constructor.
     *
     * @param hints initial key/value pairs
     */
    public RenderingHints(Map<Key, Object> hints) {
        this.putAll(hints);
    }

    /**
     * Constructor.
     *
     * @param key   initial key
     * @param value initial value
     */
    public RenderingHints(Key key, Object value) {
        this.put(key, value);
    }

    /**
     * Constructor; copies only the antialiasing setting of {@code r}.
     *
     * @param r {@code RenderingHints} to copy from
     */
    public RenderingHints(RenderingHints r) {
        this.doAntialias = r.doAntialias;
    }

    /**
     * Takes over the antialiasing setting of {@code r}.
     *
     * @param r {@code RenderingHints} to take the setting from
     */
    public void add(RenderingHints r) {
        this.doAntialias = r.doAntialias;
    }

    /**
     * Returns the value currently set for the given key.
     *
     * @param key one of {@link #KEY_ANTIALIASING}, {@link #KEY_INTERPOLATION}
     *            or {@link #KEY_TEXT_ANTIALIASING}
     * @return the matching value constant; otherwise, {@code null}
     */
    public Object get(Object key) {
        // Keys are compared by reference, so only these constants match. Another Key with the same
        // name is ignored here, even though equals calls them equal.
        if (key == KEY_ANTIALIASING) {
            return doAntialias ? VALUE_ANTIALIAS_ON : VALUE_ANTIALIAS_OFF;
        }
        if (key == KEY_INTERPOLATION) {
            return doBilinearSampling ? VALUE_INTERPOLATION_BILINEAR : VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        }
        if (key == KEY_TEXT_ANTIALIASING) {
            return doAntialiasFont ? VALUE_TEXT_ANTIALIAS_ON : VALUE_TEXT_ANTIALIAS_OFF;
        }
        return null;
    }

    public Object put(Key key, Object value) {
        if (key == KEY_ANTIALIASING) {
            // Only VALUE_ANTIALIAS_ON turns antialiasing on; DEFAULT and null turn it off. Values
            // are compared by reference, so pass these constants.
            doAntialias = value == VALUE_ANTIALIAS_ON;
        } else if (key == KEY_INTERPOLATION) {
            // Any value but NEAREST_NEIGHBOR turns bilinear sampling on, BICUBIC and null
            // included.
            doBilinearSampling = value != VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        } else if (key == KEY_TEXT_ANTIALIASING) {
            doAntialiasFont = value != VALUE_TEXT_ANTIALIAS_OFF;
        }

        // Returns the value passed in, not the previous one.
        return value;
    }
    
    /**
     * Applies the antialiasing, interpolation and text antialiasing
     * values found in {@code hints} to this {@code RenderingHints}.
     *
     * @param hints key/value pairs to apply
     */
    public void putAll(Map<Key, Object> hints) {
        // The map is searched with equals, so same-named keys work here. A missing key is applied
        // as null, so an empty map gives antialiasing off, bilinear on and text antialiasing on. A
        // null map changes nothing.
        if (hints != null) {
            put(KEY_ANTIALIASING, hints.get(KEY_ANTIALIASING));
            put(KEY_INTERPOLATION, hints.get(KEY_INTERPOLATION));
            put(KEY_TEXT_ANTIALIASING, hints.get(KEY_TEXT_ANTIALIASING));
        }
    }

    public static class Key {
        private String name;

        /**
         * Constructor.
         *
         * @param name key name, used for equality
         */
        public Key(String name) {
            this.name = name;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                return (name.equals(((Key) o).name));
            }
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

}
