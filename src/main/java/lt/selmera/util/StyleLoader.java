/*
 * Reads a style file or stream line by line and applies each line to the matching Style objects in
 * a chart's view tree. It can push an EditStyleAction for each change so the change can be undone.
 * Each line starts with a path of "ClassName!index#" segments, built from getClassName names,
 * followed by " ;field;tag;attribute; = type[value]". The lines are first sorted so that wildcard
 * "!*" lines come first. Each line is then offered to every style reached by walking the
 * container, its views, chart objects, radar axes, pie slices and markers, and a style takes the
 * line only when its full path is a prefix of it.
 */
package lt.selmera.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.font.TextAttribute;
import lt.selmera.chart.chart2D.axis.Axis2DRadar;
import lt.selmera.chart.chart2D.axis.RadarAxisSet;
import lt.selmera.chart.chart2D.series.ContourSeries;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart2D.series.SupplementalPieSeries;
import lt.selmera.chart.chart2D.series.SurfaceSeries;
import lt.selmera.chart.chart3D.series.Pie3DSeries;
import lt.selmera.chart.chart3D.series.Surface3DSeries;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Key;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.swing.JChartPanel;
import lt.selmera.chart.view.DecoratedView;
import lt.selmera.chart.view.LabelView;
import lt.selmera.chart.view.LabeledChart;
import lt.selmera.chart.view.ViewGrid;

/**
 *
 * This class is used for Load Style properties
 */
public class StyleLoader extends StylePersistence
{
    
    /**
     *
     * Convert string to enum
     * 
     * @param value String
     * @param enumType Class<?>
     * @return Object
     */
    private Object getEnumerationValue(String value, Class<? extends Enum<?>> enumType)
    {
        // A null value, the literal text "null", or a name that matches no constant's toString()
        // all return null, and the caller still stores that null.
        if (value != null && !value.equals("null"))
        {
            Enum[] enumerationData = enumType.getEnumConstants();
            
            for(int propCount = 0; propCount < enumerationData.length; propCount++)
            {
                if (value.equals(enumerationData[propCount].toString()))
                    return enumerationData[propCount];
            }
        }
        
        return null;
    }
    
    /**
     * Reads a count from the first token after the prefix, then decodes that many following
     * space-separated tokens with Color.decode. For example, "2 t1 t2" gives an array of two
     * colors. Tokens beyond the count are ignored.
     */
    private Color[] paletteFromString( String  s, String pattern)
    {
        s = s.substring(pattern.length()).trim();
        String[] splitted = s.split(" ");
        
        int length = Integer.parseInt(splitted[0]);
        Color[] pallete = new Color[length];
        int index = 0;
        for (int i=0; i<length; )
        {
             Color c = Color.decode(splitted[ 1 + index++]);
             pallete[i++] = c;
        }
        
        return pallete;
    }
    
    /**
     *
     * Set changed properties
     * 
     * @param propertyLines list of properties
     * @param viewContainer JChartPanel
     * @param editStyleActionStack edit style action
     */
    private void setLoadedProperties(
            List<String> propertyLines,
            ViewContainer viewContainer,
            Stack<EditStyleAction> editStyleActionStack)
    {
        //Sort list, because General should be first
        Collections.sort(propertyLines, new InputLinesComparator());
        
        // Each line is offered to the whole tree on its own, so a later line for the same tag and
        // attribute overwrites an earlier one; the sort above is what lets index-specific lines
        // win over wildcard lines.
        for (String propertyLine : propertyLines)
        {
            this.setProperty(viewContainer, propertyLine, editStyleActionStack);
        }
    }
    
