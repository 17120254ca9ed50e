/*
 * Checks drawing, text, images, XOR mode, bulk painting and mouse and key input on one canvas
 * window of 400 by 300, opened once for all tests. Drawing results are read from the panel's
 * image, while screen contents and input events go through a Robot, each action followed by
 * settle. Before every test the canvas is reset to paint mode and cleared to white, so the tests
 * don't depend on each other's colours or mode.
 */
package de.selranor.fsmt1.ui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of the drawing window, run under a real display.
 */
class CanvasTest {

    /**
     * Shared by all tests; created before the window opens so settle can run right after it.
     */
    static Robot robot;

    @BeforeAll
    static void showCanvas() throws Exception {
        robot = new Robot();
        Canvas.show(400, 300);
        // The window manager may still resize the window, and a drawing during that can be lost.
        settle();
    }

    @BeforeEach
    void clearCanvas() {
        // Resets what a previous test may leave behind: XOR mode from the XOR test and the blue
        // background from the shape test.
        Canvas.setPaintMode();
        Canvas.setBackgroundColor(Color.WHITE);
        Canvas.clear();
    }

    /** Waits for the events of the last Robot action. */
    static void settle() {
        robot.waitForIdle();
        // The second wait catches events that were posted during the pause.
        robot.delay(100);
        robot.waitForIdle();
    }

    /** The colour of the off-screen image at a point of the canvas. */
    static Color pixel(int _iPosX, int _iPosY) {
        // Reads the panel's image directly, so no settle is needed first, unlike the Robot reads
        // of the screen.
        return new Color(Canvas.getCanvasJPanel().bufferedImage.getRGB(_iPosX, _iPosY));
    }

    /** Where a point of the canvas stands on the screen. */
    static Point onScreen(int _iPosX, int _iPosY) {
        Point point = Canvas.getCanvasJPanel().getLocationOnScreen();
        point.translate(_iPosX, _iPosY);
        return point;
    }

    /** Where a window of the size stands when centred on the screen. */
    static Point centred(int _iWidth, int _iHeight) {
        Dimension dimensionScreen = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division, e.g. a 1920 by 1080 screen and a 400 by 300 window give 760,390.
        return new Point((dimensionScreen.width - _iWidth) / 2, (dimensionScreen.height - _iHeight) / 2);
    }

    @Test
    void showOpensCentredWindowOfPanelSize() {
        Window window = SwingUtilities.getWindowAncestor(Canvas.getCanvasJPanel());
        assertTrue(window.isShowing());
        assertEquals(new Dimension(400, 300), window.getSize());
        assertEquals(centred(400, 300), window.getLocationOnScreen());
        assertEquals(Canvas.getCanvasJPanel().getWidth(), Canvas.getWidth());
        assertEquals(Canvas.getCanvasJPanel().getHeight(), Canvas.getHeight());
    }

    @Test
    void shapesLeaveTheForegroundColourAlsoWithNegativeSizes() {
        Canvas.setForegroundColor(Color.RED);
        // A negative width or height is expected to extend the shape left or up: this square
        // should cover 20 to 40 on both axes, so 21,21 and 39,39 turn red while 19,19 and 41,41
        // stay white.
        Canvas.fillRect(40, 40, -20, -20);
        Canvas.drawLine(0, 50, 100, 50);
        Canvas.drawRect(80, 10, -20, 20);
        Canvas.drawOval(100, 30, 20, -20);
        Canvas.fillOval(150, 30, -20, -20);
        Canvas.drawOval(180, 10, -20, 20, 6, 6);
        Canvas.fillRoundedRect(190, 30, 20, -20, 6, 6);
        Canvas.drawPolygon(new int[] {220, 240, 220}, new int[] {10, 10, 30}, 3);
        Canvas.fillPolygon(new int[] {250, 270, 250}, new int[] {10, 10, 30}, 3);
        // Each point lies on an outline or inside a filled shape, e.g. 60,20 on the left edge of
        // the rectangle from 60 to 80, and 140,20 at the centre of the oval spanning 130 to 150.
        int[][] aaiPos = {{21, 21}, {39, 39}, {70, 50}, {60, 20}, {100, 20}, {140, 20}, {160, 20},
            {200, 20}, {220, 20}, {253, 15}};
        for ( int[] aiPos : aaiPos ) {
            assertEquals(Color.RED, pixel(aiPos[0], aiPos[1]), aiPos[0] + "," + aiPos[1]);
        }
        assertEquals(Color.WHITE, pixel(19, 19));
        assertEquals(Color.WHITE, pixel(41, 41));

        Canvas.setBackgroundColor(Color.BLUE);
        Canvas.clear();
        assertEquals(Color.BLUE, pixel(0, 0));
        assertEquals(Color.BLUE, pixel(Canvas.getWidth() - 1, Canvas.getHeight() - 1));
    }

