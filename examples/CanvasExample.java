/*
 * Opens the canvas, draws a fixed picture with a caption, then polls the input every 50 ms until
 * Escape is read. Each click of button 1 leaves a dot, and each change of the current key code
 * rewrites a status line.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;

import de.selranor.fsmt1.ui.swing.Canvas;

/**
 * A short example: draws some shapes and a text, marks each click of mouse button 1 and writes
 * the current key code until Escape is pressed.
 */
public class CanvasExample {

    public static void main(String[] _astrArgs) {
        Canvas.show();

        Canvas.setForegroundColor(Color.BLUE);
        Canvas.fillRect(40, 40, 200, 120);
        Canvas.setForegroundColor(Color.RED);
        Canvas.fillOval(300, 40, 120, 120);
        Canvas.setForegroundColor(Color.GREEN);
        Canvas.drawLine(40, 200, 420, 200);
        Canvas.setForegroundColor(Color.BLACK);
        Canvas.drawString("Click with button 1, press keys, Escape ends.", 40, 240, 18f);

        int iKeyShown = 0;
        int iKey = Canvas.getCurrentKey();
        while ( iKey != KeyEvent.VK_ESCAPE ) {
            if ( Canvas.isButton1Clicked() ) {
                // Shifts by half the 10-pixel size so the dot is centred on the pointer, e.g. a
                // click at 100,80 fills the box from 95,75 to 105,85.
                Canvas.fillOval(Canvas.getMousePosX() - 5, Canvas.getMousePosY() - 5, 10, 10);
            }
            if ( iKey != iKeyShown ) {
                // Erases the previous status text by painting over it in the background colour;
                // otherwise the new code would be drawn on top of the old one.
                Canvas.setForegroundColor(Canvas.getBackgroundColor());
                Canvas.fillRect(40, 260, 300, 30);
                Canvas.setForegroundColor(Color.BLACK);
                Canvas.drawString("Key code: " + iKey, 40, 285, 18f);
                iKeyShown = iKey;
            }
            Canvas.sleep(50);
            iKey = Canvas.getCurrentKey();
        }
        // Ends the program even though the canvas window is still open.
        System.exit(0);
    }
}