    /**
     *
     * Set property
     * 
     * @param startName start name
     * @param view viewContainer
     * @param propertyLine property line
     * @param editStyleActionStack edit style action
     * @param index view index
     */
    private void setProperty(
            String startName,
            View view,
            String propertyLine,
            Stack<EditStyleAction> editStyleActionStack,
            int index)
    {
        // Each level appends "ClassName!index#" to startName, so a line addresses an object only
        // when every segment down to it matches.
        if (view == null) return;
        
        // LabeledChart and DecoratedView exclude each other, but the checks below are separate
        // ifs, so a view of several matching types is visited under each of their paths.
        if (view instanceof LabeledChart)
        {
            LabeledChart seriesView = (LabeledChart)view;
            String labeledChartName = startName + this.getClassName(LabeledChart.class) + "!" + index + "#";
            this.setProperty(
                    labeledChartName,
                    seriesView.style,
                    propertyLine,
                    editStyleActionStack);


            // Sub-views of a LabeledChart or DecoratedView are always visited with index 0, while
            // ViewGrid children below are numbered by position.
            for (Enumeration<View> subViews = seriesView.getViews(); subViews.hasMoreElements();)
            {
                this.setProperty(
                    labeledChartName,
                    subViews.nextElement(),
                    propertyLine,
                    editStyleActionStack,
                    0);
            }
        }
        else if (view instanceof DecoratedView)
        {
            DecoratedView seriesView = (DecoratedView)view;

            String decoratedViewName = startName + this.getClassName(DecoratedView.class) + "!" + index + "#";
            this.setProperty(
                decoratedViewName,
                seriesView.style,
                propertyLine,
                editStyleActionStack);

            for (Enumeration<View> subViews = seriesView.getViews(); subViews.hasMoreElements();) {
              this.setProperty(
                decoratedViewName,
                subViews.nextElement(),
                propertyLine,
                editStyleActionStack,
                0);
            }
        }

        if(view instanceof ViewGrid) {
           ViewGrid viewGrid = (ViewGrid)view;
           // The grid's own segment always uses index 0, whatever index was passed in.
           String viewGridStyle = startName + this.getClassName(ViewGrid.class) + "!" + "0" + "#";
           this.setProperty(
               viewGridStyle,
               viewGrid.style,
               propertyLine,
               editStyleActionStack);
           int count = 0;
           // count numbers the children in enumeration order, so the third child is addressed with
           // "!2#".
           for(Enumeration<View> subViews = viewGrid.getViews(); subViews.hasMoreElements(); ) {
             this.setProperty(
               viewGridStyle,
                subViews.nextElement(),
                propertyLine,
                editStyleActionStack,
                count++);
           }
        }
        
        if (view instanceof AbstractLegend) {
            
            AbstractLegend artist = (AbstractLegend)view;

            this.setProperty(
                startName + this.getClassName(artist) + "!" + "0" + "#",
                artist.style,
                propertyLine,
                editStyleActionStack);
        }
        
        if (view instanceof MultiSeriesChartBase) {

            MultiSeriesChartBase multiSeriesChartBake = (MultiSeriesChartBase)view;

            this.setProperty(
                    startName + this.getClassName(multiSeriesChartBake) + "!" + "0" + "#",
                    multiSeriesChartBake.style,
                    propertyLine,
                    editStyleActionStack);

            if (multiSeriesChartBake.getObjects() != null) {

                // Counts instances per concrete class: the first object of a class gets 0 and the
                // next gets 1, and objects of each different class start again at 0.
                HashMap<Class<?>, Integer> multiObjectsCounterMapf = new HashMap<Class<?>, Integer>();
                for ( ChartObject object :  multiSeriesChartBake.getObjects()) {

                    AbstractChartObject chartObject = null;
                    // Objects that are not AbstractChartObject have no style here and are skipped
                    // before the counter is touched.
                    if (object instanceof AbstractChartObject) {
                       chartObject = (AbstractChartObject)object;
                    } else {continue;}

                    Integer counter = 0;
                    if (multiObjectsCounterMapf.containsKey(chartObject.getClass())) {
                        counter = multiObjectsCounterMapf.get(chartObject.getClass()) + 1;
                    }
                    multiObjectsCounterMapf.put(chartObject.getClass(), counter);

                    // Ordered from the concrete class to java.lang.Object.
                    List<String> classNames = getClassHierarchyNames(chartObject);

                    String clasNameLine =  startName + this.getClassName(multiSeriesChartBake) + "!0#" + this.getClassName(chartObject) + "!" + counter + "#";

                    //Set property for chart object
                    {
                        //Allow to put styling properties in hierarchical structure
                        for (int ci = classNames.size()-1; ci >=0; --ci)
                        {
                            // Goes from the most general class to the concrete one, so a line
                            // ending in "SomeBase!*#" reaches every object that extends that
                            // class.
                            String className =  classNames.get(ci);
                            this.setProperty(
                                    startName + this.getClassName(multiSeriesChartBake) + "!0#" + className + "!*#",
                                    chartObject.style,
                                    propertyLine,
                                    editStyleActionStack);
                        }

                        //Allow to put styling properties in hierarchical structure
                        for (int ci = classNames.size()-1; ci >=1; --ci)
                        {
                            // The index used here is the concrete class's counter. For example,
                            // the first objects of two different classes that share a superclass S
                            // both answer to "S!0#".
                            String className =  classNames.get(ci);
                            this.setProperty(
                                    startName + this.getClassName(multiSeriesChartBake) + "!0#" + className + "!" + counter + "#",
                                    chartObject.style,
                                    propertyLine,
                                    editStyleActionStack);
                        }

                        // This is the concrete class's own path, which the loop above stops
                        // short of, so a matching line is applied once.
                        this.setProperty(
                                clasNameLine,
                                chartObject.style,
                                propertyLine,
                                editStyleActionStack);

                        if (chartObject instanceof RadarAxisSet)
                        {
                            RadarAxisSet pair = (RadarAxisSet) chartObject;
                            int axisCount = 0;
                            // Axis paths nest the chart's own class name after the set's path,
                            // then number the axes from 0 in getAxes order.
                            String radarLine = clasNameLine + this.getClassName(view) + "!0#";
                            for (Axis2DRadar axis :  pair.getAxes())
                            {
                                this.setProperty(
                                        radarLine + this.getClassName(axis) + "!" + axisCount + "#",
                                        axis.style,
                                        propertyLine,
                                        editStyleActionStack);
                                axisCount++;
                            }
                        }

                    }

                    if (chartObject instanceof PieSeries)
                    {
                        PieSeries pair = (PieSeries) chartObject;

                        // Entry i's style comes from the STYLE meta-data column and is addressed
                        // by the meta-data model's class name and i. Entries without a Styles
                        // object are skipped, as are all entries when there is no meta-data model.
                        int legendItemSize = pair.createLegendEntries().length;

                        for (int legendItemCount = 0; legendItemCount < legendItemSize; legendItemCount++)
                        {
                            if (pair.getMetaDataModel() != null)
                            {
                                Styles styles = (Styles) SeriesHelper.getMetaData(
                                        pair.getMetaDataModel(),
                                        pair.getDataModel(),
                                        DataColumnType.STYLE,
                                        legendItemCount);
                                
                                if (styles != null)
                                {
                                    this.setProperty(
                                            clasNameLine + this.getClassName(pair.getMetaDataModel()) + "!" + legendItemCount + "#",
                                            styles.getStyle(),
                                            propertyLine,
                                            editStyleActionStack);
                                }
                            }
                        }
                    }
                    else if (chartObject instanceof SupplementalPieSeries)
                    {
                        SupplementalPieSeries pair = (SupplementalPieSeries) chartObject;

                        // Slices come from the main series' models but are addressed under this
                        // supplemental series' own path.
                        PieSeries mainSeries =  pair.getMainSeries();

                        int legendItemSize = mainSeries.createLegendEntries().length;

                        for (int legendItemCount = 0; legendItemCount < legendItemSize; legendItemCount++)
                        {
                            if (mainSeries.getMetaDataModel() != null)
                            {
                                Styles styles = (Styles) SeriesHelper.getMetaData(
                                        mainSeries.getMetaDataModel(),
                                        mainSeries.getDataModel(),
                                        DataColumnType.STYLE,
                                        legendItemCount);

                                if (styles != null)
                                {
                                    this.setProperty(
                                            clasNameLine + this.getClassName(mainSeries.getMetaDataModel()) + "!" + legendItemCount + "#",
                                            styles.getStyle(),
                                            propertyLine,
                                            editStyleActionStack);
                                }
                            }
                        }
                    }
                    else if(chartObject instanceof Pie3DSeries){
                        Pie3DSeries pair = (Pie3DSeries) chartObject;

                        int legendItemSize = pair.createLegendEntries().length;

                        for (int legendItemCount = 0; legendItemCount < legendItemSize; legendItemCount++)
                        {
                            if (pair.getMetaDataModel() != null)
                            {
                                Styles styles = (Styles) SeriesHelper.getMetaData(
                                        pair.getMetaDataModel(),
                                        pair.getDataModel(),
                                        DataColumnType.STYLE,
                                        legendItemCount);

                                if (styles != null)
                                {
                                    this.setProperty(
                                            clasNameLine + this.getClassName(pair.getMetaDataModel()) + "!" + legendItemCount + "#",
                                            styles.getStyle(),
                                            propertyLine,
                                            editStyleActionStack);
                                }
                            }
                        }
                    }
                    else if (chartObject instanceof SurfaceSeries) {
                        // Palette lines bypass Style: the path is followed by " ;pallete;", then
                        // the count and colors. The parsed array replaces the series palette, and
                        // no undo entry is recorded.
                        String searchStringForPallette = clasNameLine + " ;pallete;";
                        if (propertyLine.startsWith(searchStringForPallette))
                        {
                            SurfaceSeries artist = (SurfaceSeries)chartObject;
                            artist.setColorPalette( paletteFromString(propertyLine, searchStringForPallette));
                        }

                    }
                    else if (chartObject instanceof Surface3DSeries) {
                        String searchStringForPallette = clasNameLine + " ;pallete;";
                        if (propertyLine.startsWith(searchStringForPallette))
                        {
                            Surface3DSeries artist = (Surface3DSeries)chartObject;
                            artist.setColorPalette( paletteFromString(propertyLine, searchStringForPallette));
                        }
                    }
                    else if (chartObject instanceof ContourSeries) {

                        String searchStringForPallette = clasNameLine + " ;pallete;";
                        if (propertyLine.startsWith(searchStringForPallette))
                        {
                            ContourSeries artist = (ContourSeries)chartObject;
                            artist.setColorPalette( paletteFromString(propertyLine, searchStringForPallette));
                        }
                    }

                    if (chartObject instanceof MarkerDecorableSeries)
                    {
                        MarkerDecorableSeries pair = (MarkerDecorableSeries) chartObject;
                        // Markers are indexed by their vertical alignment rather than by position,
                        // so two markers with the same alignment share one path.
                        for (MarkerEntry markerEntry :  (List<MarkerEntry>) pair.getMarkers())
                        {
                            Marker marker0 = markerEntry.getMarker();
                            if (marker0 instanceof AbstractMarker) {

                                AbstractMarker marker = (AbstractMarker) marker0;
                                this.setProperty(
                                        clasNameLine + this.getClassName(marker0) + "!" + markerEntry.getVerticalAlignment()+"#",
                                        marker.style,
                                        propertyLine,
                                        editStyleActionStack);
                            }
                        }
                    }
                }
            }
        }
        
        if (view instanceof LabelView)
        {
            LabelView labelView = (LabelView)view;
            // The label segment uses the index handed down from the parent level.
            startName += this.getClassName(labelView) + "!" + index + "#";
            this.setProperty(
                startName,
                labelView.style,
                propertyLine,
                editStyleActionStack);
        }
    }
    
