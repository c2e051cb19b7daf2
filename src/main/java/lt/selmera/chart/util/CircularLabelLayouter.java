/*
 * Spreads labels placed by angle so they stop overlapping, and shifts labels that run past the
 * upper or lower bound. layout first orders labels so those with the largest |sin(angle)| come
 * first, then nudges each label off any earlier one it intersects, then asks every label for its
 * strain. Only when some label is strained does it split the labels into two HalfPlane groups by
 * the sign of sin(angle). It then orders each group by yOffset and moves runs of labels to absorb
 * the strain, first at the top and then at the bottom. Offsets and strain are computed inside the
 * Label implementation, so each find call must come before the matching get call.
 */
package lt.selmera.chart.util;

import java.util.Arrays;
import java.util.Comparator;

public class CircularLabelLayouter {
	private static final int NEGATIVE = 0;
	private static final int POSITIVE = 1;
	
	/**
	 * Rebuilt on each layout call that finds strain; index 0 holds labels with sin(angle) > 0 and
	 * index 1 the rest.
	 */
	private HalfPlane[] halfPlanes = new HalfPlane[2];
	private boolean outOfBounds = false;
	
	/**
	 * Calls findStrain on every non-null label instead of stopping at the first strained one,
	 * because HalfPlane later reads getStrain from each label.
	 */
	private boolean detectStrain(Label[] labels){
		boolean strained = false;
		for (Label l : labels){
			if (l == null){
				continue;
			}else {
				l.findStrain();
				if(l.getStrain() > 0) strained = true;
			}
		}
		return strained;
	}
	
	private void shiftOverlapping(Label[] labels){
		for (int i=0; i<labels.length; i++){
			Label l = labels[i]; 
			if (l==null){
				continue;
			}
			// Each adjustment sets j to i, so the loop restarts from i-1 and rechecks every
			// earlier label against the moved one.
			for (int j=i-1; j>=0; j--){
				if (labels[j] == null){
					continue;
				}
				
				if (l.intersects(labels[j])){
					if (j!=i){
						l.adjustPosition(labels[j]); 										
						j = i;
					}
				}
			}
		}		
	}
	
	private void sort(Label[] labels){
		
		Arrays.sort(labels, new Comparator<Label>(){
			public int compare(Label arg0, Label arg1) {
				if (arg0 == arg1) return 0;
				if (arg0 == null) return 1;
		        if (arg1 == null) return -1;
				return compareLabels(arg0, arg1);
			}
		});		
	}		
	
		
	/**
	 * Scales |sin| by 10000, truncates it and subtracts in reverse order, so larger values sort
	 * first. For example, a label at π/2 (10000) precedes one at π/6 (5000), since compare(π/6,
	 * π/2) gives 5000. Differences under 1/10000 compare as equal.
	 */
	protected int compareLabels(Label l1, Label l2){
		int r1 = (int) (Math.abs(StrictMath.sin(l2.getAngle())) * 10000);
		int r2 = (int) (Math.abs(StrictMath.sin(l1.getAngle())) * 10000);
		return r1-r2;
	}
	
	public void layout(Label[] labels){
		sort(labels);	
		shiftOverlapping(labels);
		outOfBounds = detectStrain(labels);
		if (!outOfBounds){
			return;
		}
		
		halfPlanes[0] = new HalfPlane(labels, POSITIVE);
		halfPlanes[1] = new HalfPlane(labels, NEGATIVE);
		
		for (HalfPlane hp : halfPlanes){			
			// stainFound implies at least one label, so the lCount-1 indexes below stay in range.
			if (hp.stainFound){
				Label[] hpLabels = hp.hpLabels;
				// The array keeps its null tail; nulls sort last, so the first lCount slots stay
				// the group's labels.
				hp.sort(hpLabels);
				hp.findLabelsOffsets();
				hp.findStrains();
				if (hp.strainFromTop>0){
					boolean strainRemoved = false;
					// Walks down from the top, moving each label by the strain still left, with
					// the label above as the limit (the first label limits itself). For example,
					// with strain 6, label 0 returns 2 and has lower offset 3, which leaves 1;
					// label 1 returns 1 and has lower offset 2, which leaves -2, so the loop
					// stops.
					int strainToRemove = hp.strainFromTop;
					for (int i=0; i<hp.lCount; i++){
						int prevIndex = i>0? i-1 : 0;
						if (strainRemoved){
							break;
						}else {
							int toRemove = hpLabels[i].move(strainToRemove, hpLabels[prevIndex]);
							strainToRemove = strainToRemove - (toRemove+hpLabels[i].getOffsetFromLowerLabel());
							if (strainToRemove <= 0){
								toRemove = hpLabels[i].getOffsetFromLowerLabel() - Math.abs(strainToRemove);
								strainRemoved = true;
							}
						}
					}
					hp.findLabelsOffsets();
					hp.findStrains();
				}				
				
				int offset = 0;
				// Sums the gaps above each label; this total is the free space the bottom pass may
				// use.
				for (int i=0; i<hp.lCount; i++){
					hpLabels[i].getOffsetFromUpperLabel();
					offset+=hpLabels[i].getOffsetFromUpperLabel();
				}
				
				
				if (offset > 0){
					if (hp.strainFromBottom > 0){
						// Uses at most strainFromBottom. For example, take upper gaps of 4 and 3
						// for labels 1 and 2, with offset 5. The backward walk leaves 2 after
						// label 2 and -2 after label 1, so startIndex is 1. The forward loop then
						// moves label 1 by -2 and label 2 by -5.
						offset = offset< hp.strainFromBottom ? offset : hp.strainFromBottom;
						int startIndex = 0;
						for (int i=hp.lCount-1; i>=0; i--){
							offset = offset - hpLabels[i].getOffsetFromUpperLabel();
							if (offset > 0){
								if (i == 0){
									startIndex = 0;
								}else continue;
							}else {
								startIndex = i;
							}
							break;
						}
						
						for (int i=startIndex; i<hp.lCount; i++){
							int prevIndex = i>startIndex ? i-1 : startIndex;
							offset = offset + hpLabels[i].getOffsetFromUpperLabel();
							hpLabels[i].move(-offset, hpLabels[prevIndex]);
						}
					}
				}																
			}
		}
				
	}
	
