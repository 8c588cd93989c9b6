/*
 * Each test launches the real Midlet in MicroEmulator's headless host after resetting its statics,
 * then drives it by calling the canvas's keyPressed directly. Results are checked in three ways:
 * through menu.selectedIndex, through the Midlet's static fields, or by reading pixels from a
 * repaint into an off-screen image. The helpers screen, rgb and firstLit turn a painted frame into
 * numbers the assertions compare, and these depend on the menu, label, score and font resources
 * the Midlet loads at start.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import static org.junit.Assert.*;

/**
 * Starts the real Midlet in MicroEmulator's headless host for each test and presses keys on its
 * canvas. Text is drawn from the blank placeholder strip, so every glyph is a white block.
 */
public class MidletTest {
   private static final int WHITE = 0xFFFFFF;
   private Midlet midlet;

   @Before
   public void start() {
      // The statics outlive a MIDlet in one JVM; a phone starts each run with these.
      Midlet.soundOn = false;
      Midlet.inGame = false;
      Midlet.counter = 1;
      Midlet.multiplier = 3;
      // The arguments ask for an in-memory record store and the system class loader, and name the
      // class to start.
      Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Midlet"});
      // The cast holds only if the MIDlet just started is the Midlet.
      midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
   }

   private void press(int key, int times) {
      for(int i = 0; i < times; ++i) {
         // The handler runs on the test thread, so the menu has moved by the time press returns.
         midlet.canvas.keyPressed(key);
      }
   }

   private void assertSelected(int index) {
      assertEquals(index, midlet.menu.selectedIndex);
   }

   private Image screen() {
      Image image = Image.createImage(midlet.width, midlet.height);
      // Calls paint directly, so the frame holds the black fill plus whatever the menu draws,
      // without waiting for a queued repaint.
      midlet.canvas.paint(image.getGraphics());
      return image;
   }

   /** A black image; mutable images start white. */
   private static Image blank() {
      Image image = Image.createImage(100, 30);
      image.getGraphics().fillRect(0, 0, 100, 30);
      return image;
   }

   private static int rgb(Image image, int x, int y) {
      int[] pixel = new int[1];
      image.getRGB(pixel, 0, 1, x, y, 1, 1);
      // getRGB yields ARGB; the mask drops alpha so pixels compare with 0 and WHITE.
      return pixel[0] & 0xFFFFFF;
   }

   private static int firstLit(Image image, int y) {
      int x = 0;
      // Returns the image width when the whole row is black, as the play-screen check relies on.
      while(x < image.getWidth() && rgb(image, x, y) == 0) {
         ++x;
      }

      return x;
   }

   @Test
   public void opensAtTheSoundPrompt() throws InterruptedException {
      // Polls up to 100 times at 10 ms for startApp to set the canvas current.
      for(int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; ++i) {
         Thread.sleep(10);
      }

      assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
      assertEquals(midlet.canvas.getWidth(), midlet.width);
      assertEquals(midlet.canvas.getHeight(), midlet.height);
      assertSelected(28);
      Image screen = screen();
      // ENABLE SOUND? is 104 pixels wide, centred on the middle of the screen.
      assertEquals(midlet.width / 2 - 52, firstLit(screen, midlet.menu.originY));
      assertEquals(WHITE, rgb(screen, 5, midlet.height - 5 - midlet.icon.getHeight()));
      assertEquals(WHITE, rgb(screen, midlet.width - 6, midlet.height - 6));
      // Arrows and FIRE leave the prompt where it is; only the soft keys answer it.
      press(KeyCodes.UP, 1);
      press(KeyCodes.DOWN, 1);
      press(KeyCodes.FIRE, 1);
      assertSelected(28);
   }

   @Test
   public void answeringTheSoundPromptOpensTheMainMenu() {
      String[] before = midlet.menu.itemLabels;
      // Answering reloads the menu, so itemLabels becomes a new array.
      press(KeyCodes.SOFT_LEFT, 1);
      assertTrue(Midlet.soundOn);
      assertNotSame(before, midlet.menu.itemLabels);
      assertSelected(2);
      midlet.back();
      press(KeyCodes.SOFT_RIGHT, 1);
      assertFalse(Midlet.soundOn);
      assertSelected(2);
   }

   @Test
   public void arrowsMoveWithinTheGroupWrapAndSkipHiddenItems() {
      press(KeyCodes.SOFT_LEFT, 1);
      press(KeyCodes.UP, 1);
      // UP from the first item, 2, wraps to the last one shown outside a game, 9.
      assertSelected(9);
      press(KeyCodes.DOWN, 1);
      assertSelected(2);
      // Five steps from 2 reach 3, 4, 5, 6 and then 8, because 7 is hidden while no game is under
      // way.
      press(KeyCodes.DOWN, 5);
      assertSelected(8);
   }

