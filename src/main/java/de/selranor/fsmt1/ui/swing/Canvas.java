package de.selranor.fsmt1.ui.swing;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

/**
 * Canvas for your drawings.
 */

public class Canvas extends CanvasBase {

    /**
     * The one Graphics2D on the off-screen image. Outside bulk painting it exists only during a
     * single drawing call and is null in between. During bulk painting it stays open from
     * startPaint to endPaint.
     */
    protected static Graphics2D graphics2D = null;
    /**
     * While true, startPaintLocal and endPaintLocal do nothing. Every drawing call then writes
     * into the same open Graphics2D, and nothing reaches the screen until endPaint.
     */
    protected static boolean bIsBulkPaint = false;


    protected Canvas() {
    }

    ////////////////////////////////////////////////////////////////////////////
    // some global (static) settings

    /**
     * Show this canvas with size 800x600 px.
     */
    public static void show() {
        show(800,600);
    }

    /**
     * Show this canvas in a window.
     * @param _iWidth width
     * @param _iHeight height
     */
    public static void show(int _iWidth, int _iHeight) {
        // Returns only after the panel has been rendered once, so getWidth and getHeight are set
        // by then.
        setVisible(getCanvasJPanel(), _iWidth, _iHeight);
    }

    ////////////////////////////////////////////////////////////////////////////
    // graphical redering procedures (with global settings)

    /**
     * Get the backgroundcolor.
     * @return backgroundcolor
     */
    public static synchronized Color getBackgroundColor() {
        return colorBackground;
    }

    /**
     * Set the backgroundcolor.
     * @param _colorBackground _colorBackground
     */
    public static synchronized void setBackgroundColor(Color _colorBackground) {
        colorBackground = _colorBackground;
        // Applied to the Graphics2D only during bulk painting. Otherwise graphics2D is null here,
        // and the next startPaintLocal picks up the stored color.
        doSetBackground( bIsBulkPaint );
    }

    /**
     * Get the foregroundcolor.
     * @return foregroundcolor
     */
    public static synchronized Color getForegroundColor() {
        return colorForeground;
    }

    /**
     * Set the foregroundcolor.
     * @param _colorForeground _colorForeground
     */
    public static synchronized void setForegroundColor(Color _colorForeground) {
        colorForeground = _colorForeground;
        // Same rule as for the background: applied now only while bulk painting, otherwise at the
        // next startPaintLocal.
        doSetForeground( bIsBulkPaint );
    }

    /**
     * Set the AlphaComposit to use for drawing.
     * @param _alphaComposit alpha composit
     */
    public static void setAlphaComposit(AlphaComposite _alphaComposit) {
        CanvasBase.setAlphaComposit(_alphaComposit);
        // The composite is stored in CanvasBase and pushed to the Graphics2D only if one is open
        // for bulk painting.
        doSetAlphaComposit( bIsBulkPaint );
    }

    /**
     * Set XOR-Mode. The XORMode color is WHITE.
     */
    public static void setXORMode() {
        CanvasBase.setXORMode();
        // The mode flag and XOR color live in CanvasBase. They are pushed to the Graphics2D here
        // only during bulk painting.
        doSetPaintOrXORMode( bIsBulkPaint );
    }

    /**
     * Set XOR-Mode with a given color.
     * @param _colorXORMode color
     */
    public static void setXORModeColor(Color _colorXORMode) {
        CanvasBase.setXORModeColor(_colorXORMode);
        doSetPaintOrXORMode( bIsBulkPaint );
    }

    /**
     * Set mode to PaintMode (default mode).
     */
    public static void setPaintMode() {
        CanvasBase.setPaintMode();
        doSetPaintOrXORMode( bIsBulkPaint );
    }

    ////////////////////////////////////////////////////////////////////////////
    // some handheld renderer

