/*
 * Turns classes into the short names used as path segments in style lines. getClassName strips the
 * Android or chart package prefix and renames SpcChart and its subclasses to Chart2D.
 * getClassHierarchyNames applies getClassName to an object's class and to each of its
 * superclasses.
 */
package lt.selmera.util;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.spc.SpcChart;

abstract class StylePersistence
{
    private static final String ANDROID_PACKAGE = "lt.selmera.chart.android.";
    private static final String CHART_PACKAGE = "lt.selmera.chart.";

    // ----------------------------------------------------------------------
    // Get standardized class name
    // ----------------------------------------------------------------------
    
    private boolean isType(Class<?> givenClass, Class<?> testedClass) {
        // Follows superclasses only; interfaces are never considered.
        if (givenClass.equals(testedClass)) {
            return true;
        }
        Class<?> superClass = givenClass.getSuperclass();
        if(superClass != null) {
            return isType(superClass, testedClass);
        }
        return false;
    }   
    
    protected List<String> getClassHierarchyNames(Object object) {
        List<String> list = new ArrayList<String>();
        
        // The list runs from the concrete class to java.lang.Object. For an SpcChart subclass
        // outside the Android package, every entry down to SpcChart becomes "chart2D.Chart2D".
        for (Class<?> clazz = object.getClass();
            clazz != null;
            clazz = clazz.getSuperclass()) {
            
            list.add(this.getClassName(clazz));
        }
        
        return list;
    }
    
    /**
     * Classes in the Android package are cut to the part after "lt.selmera.chart.android." before
     * any other rule applies. Every other SpcChart subclass is named as Chart2D, so it becomes
     * "chart2D.Chart2D".
     */
    protected String getClassName(Class<?> object) {
        if (object.getName().startsWith(ANDROID_PACKAGE)) {
            return object.getName().substring(ANDROID_PACKAGE.length());
        }
        
        if (isType(object, SpcChart.class)) {
            object = Chart2D.class;
        }
        
        String className = object.getName();
        
        // For example, "lt.selmera.chart.view.ViewGrid" becomes "view.ViewGrid"; names outside the
        // package are returned whole.
        if (className.startsWith(CHART_PACKAGE)) {
            return className.substring(CHART_PACKAGE.length());
        } else {
            return className;
        }
    }
    
    protected String getClassName(Object object) {
        return getClassName(object.getClass());
    }
}
