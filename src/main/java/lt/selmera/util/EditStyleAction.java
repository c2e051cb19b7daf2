/*
 * Records the current value of one style setting just before it is changed, so that undo() can
 * write that value back. Each constructor stores its target (a paint style, a text style, or a
 * generic style plus key) with an action type, then at once calls the matching log method, which
 * reads the present value into value. undo() dispatches on the same action type to the matching
 * setter and casts value back to Color, Font or PaintMode. An instance must be created before the
 * change it protects is applied; StyleLoader pushes one onto its undo stack right before each
 * setObject call.
 */
package lt.selmera.util;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.style.Key;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.LabeledChartPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;

/**
 *
 * This class is used for undo edit operations
 */
public class EditStyleAction
{
    //Plot class parameter, to know style object
    private PaintStyle paintStyle;
    /**
     * Target of ColorChange and FontChange; it stays null when the other public constructors are
     * used.
     */
    private TextStyle textStyle;
    /**
     * Target of ObjectChange, addressed by styleKey.
     */
    private Style style;
    /**
     * Tag and attribute of the saved entry; a null tag means the attribute-only getter and setter
     * are used, both when logging and when undoing.
     */
    private Key styleKey;
    
    //Tag that specifies paint method, to know property object
    private AbstractPaintTags paintTags;
    
    //Edit style action
    private EditStyleActionType action;
    
    //Saved object
    private Object value;
    
    /**
     *
     * Constructor create edit style action
     */
    protected EditStyleAction()
    {
        // All targets are null and the action is None, so undo() on such an instance reaches the
        // default branch and only prints "Unknown action".
        this.paintStyle = null;
        this.textStyle = null;
        this.style = null;
        this.styleKey = null;
        this.paintTags = null;
        this.action = EditStyleActionType.None;
        this.value = null;
    }
    
    /**
     *
     * Constructor create edit style action instance
     * for change paint style parameters
     *
     * @param paintStyle paint style
     * @param paintTags paint tags
     * @param action user make action
     */
    public EditStyleAction(
            PaintStyle<?> paintStyle,
            AbstractPaintTags paintTags,
            EditStyleActionType action)
    {
        this.paintStyle = paintStyle;
        this.paintTags = paintTags;
        this.action = action;
        
        // Only background, foreground and paint-mode changes are valid for a paint style; any
        // other type prints a message and leaves value null.
        switch (this.action)
        {
            case BackgroundChange:  this.logChangeBackground(); break;
            case ForegroundChange:  this.logChangeForeground(); break;
            case PaintModeChange:   this.logChangePaintMode();  break;
                
            default: System.err.println("Unknown action"); break;
        }
    }
    
    /**
     *
     * Constructor create edit style action instance
     * for change style object
     *
     * @param style style
     * @param styleKey style key (tag, attribute)
     */
    public EditStyleAction(Style style, Key styleKey)
    {
        // The action is always ObjectChange, and the current value is read at once through the
        // style and key.
        this.style = style;
        this.styleKey = styleKey;
        this.action = EditStyleActionType.ObjectChange;
        this.logChangeObject();
    }
    
    /**
     *
     * Constructor create edit style action instance
     * for change text style parameters
     *
     * @param textStyle text style
     * @param paintTags paint tags
     * @param action user make action
     */
    public EditStyleAction(
            TextStyle<?> textStyle,
            AbstractPaintTags paintTags,
            EditStyleActionType action)
    {
        this.textStyle = textStyle;
        this.paintTags = paintTags;
        this.action = action;
        
        // Only ColorChange and FontChange are valid for a text style; any other type prints a
        // message and leaves value null.
        switch (this.action)
        {
            case ColorChange: this.logChangeColor(); break;
            case FontChange:  this.logChangeFont();  break;
            
            default: System.err.println("Unknown action"); break;
        }
    }
    
    /**
     *
     * Log change background
     */
    private void logChangeBackground()
    {
        // A non-null paintTags selects the tagged getter; null reads the untagged value. The undo
        // step makes the same choice, so it writes to the slot it read from.
        this.value = (this.paintTags != null)
            ? this.paintStyle.getBackground(this.paintTags)
            : this.paintStyle.getBackground();
    }
    
    /**
     *
     * Log change color
     */
    private void logChangeColor()
    {
        if (this.textStyle != null)
        {
            // The DEFAULT tags of LabeledChartPaintTags and MarkerTextPaintTags are treated like
            // null here, and undoColorChange uses the same test. Font, background, foreground and
            // paint mode test only for null.
            this.value = (this.paintTags != null &&
                    this.paintTags != LabeledChartPaintTags.DEFAULT &&
                    this.paintTags != MarkerTextPaintTags.DEFAULT)
                ? this.textStyle.getColor(this.paintTags)
                : this.textStyle.getColor();
        }
    }
    
