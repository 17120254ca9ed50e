package de.selranor.fsmt1.ui.swing;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * CanvasBase class for doing some graphical exercises.
 * <br>
 * It runs in the same JVM as the caller.
 */

public class CanvasBase {

    /** no key */
    public static final int NO_KEY = -1;

    /**
     * Created lazily by getCanvasJPanel. All static drawing goes to this one panel.
     */
    protected static CanvasJPanel canvasJPanel;

    /**
     * Bit flags combined in iMousButton. The low three bits hold pressed buttons, and the next
     * three hold clicks not yet read. Button 1 held and button 3 clicked give 1 | 32 = 33.
     */
    protected static final int I_BUTTON_NO = 0;
    protected static final int I_BUTTON_1 = 1;
    protected static final int I_BUTTON_2 = 2;
    protected static final int I_BUTTON_3 = 4;
    protected static final int I_BUTTON_1_CLICKED = 8;
    protected static final int I_BUTTON_2_CLICKED = 16;
    protected static final int I_BUTTON_3_CLICKED = 32;


    /**
     * Key listener to catch key pressing events.
     */
    protected static class CanvasKeyListener implements KeyListener {

    	/**
    	 * Tracks the held keys by key code in press order, without duplicates. The current one is
    	 * the most recently pressed key still held.
    	 */
    	protected static class KeyValue {
    		
    		protected int iKeyCodeCurrent = NO_KEY; 
    		protected List<Integer> lstKeyCode = new LinkedList<Integer>();
    		protected boolean bIsAltDown = false;
    		protected boolean bIsShiftDown = false;
    		protected boolean bIsControlDown = false;
    		protected boolean bIsMetaDown = false;

    		public int getKeyCode() {
    			return iKeyCodeCurrent;
    		}

    		public void setKeyCode(int _iKeyCode) {
    			iKeyCodeCurrent = _iKeyCode;
    			// remove is given an Integer, so the element with that value is removed, not the
    			// element at that index. Re-adding moves the key code to the end and keeps the
    			// press order.
    			if( lstKeyCode.contains( _iKeyCode )) {
    				lstKeyCode.remove( Integer.valueOf( _iKeyCode ) );
    			}
    			lstKeyCode.add(_iKeyCode);
    		}

    		public void removeKeyCode(int _iKeyCode) {
    			if( lstKeyCode.contains( _iKeyCode )) {
    				lstKeyCode.remove( Integer.valueOf( _iKeyCode ) );
    			}
    			// After a release, falls back to the most recent key still held, or NO_KEY when
    			// none is: press 65, press 66, release 66 gives 65.
    			iKeyCodeCurrent = lstKeyCode.size() > 0 ? lstKeyCode.get( lstKeyCode.size()-1 ) : NO_KEY;
    		}

    		/**
    		 * Returns a new array, oldest press first; changing it does not touch the list.
    		 */
    		public int[] getKeyCodes() {
    		    int[] aiKeyCode = new int[lstKeyCode.size()];
    		    int iIndex = 0;
    		    for( int iKeyCode : lstKeyCode ) {
    		        aiKeyCode[iIndex] = iKeyCode;
    		        iIndex++;
    		    }
    			return aiKeyCode;
    		}

    		public boolean isAltDown() {
    			return bIsAltDown;
    		}

    		public void setAltDown(boolean _bIsDown) {
    			bIsAltDown = _bIsDown;
    		}

    		public boolean isShiftDown() {
    			return bIsShiftDown;
    		}

    		public void setShiftDown(boolean _bIsDown) {
    			bIsShiftDown = _bIsDown;
    		}

    		public boolean isControlDown() {
    			return bIsControlDown;
    		}

    		public void setControlDown(boolean _bIsDown) {
    			bIsControlDown = _bIsDown;
    		}

    		public boolean isMetaDown() {
    			return bIsMetaDown;
    		}

    		public void setMetaDown(boolean _bIsDown) {
    			bIsMetaDown = _bIsDown;
    		}
    	}

