/*
 * Runs a fixed set of questions against each AIML file found directly in the working directory and
 * writes a scored log for it. The main method fills the parallel question and expected-answer
 * arrays first, then testAIML takes each file in turn. For each file it builds a temporary bot
 * folder tree named after the file stem, copies the file into it and creates a Program AB bot and
 * chat. It sends all questions in order through one chat, logs and scores the answers, counts
 * lines that use srai, think or condition, and deletes the tree. The fields correctCount, score
 * and numOfCategories are shared: createLog and testAIML write them, and the final feedback reads
 * them.
 */
package alderio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.alicebot.ab.Bot;
import org.alicebot.ab.Chat;

public class AldeRio {
     /**
      * Working directory: it is searched for .aiml files and holds each temporary bot tree and
      * each log file.
      */
     String path = System.getProperty("user.dir");
     /**
      * Reset and filled by createLog for each file, so after the loop it holds the last file's
      * count.
      */
     int correctCount = 0;
     int score = 0;
     /**
      * Overwritten from the bot's category count for each file, so the setter's value does not
      * survive testAIML.
      */
     int numOfCategories;
     /**
      * Sizes both arrays and the response array; loadTestData fills indices 0 to 49, so adding
      * questions means raising this too.
      */
     int numquestions=50;
     /**
      * Parallel arrays: question[i] is answered correctly only if the reply equals expAns[i].
      */
     String question[] =new String[numquestions];
     String expAns[] =new String[numquestions];

public static void main(String[] args) throws IOException {
    AldeRio CWM  = new AldeRio();
    // The arrays start full of nulls, so they must be filled before testAIML reads them.
    CWM.loadTestData();
    CWM.testAIML();
}

