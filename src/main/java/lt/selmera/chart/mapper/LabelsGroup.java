/*
 * Builds a tree of named labels. A childless group is a leaf of level 1 and size 1, and a parent
 * sits one level above its children, with a size equal to the number of leaves under it. add
 * caches these values as children are attached, so later changes inside a child show up only after
 * updateLevels recomputes them recursively. The indexed lookups walk the children by cumulative
 * counts and descend into the child whose range holds the index.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelsGroup implements Serializable {

	private static final long serialVersionUID = -5039772148974940248L;

	protected ArrayList<LabelsGroup> groups = new ArrayList<LabelsGroup>();

	private int level = 1;

	private int size = 1;

	private boolean canAddMore = true;

	protected String name;

	public LabelsGroup(String name) {
		this.name = name;
	}

	/**
	 * Depth of the deepest path below group, counted from the given level; a leaf called with 1
	 * gives 1.
	 */
	private int getMaxLevel(LabelsGroup group, int level) {
		ArrayList<LabelsGroup> groups2 = group.groups;
		int size2 = groups2.size();
		int maxLevel = level;
		for (int i = 0; i < size2; i++) {
			LabelsGroup subgroup = groups2.get(i);
			int maxLevel2 = getMaxLevel(subgroup, level + 1);
			if (maxLevel < maxLevel2) {
				maxLevel = maxLevel2;
			}
		}
		return maxLevel;
	}

	/**
	 * Recomputes level and leaf count bottom-up; a parent's size starts at 0 and sums its
	 * children's sizes.
	 */
	private void setLevel(LabelsGroup group, int level, int maxLevel) {
		group.level = getMaxLevel(group, 1);
		group.size = 1;
		if (group.groups.size() > 0) {
			group.size = 0;
		}
		ArrayList<LabelsGroup> groups2 = group.groups;
		int size2 = groups2.size();
		for (int i = 0; i < size2; i++) {
			LabelsGroup subgroup = groups2.get(i);
			setLevel(subgroup, level + 1, maxLevel);
			group.size += subgroup.size();
		}
	}

	public void add(LabelsGroup group) throws Exception {
		if (group == null) {
			throw new Exception("Labels group can't be null");
		}
		if (!canAddMore) {
			throw new Exception("This labels group can't be resized");
		}
		// Every child must sit exactly one level below this group, and the first child sets that
		// level.
		if (!groups.isEmpty() && (level - 1) != group.getLevel()) {
			throw new Exception(
					"This labels group can contains labels groups with level ["
							+ (level - 1) + "]");
		}
		if (groups.isEmpty()) {
			level = group.getLevel() + 1;
			// The leaf's own count of 1 is replaced by the sum of its children's leaves.
			size = 0;
		}
		size = size + group.size();
		groups.add(group);
		groups.trimToSize();
	}

	public void clear() {
		groups.clear();
		level = 1;
		size = 1;
	}

	public List<String> dumpLabels() {
		List<String> labels = new ArrayList<String>();
		if (name != null) {
			labels.add(name);
		}
		int size = groups.size();
		for (int i = 0; i < size; i++) {
			LabelsGroup group = groups.get(i);
			labels.addAll(group.dumpLabels());
		}
		return labels;
	}

	/**
	 * Descends into the child holding the leaf index: with children of size 2 and 3, index 3
	 * recurses into the second child with index 1. A leaf, or an index out of range, returns this
	 * group's own name.
	 */
	public String get(int index) {
		if (index >= 0) {
			int gindex = 0;
			for (int i = 0, size = groups.size(); i < size; i++) {
				LabelsGroup sg = groups.get(i);
				int sgsize = sg.size();
				if ((gindex + sgsize) > index) {
					return sg.get(index - gindex);
				}
				gindex += sgsize;
			}
		}
		return getGroupLabelName();
	}

	/**
	 * Name of the index-th group at the given level, counting each child's groups at that level
	 * with size(level).
	 */
	public String get(int index, int level) {
		if (level == 1) {
			return get(index);
		}
		if (level == getLevel()) {
			if (index == 0) {
				return getGroupLabelName();
			}
			return null;
		}
		String val = null;
		int gindex = 0;
		for (int i = 0, size = groups.size(); i < size; i++) {
			LabelsGroup sg = groups.get(i);
			int sgsize = sg.size(level);
			int sgLevel = sg.getLevel();

			if ((gindex + sgsize) > index) {
				val = sg.get(index - gindex, level);
				if (val != null) {
					return val;
				}
				if (level == sgLevel) {
					gindex += 1;
				}
			} else {
				gindex += sgsize;
			}
		}
		return val;
	}

	public LabelsGroup getGroup(int index) {
		return groups.get(index);
	}

	public String getGroupLabelName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public int indexOf(String label) {
		if (label != null) {
			// Only leaves match, so a group name returns -1, as does null.
			if (level == 1 && label.equals(getGroupLabelName())) {
				return 0;
			}
			int index = 0;
			for (int i = 0, size = groups.size(); i < size; i++) {
				LabelsGroup sg = groups.get(i);
				int sgsize = sg.size();
				int sgIndex = sg.indexOf(label);
				if (sgIndex >= 0) {
					return index + sgIndex;
				}
				index += sgsize;
			}
		}
		return -1;
	}

	void setCanAddMore(boolean canAddMore) {
		this.canAddMore = canAddMore;
	}

	public int size() {
		return size;
	}

	/**
	 * Counts the groups at the given level in this subtree; level 1 counts leaves, and this
	 * group's own level counts 1.
	 */
	public int size(int level) {
		if (level == 1) {
			return size();
		}
		if (level == getLevel()) {
			return 1;
		}
		int ssize = groups.size();
		int size = 0;
		for (int i = 0; i < ssize; i++) {
			LabelsGroup sg = groups.get(i);
			size += sg.size(level);
		}
		return size;
	}

	/**
	 * Leaf count of the index-th group at the given level, or 1 when the index runs past the
	 * children.
	 */
	public int size(int level, int index) {
		if (level == getLevel()) {
			return size();
		}
		int gindex = 0;
		for (int i = 0, size = groups.size(); i < size; i++) {
			LabelsGroup sg = groups.get(i);
			int sgsize = sg.size(level);
			if ((gindex + sgsize) > index) {
				return sg.size(level, index - gindex);
			}
			gindex += sgsize;
		}
		return 1;
	}

	@Override
	public String toString() {
		return getGroupLabelName() + " [" + size + "]";
	}

	public void updateLevels() {
		setLevel(this, 0, getMaxLevel(this, 1));
	}
}