    /**
     *
     * Set property
     *
     * @param startName start name
     * @param style style
     * @param propertyLine property line
     * @param editStyleActionStack edit style action stack
     */
    private void setProperty(
            String startName,
            Style style,
            String propertyLine,
            Stack<EditStyleAction> editStyleActionStack)
    {
        // Every segment ends with "#", so the path "X!1#" does not match a line for "X!10#". After
        // the path is cut off and the rest is trimmed, the rest must start with ";" or this style
        // ignores the line.
        if (propertyLine.startsWith(startName))
        {
            propertyLine = propertyLine.substring(startName.length()).trim();
            
            if (propertyLine.startsWith(";"))
            {
                this.setProperty(style, propertyLine, editStyleActionStack);
            }
        }
    }
    
    //--------------------------------------------------------------------------
    //Set loaded property
    //--------------------------------------------------------------------------
    
    /**
     *
     * Set property
     * 
     * @param viewContainer view container
     * @param propertyLine property line
     * @param editStyleActionStack edit style action stack
     */
    private void setProperty(
            ViewContainer viewContainer,
            String propertyLine,
            Stack<EditStyleAction> editStyleActionStack)
    {
        if (viewContainer == null)
        {
            return;
        }
        
        // Root segment for the container. The container's own style is matched only for a
        // JChartPanel, while the view tree is always walked.
        String startName =  this.getClassName(viewContainer) + "!0#";
        
        if (viewContainer instanceof JChartPanel)
        {
            this.setProperty(
                startName,
                ((JChartPanel)viewContainer).style,
                propertyLine,
                editStyleActionStack);
        }
        
        this.setProperty(
                startName,
                viewContainer.getView(),
                propertyLine,
                editStyleActionStack,
                0);
    }
    
