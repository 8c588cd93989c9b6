import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game and owns what the menu reads. The game itself is not part of this code, so while
 * the menu is hidden the canvas shows a blank play screen.
 */
public class Midlet extends MIDlet {
   public static BitmapFont font;
   public static String[] labels;
   public static boolean soundOn;
   public static boolean inGame;
   public static boolean showSpacers;
   public static int counter = 1;
   public static int multiplier = 3;
   public int width;
   public int height;
   public Image icon;
   private Image icons;
   public String[] names = new String[5];
   public long[] scores = new long[5];
   public GameMenu menu;
   public MainCanvas canvas;

   protected void startApp() {
      if(canvas != null) {
         return;
      }

      canvas = new MainCanvas(this);
      width = canvas.getWidth();
      height = canvas.getHeight();
      try {
         font = new BitmapFont(Image.createImage("/font.png"));
         icons = Image.createImage("/icons.png");
         icon = Image.createImage(icons, 0, 0, icons.getHeight(), icons.getHeight(), Sprite.TRANS_NONE);
         // Each line of the high-score table is a name, a space and a score.
         String table = readText("/scores");
         for(int i = 0; i < 5; ++i) {
            String line = StringUtil.lineAt(table, i + 1);
            names[i] = line.substring(0, line.lastIndexOf(' '));
            scores[i] = Long.parseLong(line.substring(line.lastIndexOf(' ') + 1));
         }
      } catch (Exception e) {
      }

      menu = new GameMenu();
      reload();
      back();
      Display.getDisplay(this).setCurrent(canvas);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }

   public void drawIcon(Graphics g, int index, int x, int y) {
      g.drawRegion(icons, index * icon.getWidth(), 0, icon.getWidth(), icon.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
   }

   /** Shows menu item index; 0 hides the menu and leaves the play screen. */
   public void show(int index) {
      menu.moveTo(index);
      canvas.repaint();
   }

   /** Resumes the game under way. */
   public void resumeGame() {
      show(0);
   }

   /** Returns to the sound prompt that the game opens with. */
   public void back() {
      show(28);
   }

   /** Starts a new game. */
   public void newGame() {
      inGame = true;
      show(0);
   }

   /** Reads the menu and the labels again; the labels are 1-based like the menu's items. */
   public void reload() {
      menu.load(this, "/menu", "/menu-table");
      try {
         String text = readText("/labels");
         labels = new String[StringUtil.countLines(text) + 1];
         for(int i = 1; i < labels.length; ++i) {
            labels[i] = StringUtil.lineAt(text, i);
         }
      } catch (Exception e) {
      }
   }

   private static String readText(String name) throws IOException {
      DataReader reader = new DataReader(name);
      String text = reader.readLine();
      reader.close();
      return text;
   }

   /** Ends the game under way. */
   public void reset() {
      inGame = false;
   }

   public void exit() {
      destroyApp(true);
      notifyDestroyed();
   }
}
