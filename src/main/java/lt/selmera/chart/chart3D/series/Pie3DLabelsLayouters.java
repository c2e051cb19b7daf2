package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.style.enums.Pie3DLabelAlignment;

/**
 * The ways the labels of a Pie3DSeries can be placed. Each call of getLayouter gives a new
 * layouter, as a layouter keeps the labels of the pie it places.
 */
public enum Pie3DLabelsLayouters {
	/** Labels on the slices, horizontal. */
	LABELS_INSIDE {
		public AbstractPie3DLabelsLayouter getLayouter() {
			return layouter(new Pie3DLabelsInsideLayouter(), Pie3DLabelAlignment.HORIZONTAL);
		}
	},
	/** Labels in two columns left and right of the pie. */
	LABELS_OUTSIDE {
		public AbstractPie3DLabelsLayouter getLayouter() {
			return layouter(new Pie3DLabelsOutsideLayouter(), Pie3DLabelAlignment.LEFT_RIGHT);
		}
	},
	/** Outside labels, each with a leader line bent at the label's height. */
	LABELS_OUTSIDE_WITH_ELBOW {
		public AbstractPie3DLabelsLayouter getLayouter() {
			return layouter(new Pie3DLabelsOutsideWithElbowLayouter(), Pie3DLabelAlignment.LEFT_RIGHT);
		}
	},
	/** Labels on the slices where they fit, the others outside. */
	LABELS_AUTO {
		public AbstractPie3DLabelsLayouter getLayouter() {
			return layouter(new Pie3DLabelsAutoLayouter(new Pie3DLabelsOutsideLayouter()),
					Pie3DLabelAlignment.LEFT_RIGHT);
		}
	};

	private static AbstractPie3DLabelsLayouter layouter(AbstractPie3DLabelsLayouter layouter,
			Pie3DLabelAlignment alignment) {
		layouter.setPieLabelAlignment(alignment);
		return layouter;
	}

	public abstract AbstractPie3DLabelsLayouter getLayouter();
}