    /**
     *
     * Log change font
     */
    private void logChangeFont()
    {
        if (this.textStyle != null)
        {
            this.value = (this.paintTags != null)
                ? this.textStyle.getFont(this.paintTags)
                : this.textStyle.getFont();
        }
    }
    
    /**
     *
     * Log change foreground
     */
    private void logChangeForeground()
    {
        this.value = (this.paintTags != null)
            ? this.paintStyle.getForeground(this.paintTags)
            : this.paintStyle.getForeground();
    }
    
    /**
     *
     * Log change object
     */
    private void logChangeObject()
    {
        if (this.style != null && this.styleKey != null)
        {
            // A null tag falls back to the attribute-only lookup; undoObjectChange branches the
            // same way.
            this.value = (this.styleKey.getTag() != null)
                ? this.style.getObject(this.styleKey.getTag(), this.styleKey.getAttribute())
                : this.style.getObject(this.styleKey.getAttribute());
        }
    }
    
    /**
     *
     * Log change paint mode
     */
    private void logChangePaintMode()
    {
        this.value = (this.paintTags != null)
            ? this.paintStyle.getPaintMode(this.paintTags)
            : this.paintStyle.getPaintMode();
    }
    
    /**
     *
     * Undo background change
     */
    private void undoBackgroundChange()
    {
        // Writes the saved value back through the setter that matches the getter used when
        // logging. A null paintStyle makes this a no-op.
        if (this.paintStyle != null)
        {
            if (this.paintTags != null)
            {
                this.paintStyle.setBackground(this.paintTags, (Color) this.value);
            }
            else
            {
                this.paintStyle.setBackground((Color) this.value);
            }
        }
    }
    
    /**
     *
     * Undo color change
     */
    private void undoColorChange()
    {
        if (this.textStyle != null)
        {
            // Must mirror the condition in logChangeColor, or the saved color would be restored to
            // a different slot.
            if (this.paintTags != null &&
                    this.paintTags != LabeledChartPaintTags.DEFAULT &&
                    this.paintTags != MarkerTextPaintTags.DEFAULT)
            {
                this.textStyle.setColor(this.paintTags, (Color) this.value);
            }
            else
            {
                this.textStyle.setColor((Color) this.value);
            }
        }
    }
    
    /**
     *
     * Undo font change
     */
    private void undoFontChange()
    {
        if (this.textStyle != null)
        {
            if (this.paintTags != null)
            {
                this.textStyle.setFont(this.paintTags, (Font) this.value);
            }
            else
            {
                this.textStyle.setFont((Font) this.value);
            }
        }
    }
    
    /**
     *
     * Undo foreground change
     */
    private void undoForegroundChange()
    {
        if (this.paintStyle != null)
        {
            if (this.paintTags != null)
            {
                this.paintStyle.setForeground(this.paintTags, (Color) this.value);
            }
            else
            {
                this.paintStyle.setForeground((Color) this.value);
            }
        }
    }
    
    /**
     *
     * Undo object change
     */
    private void undoObjectChange()
    {
        if (this.style != null && this.styleKey != null)
        {
            // A missing style or key leaves nothing to restore, so the call does nothing.
            if (this.styleKey.getTag() != null)
            {
                this.style.setObject(
                        this.styleKey.getTag(),
                        this.styleKey.getAttribute(),
                        this.value);
            }
            else
            {
                this.style.setObject(this.styleKey.getAttribute(), this.value);
            }
        }
    }
    
    /**
     *
     * Undo paint mode change
     */
    private void undoPaintModeChange()
    {
        if (this.paintStyle != null)
        {
            if (this.paintTags != null)
            {
                this.paintStyle.setPaintMode(this.paintTags, (PaintMode) this.value);
            }
            else
            {
                this.paintStyle.setPaintMode((PaintMode) this.value);
            }
        }
    }
    
    /**
     *
     * Undo this action
     */
    public void undo()
    {
        // None, and any type without a case, reaches the default branch and only prints a message.
        switch (this.action)
        {
            case BackgroundChange:  this.undoBackgroundChange();  break;
            case ForegroundChange:  this.undoForegroundChange();  break;
            case PaintModeChange:   this.undoPaintModeChange();   break;
            case ColorChange:       this.undoColorChange();       break;
            case FontChange:        this.undoFontChange();        break;
            case ObjectChange:      this.undoObjectChange();      break;
                
            default: System.err.println("Unknown action"); break;
        }
    }
}
