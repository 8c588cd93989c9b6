import javax.microedition.lcdui.Graphics;

/**
 * The game's menu. Its own container type (ABOUT, type 60) is laid out centred; it has no item
 * types of its own to run and disables nothing beyond MenuScreen's rules.
 */
public class GameMenu extends MenuScreen {
   public void runCustom() {
   }

   public void drawBody(Graphics g) {
      drawGroup(g, 1);
   }

   public void layoutCustom() {
      int rows = countVisibleInGroup(itemGroups[selectedIndex]);
      blockHeight = 15 * rows + 5 * (rows - 1);
      originX = midlet.width / 2;
   }

   public boolean isDisabled(int index) {
      return false;
   }
}