        protected KeyValue keyValue = new KeyValue();

        @Override
        public void keyTyped(KeyEvent _event) {
        }

        @Override
        public void keyPressed(KeyEvent _event) {
            // A key press is kept for the key getters until the key is released.
            keyEvent = _event;
            keyValue.setKeyCode(     _event.getKeyCode());
            keyValue.setAltDown(     _event.isAltDown());
            keyValue.setShiftDown(   _event.isShiftDown());
            keyValue.setControlDown( _event.isControlDown());
            keyValue.setMetaDown(    _event.isMetaDown());
        }

        @Override
        public void keyReleased(KeyEvent _event) {
            keyEvent = null;
            keyValue.removeKeyCode( _event.getKeyCode() );
        }
    }


    /**
     * CanvasJPanel for showing the drawing on a windiw.
     *
     */
    protected static class CanvasJPanel extends JPanel implements MouseInputListener {

        /**
         * Off-screen store for everything drawn. The screen only ever receives copies of it.
         */
        protected BufferedImage bufferedImage = null;
        protected int iCurrentWidth = -1;
        protected int iCurrentHeight = -1;

        public CanvasJPanel() {
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        @Override
            protected synchronized void paintComponent(Graphics _graphics) {
                // Swing repaints copy the image; validateSizes first adapts it to the current
                // bounds.
                render((Graphics2D) _graphics, getBounds());
            }

        public synchronized void clear() {

            try {
                Graphics2D graphics2D = bufferedImage.createGraphics();
                doClear( graphics2D );
                graphics2D.dispose();
            } catch (Exception _eIgnore) {}
        }

        /**
         * Fills the whole image, not just the visible area. The previous color is restored so
         * later drawing keeps the foreground color.
         */
        public synchronized void doClear(Graphics2D _graphics2D) {
            try {
                int w = bufferedImage.getWidth();
                int h = bufferedImage.getHeight();
                Color colorLast = _graphics2D.getColor();
                _graphics2D.setColor(colorBackground);
                _graphics2D.fillRect(0, 0, w, h);
                _graphics2D.setColor( colorLast );

            } catch (Exception _eIgnore) {}
        }

        public synchronized void validateSizes(int _iWidth, int _iHeight) {
            // On a size change the new image is filled with the background, then the old content
            // is copied to the top-left corner. Shrinking crops the right and bottom edges;
            // growing leaves the new area in the background color. TYPE_INT_RGB has no alpha
            // channel.
            if ( bufferedImage == null || _iWidth != bufferedImage.getWidth() || _iHeight != bufferedImage.getHeight() ) {
                BufferedImage bufferedImageLast = bufferedImage;
                bufferedImage = new BufferedImage(_iWidth, _iHeight, BufferedImage.TYPE_INT_RGB);
                clear();
                if ( bufferedImageLast != null ) {
                    try {
                        Graphics2D graphics2D = bufferedImage.createGraphics();
                        graphics2D.drawImage(bufferedImageLast, 0, 0, null);
                        graphics2D.dispose();
                    } catch (Exception _eIgnore) {}
                }
            }
        }

        /**
         * Returns null when the image cannot be made, for example while the panel still has zero
         * width or height, which BufferedImage rejects.
         */
        public Graphics2D createGraphics2D() {
            try {
                validateSizes(getWidth(), getHeight());
                return bufferedImage.createGraphics();
            } catch (Exception _eIgnore) {
                return null;
            }
        }

        public synchronized void render(Graphics2D _graphics2D, Rectangle _rectangleBounds) {
            // These sizes are what getWidth and getHeight report and what setVisible waits for.
            // They stay -1 until the first render.
            iCurrentWidth = _rectangleBounds.width;
            iCurrentHeight = _rectangleBounds.height;
            validateSizes(iCurrentWidth, iCurrentHeight);
            _graphics2D.drawImage(bufferedImage, 0, 0, null);
        }

        public synchronized int getCurrentWidth() {
            return iCurrentWidth;
        }

        public synchronized int getCurrentHeight() {
            return iCurrentHeight;
        }

        @Override
        public synchronized void mouseClicked(MouseEvent _event) {
            // Invoked when the mouse button has been clicked (pressed and released) on a component.
            switch ( _event.getButton() ) {
                // A click bit stays set until isButton1Clicked, isButton2Clicked or
                // isButton3Clicked reads it.
                case MouseEvent.BUTTON1: iMousButton |= I_BUTTON_1_CLICKED; break;
                case MouseEvent.BUTTON2: iMousButton |= I_BUTTON_2_CLICKED; break;
                case MouseEvent.BUTTON3: iMousButton |= I_BUTTON_3_CLICKED; break;
            }
            setMousePosition( _event );
        }

        @Override
        public synchronized void mousePressed(MouseEvent _event) {
            // Invoked when a mouse button has been pressed on a component.
            switch ( _event.getButton() ) {
                case MouseEvent.BUTTON1: iMousButton |= I_BUTTON_1; break;
                case MouseEvent.BUTTON2: iMousButton |= I_BUTTON_2; break;
                case MouseEvent.BUTTON3: iMousButton |= I_BUTTON_3; break;
            }
            setMousePosition( _event );
        }

        @Override
        public synchronized void mouseReleased(MouseEvent _event) {
            // Invoked when a mouse button has been released on a component.
            switch ( _event.getButton() ) {
                // A release clears only the pressed bit. Any click bit is left for the click
                // query.
                case MouseEvent.BUTTON1: iMousButton &= ~I_BUTTON_1; break;
                case MouseEvent.BUTTON2: iMousButton &= ~I_BUTTON_2; break;
                case MouseEvent.BUTTON3: iMousButton &= ~I_BUTTON_3; break;
            }
            setMousePosition( _event );
        }

        @Override
        public void mouseEntered(MouseEvent _event) {
            // Invoked when the mouse enters a component.
            setMousePosition( _event );
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Invoked when the mouse exits a component.
            iMousePosX = Integer.MIN_VALUE;
            iMousePosY = Integer.MIN_VALUE;
        }

        @Override
        public void mouseDragged(MouseEvent _event) {
            // Invoked when a mouse button is pressed on a component and then dragged.
            // Mouse drag events will continue to be delivered to the component
            // where the drag originated until the mouse button is released
            // (regardless of whether the mouse position is within the bounds of the component).
            setMousePosition( _event );
        }

        @Override
        public void mouseMoved(MouseEvent _event) {
            // Invoked when the mouse cursor has been moved onto a component but no buttons have been pushed.
            setMousePosition( _event );
        }

        /**
         * Coordinates are relative to the panel; during a drag they can be negative or beyond its
         * size.
         */
        protected void setMousePosition(MouseEvent _event) {
            iMousePosX = _event.getX();
            iMousePosY = _event.getY();
        }
    }