    @Test
    void xorModeTwiceGivesOldPixelsAndPaintModeDrawsPlainly() {
        Canvas.setForegroundColor(Color.RED);
        Canvas.setXORMode();
        Canvas.fillRect(10, 10, 20, 20);
        assertNotEquals(Color.WHITE, pixel(15, 15));
        // A second XOR draw with the same colour restores the white pixels.
        Canvas.fillRect(10, 10, 20, 20);
        assertEquals(Color.WHITE, pixel(15, 15));

        Canvas.setPaintMode();
        Canvas.fillRect(10, 10, 20, 20);
        // In paint mode a second draw leaves the colour as it is instead of undoing the first.
        Canvas.fillRect(10, 10, 20, 20);
        assertEquals(Color.RED, pixel(15, 15));
    }

    @Test
    void bulkPaintReachesTheScreenAtEndPaint() {
        Point point = onScreen(20, 20);
        // Lets the clear of clearCanvas reach the screen before the first pixel is read.
        settle();
        assertEquals(Color.WHITE, robot.getPixelColor(point.x, point.y));

        Canvas.startPaint();
        Canvas.setForegroundColor(Color.GREEN);
        Canvas.fillRect(10, 10, 30, 30);
        // Even after settling, the screen must still show white while startPaint is in effect;
        // only endPaint is expected to make the green square visible.
        settle();
        assertEquals(Color.WHITE, robot.getPixelColor(point.x, point.y));
        Canvas.endPaint();
        settle();
        assertEquals(Color.GREEN, robot.getPixelColor(point.x, point.y));
    }

    /** True when some pixel of the area differs from white. */
    static boolean isDrawnIn(int _iPosX, int _iPosY, int _iWidth, int _iHeight) {
        for ( int iPosX = _iPosX; iPosX < _iPosX + _iWidth; iPosX++ ) {
            for ( int iPosY = _iPosY; iPosY < _iPosY + _iHeight; iPosY++ ) {
                if ( !Color.WHITE.equals(pixel(iPosX, iPosY)) ) return true;
            }
        }
        return false;
    }

    @Test
    void drawStringLeavesPixelsAndWidthGrowsWithText() {
        Canvas.setForegroundColor(Color.BLACK);
        Canvas.drawString("Hello", 10, 40, 20f);
        Canvas.drawString("Hello", 10, 80, new Font(Font.SANS_SERIF, Font.BOLD, 20));
        Canvas.drawString("Hello", 10, 120);
        // Each area reaches from about 20 pixels above the baseline down to it, e.g. rows 20 to 40
        // for baseline 40; the text without a size gets rows 105 to 120.
        assertTrue(isDrawnIn(10, 20, 80, 21));
        assertTrue(isDrawnIn(10, 60, 80, 21));
        assertTrue(isDrawnIn(10, 105, 80, 16));

        // A null text is expected to measure 0 instead of failing.
        assertEquals(0, Canvas.computeStringWidth(null, 12f));
        assertTrue(Canvas.computeStringWidth("ab", 12f) > 0);
        assertTrue(Canvas.computeStringWidth("abcd", 12f) > Canvas.computeStringWidth("ab", 12f));
    }

    @Test
    void drawImagePlainAndScaled() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for ( int iPos = 0; iPos < 100; iPos++ ) image.setRGB(iPos % 10, iPos / 10, Color.MAGENTA.getRGB());