 public void setNumOfCategories(int num)
 {
    numOfCategories = num;
 }

public void loadTestData()
{
//defining the set of 50 questions regarding the coursework,
                    //you can add new questions but make sure you increase the "numquestions" by number of new entries
                
             question[0] = "Where is Bristol";
                     expAns[0] = "In the South-West of England";
                     // Each place keeps the same expected answer across every wording below, so
                     // one pattern per wording can share a single template.
                     question[1] = "Where is London";
                     expAns[1] = "Somewhere east of Bristol";
                     question[2] = "Where is Cardiff";
                     expAns[2] = "In Wales";     
                     question[3] = "Where is UWE";
                     expAns[3] = "In north Bristol";
                     question[4] = "Where is  beauty";
                     expAns[4] = "In the eye of the beholder";
                     
                     // Same places asked with "Whereabouts", some with a doubled space before the
                     // subject.
                     question[5] = "Whereabouts is Bristol";
                     expAns[5] = "In the South-West of England";
                     question[6] = "Whereabouts is London";
                     expAns[6] = "Somewhere east of Bristol";
                     question[7] = "Whereabouts is Cardiff";
                     expAns[7] = "In Wales";     
                     question[8] = "Whereabouts is  beauty";
                     expAns[8] = "In the eye of the beholder";
                     
                     question[9] = "Tell me where Bristol is";
                     expAns[9] = "In the South-West of England";
             
                     question[10] = "Tell me where Cardiff is";
                     expAns[10] = "In Wales";     
                     question[11] = "Tell me where UWE is";
                     expAns[11] = "In north Bristol";
                     question[12] = "Tell me where beauty is";
                     expAns[12] = "In the eye of the beholder";
                     
                     // Variants with a trailing "please", "Bot" or both, with and without a
                     // question mark.
                     question[13] = "Where is Bristol please?";
                     expAns[13] = "In the South-West of England";             
                     question[14] = "Tell me where London is please";
                     expAns[14] = "Somewhere east of Bristol";
                     question[15] = "Where is UWE please";
                     expAns[15] = "In north Bristol";
                     question[16] = "Whereabouts is  beauty please?";
                     expAns[16] = "In the eye of the beholder";
                     
                     question[17] = "Where is Bristol Bot";
                     expAns[17] = "In the South-West of England";
                     question[18] = "Whereabouts is Cardiff Bot";
                     expAns[18] = "In Wales";     
                     question[19] = "Where is UWE Bot";
                     expAns[19] = "In north Bristol";
                     question[20] = "Whereabouts is  beauty Bot?";
                     expAns[20] = "In the eye of the beholder";
                     
                     question[21] = "Where is Bristol please Bot";
                     expAns[21] = "In the South-West of England";
                     question[22] = "Whereabouts is Cardiff please Bot";
                     expAns[22] = "In Wales";     
                     question[23] = "Tell me where London is please Bot";
                     expAns[23] = "Somewhere east of Bristol";
                     question[24] = "Where is UWE please Bot";
                     expAns[24] = "In north Bristol";
                     question[25] = "Whereabouts is  beauty please Bot";
                     expAns[25] = "In the eye of the beholder";
                     
                     // "Why not?" appears four times with different expected answers, each set by
                     // the question just before it, so the order of these entries matters.
                     question[26] = "Why not?";
                     expAns[26] = "I do not have an answer for that";
                     question[27] = "Where is Keynsham";
                     expAns[27] = "I do not know where Keynsham is";
                     question[28] = "Why not?";
                     expAns[28] = "Because I do not have a category to connect me to a mapping service";
                     question[29] = "What is beauty?";
                     expAns[29] = "A subjective judgment evoked by an emotional response";
                     question[30] = "Please tell me where Cardiff is Bot";
                     expAns[30] = "In Wales";        
                     question[31] = "Bot where is UWE please?";
                     expAns[31] = "In north Bristol";
                     question[32] = "Please Please tell me where london is";
                     expAns[32] = "Somewhere east of Bristol";        
                     
                     // These have no matching topic and expect the default reply.
                     question[33] = "Where is Bot?";
                     expAns[33] = "I do not have an answer for that";
                     question[34] = "Bot please";
                     expAns[34] = "I do not have an answer for that";
                     question[35] = "Is Cardiff in Bristol";
                     expAns[35] = "I do not have an answer for that";
                     
                     // "Where is it?" is asked twice but must name the city from the preceding
                     // "What is" question, which needs the bot to remember that city.
                     question[36] = "What is Bristol?";
                     expAns[36] = "Bristol is a city.";
                     question[37] = "Where is it?";
                     expAns[37] = "In the South-West of England";
                     question[38] = "What is London?";
                     expAns[38] = "London is a city.";
                     question[39] = "Where is it?";
                     expAns[39] = "Somewhere east of Bristol";

                     // Population questions, asked both as "What is the population of" and "How
                     // many people live in".
                     question[40] = "What is the population of Bristol?";
                     expAns[40] = "The population of Bristol is over 450000";
                     question[41] = "How many people live in Bristol";
                     expAns[41] = "The population of Bristol is over 450000";
                     question[42] = "What is the population of Cardiff?";
                     expAns[42] = "The population of Cardiff is over 360000";
                     question[43] = "How many people live in Cardiff";
                     expAns[43] = "The population of Cardiff is over 360000";
                     question[44] = "What is the population of London?";
                     expAns[44] = "The population of London is about 8.7 million";
    
                     question[45] = "What is UWE";
                     expAns[45] = "I do not have an answer for that";
                     
                     // Unknown places expect a reply that repeats the place name, and the
                     // follow-up "Why not?" must repeat it again.
                     question[46] = "How many people live in Keynsham";
                     expAns[46] = "I do not know what the population of Keynsham is";
                     question[47] = "Why not?";
                     expAns[47] = "Because it is too hard to count the residents of Keynsham";
                     question[48] = "How many people live in space";
                     expAns[48] = "I do not know what the population of space is";
                     question[49] = "Why not?";
                     expAns[49] = "Because it is too hard to count the residents of space"; 
                     
                }

//this is the function which will test your AIML file 
public void testAIML() throws IOException
{
    //create a temp AIML bot, copy the student AIML to the specified location and 
    //name the AIML after the student ID
    Path[] tempFileSystem = null;
    File folder = new File(path);
    // Only entries directly in the working directory are listed; subfolders are not searched.
    File[] listOfFiles = folder.listFiles();
    String studentID = "";
    
    //testing srai tag, think tag, and condition tags.
    int usesSrai = 0;
    int usesThink = 0;
    int usesCondition = 0;
    
    for (File file : listOfFiles) {
	    //copy the student ID AIML file to bot base
	    
	    if(file.getName().contains(".aiml"))
	    {
	        // The stem runs up to the first dot: "12345.aiml" gives ext ".aiml" and ID "12345",
	        // while "my.bot.aiml" gives ext ".bot.aiml" and ID "my".
	        int index = file.getName().indexOf(".");
	        String ext = file.getName().substring(index);
	        
	        studentID = file.getName().replace(ext,"");

	        // Index 0 of the returned array is the ID/aiml folder, where the copy goes.
	        tempFileSystem = createTempBotHyrachy(studentID);
	        File tempFile = new File(tempFileSystem[0].toString()+File.separatorChar+studentID+".aiml");
	        // REPLACE_EXISTING lets a rerun overwrite a copy left over from a previous run.
	        Files.copy(file.toPath(), tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

	        //create bot
	        Bot bot = new Bot(studentID, path);
                // Read right after the bot is built, so it reflects this file's categories.
                numOfCategories = bot.categoriesInAIML;
	        // One chat per file keeps conversation state across all questions, which the
	        // context-dependent answers rely on.
	        Chat chat = new Chat(bot);

                //*******************************************************
                //***** The main test process start from here   ***** 

	        String response[] = new String[numquestions];
	        String request;
	        for (int j = 0; j < question.length; j++) {
	            System.out.println("\n========>Question " + j);
	            request = question[j];
	            if(!request.isEmpty())
	            {
	                // Questions go in array order, so earlier replies can set context for later
	                // ones.
	                response[j] = chat.multisentenceRespond(request);
	            }
	        }

	        //create log file
	        createLog(studentID,question,response, expAns);

	        // The copied file is scanned, so this must happen before the temp tree is deleted.
	        Scanner scanner = new Scanner(tempFile);
            
            while (scanner.hasNextLine()) {
              String currentLine = scanner.nextLine();
              // "<sr" covers both the full and the short srai forms.
              if (currentLine.indexOf("<sr") >= 0)
                usesSrai++;
              // Any line containing the word counts, even in plain text, and a line with several
              // tags counts once.
              if (currentLine.indexOf("think") >= 0)
                usesThink++;
              if (currentLine.indexOf("condition") >= 0)
                usesCondition++;
            }
            scanner.close();

            //cleaning this student's temp bot base
            deleteTempBotHyrachy(tempFileSystem);
            }
        }
            
    // These three values come from the last file processed, not a total.
    System.out.println("SAM_FEEDBACK: Number of exactly correct answers: " + correctCount );
    System.out.println("SAM_FEEDBACK: Number of categories used:" + numOfCategories);
    System.out.println("SAM_FEEDBACK: Final Score: " + score);
    
    // The score, that of the last file processed, reaches numquestions only when every answer
    // matches, so the hints are shown only for a fully correct bot.
    if (score < numquestions) {
      System.out.println("SAM_FEEDBACK: You got some of the responses wrong - check the log file to see which.");
      System.out.println("SAM_FEEDBACK: The most common error is incorrect punctuation - both the marking system, and the AIML interpreter expect to see exact string matches");
      System.out.println("SAM_FEEDBACK: Looking to see whether your bot gave *nearly* the right answer will tell you if the problem is the first case (incorrect template) or the second (incorrect pattern");
      System.out.println("SAM_FEEDBACK: You can also look through the detailed output log to see the chain of categories matched by the interpreter- although the output is not very user-friendly.");
      } else {
        // These hints use srai, think and condition counts summed over all files.
        if (usesSrai == 0)
          System.out.println("SAM_FEEDBACK: HINT: You can save some categories by using the < srai > tag to tell the bot that different ways of asking questions are the same");
        if (usesThink == 0)
          System.out.println("SAM_FEEDBACK: HINT: You can set variable values to remember things (e.g. what city you  are talking about)  by using the  < think > set < /think > construct");
        if (usesCondition == 0)
          System.out.println("SAM_FEEDBACK: HINT: You can make the bot give different responses with the same category, depending on the value stored in a variable,  by using the  < condition > construct");
        }
}

//creating bot hirachy 
public Path[] createTempBotHyrachy(String ID) throws IOException
{
    // Indices 0 to 4 are the subfolders and 5 is the ID root; the root comes last so deletion can
    // empty the children first.
    Path[] tempFileSystem = new Path[6];
    File userDir = new File(path);
    File aiml = new File(userDir.getPath()+File.separatorChar+ID+File.separatorChar+"aiml");
    // mkdirs also creates the ID root if it is missing, and does nothing if the folder already
    // exists.
    aiml.mkdirs();
    tempFileSystem[0] = aiml.toPath();
    File aimlif = new File(userDir.getPath()+File.separatorChar+ID+File.separatorChar+"aimlif");
    aimlif.mkdirs();
    tempFileSystem[1] = aimlif.toPath();
    File conf = new File(userDir.getPath()+File.separatorChar+ID+File.separatorChar+"conf");
    conf.mkdirs();
    tempFileSystem[2] = conf.toPath();
    File sets = new File(userDir.getPath()+File.separatorChar+ID+File.separatorChar+"sets");
    sets.mkdirs();
    tempFileSystem[3] = sets.toPath();
    File maps = new File(userDir.getPath()+File.separatorChar+ID+File.separatorChar+"maps");
    maps.mkdirs(); 
    tempFileSystem[4] = maps.toPath();
    tempFileSystem[5] = new File(userDir.getPath()+File.separatorChar+ID).toPath();
    return tempFileSystem;
}

//deleting bot hirachy
public void deleteTempBotHyrachy(Path[] tempFileSystem) throws IOException
{
    // Order matters: Files.delete fails on a folder that is not empty, so each subfolder is
    // emptied and removed before the root at index 5.
    for (Path tfs : tempFileSystem) {
       File[] files = tfs.toFile().listFiles();
       if(files.length!=0)
       {
           for(File file: files)
           {
               // Only entries one level deep are removed.
               Files.delete(file.toPath());
           }
       }
       Files.delete(tfs);
    }
}

//creating log file for each student
public void createLog(String studentID, String question[], String response[], String expAns[]) throws IOException
{
    // One log per ID in the working directory; FileWriter truncates it, so each run replaces the
    // previous log.
    File logFile = new File(path+File.separatorChar+studentID+".txt");
    if(logFile.exists() == false){
         logFile.createNewFile();
    }
    FileWriter fw = new FileWriter(logFile.getAbsolutePath());
    BufferedWriter bw = new BufferedWriter(fw);
    // Reset here so counts from an earlier file do not carry over.
    correctCount = 0;
    for (int i = 0; i < numquestions; i++) {
        // Whole-string match ignoring case only: "in wales" matches "In Wales", but "In Wales." or
        // an extra space does not.
        if(response[i].equalsIgnoreCase(expAns[i]))
        {
            correctCount++;
        }
        
        // Empty questions are left out of the log, though they are still checked above.
        if(!question[i].isEmpty())
        {
            bw.write("---------------------------------------------------");
            bw.newLine();
            bw.write("Test Message: "+question[i]);
            bw.newLine();
            bw.write("Bot Response: "+response[i]);
            bw.newLine();
            bw.write("Exp Response: "+expAns[i]);
            bw.newLine();
            
            if(response[i].equalsIgnoreCase(expAns[i]))
            {
                bw.write("Question answered correctly.");
                bw.newLine();
            }
            else
            {
                bw.write("***** Question answered incorrectly.*******");
                bw.newLine();
            }
        }
    }
      
    //score calculations
    score = 0;
    // Without a full set of correct answers the score is just the correct count, so 48 correct
    // gives 48.
    score = correctCount;
    //applying no of categories reduction bonus
    if(numOfCategories<numquestions && correctCount == numquestions)
    {
        //score incearse by 1 for each category reduce.
        score += correctCount - numOfCategories;
    }
    //giving full mark for fewer than 15 categories
    if(numOfCategories<15 && correctCount == numquestions)
    {
        score = 100;
    }
    
    bw.write("====================================================");
    bw.newLine();
    bw.write("SUMMARY");
    bw.newLine();
    bw.newLine();
    bw.write("Number of Exactly correct answers: "+correctCount);
    bw.newLine();
    bw.write("Number of categories used:"+numOfCategories);
    bw.newLine();
    bw.write("Total score = "+score);
    // Closing flushes the buffered writer, so the log is complete only after this call.
    bw.close();
}

}