    /**
     * Integer.MIN_VALUE means no mouse position has been seen yet.
     */
    protected static int iMousePosX = Integer.MIN_VALUE;
    protected static int iMousePosY = Integer.MIN_VALUE;
    protected static int iMousButton = I_BUTTON_NO;

    protected static Color colorForeground = Color.BLACK;
    protected static Color colorBackground = Color.WHITE;

    protected static Color colorXORMode = Color.WHITE;
    protected static boolean bUsePaintMode = true;
    protected static KeyEvent keyEvent = null;


    /**
     * Key code (KeyEvent.VK_...) of the key pressed last, or "NO_KEY" if no key event is stored.
     * @return key
     */
    public static int getCurrentKey() {
        // The shared field is read once, so the null check and the result use the same reference
        // even if another thread changes it.
        final KeyEvent keyEvent = CanvasBase.keyEvent;
        return keyEvent != null ? keyEvent.getKeyCode() : NO_KEY;
    }

    /**
     * True if a Alt-Key is pressed.
     * @return true if Alt pressed
     */
    public static boolean isKeyAltDown() {
        final KeyEvent keyEvent = CanvasBase.keyEvent;
        return keyEvent != null ? keyEvent.isAltDown() : false;
    }

    /**
     * True if a Shift-Key is pressed.
     * @return true if Shift pressed
     */
    public static boolean isKeyShiftDown() {
        final KeyEvent keyEvent = CanvasBase.keyEvent;
        return keyEvent != null ? keyEvent.isShiftDown() : false;
    }

