/**
 * Texts hold their lines separated by '\n'; lines are counted from 1.
 */
public final class StringUtil {
   public static int countLines(String text) {
      int count = 1;
      for(int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', i + 1)) {
         ++count;
      }

      return count;
   }

   public static String lineAt(String text, int line) {
      int start = 0;
      for(int i = 1; i < line; ++i) {
         start = text.indexOf('\n', start) + 1;
      }

      int end = text.indexOf('\n', start);
      return end < 0 ? text.substring(start) : text.substring(start, end);
   }
}
