package lt.selmera.chart.chart3D.engine.core;

/**
 * Something the rasterizer draws: a face, a line or a text node. The selection id is written into
 * the selection buffer for every pixel it covers.
 */
abstract class Renderable {

	/**
	 * Stays -1 until the entity's id is given.
	 */
	protected int selectionId = -1;
}
