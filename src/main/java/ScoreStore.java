import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Settings and high scores in record store "Bubble1": record 1 is sound, 2 is vibration, 3 is
 * score and table.
 */
public final class ScoreStore {

 //Game settings and the high score table
 public boolean soundOff, vibrationOff;
 public int score = 0;
 public String playerNames[];
 public int highScores[];

 public boolean creatingDB=false;

 // Convert int and string to Stream and then into byte[]
private byte[] serialize(){
  ByteArrayOutputStream baos=null;
  DataOutputStream daos= null;
  byte[] b=null;
 try{
   baos= new ByteArrayOutputStream();
   daos = new DataOutputStream(baos);
 daos.writeInt(score);

 for(int i=0; i<5; ++i){
   daos.writeUTF(playerNames[i]);
 }

 for(int i=0; i<5; ++i){
   daos.writeInt(highScores[i]);
 }
   b=baos.toByteArray();
 }catch(Exception ex){
 }finally{
  try{
    daos.close();
  }catch(Exception e){
   System.out.println("compressToByte1  "+e);
  }
 try{
   baos.close();
 }catch(Exception e){
 System.out.println("compressToByte2  "+e);
 }

 }
 return b;
}

private void deserialize(byte[] b){
  DataInputStream dais =null;
 try{
   //Initialize input stream with the byte array received and wrap it in a DataInputStream
   dais =new DataInputStream(new ByteArrayInputStream(b));
   //Read the int first as it was the first one written in the stream
   score=dais.readInt();

   // Ten slots, only the first five read, so the rest stay null or 0.
   playerNames= new String[10];
   for(int i=0;i<5;++i){
     playerNames[i]=dais.readUTF();
   }

   highScores=new int[10];
   for(int i=0;i<5;++i){
     highScores[i]=dais.readInt();
   }
 }catch(Exception ex){
  System.out.println("expandToVars= " +ex);
 }finally{
   try{
     dais.close();
   }catch(Exception e){
    System.out.println("expandToVars1= "+e);
   }
 }
}

 // The writeRecord method adds or replaces one record in the database
 private void writeRecord(RecordStore recordStore, byte[] b, int id){
  try{
  // addRecord assigns ids itself. In a new store, writing records 1, 2, 3 in this order makes them
  // ids 1 to 3.
  if(creatingDB)
   recordStore.addRecord(b,0,b.length);//insert data for first time
  else
   recordStore.setRecord(id, b,0,b.length);//modify the existing records
  }catch(RecordStoreNotFoundException eler1){
   System.out.println("Ex1 in insertData for id="+id);
  }catch(Exception e3){
   System.out.println("Ex2 in insertData for id="+id);
  }
 }

 // Saves only the sound and vibration settings
 public final void save(){
  saveRecords(false);
 }

 // Saves the settings and the high score data
 public final void saveAll(){
  saveRecords(true);
 }

 private void saveRecords(boolean updateValues) {
  RecordStore recordStore=null;
  //One byte buffer for the boolean settings
  byte[] b=new byte[1];
  try {
     recordStore=RecordStore.openRecordStore("Bubble1",true); //open the database, creating it if needed
    // Fewer than three records counts as a new store.
    if (recordStore.getNumRecords() <3) // If the records don't yet exist, they are added instead of replaced
      creatingDB=true;
    else
       creatingDB=false;

    //write boolean value to byte array
    if (!soundOff)
      b[0] = 1;
    else
      b[0] = 0;
      //call writeRecord method to insert data in database
      writeRecord(recordStore, b, 1);
      if(!vibrationOff)
        b[0]=1;
      else
        b[0]=0;
      //call writeRecord method to insert data in database
      writeRecord(recordStore, b, 2);

    // Write the score and the high score table as well
     if(updateValues)
       writeRecord(recordStore, serialize(), 3);

       recordStore.closeRecordStore();
   }
   catch (Exception et) {//handle any exception that might occur
     System.out.println("Ex in saveDB");
   }
 }

 // The load method reads values from the database back into this object
 public final void load() {
     RecordStore recordStore=null;

  try {
    recordStore = RecordStore.openRecordStore("Bubble1", true);
       //create new database if not exist
    if (recordStore.getNumRecords() <3) {
       recordStore.closeRecordStore();
      resetDefaults();
       saveAll();  // If the database doesn't yet exist, the game creates it from initialised data
       return;
     }
     byte[] byteArray = recordStore.getRecord(1);
     if (byteArray[0] == 1)  soundOff = false;
     else
       soundOff = true;

     byteArray = recordStore.getRecord(2);
     if (byteArray[0] == 1)  vibrationOff = false;
     else
       vibrationOff = true;

     byteArray = recordStore.getRecord(3);
     deserialize(byteArray);
     recordStore.closeRecordStore();
    }
    catch (Exception e1) {
       //handle any exception that might occur
      System.out.println("Ex in read param "+e1);
    }
 }

 //Reset the game parameters when application first run time with new database
private void resetDefaults(){
  score=0;
  soundOff=false;
  vibrationOff=false;

   //Create the arrays for storing players names and high scores
  playerNames= new String[5];
  highScores=new int[5];
  //Load default names and high scores for empty slots
  playerNames[0]= "Alex";
  playerNames[1]= "Robin";
  playerNames[2]= "Casey";
  playerNames[3]= "Jordan";
  playerNames[4]= "Taylor";

  highScores[0]= 10;
  highScores[1]= 5;
  highScores[2]= 4;
  highScores[3]= 3;
  highScores[4]= 2;
  }

}
