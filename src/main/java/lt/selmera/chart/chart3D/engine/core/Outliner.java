/*
 * Finds which standalone lines coincide with triangle or quad face edges, so that each such line
 * can be drawn together with a face instead of on its own. feed must run first: it gathers one
 * OutlineLine per line and three or four per face, sorts them all together, and gives equal
 * entries one shared ID. From those IDs it builds lookup tables from ID to owning line and counts
 * how many face edges share each line's ID, then returns the lines that match no face edge. Later
 * getLines calls hand out each shared line through one of its faces, consuming those counts. The
 * work arrays only ever grow and are reused by later feeds.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

final class Outliner {

    /**
     * Shared ID of each face edge, in the same order as faceOLines; filled by generateIds.
     */
    private int[] faceEdgeIDs;   //edges of face

    private OutlineLine[] lineOLines; //Lines are potential outlines
    private OutlineLine[] faceOLines; //Face edges are potential outlines
    private OutlineLine[] allOLines;  //Line and face edge outlines merged together
    /**
     * lineIDs[i] is the shared ID of lineOLines[i].
     */
    private int[] lineIDs;          //IDs of the lines that might be outline,         (0,1)
    private OutlineLine[] idToOLine;
    /**
     * Maps a shared ID to the Line that owns it; IDs with no line stay null.
     */
    private Line[] idToLineEx;
    /**
     * Marks every shared ID carried by at least one line, so face edges that match no line can be
     * skipped.
     */
    private BitSet lineIdBitSet;
    private BitSet usedLineIDs;
    /**
     * For each line ID, how many face edges share it; getLines decrements these values.
     */
    private int[] ownerCount;
    /**
     * Number of distinct line IDs that coincide with at least one face edge, counted by sortLines.
     */
    private int outlineCount;

    private boolean fed;

    public Outliner() {
    }

    //Returns the number of possible potential outlines found
    private int collectPotencialLineOutlines(List<Line> lines) {
        // The buffer only grows, so slots past count may still hold entries from an earlier feed;
        // count marks how many are current.
        int count = lines.size();
        if (lineOLines == null || lineOLines.length < count) {
            lineOLines = new OutlineLine[count];
        }

        OutlineLine[] oLines = lineOLines;
        for (int i = 0; i < count; i++) {
            Line line = lines.get(i);
            oLines[i] = line.getPossibleOutline();
        }

        return count;
    }

    private int collectPottencialFaceOutlines(List<FaceEx> faces) {
        int edgeCount = 0;
        for (FaceEx face : faces) {
            // A face with no fourth vertex is a triangle with 3 edges, otherwise a quad with 4.
            edgeCount += (face.v4 == null) ? 3 : 4;
        }
        if (faceOLines == null || faceOLines.length < edgeCount) {
            faceOLines = new OutlineLine[edgeCount];
        }

        OutlineLine[] oLines = faceOLines;

        int count = 0;
        for (int i = 0, m = faces.size(); i < m; i++) {
            FaceEx face = faces.get(i);
            OutlineLine[] lines = face.getPossibleOutlines();
            if (lines.length == 3) {
                oLines[count] = lines[0];
                oLines[count + 1] = lines[1];
                oLines[count + 2] = lines[2];
                count += 3;
            } else if (lines.length == 4) {
                oLines[count] = lines[0];
                oLines[count + 1] = lines[1];
                oLines[count + 2] = lines[2];
                oLines[count + 3] = lines[3];
                count += 4;
            }
        }
        return edgeCount;
    }

    private void fillIDToLineEx(int lineCount, int maxID) {
        int length = maxID + 1;
        if (idToLineEx == null || idToLineEx.length < length) {
            idToLineEx = new Line[length];
        } else {
            for (int i = 0; i < length; i++) {
                idToLineEx[i] = null;
            }
        }

        Line[] ids = idToLineEx;
        OutlineLine[] oLines = lineOLines;
        for (int i = 0; i < lineCount; i++) {
            OutlineLine oLine = oLines[i];
            ids[oLine.id] = (Line) oLine.owner;
        }
    }

    private void fillIdToOutLine(int length) {
        if (idToOLine == null || idToOLine.length < length) {
            idToOLine = new OutlineLine[length];
        }

        OutlineLine[] idToOutline = idToOLine;
        for (OutlineLine oLine : lineOLines) {
            idToOutline[oLine.id] = oLine;
        }
    }

    private void fillLineIdBitSet(int lineCount, int maxID) {
        // BitSet.length() is the highest set bit plus one, so after filling it equals maxID + 1
        // and the set is reused when the next feed has the same maximum.
        if (lineIdBitSet == null || lineIdBitSet.length() != maxID + 1) {
            lineIdBitSet = new BitSet(maxID + 1);
        } else {
            lineIdBitSet.clear();
        }

        BitSet bitSet = lineIdBitSet;
        int[] lineIDs = this.lineIDs;
        for (int i = 0; i < lineCount; i++) {
            bitSet.set(lineIDs[i]);
        }
    }

    private void fillMergedLines(int lineCount, int edgeCount) {
        int count = lineCount + edgeCount;

        if (allOLines == null || allOLines.length < count) {
            allOLines = new OutlineLine[count];
        }

        OutlineLine[] allOLines = this.allOLines;
        // Lines go first and face edges after; the order does not matter because feed sorts the
        // merged range next.
        System.arraycopy(lineOLines, 0, allOLines, 0, lineCount);
        System.arraycopy(faceOLines, 0, allOLines, lineCount, edgeCount);
    }

    private void fillOwnerCount(int length, int faceEdgesCount) {
        if (ownerCount == null || ownerCount.length < length) {
            ownerCount = new int[length];
        } else {
            for (int i = 0; i < length; i++) {
                ownerCount[i] = 0;
            }
        }

        int[] counts = ownerCount;
        // Only face edges whose ID also belongs to a line are counted.
        for (int i = 0; i < faceEdgesCount; i++) {
            int id = faceEdgeIDs[i];
            if (lineIdBitSet.get(id)) {
                counts[id]++;
            }
        }
    }

    /**
     * Needs allOLines sorted so that equal outlines sit next to each other; sorted [A, A', B] with
     * A equal to A' gets IDs 0, 0, 1. Because setID writes into the shared objects, lineOLines and
     * faceOLines see the same IDs.
     */
    private void generateIds(int count, int lineCount) {
        int id = 0;
        for (int i = 0, m = count - 1; i < m; i++) {
            allOLines[i].setID(id);
            if (!OutlineLine.equal(allOLines[i + 1], allOLines[i])) {
                id++;
            }
        }
        // The loop stops one short because it compares each entry with the next; feed guarantees
        // count is at least 1.
        allOLines[count - 1].setID(id);

        if (lineIDs == null || lineIDs.length < lineCount) {
            lineIDs = new int[lineCount];
        }
        int[] lineIDs = this.lineIDs;
        OutlineLine[] lineOLines = this.lineOLines;
        for (int i = 0; i < lineCount; i++) {
            OutlineLine oLine = lineOLines[i];
            lineIDs[i] = oLine.id;
        }

        int length = count - lineCount;
        if (faceEdgeIDs == null || faceEdgeIDs.length < this.faceOLines.length) {
            faceEdgeIDs = new int[this.faceOLines.length];
        }
        int[] edgeIDs = faceEdgeIDs;
        OutlineLine[] faceEdgeOLines = this.faceOLines;
        for (int i = 0, m = length; i < m; i++) {
            OutlineLine oLine = faceEdgeOLines[i];
            edgeIDs[i] = oLine.id;
        }
    }

    private int getMaxFaceId() {
        int maxID = 0;
        int length = faceOLines.length;
        int[] faceEdgeIDs = this.faceEdgeIDs;
        for (int i = 0; i < length; i++)
            if (faceEdgeIDs[i] > maxID)
                maxID = faceEdgeIDs[i];
        return maxID;
    }

    private int getMaxLineId(int lineCount) {
        int maxID = 0;
        int[] lineIds = this.lineIDs;

        for (int i = 0; i < lineCount; i++)
            if (lineIds[i] > maxID)
                maxID = lineIds[i];
        return maxID;
    }

    /**
     * Splits the lines into those whose ID matches some face edge, which are counted but not
     * returned, and the rest, which are returned for separate drawing.
     */
    private ArrayList<Line> sortLines(int maxFaceId, int faceEdgesCount, int lineCount) {
        ArrayList<Line> retLines = new ArrayList<Line>();

        BitSet edgeBitSet = new BitSet(maxFaceId + 1);
        for (int i = 0; i < faceEdgesCount; i++) {
            int id = faceEdgeIDs[i];
            edgeBitSet.set(id);
        }

        Line[] idToLine = idToLineEx;
        if (usedLineIDs == null || usedLineIDs.length() != lineCount)
            usedLineIDs = new BitSet(lineCount);
        else
            usedLineIDs.clear();
        BitSet usedLineIds = usedLineIDs;
        outlineCount = 0;
        for (int k = 0; k < lineCount; k++) {
            int lineID = lineIDs[k];
            if (edgeBitSet.get(lineID)) {
                // Several lines with the same ID add only one to outlineCount.
                if (!usedLineIds.get(lineID)) {
                    usedLineIds.set(lineID);
                    outlineCount++;
                }
            } else
                retLines.add((Line) lineOLines[k].owner);
        }

        return retLines;
    }

    /**
     * Returns null for null lines and the same list when it is empty, leaving fed unchanged in
     * both cases. The steps must run in this order: sorting before generateIds, and the ID arrays
     * before the bit set, lookup and count tables that read them.
     */
    public List<Line> feed(List<FaceEx> faces, List<Line> lines) {
        if (lines == null)
            return null;  //Nothing to do
        if (lines.isEmpty())
            return lines; //Nothing to do

        //Collect possible line outlines
        int lineCount = collectPotencialLineOutlines(lines);

        //Collect possible line outlines from all faces
        int faceEdgesCount = collectPottencialFaceOutlines(faces);

        //Merge the two lists--all lines belong to allLines
        fillMergedLines(lineCount, faceEdgesCount);

        //Sort This list of all lines
        Arrays.sort(allOLines, 0, lineCount + faceEdgesCount);

        //For the same Lines assign the same IDs
        generateIds(lineCount + faceEdgesCount, lineCount);

        int maxLineID = getMaxLineId(lineCount);
        int maxFaceId = getMaxFaceId();

        //Keep in a bitset all indexes of lines
        fillLineIdBitSet(lineCount, maxLineID);

        //Insert lines in a lineByID array where there id is index
        fillIDToLineEx(lineCount, maxLineID);

        //Construct my returning data
        ArrayList<Line> retLines = sortLines(maxFaceId, faceEdgesCount, lineCount);

        //Fill id to outline
        fillIdToOutLine(maxLineID + 1);

        //Fill owner count: counts how many time each line appeared
        fillOwnerCount(maxLineID + 1, faceEdgesCount);

        fed = true;
        return retLines;
    }

    /**
     * Returns a shared line only when its count has dropped to 1, so it goes to the last face that
     * asks for it. For example, ID 5 shared by two face edges starts with ownerCount 2: the first
     * face's call lowers it to 1 and the second face gets the line. A count of 1 is not decreased,
     * so asking again returns the line again.
     */
    public ArrayList<Line> getLines(FaceEx face, ArrayList<Line> toReturnLines) {
        toReturnLines.clear();
        if (!fed)
            return toReturnLines;

        // A zero fourth outline ID is treated as a triangle.
        int count = (face.outlineId4 != 0) ? 4 : 3;
        for (int i = 0; i < count; i++) {
            int id = face.getOutlineId(i);
            if (!lineIdBitSet.get(id)) continue;
            if (ownerCount[id] == 1) {
                toReturnLines.add(idToLineEx[id]);
            } else {
                ownerCount[id]--;
            }
        }

        return toReturnLines;
    }

    public int getOutlineCount() {
        return outlineCount;
    }

    public boolean isFed() {
        return fed;
    }

    /**
     * Keeps the reusable buffers; until the next feed, getLines returns an empty list.
     */
    public void reset() {
        faceEdgeIDs = null;
        fed = false;
        outlineCount = 0;
    }


}
