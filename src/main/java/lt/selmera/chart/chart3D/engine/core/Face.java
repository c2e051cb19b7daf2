/*
 * Holds a planar triangle or quadrilateral for the 3D engine, together with its material, plane
 * normal and plane offset. Setting vertices drops repeated neighbouring vertices and stores the
 * rest in order. It then recomputes the normal, oriented so its z is not positive, and the offset
 * d = -normal·v1, so getDistanceToPoint yields normal·p + d. A null fourth vertex marks a
 * triangle, which maxZ, getVertex and getCopy all respect.
 */
package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.chart.util.DoubleComparator;

class Face extends Renderable {

	/**
	 * Plane offset d in normal·p + d = 0, recomputed from v1 after each vertex change.
	 */
	protected double distance;
	private boolean isCachedMaxZ;
	protected Material material;
	private double maxZ;
	protected Vector3d normal;
	/**
	 * True when the computed normal had a positive z and was flipped.
	 */
	private boolean reversed;
	protected Vertex v1;
	protected Vertex v2;
	protected Vertex v3;
	protected Vertex v4;


	public Face() {
	}

	/**
	 * Needs the normal computed first. For example, normal (0, 0, -1) with v1 at z = 2 gives
	 * distance 2, and a point at z = 2 then gets -2 + 2 = 0 from getDistanceToPoint.
	 */
	private void calculateDistance() {
		this.distance = -Vector3d.dot(this.normal, this.v1.vec);
	}

	/**
	 * The normal comes from v1, v2 and v3 only, so v4 does not affect it; without three vertices
	 * the normal is zeroed. The Vector3d is allocated once and reused on later calls.
	 */
	private void calculateNormal() {
		this.reversed = false;
		if(this.normal == null) {
			this.normal = new Vector3d();
		}

		if(this.v1 != null && this.v2 != null && this.v3 != null) {
			Vector3d.getNormal(this.v1.vec(), this.v2.vec(), this.v3.vec(), this.normal);
			// Orients the face so the normal's z is not greater than zero by DoubleComparator's
			// test, recording any flip in reversed.
			if(DoubleComparator.greaterThan(this.normal.z, 0.0D)) {
				this.normal.reverse();
				this.reversed = true;
			}
		} else {
			this.normal.x = 0.0D;
			this.normal.y = 0.0D;
			this.normal.z = 0.0D;
		}

	}

	/**
	 * Always succeeds; vertex4 may be null for a triangle.
	 */
	private boolean setVeticlesInternal(Vertex vertex1, Vertex vertex2, Vertex vertex3, Vertex vertex4) {
		this.v1 = vertex1;
		this.v2 = vertex2;
		this.v3 = vertex3;
		this.v4 = vertex4;
		this.isCachedMaxZ = false;
		this.calculateNormal();
		this.calculateDistance();
		return true;
	}

	/**
	 * Copies the material and every vertex. setVertices on the copy recomputes normal, reversed
	 * and distance from the copied vertices, reusing the copied normal object.
	 */
	public Face getCopy() {
		Face copy = new Face();
		copy.setMaterial(this.material.getCopy());
		copy.distance = this.distance;
		if(this.normal != null) {
			copy.normal = this.normal.getCopy();
		} else {
			copy.normal = null;
		}

		copy.reversed = this.reversed;
		copy.selectionId = this.selectionId;
		if(this.v4 == null) {
			copy.setVertices(this.v1.getCopy(), this.v2.getCopy(), this.v3.getCopy());
		} else {
			copy.setVertices(this.v1.getCopy(), this.v2.getCopy(), this.v3.getCopy(), this.v4.getCopy());
		}

		return copy;
	}

	public Double getDistance() {
		return this.distance;
	}

	/**
	 * Signed plane value normal·p + d, which is zero on the face's plane; its sign tells which
	 * side p lies on.
	 */
	public Double getDistanceToPoint(Vector3d point) {
		return Vector3d.dot(this.normal, point) + this.distance;
	}

	public Material getMaterial() {
		return this.material;
	}

	public Vector3d getNormal() {
		return this.normal;
	}

	public Vertex getVertex(int index) {
		switch(index) {
			case 0:
				return this.v1;
			case 1:
				return this.v2;
			case 2:
				return this.v3;
			case 3:
				return this.v4;
			default:
				return null;
		}
	}

	public boolean isReversed() {
		return this.reversed;
	}

	/**
	 * Largest z among the vertices, skipping v4 for a triangle.
	 */
	public double maxZ() {
		if(!this.isCachedMaxZ) {
			double z = this.v1.vec.z;
			if(this.v2.vec.z > z) {
				z = this.v2.vec.z;
			}

			if(this.v3.vec.z > z) {
				z = this.v3.vec.z;
			}

			if(this.v4 != null && this.v4.vec.z > z) {
				z = this.v4.vec.z;
			}

			this.maxZ = z;
		}

		return this.maxZ;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	// Skips repeated neighbouring vertices; the face is set only if enough distinct ones remain
	public boolean setVertices(Vertex first, Vertex second, Vertex third) {
		// Returns true only when all three neighbouring pairs differ, including third back to
		// first; the vertices are then stored in their given order. Any equal pair, for example
		// first equal to second, ends with third null and returns false, leaving the face
		// unchanged.
		Vertex firstKept;
		if(!first.equals(second)) {
			firstKept = first;
		} else {
			firstKept = null;
		}

		Vertex secondKept;
		if(!second.equals(third)) {
			if(firstKept != null) {
				secondKept = second;
				second = firstKept;
			} else {
				secondKept = null;
			}
		} else {
			second = firstKept;
			secondKept = null;
		}

		if(!third.equals(first)) {
			if(second == null) {
				second = third;
				third = null;
			} else if(secondKept == null) {
				secondKept = third;
				third = null;
			}
		} else {
			third = null;
		}

		if(third != null) {
			this.setVeticlesInternal(second, secondKept, third, null);
			return true;
		} else {
			return false;
		}
	}

	// Skips repeated neighbouring vertices; the face is set only if enough distinct ones remain
	public boolean setVertices(Vertex first, Vertex second, Vertex third, Vertex fourth) {
		// With all four vertices distinct the order is kept, and last becomes the fourth vertex. A
		// single equal neighbouring pair collapses the quad to a triangle: first equal to second
		// stores second, third, fourth, and fourth equal to first stores first, second, third. A
		// false result leaves the face unchanged.
		Vertex last = null;
		Vertex firstKept;
		if(!first.equals(second)) {
			firstKept = first;
		} else {
			firstKept = null;
		}

		Vertex secondKept;
		if(!second.equals(third)) {
			if(firstKept != null) {
				secondKept = second;
				second = firstKept;
			} else {
				secondKept = null;
			}
		} else {
			second = firstKept;
			secondKept = null;
		}

		Vertex thirdKept;
		if(!third.equals(fourth)) {
			if(second == null) {
				thirdKept = null;
			} else if(secondKept != null) {
				thirdKept = third;
				third = second;
			} else {
				secondKept = third;
				third = second;
				thirdKept = null;
			}
		} else {
			third = second;
			thirdKept = null;
		}

		if(!fourth.equals(first)) {
			if(third == null) {
				third = fourth;
				fourth = thirdKept;
			} else if(secondKept == null) {
				secondKept = fourth;
				fourth = thirdKept;
			} else if(thirdKept != null) {
				last = fourth;
				fourth = thirdKept;
			}
		} else {
			fourth = thirdKept;
		}

		if(fourth != null) {
			this.setVeticlesInternal(third, secondKept, fourth, last);
			return true;
		} else {
			return false;
		}
	}
}