    /**
     * True if a Ctrl-Key is pressed.
     * @return true if Ctrl pressed
     */
    public static boolean isKeyControlDown() {
        final KeyEvent keyEvent = CanvasBase.keyEvent;
        return keyEvent != null ? keyEvent.isControlDown() : false;
    }

    /**
     * True if a Meta-Key is pressed.
     * @return true if Meta pressed
     */
    public static boolean isKeyMetaDown() {
        final KeyEvent keyEvent = CanvasBase.keyEvent;
        return keyEvent != null ? keyEvent.isMetaDown() : false;
    }

    /**
     * The X-position of the mouse.
     * @return x
     */
    public static int getMousePosX() {
        return iMousePosX;
    }

    /**
     * The Y-position of the mouse.
     * @return y
     */
    public static int getMousePosY() {
        return iMousePosY;
    }

    /**
     * True if button 1 (for example left button) of the mouse pressing.
     * @return bIsButton1Pressed
     */
    public static boolean isButton1Pressed() {
        return (iMousButton & I_BUTTON_1) == I_BUTTON_1;
    }

    /**
     * True if button 2 (for example wheel button) of the mouse pressing.
     * @return bIsButton2Pressed
     */
    public static boolean isButton2Pressed() {
        return (iMousButton & I_BUTTON_2) == I_BUTTON_2;
    }

    /**
     * True if button 3 (for example right button) of the mouse pressing.
     * @return bIsButton3Pressed
     */
    public static boolean isButton3Pressed() {
        return (iMousButton & I_BUTTON_3) == I_BUTTON_3;
    }

    /**
     * True if button 1 clicked (for example left -> is pushed and released).
     * The click state is reset by this call.
     * @return true if clicked
     */
    public static boolean isButton1Clicked() {
        // Read and reset under the panel's lock, which the mouse listeners take too, so no click
        // is lost and each is reported only once.
        synchronized (getCanvasJPanel()) {
            final boolean bResult = (iMousButton & I_BUTTON_1_CLICKED) == I_BUTTON_1_CLICKED;
            iMousButton &= ~I_BUTTON_1_CLICKED;
            return bResult;
        }
    }

    /**
     * True if button 2 clicked (for example wheel button -> is pushed and released).
     * The click state is reset by this call.
     * @return true if clicked
     */
    public static boolean isButton2Clicked() {
        synchronized (getCanvasJPanel()) {
            final boolean bResult = (iMousButton & I_BUTTON_2_CLICKED) == I_BUTTON_2_CLICKED;
            iMousButton &= ~I_BUTTON_2_CLICKED;
            return bResult;
        }
    }

    /**
     * True if button 3 clicked (for example right -> is pushed and released).
     * The click state is reset by this call.
     * @return true if clicked
     */
    public static boolean isButton3Clicked() {
        synchronized (getCanvasJPanel()) {
            final boolean bResult = (iMousButton & I_BUTTON_3_CLICKED) == I_BUTTON_3_CLICKED;
            iMousButton &= ~I_BUTTON_3_CLICKED;
            return bResult;
        }
    }

    /**
     * Get the mode color.
     * @return mode color
     */
    public static Color getXORModeColor() {
        return colorXORMode;
    }

    /**
     * Set XOR-Mode. The XORMode color is WHITE.
     */
    public static void setXORMode() {
        setXORModeColor(Color.WHITE);
    }

    /**
     * Set XOR-Mode with a given color.
     * @param _colorXORMode colour
     */
    public static void setXORModeColor(Color _colorXORMode) {
        colorXORMode = _colorXORMode;
        bUsePaintMode = false;
    }

