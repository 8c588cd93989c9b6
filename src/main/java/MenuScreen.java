/*
 * Drives a menu defined by data. load reads one label per line from a text resource, and a type
 * byte and group byte per item from a table resource, into parallel 1-based arrays. Each item's
 * group is the index of a header item, and that header's type picks how the group is laid out
 * (moveTo), painted (paint) and how keys act (handleKey). moveTo must run after load and before
 * paint, since it sets the origin and block height that drawing uses. Subclasses supply layout,
 * drawing and actions for other header types, plus extra hiding rules through isDisabled.
 */
import javax.microedition.lcdui.Graphics;

public abstract class MenuScreen {
   /**
    * Item type codes as stored in the table resource; a group header's type selects the group's
    * layout, a member's type selects what FIRE and the arrows do.
    */
   public static byte TYPE_TITLE = 0;
   public static byte TYPE_TOGGLE_SOUND= 1;
   public static byte TYPE_ACTION = 2;
   public static byte TYPE_BACK = 3;
   public static byte TYPE_LIST = 6;
   public static byte TYPE_SCORES = 7;
   public static byte TYPE_SPACER = 9;
   public static byte TYPE_CHECKBOX = 11;
   public static byte TYPE_NOOP = 13;
   public static byte TYPE_GOTO = 10;
   public static byte TYPE_COUNTER = 16;
   public static byte TYPE_MULTIPLIER = 17;
   public static byte TYPE_SOUND_ON = 20;
   public static byte TYPE_SOUND_OFF = 21;
   public static byte TYPE_INPUT = 23;
   public static byte TYPE_VISIBLE_IN_GAME = 25;
   public static byte TYPE_INPUT_IN_GAME = 26;
   public static byte TYPE_EXIT = 27;
   public static byte TYPE_INPUT_NO_GAME = 28;
   /**
    * Number of items; the arrays below hold itemCount + 1 entries and load never fills slot 0.
    */
   public int itemCount;
   /**
    * Anchor point for drawing the current group, set by moveTo; it marks the left edge, centre or
    * right edge depending on the header type.
    */
   public int originX;
   public int originY;
   /**
    * Height in pixels of the drawn block, used by moveTo to centre it vertically.
    */
   public int blockHeight;
   protected Midlet midlet;
   /**
    * Index of the current item; 0 means nothing is selected, and paint then draws nothing.
    */
   public int selectedIndex;
   public byte[] itemTypes;
   /**
    * For each item, the index of its group's header item.
    */
   public byte[] itemGroups;
   public String[] itemLabels;
   /**
    * Inset in pixels between the 15-pixel-high highlight bar and its text.
    */
   public static byte TEXT_OFFSET = 5;

   public final void load(Midlet midlet, String filename, String tableName) {
      this.midlet = midlet;
      originX = 0;
      originY = 0;
      DataReader textReader = new DataReader(filename);
      DataReader tableReader = new DataReader(tableName);

      // Any read failure is swallowed, leaving the arrays partly filled or, if it happens before
      // they are made, null.
      try {
         // The whole text resource is read as one string; line i becomes the label of item i.
         String text = textReader.readLine();
         itemCount = StringUtil.countLines(text);
         itemLabels = new String[itemCount + 1];
         itemTypes = new byte[itemCount + 1];
         itemGroups = new byte[itemCount + 1];

         for(int i = 1; i <= itemCount; ++i) {
            itemLabels[i] = StringUtil.lineAt(text, i);
            // The table holds two bytes per item in item order, type then group, so it needs 2 ×
            // itemCount bytes.
            itemTypes[i] = tableReader.readByte();
            itemGroups[i] = tableReader.readByte();
         }

         textReader.close();
         tableReader.close();
      } catch (Exception e) {
      }
   }