        Canvas.drawImage(image, 10, 10);
        assertEquals(Color.MAGENTA, pixel(19, 19));
        assertEquals(Color.WHITE, pixel(21, 21));
        Canvas.drawImage(image, 30, 10, 40, 20);
        // Scaled to 40 by 20, the image covers 30 to 69 and 10 to 29, so 69,29 is its last pixel
        // and 71,31 lies outside it.
        assertEquals(Color.MAGENTA, pixel(69, 29));
        assertEquals(Color.WHITE, pixel(71, 31));
    }

    @Test
    void mouseFollowsPointerAndReportsButton1() {
        Point point = onScreen(0, 0);
        // Moving outside first makes the next move a real change of position, even when the
        // pointer already rested at 50,60.
        robot.mouseMove(point.x - 20, point.y - 20);
        settle();
        point = onScreen(50, 60);
        robot.mouseMove(point.x, point.y);
        settle();
        assertEquals(50, Canvas.getMousePosX());
        assertEquals(60, Canvas.getMousePosY());

        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        settle();
        assertTrue(Canvas.isButton1Pressed());
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();
        assertFalse(Canvas.isButton1Pressed());
        assertTrue(Canvas.isButton1Clicked());
        // A click is expected to be reported once: the first call returns true and the second
        // false.
        assertFalse(Canvas.isButton1Clicked());
    }

    @Test
    void mouseLeavingTheWindowGivesNoPosition() {
        Point point = onScreen(50, 60);
        robot.mouseMove(point.x, point.y);
        settle();
        point = onScreen(Canvas.getWidth() + 50, 10);
        robot.mouseMove(point.x, point.y);
        settle();
        // With the pointer outside the panel, both coordinates are expected to be
        // Integer.MIN_VALUE instead of the last position.
        assertEquals(Integer.MIN_VALUE, Canvas.getMousePosX());
        assertEquals(Integer.MIN_VALUE, Canvas.getMousePosY());
    }

    @Test
    void keysReportTheirCodeWhileHeldAndShift() {
        Point point = onScreen(100, 100);
        robot.mouseMove(point.x, point.y);
        // The click inside the panel gives the keyboard focus to the canvas window before any key
        // is sent.
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();

        // Takes the first key listener of the canvas window so its raw key code can be checked
        // next to getCurrentKey.
        CanvasBase.CanvasKeyListener.KeyValue keyValue = ((CanvasBase.CanvasKeyListener)
                SwingUtilities.getWindowAncestor(Canvas.getCanvasJPanel()).getKeyListeners()[0]).keyValue;
        robot.keyPress(KeyEvent.VK_A);
        settle();
        assertEquals(KeyEvent.VK_A, Canvas.getCurrentKey());
        robot.keyPress(KeyEvent.VK_B);
        robot.keyRelease(KeyEvent.VK_B);
        settle();
        // While A stays held, pressing and releasing B must leave A as the reported key.
        assertEquals(KeyEvent.VK_A, keyValue.getKeyCode());
        robot.keyRelease(KeyEvent.VK_A);
        settle();
        assertEquals(Canvas.NO_KEY, Canvas.getCurrentKey());
        assertEquals(CanvasBase.NO_KEY, keyValue.getKeyCode());

        robot.keyPress(KeyEvent.VK_SHIFT);
        settle();
        assertTrue(Canvas.isKeyShiftDown());
        robot.keyRelease(KeyEvent.VK_SHIFT);
        settle();
        assertFalse(Canvas.isKeyShiftDown());
    }

    @Test
    void setVisibleWithAnotherComponentReturnsAndShowsItCentred() {
        // A canvas panel that was never rendered, as before the first Canvas.show.
        CanvasBase.CanvasJPanel canvasJPanelShown = CanvasBase.canvasJPanel;
        CanvasBase.canvasJPanel = new CanvasBase.CanvasJPanel();
        JLabel jLabel = new JLabel("hello");
        try {
            // The timeout fails the test if setVisible never returns for a panel that was never
            // rendered; the finally puts the shown panel back so later tests still draw into the
            // open window.
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> CanvasBase.setVisible(jLabel, 300, 200));
        } finally {
            CanvasBase.canvasJPanel = canvasJPanelShown;
        }
        settle();
        Window window = SwingUtilities.getWindowAncestor(jLabel);
        try {
            assertTrue(window.isShowing());
            assertEquals(new Dimension(300, 200), window.getSize());
            assertEquals(centred(300, 200), window.getLocationOnScreen());
        } finally {
            // Disposes the extra window so it does not stay on screen during later tests.
            window.dispose();
        }
    }
}
