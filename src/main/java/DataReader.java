import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a resource of the MIDlet's jar: a text is one UTF record, a table a run of bytes.
 */
public class DataReader {
   private DataInputStream in;

   public DataReader(String name) {
      in = new DataInputStream(getClass().getResourceAsStream(name));
   }

   public String readLine() throws IOException {
      return in.readUTF();
   }

   public byte readByte() throws IOException {
      return in.readByte();
   }

   public void close() throws IOException {
      in.close();
   }
}