   public final void handleKey(int key) {
      int index = selectedIndex;
      // In the input groups the arrows do nothing. The soft keys act on the item one or two
      // places after the current one, so the data must put those items right after it.
      if(itemTypes[itemGroups[selectedIndex]] != TYPE_INPUT && itemTypes[itemGroups[selectedIndex]] != TYPE_INPUT_IN_GAME && itemTypes[itemGroups[selectedIndex]] != TYPE_INPUT_NO_GAME) {
         // DOWN and UP step through the items with wrap-around, stopping only at a visible item of
         // the same group; if the current item is the only visible one, the search comes back to
         // it.
         if(key == KeyCodes.DOWN) {
            do {
               ++index;
               if(index > itemCount) {
                  index = 1;
               }
            } while(itemGroups[index] != itemGroups[selectedIndex] || isHidden(index));

            selectedIndex = index;
         } else if(key == KeyCodes.UP) {
            do {
               --index;
               if(index < 1) {
                  index = itemCount;
               }
            } while(itemGroups[index] != itemGroups[selectedIndex] || isHidden(index));

            selectedIndex = index;
         } else if(key == KeyCodes.FIRE) {
            execute();
         } else if(key == KeyCodes.LEFT) {
            // LEFT and RIGHT change the value behind the selected row: the checkbox flips sound
            // either way, the counter is clamped to 1..5, and the multiplier moves by 2 clamped to
            // 3..7, e.g. 7 + 2 = 9 is pulled back to 7.
            if(itemTypes[selectedIndex] == TYPE_CHECKBOX) {
               Midlet.soundOn = !Midlet.soundOn;
            } else if(itemTypes[selectedIndex] == TYPE_COUNTER) {
               Midlet.counter--;
               if(Midlet.counter < 1) {
                  Midlet.counter = 1;
               }
            } else if(itemTypes[selectedIndex] == TYPE_MULTIPLIER) {
               Midlet.multiplier -= 2;
               if(Midlet.multiplier < 3) {
                  Midlet.multiplier = 3;
               }
            }
         } else if(key == KeyCodes.RIGHT) {
            if(itemTypes[selectedIndex] == TYPE_CHECKBOX) {
               Midlet.soundOn = !Midlet.soundOn;
            } else if(itemTypes[selectedIndex] == TYPE_COUNTER) {
               Midlet.counter++;
               if(Midlet.counter > 5) {
                  Midlet.counter = 5;
               }
            } else if(itemTypes[selectedIndex] == TYPE_MULTIPLIER) {
               Midlet.multiplier += 2;
               if(Midlet.multiplier > 7) {
                  Midlet.multiplier = 7;
               }
            }
         } else if(key == KeyCodes.SOFT_RIGHT && Midlet.inGame) {
            midlet.resumeGame();
         }
      } else if(key == KeyCodes.SOFT_LEFT) {
         ++selectedIndex;
         execute();
      } else if(key == KeyCodes.SOFT_RIGHT) {
         selectedIndex += 2;
         execute();
      }

   }

   /**
    * Counts visible items whose group equals the given header index; moveTo uses it to size list
    * and title blocks.
    */
   protected int countVisibleInGroup(int group) {
      int count = 0;

      for(int i = 1; i <= itemCount; ++i) {
         if(itemGroups[i] == group && !isHidden(i)) {
            ++count;
         }
      }

      return count;
   }

   public final void paint(Graphics g) {
      // Drawing is chosen by the type of the current group's header; spacer groups and an empty
      // selection draw nothing.
      if(selectedIndex == 0) {
      }  else if(itemTypes[itemGroups[selectedIndex]] == TYPE_TITLE) {
         drawGroup(g, 2);
      } else if(itemTypes[itemGroups[selectedIndex]] == TYPE_SCORES) {
         drawScores(g);
      } else if(itemTypes[itemGroups[selectedIndex]] == TYPE_SPACER) {
      } else if(itemTypes[itemGroups[selectedIndex]] == TYPE_LIST) {
         drawRows(g);
      } else if(itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT || itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT_IN_GAME || itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT_NO_GAME) {
         drawFooter(g);
      } else {
         drawBody(g);
      }

   }