    /**
     * Wait the given pause in milliseconds.
     * @param _lTimeMillis pause
     * @return true if success, false if interrupted.
     */
    public static boolean sleep(long _lTimeMillis) {
        // Not synchronized, so other threads can draw during the pause.
        try {
            Thread.sleep(_lTimeMillis);
            return true;
        } catch (InterruptedException _e) {
            return false;
        }
    }

    /**
     * Clear the canvas.
     */
    public static synchronized void clear() {
        // Clears through the shared Graphics2D, so during bulk painting the clear is also held
        // back until endPaint.
        startPaintLocal();
        getCanvasJPanel().doClear(graphics2D); // normaly without sync we can't
        // call this methode here!
        endPaintLocal();
    }

    /**
     * Repaint the canvas.
     */
    public static synchronized void repaint() {
        // Only schedules a Swing repaint. The panel then copies the off-screen image in
        // paintComponent.
        getCanvasJPanel().repaint();
    }

    /**
     * Start cumulate drawings. 
     * You must call this methode befor drawing if you want.
     * Your drawings will no be visible.
     * All updates will be shown after call <tt>endPaint()</tt>.
     * 
     * <p>
     * Note: The current settings are applied at the start - 
     * if you want other settings like different colors,
     * please call the necessary methode after call <tt>startPaint()</tt>.
     * 
     * @see Canvas#endPaint()
     */
    public static void startPaint() {
        // Opens the Graphics2D before raising the flag, because once bIsBulkPaint is true
        // startPaintLocal does nothing. Calls do not nest: a second startPaint has no effect, and
        // the first endPaint ends bulk painting.
        startPaintLocal();
        bIsBulkPaint = true;
    }

    /**
     * Finish cumulate drawings. 
     * You must call this methode after draw if you don't want.
     * Previous your drawings are not visible.
     * The updates will be shown.
     * 
     * @see Canvas#startPaint()
     */
    public static void endPaint() {
        // The flag is lowered first, otherwise endPaintLocal would skip disposing and showing.
        bIsBulkPaint = false;
        endPaintLocal();
    }

    public static void startPaintLocal() {
        // A fresh Graphics2D starts with its own defaults, so every stored setting is copied into
        // it here.
        if ( !bIsBulkPaint && graphics2D == null ) {
            graphics2D = getCanvasJPanel().createGraphics2D();
            doSetBackground();
            doSetForeground();
            doSetAlphaComposit();
            doSetPaintOrXORMode();
        }
    }

    public static void endPaintLocal() {
        if ( !bIsBulkPaint && graphics2D != null) {
            // --- now dispose it because we no longer need it, dispose() method saves memory
            graphics2D.dispose();
            graphics2D = null;

            // Copies the whole off-screen image straight to the panel's screen graphics, so the
            // drawing shows at once without waiting for a Swing repaint.
            Graphics2D graphics2DScreen = (Graphics2D) getCanvasJPanel().getGraphics();
            getCanvasJPanel().render(graphics2DScreen, getCanvasJPanel().getBounds());
            graphics2DScreen.dispose();
        }
    }

    protected static void doSetBackground() {
        doSetBackground( true );
    }

    /**
     * The flag lets the setters skip the call when no Graphics2D is open. The variants without
     * arguments are for startPaintLocal, where one always is.
     */
    protected static void doSetBackground(boolean _bSetBackground) {
        if ( _bSetBackground ) graphics2D.setBackground( colorBackground );
    }

    protected static void doSetForeground() {
        doSetForeground( true );
    }

    protected static void doSetForeground(boolean _bSetForeground) {
        if ( _bSetForeground ) graphics2D.setColor( colorForeground );
    }

    protected static void doSetAlphaComposit() {
        doSetAlphaComposit( true );
    }

    protected static void doSetAlphaComposit(boolean _bSetAlphaComposit) {
        if ( _bSetAlphaComposit ) graphics2D.setComposite( alphaComposit );
    }

    protected static void doSetPaintOrXORMode() {
        doSetPaintOrXORMode( true );
    }

