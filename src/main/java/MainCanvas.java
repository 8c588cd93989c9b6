import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: it paints the menu, or while the menu is hidden the play screen, which
 * stands in for the game and pauses it to the menu at any key.
 */
public class MainCanvas extends Canvas {
   private Midlet midlet;

   public MainCanvas(Midlet midlet) {
      this.midlet = midlet;
      setFullScreenMode(true);
   }

   protected void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      midlet.menu.paint(g);
   }

   protected void keyPressed(int key) {
      if(midlet.menu.selectedIndex == 0) {
         midlet.show(1);
      } else {
         midlet.menu.handleKey(key);
      }

      repaint();
   }
}