   public final void drawFooter(Graphics g) {
      // Input screens show the prompt wrapped at the origin, plus two icons in the bottom corners,
      // 5 pixels from the edges.
      Midlet.font.drawText(g, itemLabels[selectedIndex], originX, originY, midlet.width - 10, 1, false);
      midlet.drawIcon(g, 0, 5, midlet.height - 5 - midlet.icon.getHeight());
      midlet.drawIcon(g, 2, midlet.width - 5 - midlet.icon.getWidth(), midlet.height - 5 - midlet.icon.getHeight());
   }

   public final void drawGroup(Graphics g, int anchor) {
      // Rows are 20 pixels apart while each bar is 15 high, leaving a 5-pixel gap; moveTo's block
      // height uses the same figures.
      int offsetY = originY;

      for(int i = 1; i <= itemCount; ++i) {
         if(itemGroups[i] == itemGroups[selectedIndex] && !isHidden(i)) {
            drawItem(g, originX, offsetY, i, anchor);
            offsetY += 20;
         }
      }

   }

   public final void drawItem(Graphics g, int x, int y, int index, int anchor) {
      drawHighlight(g, x, y, index, anchor);
      // The text is centred in the 15-pixel bar, e.g. a line height of 9 gives an offset of (15 -
      // 9) / 2 = 3.
      Midlet.font.drawText(g, itemLabels[index], x, y + (15 - Midlet.font.lineHeight) / 2, anchor, false);
   }

   public final void drawHighlight(Graphics g, int x, int y, int index, int anchor) {
      if(selectedIndex == index) {
         g.setColor(125, 125, 255);
         // The bar is always 120 by 15. With anchor 2 it ends TEXT_OFFSET right of x, with anchor 1
         // it is centred on x, and otherwise it starts TEXT_OFFSET left of x.
         if(anchor == 2) {
            g.fillRect(x - 120 + TEXT_OFFSET, y, 120, 15);
         } else if(anchor == 1) {
            g.fillRect(x - 60, y, 120, 15);
         } else {
            g.fillRect(x - TEXT_OFFSET, y, 120, 15);
         }
      }
   }

   public abstract void runCustom();

   public abstract void drawBody(Graphics g);

   private void drawScores(Graphics g) {
      // Five name and score rows at 20-pixel steps: names left-aligned from originX, scores
      // right-aligned at width - originX; a missing name leaves just the score.
      for(int i = 0; i < 5; ++i) {
         if(midlet.names[i] != null) {
            Midlet.font.drawText(g, midlet.names[i].toUpperCase(), originX, originY + 20 * i, 0, false);
         }

         Midlet.font.drawText(g, Long.toString(midlet.scores[i]), midlet.width - originX, originY + 20 * i, 2, false);
      }

      // The selected item is centred below the table at originY + 100, the row after the fifth,
      // which is why moveTo gives scores a block height of 115.
      drawItem(g, midlet.width / 2, originY + 100, selectedIndex, 1);
   }

