package lt.selmera.util;

/**
 * Kind of style change an EditStyleAction can undo.
 */
public enum EditStyleActionType
{
    None,
    BackgroundChange,
    ForegroundChange,
    PaintModeChange,
    ColorChange,
    FontChange,
    ObjectChange
}
