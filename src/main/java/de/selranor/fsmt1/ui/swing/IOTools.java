package de.selranor.fsmt1.ui.swing;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JOptionPane;

/**
 * IOTools - a class to collect all static (Utility) methods for input output.
 */
public class IOTools
{
   /**
    * Logger for this class
    */
   private static Logger logger = Logger.getLogger(IOTools.class.getName());

   /**
    * Maximal number of tries for user inputs
    */
   public static final int I_MAX_TRIES = 3;

   /**
    * Constant string for text display
    */
   protected static final String STR_INT_NUMBER = "ganze Zahl";

   /**
    * Constant string for text display
    */
   protected static final String STR_DOUBLE_NUMBER = "Gleitkomma-Zahl";


   /**
    * Shows a dialog with a String and a OK button
    * 
    * @param _strText to show
    */
   public static void messageBox(String _strText)
   {
      JOptionPane.showMessageDialog(null, _strText, "Meldung",
         JOptionPane.PLAIN_MESSAGE);
   }


   /**
    * Get a String Value from user input
    * 
    * @param _strTitel
    * @return String from user input
    */
   public static String getString(String _strTitel)
   {
      return JOptionPane.showInputDialog(null, _strTitel, "Eingabe",
         JOptionPane.PLAIN_MESSAGE);
   }


   /**
    * Gets the next int value from user input
    * 
    * @return integer value
    */
   public static int nextInt()
   {
      int iValue = 0;
      int iErrorCount = 0;

      do
      {
         for (int iTry = 0; iTry < I_MAX_TRIES; iTry++)
         {
            try
            {
               String input = JOptionPane.showInputDialog(null,
                  "Bitte geben Sie eine ganze Zahl ein: ", "Eingabe",
                  JOptionPane.PLAIN_MESSAGE);
               // Cancelling the dialog yields null, which parseInt rejects, so cancel is counted
               // as a failed try like bad text.
               iValue = Integer.parseInt(input);
               return iValue;
            }
            catch (Exception _e)
            {
               System.out.print("Fehleingabe! ");
               iErrorCount++;
            }
         }
      } while (inputYesNo("Sie haben " + iErrorCount + " mal keine "
         + STR_INT_NUMBER + " eingegeben, wollen Sie es noch mal versuchen"));

      // Reached only when the user declines to retry; the caller then gets 0 and cannot tell it
      // from a typed 0.
      return iValue;
   }


   /**
    * Gets the next double value from user input
    * 
    * @return double value
    */
   public static double nextDouble()
   {
      double dValue = 0;
      int iErrorCount = 0;

      do
      {
         for (int iTry = 0; iTry < I_MAX_TRIES; iTry++)
         {
            try
            {
               String input = JOptionPane
                  .showInputDialog(null,
                     "Bitte geben Sie eine Gleitkomma-Zahl ein: ", "Eingabe",
                     JOptionPane.PLAIN_MESSAGE);
               // A null from cancelling makes parseDouble throw too; the catch of Exception treats
               // it as one more failed try.
               dValue = Double.parseDouble(input);
               return dValue;
            }
            catch (Exception _e)
            {
               System.out.print("Fehleingabe! ");
               iErrorCount++;
            }
         }
      } while (inputYesNo("Sie haben " + iErrorCount + " mal keine "
         + STR_DOUBLE_NUMBER + " eingegeben, wollen Sie es noch mal versuchen"));

      // Declining to retry returns 0.0, indistinguishable from entered zero.
      return dValue;
   }