   private void drawRows(Graphics g) {
      int offsetY = originY;

      for(int i = 1; i <= itemCount; ++i) {
         if(itemGroups[i] == itemGroups[selectedIndex] && !isHidden(i)) {
            // List rows use a 120-pixel-wide column starting at originX, with bar and label inset
            // by TEXT_OFFSET.
            drawHighlight(g, originX + TEXT_OFFSET, offsetY, i, 0);
            // GOTO rows have their label centred at originX + 60, the middle of the column.
            if(itemTypes[i] != TYPE_GOTO) {
               Midlet.font.drawText(g, itemLabels[i], originX + TEXT_OFFSET, offsetY + (15 - Midlet.font.lineHeight) / 2, 0, false);
            } else {
               Midlet.font.drawText(g, itemLabels[i], originX + 60, offsetY + (15 - Midlet.font.lineHeight) / 2, 1, false);
            }

            // Values are drawn right-aligned at the column's inner right edge: label 16 or 17 for
            // the sound checkbox, the counter (MAX at 5), and the multiplier, e.g. 5X5 for 5.
            if(itemTypes[i] == TYPE_CHECKBOX) {
               if(Midlet.soundOn) {
                  Midlet.font.drawText(g, Midlet.labels[16], originX + 120 - TEXT_OFFSET, offsetY + (15 - Midlet.font.lineHeight) / 2, 2, false);
               } else {
                  Midlet.font.drawText(g, Midlet.labels[17], originX + 120 - TEXT_OFFSET, offsetY + (15 - Midlet.font.lineHeight) / 2, 2, false);
               }
            }

            if(itemTypes[i] == TYPE_COUNTER) {
               Midlet.font.drawText(g, Midlet.counter == 5?"MAX":String.valueOf(Midlet.counter), originX + 120 - TEXT_OFFSET, offsetY + (15 - Midlet.font.lineHeight) / 2, 2, false);
            }

            if(itemTypes[i] == TYPE_MULTIPLIER) {
               Midlet.font.drawText(g, Midlet.multiplier + "X" + Midlet.multiplier, originX + 120 - TEXT_OFFSET, offsetY + (15 - Midlet.font.lineHeight) / 2, 2, false);
            }

            offsetY += 20;
         }
      }

   }

   /**
    * Selects an item and lays out its group; it must run whenever the selection moves to another
    * group, since paint relies on the origin and block height set here.
    */
   public final void moveTo(int selected) {
      selectedIndex = selected;
      if(selectedIndex == 0) {

      } else {
         // Hidden items are skipped forward to the next index, without wrap-around.
         while(isHidden(selectedIndex)) {
            ++selectedIndex;
         }

         int visibleCount = countVisibleInGroup(itemGroups[selectedIndex]);
         // Title groups are right-aligned 10 pixels from the right edge; e.g. 3 visible items give
         // 15 × 3 + 5 × 2 = 55 pixels of height.
         if(itemTypes[itemGroups[selectedIndex]] == TYPE_TITLE) {
            blockHeight = 15 * visibleCount + 5 * (visibleCount - 1);
            originX = midlet.width - 10;
         } else if(itemTypes[itemGroups[selectedIndex]] == TYPE_LIST) {
            blockHeight = 15 * visibleCount + 5 * (visibleCount - 1);
            // Centres the 120-pixel column horizontally, e.g. a width of 176 gives originX 28.
            originX = (midlet.width - 120) / 2;
         } else if(itemTypes[itemGroups[selectedIndex]] == TYPE_SCORES) {
            blockHeight = 115;
            originX = (midlet.width - 120) / 2;
         } else if(itemTypes[itemGroups[selectedIndex]] == TYPE_SPACER) {
            // Spacer groups keep the blockHeight left by the previous layout.
            originX = midlet.width / 2;
         } else if(itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT || itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT_IN_GAME || itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT_NO_GAME) {
            // Height is the number of lines the label wraps to at width - 8, times the line
            // height.
            blockHeight = StringUtil.countLines(Midlet.font.wrap(itemLabels[selectedIndex], midlet.width - 8)) * Midlet.font.lineHeight;
            originX = midlet.width / 2;
         } else {
            // Other header types are laid out by the subclass; originY is still derived below from
            // whatever blockHeight then holds.
            layoutCustom();
         }

         // Centres the block vertically, e.g. a height of 160 and a block of 55 give originY 52.
         originY = (midlet.height - blockHeight) / 2;
      }
   }

   public abstract void layoutCustom();