    /**
     * Set mode to PaintMode (default mode).
     */
    public static void setPaintMode() {
        bUsePaintMode = true;
    }

    protected static AlphaComposite alphaComposit = AlphaComposite.Clear;

    /**
     * Get the AlphaComposit to use for drawing.
     * @return alpha composit
     */
    public static AlphaComposite getAlphaComposit() {
        return alphaComposit;
    }

    /**
     * Set the AlphaComposit to use for drawing.
     * @param _alphaComposit alpha composit
     */
    public static void setAlphaComposit(AlphaComposite _alphaComposit) {
        alphaComposit = _alphaComposit;
    }

    ////////////////////////////////////////////////////////////////////////////

    protected CanvasBase() {
    }

    ////////////////////////////////////////////////////////////////////////////

    protected static CanvasJPanel getCanvasJPanel() {

        // setOpaque(true) tells Swing the panel paints its whole area, so nothing beneath it is
        // painted first.
        if ( canvasJPanel == null ) {
            canvasJPanel = new CanvasJPanel();
            canvasJPanel.setOpaque(true);
        }
        return canvasJPanel;
    }

    private static void createAndShowGUI(Component _component, int _iWidth, int _iHeight) {
        //Create and set up the window.
        JFrame jFrame = new JFrame("Canvas: " + _component.getClass().getName());
        // Closing the window ends the whole JVM.
        jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        jFrame.setLayout(new BorderLayout());
        jFrame.getContentPane().add( _component );
        // The key listener sits on the frame, so keys are seen only while the frame has focus.
        jFrame.addKeyListener(new CanvasKeyListener());
        jFrame.pack();
        // setSize replaces the size chosen by pack() with the requested one.
        jFrame.setSize(_iWidth, _iHeight);
        centerComponent(jFrame, _iWidth, _iHeight);
        jFrame.setVisible(true);
    }

    /**
     * Center a component on the screen.
     * @param _component component
     * @param _iWidth width
     * @param _iHeight height
     */
    public static void centerComponent(Component _component, int _iWidth, int _iHeight) {
        final Dimension dimensionScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The size is clamped to the screen so the position never goes negative: a 1920x1080
        // screen and 800x600 give 560, 240.
        if ( _iWidth > dimensionScreenSize.width ) _iWidth = dimensionScreenSize.width;
        if ( _iHeight > dimensionScreenSize.height ) _iHeight = dimensionScreenSize.height;
        final int iPosX = (dimensionScreenSize.width - _iWidth ) / 2;
        final int iPosY = (dimensionScreenSize.height - _iHeight ) / 2;
        _component.setLocation(iPosX, iPosY);
    }

    /**
     * Set visible a given com-ponent at the center of the screen with the size 600x480.
     * @param _component component to set visible
     */
    public static void setVisible(Component _component) {
        setVisible(_component, 600, 480);
    }

    /**
     * Set visible a given com-ponent at the center of the screen with a given with and height.
     * If the component is or holds the canvas panel, waits until that panel has been rendered once.
     * @param _component component to set visible
     * @param _iWidth preferred width (will be resized to screen size if it is biggen then the screen-size)
     * @param _iHeight preferred height (will be resized to screen size if it is biggen then the screen-size)
     * @return the given component
     */
    public static Component setVisible(final Component _component, final int _iWidth, final int _iHeight) {
        try {
            // Builds the window on the Swing event thread and blocks until it is done. If that
            // fails, nothing is waited for.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    createAndShowGUI(_component, _iWidth, _iHeight);
                }
            });
        } catch (Exception _eIgnore) {
            return _component;
        }

        // The height stays -1 until the first render, so this polls every 20 ms until the panel
        // has been painted once. An interrupt ends the wait early. Other components are not waited for.
        while ( SwingUtilities.isDescendingFrom(getCanvasJPanel(), _component)
                && getCanvasJPanel().getCurrentHeight() < 0 ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }

        return _component;
    }

}