   /**
    * Asks the user for yes or no input with a button dialog
    * 
    * @param _strText to display
    * @return boolean true on yes, false otherwise
    */
   public static boolean inputYesNo(String _strText)
   {
      // Only the Yes button counts as true; No and closing the dialog both return false.
      return JOptionPane.showConfirmDialog(null, _strText, "Meldung",
         JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
   }


   /**
    * Asks if the user wants to finish program
    * 
    * @return boolean true means user wants to quit, false otherwise
    */
   public static boolean userWantsQuit()
   {
      return inputYesNo("Wollen Sie das Programm abbrechen");
   }


   /**
    * Asks if user wants to continue program
    * 
    * @return boolean true ... go ahead, false ... stop program
    */
   public static boolean userWantsContinue()
   {
      return inputYesNo("Wollen Sie weitermachen");
   }


   /**
    * Displays a double matrix on Standard out
    * 
    * @param _aadMatrix to display
    */
   public static void displayMatrix(double[][] _aadMatrix)
   {
      for (int iRow = 0; iRow < _aadMatrix.length; iRow++)
      {
         System.out.print("|");
         // Every row must be at least as long as row 0, or the access throws; an empty matrix
         // prints nothing.
         for (int iColumn = 0; iColumn < _aadMatrix[0].length; iColumn++)
         {
            // Each value takes 15 columns with 4 decimals, e.g. 3.14159 prints as "
            // 3.1416".
            System.out.printf(" %15.4f", _aadMatrix[iRow][iColumn]);
         }
         System.out.println(" |");
      }
   }


   /**
    * Class for checking whether an image has been loaded.
    */
   public static class ImageChecker
   {
      /**
       * Checks if the given Image object is a valid image, waits about 1 second
       * for validations which might take some time
       * 
       * @param _image to check
       * @return true if valid and not null, false otherwise
       */
      public synchronized boolean isValidImage(Image _image)
      {
         if (_image == null)
            return false;

         // getHeight answers -1 while the size is still unknown, so this polls up to 10 times at
         // 100 ms, about one second in all.
         for (int iCount = 0; iCount < 10; iCount++)
         {
            if (_image.getHeight(null) >= 0)
               return true;

            try
            {
               Thread.sleep(100);
            }
            catch (InterruptedException _eIgnore)
            {
               // ignored
            }
         }

         // One final check after the last pause, so a size arriving during it still counts.
         return _image.getHeight(null) >= 0;
      }
   }


   /**
    * Returns a loaded image or null if the image couldn't be loaded.
    * 
    * @param _strPath to image (either local path or URL)
    * @return Loaded Image object
    */
   public static Image getImage(String _strPath)
   {
      Image      image        = null;
      ImageChecker imageChecker = new ImageChecker();

      try
      {
         // 1st try without URL
         image = Toolkit.getDefaultToolkit().createImage(_strPath);

         if (!imageChecker.isValidImage(image))
         {
            logger.info("Failed loading image from path: [" + _strPath + "|");
            // 2nd try URL directly
            _strPath = _strPath.replace('\\', '/');
            URL url = toUrl(_strPath);
            image = createImage(url);

            if (!imageChecker.isValidImage(image))
            {
               logger.info("Failed loading image from url: [" + url + "|");
               // 3rd try with CanvasBase
               url = CanvasBase.class.getResource(_strPath);
               image = createImage(url);

               if (!imageChecker.isValidImage(image))
               {
                  logger.info("Failed loading image from url: [" + url + "|");
                  // 4th try with CanvasBase and with leading '/'
                  url = CanvasBase.class.getResource("/" + _strPath);
                  image = createImage(url);

                  if (!imageChecker.isValidImage(image))
                  {
                     logger.info("Failed loading image from url: [" + url
                        + "|");
                     image = null;
                  }
               }
            }
         }
      }
      catch (Exception _eIgnore)
      {
         logger.log(Level.INFO, "Image lading failed with Exception",
            _eIgnore);
         _eIgnore.printStackTrace();
         image = null;
      }

      return image;
   }


   /**
    * Returns the URL of a path, or null if the path is no URL.
    * 
    * @param _strPath path
    * @return URL or null
    */
   private static URL toUrl(String _strPath)
   {
      try
      {
         return new URL(_strPath);
      }
      catch (MalformedURLException _eNoUrl)
      {
         return null;
      }
   }


   /**
    * Returns the image of an URL, or null for no URL.
    * 
    * @param _url URL or null
    * @return Image object or null
    */
   private static Image createImage(URL _url)
   {
      return _url == null ? null : Toolkit.getDefaultToolkit().createImage(_url);
   }


   /**
    * Plays an AudioClip with Java Sound; errors are printed.
    * 
    * @param _strPath to an AudioClip
    */
   public static void playAudioClip(String _strPath)
   {
      URL url = null;

      try
      {
         File file = new File(_strPath);

         // An existing local file is used as is; only other paths go through the URL forms.
         if (!file.exists())
         {
            // 1st try URL
            _strPath = _strPath.replace('\\', '/');
            url = toUrl(_strPath);

            if (url == null)
            {
               // 2nd try CanvasBase
               url = CanvasBase.class.getResource(_strPath);

               if (url == null)
               {
                  // 3rd try CanvasBase with leading '/' in path
                  url = CanvasBase.class.getResource("/" + _strPath);
               }
            }
         }
         else
         {
            url = file.toURI().toURL();
         }

         Clip clip = AudioSystem.getClip();
         clip.open(AudioSystem.getAudioInputStream(url));
         clip.start();
      }
      catch (Exception _eIgnore)
      {
         _eIgnore.printStackTrace();
      }
   }
}
