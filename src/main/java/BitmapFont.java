import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text from a strip image whose glyphs stand side by side in the order of CharWidths, with
 * the widths of WIDTHS_A. Places 0..31 hold the Cyrillic capitals without Ё, the rest the
 * characters of GLYPHS; a space only moves on, and any other character draws nothing.
 */
public class BitmapFont {
   private static final String GLYPHS = "0123456789-?!:.,()\"ABCDEFGHIJKLMNOPQRSTUVWXYZ+%#/*<>";
   private static final int SPACE_WIDTH = 5;
   public int lineHeight;
   private Image strip;
   private int[] offsets = new int[CharWidths.WIDTHS_A.length];

   public BitmapFont(Image strip) {
      this.strip = strip;
      lineHeight = strip.getHeight();
      for(int i = 1; i < offsets.length; ++i) {
         offsets[i] = offsets[i - 1] + CharWidths.WIDTHS_A[i - 1];
      }
   }

   private static int indexOf(char c) {
      if(c >= '\u0410' && c <= '\u042F') {
         return c - '\u0410';
      }

      int index = GLYPHS.indexOf(c);
      return index < 0 ? -1 : index + 32;
   }

   private static int charWidth(char c) {
      int index = indexOf(c);
      return index >= 0 ? CharWidths.WIDTHS_A[index] : c == ' ' ? SPACE_WIDTH : 0;
   }

   private static int stringWidth(String text) {
      int width = 0;
      for(int i = 0; i < text.length(); ++i) {
         width += charWidth(text.charAt(i));
      }

      return width;
   }

   /** Anchor 0 puts the left edge at x, 1 centres the text on x and 2 puts its right edge at x. */
   public void drawText(Graphics g, String text, int x, int y, int anchor, boolean flag) {
      x -= anchor * stringWidth(text) / 2;
      for(int i = 0; i < text.length(); ++i) {
         int index = indexOf(text.charAt(i));
         if(index >= 0) {
            g.drawRegion(strip, offsets[index], 0, CharWidths.WIDTHS_A[index], lineHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
         }

         x += charWidth(text.charAt(i));
      }
   }

   public void drawText(Graphics g, String text, int x, int y, int width, int anchor, boolean flag) {
      text = wrap(text, width);
      int lines = StringUtil.countLines(text);
      for(int i = 1; i <= lines; ++i) {
         drawText(g, StringUtil.lineAt(text, i), x, y + (i - 1) * lineHeight, anchor, flag);
      }
   }

   /** Breaks the text at spaces into lines that fit the width, keeping the line breaks it has. */
   public String wrap(String text, int width) {
      StringBuffer out = new StringBuffer();
      int lineStart = 0;
      int wordStart = 0;
      for(int i = 0; i <= text.length(); ++i) {
         char c = i < text.length() ? text.charAt(i) : '\n';
         if(c == ' ' || c == '\n') {
            String word = text.substring(wordStart, i);
            // The line so far ends in a space; if the word does not fit behind it, that space breaks.
            if(out.length() > lineStart && stringWidth(out.toString().substring(lineStart) + word) > width) {
               out.setCharAt(out.length() - 1, '\n');
               lineStart = out.length();
            }

            out.append(word).append(c);
            if(c == '\n') {
               lineStart = out.length();
            }

            wordStart = i + 1;
         }
      }

      out.setLength(out.length() - 1);
      return out.toString();
   }
}