   @Test
   public void settingsChangeSoundLevelAndBoard() {
      press(KeyCodes.SOFT_LEFT, 1);
      press(KeyCodes.DOWN, 1);
      press(KeyCodes.FIRE, 1);
      assertSelected(11);
      // LEFT at the lowest value leaves counter at 1, and five RIGHTs stop at 5 rather than 6.
      press(KeyCodes.LEFT, 1);
      assertFalse(Midlet.soundOn);
      press(KeyCodes.RIGHT, 1);
      assertTrue(Midlet.soundOn);
      press(KeyCodes.FIRE, 1);
      assertFalse(Midlet.soundOn);
      assertEquals("ON", Midlet.labels[16]);
      assertEquals("OFF", Midlet.labels[17]);
      press(KeyCodes.DOWN, 1);
      press(KeyCodes.LEFT, 1);
      assertEquals(1, Midlet.counter);
      press(KeyCodes.RIGHT, 5);
      assertEquals(5, Midlet.counter);
      press(KeyCodes.FIRE, 1);
      assertEquals(1, Midlet.counter);
      press(KeyCodes.DOWN, 1);
      press(KeyCodes.LEFT, 1);
      assertEquals(3, Midlet.multiplier);
      press(KeyCodes.RIGHT, 3);
      assertEquals(7, Midlet.multiplier);
      press(KeyCodes.FIRE, 1);
      assertEquals(3, Midlet.multiplier);
      String[] before = midlet.menu.itemLabels;
      press(KeyCodes.DOWN, 1);
      press(KeyCodes.FIRE, 1);
      assertNotSame(before, midlet.menu.itemLabels);
      assertSelected(3);
   }

   @Test
   public void highScoresListTheTable() {
      // These values come from the /scores resource read in startApp.
      assertEquals("anna", midlet.names[0]);
      assertEquals(1000, midlet.scores[4]);
      press(KeyCodes.SOFT_LEFT, 1);
      press(KeyCodes.DOWN, 2);
      press(KeyCodes.FIRE, 1);
      assertSelected(15);
      Image screen = screen();
      // The fifth row, at 20 pixels per row.
      int y = midlet.menu.originY + 4 * 20;
      assertEquals(midlet.menu.originX, firstLit(screen, y));
      // The row is lit from originX through its mirror at width minus originX minus 1.
      assertEquals(WHITE, rgb(screen, midlet.width - midlet.menu.originX - 1, y));
      press(KeyCodes.FIRE, 1);
      assertSelected(4);
   }

   @Test
   public void helpWrapsItsTextAndItsSoftKeysGoBackOrPlay() {
      press(KeyCodes.SOFT_LEFT, 1);
      press(KeyCodes.DOWN, 3);
      press(KeyCodes.FIRE, 1);
      assertSelected(16);
      // More than two lines means the help text was wrapped.
      assertTrue(midlet.menu.blockHeight > 2 * Midlet.font.lineHeight);
      press(KeyCodes.SOFT_LEFT, 1);
      assertSelected(5);
      press(KeyCodes.FIRE, 1);
      press(KeyCodes.SOFT_RIGHT, 1);
      assertTrue(Midlet.inGame);
      assertSelected(0);
   }

   @Test
   public void aboutIsDrawnCentredByTheMenuClass() {
      press(KeyCodes.SOFT_LEFT, 1);
      press(KeyCodes.DOWN, 4);
      press(KeyCodes.FIRE, 1);
      assertSelected(19);
      // Two rows give 15 * 2 + 5 * 1 = 35, as layoutCustom computes.
      assertEquals(35, midlet.menu.blockHeight);
      // The highlight bar, 120 wide, is centred on the screen.
      assertEquals(midlet.width / 2 - 60, firstLit(screen(), midlet.menu.originY));
      press(KeyCodes.DOWN, 1);
      press(KeyCodes.FIRE, 1);
      assertSelected(6);
   }