    /**
     *
     * Set property
     * 
     * @param style style
     * @param property property
     * @param editStyleActionStack edit style action
     */
    private void setProperty(Style style, String property, Stack<EditStyleAction> editStyleActionStack)
    {
        Matcher matcher = null;
        
        //Parse property
        String tag = null;
        String attribute = null;
        String parameterType = null;
        String parameterValue = null;
        
        // The field after the leading ";" is not used; the next two become tag and attribute, and
        // " = " must follow the fourth ";". If any of the four parts is missing, nothing is set.
        matcher = Pattern.compile("^;([^;]*);([^;]*);([^;]*); = .*").matcher(property);
        if (matcher.find())
        {
            tag = matcher.group(2).trim();
            attribute = matcher.group(3).trim();
        }
        
        // The type is the text between "=" and the first "[" after it, so " = java.awt.Color[255]"
        // gives "java.awt.Color".
        matcher = Pattern.compile("=([^=\\[]*)\\[").matcher(property);
        if (matcher.find())
        {
            parameterType = matcher.group(1).trim();
        }
        
        // The value is the content of the first bracket pair, trimmed, and it may contain
        // ";"-separated parts.
        matcher = Pattern.compile("\\[([^\\[\\]]*)\\]").matcher(property);
        if (matcher.find())
        {
            parameterValue = matcher.group(1).trim();
        }
        
        Key key = null;
        Object paramObject = null;
        
        //Set parameter
        if (tag != null && attribute != null &&
                parameterType != null && parameterValue != null)
        {
            try
            {
                key = new Key(tag, attribute);
                
                //Convert to object type
                if (parameterType.equals("java.awt.Color"))
                {
                    // Accepted forms are "cmyk;c;m;y;k" with five parts, "rgb;r;g;b" with four
                    // float parts, or a single integer passed to Color(int). Any other multi-part
                    // value leaves the color null, and that null is still stored.
                    String[] params = parameterValue.split(";");
                    if (params.length > 1) {
                        if (params.length == 5 && "cmyk".equals(params[0])) {
                            final float cyan = Float.parseFloat(params[1]);
                            final float magenta = Float.parseFloat(params[2]);
                            final float yellow = Float.parseFloat(params[3]);
                            final float black = Float.parseFloat(params[4]);
                            paramObject = new ColorSpaceCMYK().createColor(cyan, magenta, yellow, black);
                        } else if (params.length == 4 && "rgb".equals(params[0])) {
                            final float red = Float.parseFloat(params[1]);
                            final float green = Float.parseFloat(params[2]);
                            final float blue = Float.parseFloat(params[3]);
                            paramObject = new Color(red, green, blue);
                        }
                    } else {
                        paramObject = new Color(Integer.parseInt(parameterValue));
                    }
                }
                else if (parameterType.equals("java.awt.Font"))
                {
                    // The format is "name;style;size", optionally followed by ";true" for
                    // underline. For example, "Dialog;1;12;true" gives a size-12 font of style 1
                    // with underline. With fewer than three parts, indexing throws and the catch
                    // below skips the line.
                    String[] params = parameterValue.split(";");
                    Font font = new Font(
                            params[0],
                            Integer.parseInt(params[1]),
                            Integer.parseInt(params[2]));
                    paramObject = font;
                    
                    if ((params.length > 3)
                    && (true == Boolean.parseBoolean(params[3])))
                    {
                        Map<TextAttribute, Object> fontAttributes = new HashMap<TextAttribute, Object>();
                        fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                        paramObject = font.deriveFont(fontAttributes);
                    }
                }
                else if (parameterType.equals(PaintMode.class.getName()))
                {
                    // Matched against each PaintMode constant's toString().
                    paramObject = this.getEnumerationValue(parameterValue, PaintMode.class);
                }
                else if (parameterType.equals("java.awt.BasicStroke"))
                {
                    String[] params = parameterValue.split(";");
                    if (params.length > 0)
                    {
                        // Only the first part, the line width, is used.
                        paramObject = new BasicStroke(Float.parseFloat(params[0]));
                    }
                }
                else if (parameterType.equals(Object.class.getName()))
                {
                    //Plain object value is set to null
                }
                else
                {
                    System.out.println("Unsupported parameter type: " + parameterType);
                    // Clearing key prevents both the undo entry and the set.
                    key = null;
                }
                
                //Set parameter for every supported type, even when the value is null
                if (key != null)
                {
                    // The undo entry is created before setObject so it captures the value being
                    // replaced. With a null stack, the value is set without recording undo.
                    if (editStyleActionStack != null)
                    {
                        //Save for undo
                        editStyleActionStack.add(new EditStyleAction(style, key));
                    }
                    style.setObject(tag, attribute, paramObject);
                }
            }
            catch (Exception e)
            {
                // A conversion or set failure is printed, and the caller goes on with the
                // remaining lines.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reads every line, and closes the reader even when a read fails.
     */
    private static void readLines(BufferedReader reader, List<String> propertyLines) throws IOException
    {
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                propertyLines.add(line);
            }
        }
        finally
        {
            reader.close();
        }
    }
    
    /**
     *
     * Load styles to plot from InputStream
     *
     * @param propertiesStream Stream
     * @param viewContainer JChartPanel
     * @param editStyleActionStack edit style action
     */
    public void loadStyles(
            InputStream propertiesStream,
            ViewContainer viewContainer,
            Stack<EditStyleAction> editStyleActionStack)
    {
        List<String> propertyLines = new ArrayList<String>();
        
        try
        {
            // If reading fails partway, the lines already read stay in the list and are still
            // applied below.
            readLines(new BufferedReader(new InputStreamReader(propertiesStream)), propertyLines);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        this.setLoadedProperties(propertyLines, viewContainer, editStyleActionStack);
    }
    
    /**
     *
     * Load styles to plot from File
     *
     * @param fileName file name
     * @param viewContainer JChartPanel
     * @param editStyleActionStack edit style action
     */
    public void loadStyles(
            String fileName,
            ViewContainer viewContainer,
            Stack<EditStyleAction> editStyleActionStack)
    {
        List<String> propertyLines = new ArrayList<String>();
        
        try
        {
            File file = new File(fileName);
            // If the file cannot be opened, the exception is thrown here and the list stays empty,
            // so nothing is changed.
            readLines(new BufferedReader(new FileReader(file)), propertyLines);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        this.setLoadedProperties(propertyLines, viewContainer, editStyleActionStack);
    }
    
}
