import java.io.DataInputStream;
import java.util.Vector;

 // The StringTable class loads key/value entries from a resource file, stores the keys in lowercase and the values in a second vector
 public final class StringTable {

// Keys and values share the same index
 public Vector keys;
 public Vector values;

 public StringTable (String file) {
  DataInputStream dataStream=null;
  keys=new Vector();
  values=new Vector();

  try {
     //Open the file from resource
    dataStream=new DataInputStream(getClass().getResourceAsStream(file));

    //Read data until end of file (-1)
    byte b = (byte)dataStream.read();
    while (b != -1) {
     String key = "";
     String value = "";

     //Skip ahead to the next #, which starts an entry
     while (b != -1 && b != '#') {
      b = (byte)dataStream.read();
     }

     //Read in the key until you hit a :, a new line or a #
      while ((b = (byte)dataStream.read()) != -1 && b !=':' && b!='\n' && b!='#')
       key=key+(char)b;
      // Entries with blank keys are skipped. The terminating ':' is read past, not stored.
      if (key.trim().length() > 0) {
       b = (byte)dataStream.read();
       while (b != -1 && b != '#') {
        // Only '\n' bytes are dropped. Other characters stay, apart from trim at the ends.
        if (b != 0x0A)
          value = value+(char)b;
         b = (byte)dataStream.read();
       }
       //The key is stored in its lowercase version
       keys.addElement(key.toLowerCase().trim());
       this.values.addElement(value.trim());
      }
     }
    }
    catch (Exception e) { // Catch any exceptions in the input stream
       } finally {
          try {
          dataStream.close();
         } catch (Exception e) {
         }
      }
 }

 // The lookup method finds the text associated with a key, or null if there is none
 public final String lookup(String key) {
  try {
    // Only the argument is lowercased, not trimmed. An unknown key gives index -1, and elementAt
    // throws, as does a null key, so either returns null.
    return (String)values.elementAt(keys.indexOf(key.toLowerCase()));
   }
    catch (Exception e) {
    return null;
   }
 }

}