   @Test
   public void aGameStartsPausesResumesAndEnds() {
      press(KeyCodes.SOFT_LEFT, 1);
      press(KeyCodes.FIRE, 1);
      assertTrue(Midlet.inGame);
      assertSelected(0);
      // The play screen paints only the black fill, so the middle row has no lit pixel.
      assertEquals(midlet.width, firstLit(screen(), midlet.height / 2));
      // While selectedIndex is 0, any key calls show(1) to pause.
      press(KeyCodes.LEFT, 1);
      assertSelected(1);
      press(KeyCodes.FIRE, 1);
      assertSelected(0);
      press(KeyCodes.LEFT, 1);
      press(KeyCodes.SOFT_RIGHT, 1);
      assertSelected(0);
      press(KeyCodes.LEFT, 1);
      // Six DOWNs from 1 reach 7, the in-game EXIT, because the game is under way.
      press(KeyCodes.DOWN, 6);
      assertSelected(7);
      press(KeyCodes.FIRE, 1);
      assertFalse(Midlet.inGame);
      assertSelected(8);
   }

   @Test
   public void soundInTheMainMenuReturnsToTheSoundPrompt() {
      press(KeyCodes.SOFT_LEFT, 1);
      press(KeyCodes.UP, 2);
      press(KeyCodes.FIRE, 1);
      assertSelected(28);
   }

   @Test
   public void exitAsksFirstAndEndsTheMidlet() {
      press(KeyCodes.SOFT_LEFT, 1);
      press(KeyCodes.UP, 1);
      press(KeyCodes.FIRE, 1);
      assertSelected(21);
      press(KeyCodes.SOFT_RIGHT, 1);
      assertSelected(9);
      press(KeyCodes.DOWN, 1);
      press(KeyCodes.FIRE, 1);
      press(KeyCodes.LEFT, 1);
      press(KeyCodes.UP, 1);
      press(KeyCodes.FIRE, 1);
      assertSelected(24);
      press(KeyCodes.SOFT_LEFT, 1);
      // Once notifyDestroyed runs, the bridge no longer holds the Midlet.
      assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Midlet);
   }

   @Test
   public void itemsPairedOnAGameUnderWayShowInTurn() {
      // CONTINUE, MAIN MENU and the in-game EXIT against SOUND and the other EXIT.
      int[] pairs = {1, 8, 7, 9, 10, 9};
      for(int i = 0; i < pairs.length; i += 2) {
         // isHidden reads the static each time, so flipping it needs no reload.
         Midlet.inGame = false;
         assertTrue(midlet.menu.isHidden(pairs[i]));
         assertFalse(midlet.menu.isHidden(pairs[i + 1]));
         Midlet.inGame = true;
         assertFalse(midlet.menu.isHidden(pairs[i]));
         assertTrue(midlet.menu.isHidden(pairs[i + 1]));
      }
   }

   @Test
   public void fontWrapsAtSpacesAndKeepsLineBreaks() {
      // A is 9 wide, B 8, C 10, D 9, a space 5: AB CD is 41.
      assertEquals("AB CD\nEF", Midlet.font.wrap("AB CD EF", 41));
      // At 38 the pair AB CD (41) no longer fits, so each space turns into a break.
      assertEquals("AB\nCD\nEF", Midlet.font.wrap("AB CD EF", 38));
      assertEquals("AB\nCD EF", Midlet.font.wrap("AB\nCD EF", 41));
      // A single word wider than the width has no space to break at and stays whole.
      assertEquals("ABCD", Midlet.font.wrap("ABCD", 10));
   }

   @Test
   public void fontAnchorsOnTheLeftTheCentreOrTheRight() {
      for(int anchor = 0; anchor < 3; ++anchor) {
         Image image = blank();
         Midlet.font.drawText(image.getGraphics(), "A", 50, 0, anchor, false);
         // The shift is anchor * 9 / 2 in integer arithmetic, so x = 50, 50 - 4 = 46 or 50 - 9 =
         // 41.
         assertEquals(new int[]{50, 46, 41}[anchor], firstLit(image, 0));
      }

      Image image = blank();
      // Я is the last Cyrillic capital, 10 wide; small letters are not in the font and draw nothing.
      Midlet.font.drawText(image.getGraphics(), "aЯ", 50, 0, 2, false);
      // The small a is 0 wide, so the string is 10 wide and Я starts at 50 - 10 = 40.
      assertEquals(40, firstLit(image, 0));
      image = blank();
      // At width 20, AB (17) fits but AB CD (41) does not, so CD moves to the second line.
      Midlet.font.drawText(image.getGraphics(), "AB CD", 0, 12, 20, 0, false);
      // The first line ends at x 17, so x 25 stays black.
      assertEquals(0, rgb(image, 25, 12));
      // With anchor 0 the second line starts again at x 0.
      assertEquals(0, firstLit(image, 12 + Midlet.font.lineHeight));
   }
}
