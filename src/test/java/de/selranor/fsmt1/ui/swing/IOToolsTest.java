/*
 * Checks the dialog input methods, the matrix print, image loading and sound playback. The dialog
 * tests run the input call in a pooled thread. Meanwhile answered finds each showing JDialog on
 * the event thread, fills it in or clicks it, goes on to the next answer, and finally waits for
 * the call's result. The other tests redirect System.out, write files to a temporary folder or
 * read from the class path.
 */
package de.selranor.fsmt1.ui.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests of the dialogs, the matrix print, the image loading and the sound, run under a real display.
 */
class IOToolsTest {

    /** Collects the components of a type below a container, in their order. */
    static <T> void collect(Container _container, Class<T> _class, List<T> _lst) {
        // Depth-first, and a component is added before the ones inside it, so the first text field
        // and the first button found are those met first in the component tree.
        for ( Component component : _container.getComponents() ) {
            if ( _class.isInstance(component) ) _lst.add(_class.cast(component));
            if ( component instanceof Container ) collect((Container) component, _class, _lst);
        }
    }

    /**
     * Calls _callable in another thread and answers its dialogs in turn: an input dialog gets the
     * answer typed and its OK pressed, a yes/no dialog its Yes for "yes" and its No otherwise.
     */
    static <T> T answered(Callable<T> _callable, String... _astrAnswers) throws Exception {
        // Runs the call away from the test thread, which must stay free to answer the dialogs; a
        // checked exception is wrapped because supplyAsync takes a Supplier.
        Future<T> future = CompletableFuture.supplyAsync(() -> {
            try {
                return _callable.call();
            } catch (Exception _e) {
                throw new RuntimeException(_e);
            }
        });
        for ( String strAnswer : _astrAnswers ) {
            // An array so the event-thread lambda can set it; the flag also limits each try to
            // answering one dialog.
            boolean[] abAnswered = {false};
            // Up to 200 tries of 50 ms, about 10 seconds per answer.
            for ( int iTry = 0; iTry < 200 && !abAnswered[0]; iTry++ ) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> {
                    for ( Window window : Window.getWindows() ) {
                        if ( !(window instanceof JDialog) || !window.isShowing() || abAnswered[0] ) continue;
                        List<JTextField> lstTextField = new ArrayList<>();
                        List<JButton> lstButton = new ArrayList<>();
                        collect((JDialog) window, JTextField.class, lstTextField);
                        collect((JDialog) window, JButton.class, lstButton);
                        if ( lstTextField.isEmpty() ) {
                            // Without a text field the dialog is taken as a yes/no question:
                            // button 0 for yes, button 1 for any other answer.
                            lstButton.get("yes".equals(strAnswer) ? 0 : 1).doClick();
                        } else {
                            lstTextField.get(0).setText(strAnswer);
                            lstButton.get(0).doClick();
                        }
                        abAnswered[0] = true;
                    }
                });
            }
            assertTrue(abAnswered[0], "no dialog for " + strAnswer);
        }
        // Waits at most 10 seconds for the result; an exception from the call surfaces here
        // wrapped in an ExecutionException.
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    void nextIntRetriesUntilANumberAndGivesZeroWhenDeclined() throws Exception {
        // One bad answer is simply asked again. In the second case three bad answers, the empty
        // one and 1.5 included, are followed by a yes/no question whose No gives 0.
        assertEquals(42, answered(IOTools::nextInt, "abc", "42"));
        assertEquals(0, answered(IOTools::nextInt, "x", "", "1.5", "no"));
    }

    @Test
    void nextDoubleRetriesUntilANumberAndGivesZeroWhenDeclined() throws Exception {
        assertEquals(2.5, answered(IOTools::nextDouble, "abc", "2.5"));
        // Answering Yes to the question after three bad answers asks once more, here accepting
        // -1.25.
        assertEquals(-1.25, answered(IOTools::nextDouble, "x", "y", "z", "yes", "-1.25"));
        assertEquals(0.0, answered(IOTools::nextDouble, "x", "y", "z", "no"));
    }

    @Test
    void getStringAndInputYesNo() throws Exception {
        assertEquals("hello", answered(() -> IOTools.getString("Name"), "hello"));
        assertTrue(answered(() -> IOTools.inputYesNo("Go on?"), "yes"));
        assertFalse(answered(() -> IOTools.inputYesNo("Go on?"), "no"));
    }

    @Test
    void displayMatrixPrintsRows() {
        PrintStream printStreamOut = System.out;
        Locale localeDefault = Locale.getDefault();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Fixes the locale so the decimal point in the expected text holds.
            Locale.setDefault(Locale.US);
            System.setOut(new PrintStream(byteArrayOutputStream, true));
            IOTools.displayMatrix(new double[][] {{1, 2}, {3.14159, -4}});
        } finally {
            System.setOut(printStreamOut);
            Locale.setDefault(localeDefault);
        }
        String strNl = System.lineSeparator();
        // Each value takes 16 columns with four decimals, so 3.14159 prints as 3.1416, and each
        // row sits between bars.
        assertEquals("|          1.0000          2.0000 |" + strNl
            + "|          3.1416         -4.0000 |" + strNl, byteArrayOutputStream.toString());
    }

    @Test
    void getImageByPathAndByFileUrl(@TempDir Path _pathDir) throws Exception {
        File file = _pathDir.resolve("image.png").toFile();
        ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", file);

        Image image = IOTools.getImage(file.getPath());
        assertEquals(12, image.getWidth(null));
        assertEquals(7, image.getHeight(null));
        // The same file, given as a file: URL instead of a path.
        image = IOTools.getImage(file.toURI().toString());
        assertEquals(12, image.getWidth(null));
        assertEquals(7, image.getHeight(null));
    }

    @Test
    void getImageFromTheClassPathAndNullWhenMissing() {
        Image image = IOTools.getImage("img/green.png");
        assertEquals(5, image.getWidth(null));
        assertEquals(3, image.getHeight(null));
        // A missing resource is expected to give null rather than an exception.
        assertNull(IOTools.getImage("/no/such.png"));
    }

    @Test
    void playAudioClipReachesTheSoundDevice(@TempDir Path _pathDir) throws Exception {
        File fileOut = new File("target/asound-out.raw");
        // Removes output of an earlier run so the wait below sees only this run's sound.
        fileOut.delete();
        // Three seconds of 16-bit mono at 8000 frames a second: 2 bytes a frame, 48000 bytes,
        // holding a 440 Hz sine of amplitude 8000.
        byte[] abTone = new byte[8000 * 2 * 3];
        for ( int iFrame = 0; iFrame < abTone.length / 2; iFrame++ ) {
            short sValue = (short) (8000 * Math.sin(iFrame * 2 * Math.PI * 440 / 8000));
            // Little-endian, low byte first, matching the false bigEndian flag of the format
            // below.
            abTone[2 * iFrame] = (byte) sValue;
            abTone[2 * iFrame + 1] = (byte) (sValue >> 8);
        }
        File fileWav = _pathDir.resolve("tone.wav").toFile();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(abTone),
            new AudioFormat(8000, 16, 1, true, false), abTone.length / 2), AudioFileFormat.Type.WAVE, fileWav);

        IOTools.playAudioClip(fileWav.getPath());
        // Waits up to 100 tries of 100 ms for the played sound to appear in the file; the test
        // then expects some byte to be non-zero, so silence fails.
        for ( int iTry = 0; iTry < 100 && fileOut.length() == 0; iTry++ ) Thread.sleep(100);
        byte[] abOut = Files.readAllBytes(fileOut.toPath());
        assertTrue(IntStream.range(0, abOut.length).anyMatch(iIndex -> abOut[iIndex] != 0));
    }
}
