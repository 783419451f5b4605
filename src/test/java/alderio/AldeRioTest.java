/*
 * JUnit tests for the AldeRio marker. Each test places AIML submissions named by an eight-digit
 * number in a temporary folder, marks them with loadTestData then testAIML while System.out is
 * captured, and checks both the per-student log <number>.txt and the printed SAM_FEEDBACK lines.
 * The score helper skips the bot and calls createLog directly with the expected answers, so the
 * scoring formula can be checked alone.
 */
package alderio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AldeRioTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Marks the temporary folder as main does and returns what the marker printed. */
    private String mark() throws IOException {
        AldeRio marker = new AldeRio();
        marker.path = folder.getRoot().getPath();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so everything the marker prints reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            marker.loadTestData();
            marker.testAIML();
        } finally {
            // Restoring in finally keeps a failing marker from leaving later tests printing into
            // this buffer.
            System.setOut(out);
        }
        return printed.toString();
    }

    private String read(String name) throws IOException {
        return Files.readString(folder.getRoot().toPath().resolve(name));
    }

    @Test
    public void marksTheExampleSubmission() throws IOException {
        Files.copy(Path.of("example/12345678.aiml"), folder.getRoot().toPath().resolve("12345678.aiml"));
        String printed = mark();
        // The log's blocks are split by its dashed lines; block j + 1 holds question j.
        String[] answers = read("12345678.txt").split("-{51}");
        assertTrue(answers[5 + 1].contains("Question answered correctly.")); // srai
        assertTrue(answers[47 + 1].contains("Question answered correctly.")); // that and thatstar
        assertTrue(answers[37 + 1].contains("Question answered correctly.")); // set by question 36
        // Question 34 gets an empty bot reply and is logged as incorrect.
        assertTrue(answers[34 + 1].contains("Bot Response: \n") && answers[34 + 1].contains("incorrectly"));
        // answers[50] is the last question's block, and it also carries the totals line.
        assertTrue(answers[50].contains("Number of Exactly correct answers: 10\nNumber of categories used:7"));
        assertTrue(printed.contains("SAM_FEEDBACK: Number of exactly correct answers: 10"));
        assertTrue(printed.contains("SAM_FEEDBACK: You got some of the responses wrong"));
        // The folder named after the student, from which Bot reads <path>/<name>/aiml, must be
        // gone once marking ends.
        assertFalse(new File(folder.getRoot(), "12345678").exists());
    }

    @Test
    public void scoresByCorrectAnswersAndCategories() throws IOException {
        // With all 50 answers right, 20 categories score 50 + (50 − 20) = 80 and 14 categories
        // score 100. One wrong answer with 14 categories gives 49, which is just the number of
        // correct answers.
        assertTrue(score(20, false).endsWith("Total score = 80"));
        assertTrue(score(14, false).endsWith("Total score = 100"));
        assertTrue(score(14, true).endsWith("Total score = 49"));
    }

    /** Logs the expected answers, one of them made wrong if asked, and returns the log. */
    private String score(int categories, boolean oneWrong) throws IOException {
        AldeRio marker = new AldeRio();
        marker.path = folder.getRoot().getPath();
        marker.loadTestData();
        // The clone keeps the change to responses[0] out of expAns, which is also passed as the
        // expected answers.
        String[] responses = marker.expAns.clone();
        if (oneWrong)
            responses[0] = "Nowhere";
        marker.setNumOfCategories(categories);
        marker.createLog("scored", marker.question, responses, marker.expAns);
        return read("scored.txt");
    }

    /**
     * The path is resolved against the working directory, so tests must run from the project root.
     */
    private static final Path CORRECT = Path.of("src/test/resources/correct.aiml");

    @Test
    public void countsSraiAtTheStartOfALine() throws IOException {
        Files.copy(CORRECT, folder.getRoot().toPath().resolve("11111111.aiml"));
        String printed = mark();
        // 24 categories: 50 right plus one point for each category fewer than 50.
        assertTrue(read("11111111.txt").contains("Number of Exactly correct answers: 50\nNumber of categories used:24\nTotal score = 76"));
        // The printed feedback names think and condition in spaced form, but not srai.
        assertTrue(printed.contains("< think >") && printed.contains("< condition >"));
        assertFalse(printed.contains("< srai >"));
    }

    @Test
    public void logsEachStudentsOwnCount() throws IOException {
        String correct = Files.readString(CORRECT);
        Files.writeString(folder.getRoot().toPath().resolve("11111111.aiml"), correct);
        // Turning "mapping service" into "map" makes one answer wrong for the second student only.
        // Its count of 49 shows that each student's count starts afresh.
        Files.writeString(folder.getRoot().toPath().resolve("22222222.aiml"), correct.replace("mapping service", "map"));
        mark();
        assertTrue(read("11111111.txt").contains("Number of Exactly correct answers: 50"));
        assertTrue(read("22222222.txt").contains("Number of Exactly correct answers: 49"));
    }
}