	/**
	 * Supplies the geometry the layouter reads: the find methods compute offsets and strain, and
	 * the getters report those values.
	 */
	public static interface Label {
		void setOffsetFromUpperLabel(int off);
		int getOffsetFromLowerLabel();
		int getOffsetFromUpperLabel();		
		void findOffsetFromUpperBound();
		void findOffsetFromLowerBound();
		int findOffsetFromLabel(CircularLabelLayouter.Label lbl);
		boolean intersects(CircularLabelLayouter.Label label);
		int getStrain();
		int getStress();
		void findStrain();
		int move(int dy, CircularLabelLayouter.Label limitBorder);
		void adjustPosition(Label lbl);
		int xOffsetFromCenter();
		int yOffset();
		double getAngle();
	}
	
   /**
    * Holds one side's labels plus the top and bottom strain taken from the gaps at its two ends.
    */
   private static class HalfPlane {
	   private Label[] hpLabels;
	   private int lCount = 0;	  	   
	   private int strainFromTop = 0;
	   private int strainFromBottom = 0;
	   private boolean stainFound = false; 
	   
	   /**
	    * A label whose sine is exactly 0 goes to the NEGATIVE group.
	    */
	   public HalfPlane(Label[] labels, int polarity) {
		   hpLabels = new Label[labels.length];
		   int counter = 0;
		   for (Label l : labels){
			   if (l != null){				   
				   double angle = l.getAngle();
				   if (polarity == POSITIVE){
					   if (StrictMath.sin(angle) > 0){
						   hpLabels[counter++]=l;
						   if (l.getStrain() > 0){
							   stainFound = true;
						   }
					   };
				   }
				   if (polarity == NEGATIVE){
					   if (StrictMath.sin(angle) <= 0){
						   hpLabels[counter++]=l;
						   if (l.getStrain() > 0){
							   stainFound = true;
						   }
					   };					   
				   }
			   }
		   }
		   lCount = counter;
	   }
	   
	   private int compareLabels(Label l1, Label l2){
			return l1.yOffset() - l2.yOffset(); 
	   }
	   
	   public void findLabelsOffsets(){
		   hpLabels[0].findOffsetFromUpperBound();
		   for (int i=0; i<lCount-1; i++){
			   int offset=hpLabels[i].findOffsetFromLabel(hpLabels[i+1]);
			   hpLabels[i+1].setOffsetFromUpperLabel(offset);
		   }
		   hpLabels[lCount-1].findOffsetFromLowerBound();		   
	   }
	   	   
	   /**
	    * Turns a negative end gap into a positive strain amount; a gap that is not negative leaves
	    * the earlier value in place.
	    */
	   public void findStrains(){
		   int o = hpLabels[0].getOffsetFromUpperLabel();
		   if (o < 0){
			   strainFromTop = Math.abs(o);
		   }
		   o = hpLabels[lCount-1].getOffsetFromLowerLabel();
		   if (o < 0){
			   strainFromBottom = Math.abs(o);
		   }		   
	   }	   
	   
		public void sort(Label[] labels){
			Arrays.sort(labels, new Comparator<Label>(){
				public int compare(Label arg0, Label arg1) {
					if (arg0 == arg1) return 0;
					if (arg0 == null) return 1;
			        if (arg1 == null) return -1;								
					return compareLabels(arg0, arg1);
				}
			});		
		}			   	   
   }
}
