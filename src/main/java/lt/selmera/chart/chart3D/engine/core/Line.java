/*
 * Represents a colored segment between two vertices, with a second vertex pair whose position ids
 * supply its single outline edge.
 */
package lt.selmera.chart.chart3D.engine.core;

class Line extends Renderable {

   protected int color;

   protected Vertex vertex1;
   protected Vertex vertex2;
   protected Vertex vertexEx1;
   protected Vertex vertexEx2;

   private OutlineLine tempOutlineLine;

   public Line() {
      super();
   }

   public Line(Vertex v1, Vertex v2, int color) {
      super();
      vertex1 = v1;
      vertex2 = v2;
      this.color = color;
   }

   public boolean contains(Vertex p) {
      return (p.equals(vertex1)) || (p.equals(vertex2));
   }

   @Override
   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(obj instanceof Line) {
         return equals((Line) obj);
      } else {
         return super.equals(obj);
      }
   }

   /**
    * Direction is ignored: A-B equals B-A, because each endpoint of other only has to be one of
    * this line's endpoints. Two lines with both endpoints null are equal.
    */
   public boolean equals(Line other) {
      if(other == null) {
         return false;
      } else if(other == this || isEmpty() && other.isEmpty()) {
         return true;
      } else {
         return contains(other.vertex1) && contains(other.vertex2);
      }
   }

   public int getColor() {
      return this.color;
   }

   /**
    * Copies the vertices through Vertex.getCopy, keeps null extra vertices null, and carries over
    * color and selectionId.
    */
   public Line getCopy() {
      Line seg = new Line();

      seg.setColor(this.color);
      seg.selectionId = this.selectionId;
      seg.setVertices(this.vertex1.getCopy(), this.vertex2.getCopy());
      seg.setVerticesEx(this.vertexEx1 != null ? this.vertexEx1.getCopy() : null, this.vertexEx2 == null ? null : vertexEx2.getCopy());

      return seg;
   }

   /**
    * Reuses one OutlineLine per line, refilled with edge index 0 on each call, so callers always
    * get the same object back.
    */
   public OutlineLine getPossibleOutline() {
      if(tempOutlineLine == null) {
         tempOutlineLine = new OutlineLine(vertexEx1.positionId, vertexEx2.positionId, this);
      } else {
         tempOutlineLine.set(vertexEx1.positionId, vertexEx2.positionId, this, 0);
      }
      return tempOutlineLine;
   }

   public Vertex getVertex1() {
      return vertex1;
   }

   public Vertex getVertex2() {
      return vertex2;
   }

   public Vertex getVertexEx1() {
      return vertexEx1;
   }

   public Vertex getVertexEx2() {
      return vertexEx2;
   }

   public boolean isEmpty() {
      return this.vertex1 == null && this.vertex2 == null;
   }

   /**
    * On a tie, vertex2 is chosen, and it has the same z.
    */
   public double maxZ() {
      Vertex vMax = this.vertex1.vec.z > this.vertex2.vec.z ? this.vertex1 : this.vertex2;
      return vMax.vec.z;
   }

   public void setColor(int color) {
      this.color = color;
   }

   public void setVertices(Vertex vertex1, Vertex vertex2) {
      this.vertex1 = vertex1;
      this.vertex2 = vertex2;
   }

   public void setVerticesEx(Vertex vertexEx1, Vertex vertexEx2) {
      this.vertexEx1 = vertexEx1;
      this.vertexEx2 = vertexEx2;
   }

   public void updateVertexExPackets() {
      vertexEx1.updatePositionId();
      vertexEx2.updatePositionId();
   }

}