   public final boolean isHidden(int index) {
      // These pairs depend on inGame in opposite ways: TOGGLE_SOUND against VISIBLE_IN_GAME,
      // and INPUT_NO_GAME against INPUT_IN_GAME.
      if(itemTypes[index] == TYPE_SPACER && !Midlet.showSpacers) {
         return true;
      } else if(itemTypes[index] == TYPE_TOGGLE_SOUND && Midlet.inGame) {
         return true;
      } else if(itemTypes[index] == TYPE_VISIBLE_IN_GAME && !Midlet.inGame) {
         return true;
      } else if(itemTypes[index] == TYPE_INPUT_IN_GAME && !Midlet.inGame) {
         return true;
      } else if(itemTypes[index] == TYPE_INPUT_NO_GAME && Midlet.inGame) {
         return true;
      } else if(itemTypes[index] == TYPE_BACK && !Midlet.inGame) {
         return true;
      } else {
         // Items these fixed rules leave visible can still be hidden by the subclass.
         return isDisabled(index);
      }
   }

   public abstract boolean isDisabled(int index);

   /**
    * Acts on the selected item. Container types, and type codes 60 to 65, open a group instead of
    * running an action.
    */
   private void execute() {

      if(itemTypes[selectedIndex] != TYPE_TITLE && itemTypes[selectedIndex] != TYPE_SPACER && itemTypes[selectedIndex] != TYPE_SCORES && itemTypes[selectedIndex] != TYPE_LIST && itemTypes[selectedIndex] != TYPE_INPUT && itemTypes[selectedIndex] != TYPE_INPUT_IN_GAME && (itemTypes[selectedIndex] < 60 || itemTypes[selectedIndex] > 65) && itemTypes[selectedIndex] != TYPE_INPUT_NO_GAME) {
         if(itemTypes[selectedIndex] == TYPE_TOGGLE_SOUND) {
            midlet.back();
         } else  if(itemTypes[selectedIndex] == TYPE_ACTION) {
             midlet.newGame();
         }  else {
            if(itemTypes[selectedIndex] == TYPE_NOOP) {
               return;
            }

            // A GOTO moves to its own group's header, so the screen shows the group that holds
            // that header; a list group is reloaded first.
            if(itemTypes[selectedIndex] == TYPE_GOTO) {
               if(itemTypes[itemGroups[selectedIndex]] == TYPE_LIST) {
                  midlet.reload();
               }

               moveTo(itemGroups[selectedIndex]);
               return;
            }

            // Choosing a sound option sets the flag, reloads and returns to item 1.
            if(itemTypes[selectedIndex] == TYPE_SOUND_ON) {
               Midlet.soundOn = true;
               midlet.reload();
               moveTo(1);
            } else if(itemTypes[selectedIndex] == TYPE_SOUND_OFF) {
               Midlet.soundOn = false;
               midlet.reload();
               moveTo(1);
            } else if(itemTypes[selectedIndex] == TYPE_VISIBLE_IN_GAME) {
               midlet.resumeGame();
            } else if(itemTypes[selectedIndex] == TYPE_BACK) {
               midlet.reset();
               midlet.show(7);
            } else if(itemTypes[selectedIndex] == TYPE_EXIT) {
               midlet.exit();
            } else if(itemTypes[selectedIndex] == TYPE_CHECKBOX) {
               Midlet.soundOn = !Midlet.soundOn;
            } else if(itemTypes[selectedIndex] == TYPE_MULTIPLIER) {
               // FIRE cycles rather than clamps: the multiplier goes 3, 5, 7, then back to 3, and
               // the counter 1 to 5, then back to 1.
               Midlet.multiplier += 2;
               if(Midlet.multiplier > 7) {
                  Midlet.multiplier = 3;
               }
            } else if(itemTypes[selectedIndex] == TYPE_COUNTER) {
               Midlet.counter++;
               if(Midlet.counter > 5) {
                  Midlet.counter = 1;
               }
            } else {
               // Any other type is handled by the subclass.
               runCustom();
            }

         }
      } else {
         // container items open the group whose header is this item
         for(int i = 0; i <= itemCount; ++i) {
            // The first item whose group is the selected item is chosen; if there is none, the
            // selection stays unchanged.
            if(itemGroups[i] == selectedIndex) {
               moveTo(i);
               return;
            }
         }
      }

   }
}
