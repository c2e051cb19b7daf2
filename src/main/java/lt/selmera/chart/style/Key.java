package lt.selmera.chart.style;

import java.io.Serializable;

/**
 * Address of a style value: the dotted tag of the part and the attribute name. Stylesheets reset
 * one Key for their lookups, so equals and hashCode follow the current fields.
 */
public class Key implements Serializable {
	private static final long serialVersionUID = 6120794851903377517L;

	String tag;
	String attribute;

	public Key(String tag, String attribute) {
		this.tag = tag;
		this.attribute = attribute;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Key)) return false;
		Key k = (Key) obj;
		return (tag == null ? k.tag == null : tag.equals(k.tag))
				&& (attribute == null ? k.attribute == null : attribute.equals(k.attribute));
	}

	public String getAttribute() {
		return attribute;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public int hashCode() {
		return (tag == null ? 0 : tag.hashCode()) * 31 + (attribute == null ? 0 : attribute.hashCode());
	}

	void reset(String tag, String attribute) {
		this.tag = tag;
		this.attribute = attribute;
	}

	void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return tag + ":" + attribute;
	}
}