    protected static void doSetPaintOrXORMode(boolean _bSetPaintOrXORMode) {
        if ( _bSetPaintOrXORMode ) {
            if ( bUsePaintMode )
                graphics2D.setPaintMode();
            else
                graphics2D.setXORMode( colorXORMode );
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Get the current canvas width. This response can be wrong - beeing to small,
     * if the canvas window are not yet visible on the screen!
     * If its wrong, please call the methode again before using it again.
     * @return canvas width or -1 
     */
    public static synchronized int getWidth() {
        // This is -1 until the panel has been rendered once. After that it is the size at the last
        // render, not the live size.
        return getCanvasJPanel().getCurrentWidth();
    }

    /**
     * Get the current canvas height. This response can be wrong - beeing to small,
     * if the canvas window are not yet visible on the screen!
     * If its wrong, please call the methode again before using it again.
     * @return canvas height or -1 
     */
    public static synchronized int getHeight() {
        return getCanvasJPanel().getCurrentHeight();
    }

    /**
     * <p>Draw a line.</p> 
     * @param _iFromX from X
     * @param _iFromY from Y
     * @param _iToX to X
     * @param _iToY to Y
     */
    public static synchronized void drawLine(int _iFromX, int _iFromY, int _iToX, int _iToY) {
        startPaintLocal();
        graphics2D.drawLine(_iFromX, _iFromY, _iToX, _iToY);
        endPaintLocal();
    }

    /**
     * Draws the outline of a rectangle in the current drawColor.
     * @param _iPosX X
     * @param _iPosY Y
     * @param _iWidth width
     * @param _iHeight height
     */
    public static synchronized void drawRect(int _iPosX, int _iPosY, int _iWidth, int _iHeight) {
        // A negative size is made positive and the corner moved: x 50 with width -20 becomes x 30
        // with width 20, the same span from 30 to 50.
        if ( _iWidth < 0 ) {
            _iPosX += _iWidth;
            _iWidth = -_iWidth;
        }
        if ( _iHeight < 0 ) {
            _iPosY += _iHeight;
            _iHeight = -_iHeight;
        }
        startPaintLocal();
        graphics2D.drawRect(_iPosX, _iPosY, _iWidth, _iHeight);
        endPaintLocal();
    }

    /**
     * Fill a rectangle with the current drawColor.
     * @param _iPosX X
     * @param _iPosY Y
     * @param _iWidth width
     * @param _iHeight height
     */
    public static synchronized void fillRect(int _iPosX, int _iPosY, int _iWidth, int _iHeight) {
        // Same normalization as in drawRect.
        if ( _iWidth < 0 ) {
            _iPosX += _iWidth;
            _iWidth = -_iWidth;
        }
        if ( _iHeight < 0 ) {
            _iPosY += _iHeight;
            _iHeight = -_iHeight;
        }
        startPaintLocal();
        graphics2D.fillRect(_iPosX, _iPosY, _iWidth, _iHeight);
        endPaintLocal();
    }

    /**
     * Draw the outline of a round corner rectangle. 
     * The outline uses the current drawColor.
     * @param _iPosX X
     * @param _iPosY Y
     * @param _iWidth width
     * @param _iHeight height
     * @param _iArcWidth arc width
     * @param _iArcHeight arc height
     */
    public static synchronized void drawOval(int _iPosX, int _iPosY, int _iWidth, int _iHeight,
            int _iArcWidth, int _iArcHeight) {
        // This overload draws a rounded rectangle. The arc width and height are passed on as given
        // and are not normalized.
        if ( _iWidth < 0 ) {
            _iPosX += _iWidth;
            _iWidth = -_iWidth;
        }
        if ( _iHeight < 0 ) {
            _iPosY += _iHeight;
            _iHeight = -_iHeight;
        }
        startPaintLocal();
        graphics2D.drawRoundRect(_iPosX, _iPosY, _iWidth, _iHeight, _iArcWidth, _iArcHeight);
        endPaintLocal();
    }

    /**
     * Fill a round corner rectangle with the current drawColor.
     * @param _iPosX X
     * @param _iPosY Y
     * @param _iWidth width
     * @param _iHeight height
     * @param _iArcWidth arc width
     * @param _iArcHeight arc height
     */
    public static synchronized void fillRoundedRect(int _iPosX, int _iPosY, int _iWidth, int _iHeight,
            int _iArcWidth, int _iArcHeight) {
        // Same normalization as in drawRect; the arc values are left as given.
        if ( _iWidth < 0 ) {
            _iPosX += _iWidth;
            _iWidth = -_iWidth;
        }
        if ( _iHeight < 0 ) {
            _iPosY += _iHeight;
            _iHeight = -_iHeight;
        }
        startPaintLocal();
        graphics2D.fillRoundRect(_iPosX, _iPosY, _iWidth, _iHeight, _iArcWidth, _iArcHeight);
        endPaintLocal();
    }

    /**
     * Draws the outline of an oval with the current drawColor.
     * The result is a circle or ellipse.
     * @param _iPosX X
     * @param _iPosY Y
     * @param _iWidth width
     * @param _iHeight height
     */
    public static synchronized void drawOval(int _iPosX, int _iPosY, int _iWidth, int _iHeight) {
        // Same normalization as in drawRect; the ellipse fills that bounding box.
        if ( _iWidth < 0 ) {
            _iPosX += _iWidth;
            _iWidth = -_iWidth;
        }
        if ( _iHeight < 0 ) {
            _iPosY += _iHeight;
            _iHeight = -_iHeight;
        }
        startPaintLocal();
        graphics2D.drawOval(_iPosX, _iPosY, _iWidth, _iHeight);
        endPaintLocal();
    }

    /**
     * Fill a oval with the current drawColor.
     * The result is a circle or ellipse.
     * @param _iPosX X
     * @param _iPosY Y
     * @param _iWidth width
     * @param _iHeight height
     */
    public static synchronized void fillOval(int _iPosX, int _iPosY, int _iWidth, int _iHeight) {
        // Same normalization as in drawRect.
        if ( _iWidth < 0 ) {
            _iPosX += _iWidth;
            _iWidth = -_iWidth;
        }
        if ( _iHeight < 0 ) {
            _iPosY += _iHeight;
            _iHeight = -_iHeight;
        }
        startPaintLocal();
        graphics2D.fillOval(_iPosX, _iPosY, _iWidth, _iHeight);
        endPaintLocal();
    }

    /**
     * Draw a polygon with the current drawColor.
     * @param _aiPosX array of point Xs
     * @param _aiPosY array of point Ys
     * @param _iNumberOfPoints number of points
     */
    public static synchronized void drawPolygon(int[] _aiPosX, int[] _aiPosY, int _iNumberOfPoints) {
        startPaintLocal();
        // Both arrays must hold at least _iNumberOfPoints entries. The last point is joined back
        // to the first.
        graphics2D.drawPolygon(_aiPosX, _aiPosY, _iNumberOfPoints);
        endPaintLocal();
    }

    /**
     * Fill a polygon with the current drawColor.
     * @param _aiPosX array of point Xs
     * @param _aiPosY array of point Ys
     * @param _iNumberOfPoints number of points
     */
    public static synchronized void fillPolygon(int[] _aiPosX, int[] _aiPosY, int _iNumberOfPoints) {
        startPaintLocal();
        graphics2D.fillPolygon(_aiPosX, _aiPosY, _iNumberOfPoints);
        endPaintLocal();
    }

    protected static Font fontDefault = null;

    /**
     * The base font is built once at size 220, and each call derives a copy at the requested size.
     * If neither font can be built, fontDefault stays null and deriveFont throws, which the
     * callers catch.
     */
    protected static synchronized Font getFont(float _fFontSize) {

        if ( fontDefault == null ) {
            try {
                fontDefault = new Font("Arial", Font.PLAIN, 220);
            } catch (Exception _eIgnore) {
                try {
                    fontDefault = new Font("serif", Font.PLAIN, 220);
                } catch (Exception _eIgnoreIt) {}
            }
        }

        return fontDefault.deriveFont( _fFontSize );
    }

    /**
     * Draw a string with a given font size.
     * The given point is the baseline of leftmost character.
     * @param _str string
     * @param _iPosX X
     * @param _iPosY Y
     * @param _fFontSize fontsize
     */
    public static synchronized void drawString(String _str, int _iPosX, int _iPosY, float _fFontSize) {
        try {
            // If the font cannot be obtained, the string is still drawn with whatever font the
            // Graphics2D holds.
            drawString(_str, _iPosX, _iPosY, getFont( _fFontSize ));
        } catch (Exception _eIgnore) {
            drawString(_str, _iPosX, _iPosY, null);
        }
    }

    /**
     * Draw a string with the current font (a default in complete start).
     * The given point is the baseline of leftmost character.
     * @param _str string
     * @param _iPosX X
     * @param _iPosY Y
     */
    public static synchronized void drawString(String _str, int _iPosX, int _iPosY) {
        drawString(_str, _iPosX, _iPosY, null);
    }

    /**
     * Draw a string with a given font (or the current font if paramater follows "null").
     * The given point is the baseline of leftmost character.
     * @param _str string
     * @param _iPosX X
     * @param _iPosY Y
     * @param _font font
     */
    public static synchronized void drawString(String _str, int _iPosX, int _iPosY, Font _font) {
        startPaintLocal();
        // The font lives only as long as this Graphics2D. Outside bulk painting it is discarded
        // after this call, so a later call without a font uses the default again. During bulk
        // painting it carries over.
        if ( _font != null ) graphics2D.setFont( _font );
        graphics2D.drawString(_str, _iPosX, _iPosY);
        endPaintLocal();
    }

    /**
     * Compute the width of a string with a given font size.
     * @param _str string
     * @param _fFontSize fontsize
     * @return string width in pixel
     */
    public static synchronized int computeStringWidth(String _str, float _fFontSize) {
        if ( _str == null ) return 0;
        // Fallback estimate of one font size per character, kept if measuring throws: 12f and
        // "abc" give 36.
        int iWidth = (int) (_fFontSize * _str.length());
        try {
            Font font = getFont( _fFontSize );
            // FontMetrics is abstract, so an empty subclass is created to call getStringBounds,
            // here without a Graphics context.
            FontMetrics fontMetrics = new FontMetrics(font) {};
            Rectangle2D bounds = fontMetrics.getStringBounds(_str, null);
            // The width is truncated, not rounded: 35.9 px gives 35.
            iWidth = (int) bounds.getWidth();
        } catch (Exception _eIgnore) {}
        return iWidth;
    }

    /**
     * Draw a image to the context.
     * The upper left corner of the image is given.
     * @param _image image to draw
     * @param _iPosX X
     * @param _iPosY Y
     */
    public static synchronized void drawImage(Image _image, int _iPosX, int _iPosY) {
        startPaintLocal();
        // With a null observer, an image that is not fully loaded may be drawn incomplete, and no
        // later repaint follows.
        graphics2D.drawImage(_image, _iPosX, _iPosY, null);
        endPaintLocal();
    }

    /**
     * Draw a image to the context, scaled to the given size.
     * The upper left corner of the image is given.
     * @param _image image to draw
     * @param _iPosX X
     * @param _iPosY Y
     * @param _iWidth width
     * @param _iHeight height
     */
    public static synchronized void drawImage(Image _image, int _iPosX, int _iPosY, int _iWidth, int _iHeight) {
        startPaintLocal();
        graphics2D.drawImage(_image, _iPosX, _iPosY, _iWidth, _iHeight, null);
        endPaintLocal();
    }

}
