/*
 * Runs the program the way a user would, on small knowledge-base texts written into a temporary
 * directory. It checks the translation files the program writes and the explanation, prediction
 * and plan text it prints. Most runs call main in-process with standard output captured. Runs that
 * end in an exit code start a separate JVM instead, and count turns the printed answers into
 * numbers to compare. Most tests run once with translation "1" and once with "2", expecting the
 * same answers from both.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The program's uses, run as a user runs them: BioNetReasoning.main, or a child java process where
 * the run ends in System.exit. The solver runs go through stubs/ (first on PATH under surefire).
 */
public class BioNetReasoningTest {

    // push opens the door, and an open door triggers the alarm
    static final String DOOR = "<fluent> open\n<action> push\n<action> alarm\n"
        + "push <causes> open\nopen <triggers> alarm\n"
        + "-open <at> 0\nopen <at> 1\n<predict> open <at> 2\n<plan> open\n";
    // the same door, locked: nothing explains or reaches an open door
    static final String LOCKED = "<fluent> open\n<fluent> locked\n<action> push\n"
        + "push <causes> open <if> -locked\n"
        + "locked <at> 0\n-open <at> 0\nopen <at> 1\n<predict> open <at> 1\n<plan> open\n";

    /**
     * JUnit injects a fresh directory for each test, so every .kb input and .lp, .expl and .plan
     * output lives there and is removed afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Returns the path without the .kb extension, because the program takes that base name and
     * writes its outputs next to it as base.lp, base.expl and base.plan. A name with a
     * subdirectory such as "my-test/door" needs that directory created first.
     */
    String kb(String name, String text) throws IOException {
        Files.writeString(dir.resolve(name + ".kb"), text);
        return dir.resolve(name).toString();
    }

    /**
     * System.out is swapped only for the duration of main and restored in finally, so an exception
     * from main cannot leave later tests writing into this buffer.
     */
    static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            BioNetReasoning.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * Needed where the program ends through System.exit, which would otherwise stop the test JVM
     * itself. It uses the running JDK and the compiled classes under target/classes relative to
     * the working directory; for example, args {"-Ex", "-t=3"} become a 6-element command.
     */
    static String[] runChild(String... args) throws Exception {
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = "target/classes";
        cmd[3] = "BioNetReasoning";
        System.arraycopy(args, 0, cmd, 4, args.length);
        // Merging stderr into stdout puts messages from either stream into the returned text.
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // Element 0 is the exit code as text and element 1 is the combined output.
        return new String[] {String.valueOf(p.waitFor()), out};
    }

    /**
     * The limit -1 keeps trailing empty pieces, so a match at the very end still counts, and quote
     * makes characters such as "(" literal. For example, "xPlan yPlan " split on "Plan " gives
     * ["x", "y", ""], and 3 - 1 = 2.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void usageWithoutArguments() throws Exception {
        String[] r = runChild();
        assertEquals("1", r[0]);
        assertTrue(r[1].startsWith("usage: java -jar BioNetReasoning.jar [options] filenames"), r[1]);
        assertTrue(r[1].contains("1 | 2 \t\t select translation (default=2)"), r[1]);
    }

    @Test
    void missingInput() throws Exception {
        String[] r = runChild(dir.resolve("nothing").toString());
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("The knowledge base file was not found!"), r[1]);
        // Options given without any file name must also fail with exit code 1.
        r = runChild("-Ex", "-t=3");
        assertEquals("1", r[0]);
        assertTrue(r[1].contains("no filename provided"), r[1]);
    }

    @Test
    void translatesWithTranslation2ByDefault() throws IOException {
        String f = kb("door", DOOR);
        run(f);
        String lp = Files.readString(Path.of(f + ".lp"));
        assertTrue(lp.contains("time(0..n)."), lp);
        assertTrue(lp.contains("fluent_open(T+1) :- action_push(T), time(T;T+1)."), lp);
        assertTrue(lp.contains("action_alarm(T) :- trigger_action_alarm(T), not neg_action_alarm(T), time(T)."), lp);
        assertTrue(lp.contains("trigger_action_alarm(T) :- fluent_open(T), time(T)."), lp);
        // The explanation file is written only when an explanation option is given.
        assertFalse(new File(f + ".expl").exists());
    }

    @Test
    void translatesWithTranslation1() throws IOException {
        String f = kb("door", DOOR);
        run("1", f);
        String lp = Files.readString(Path.of(f + ".lp"));
        assertTrue(lp.contains("fluent(open).") && lp.contains("action(push)."), lp);
        assertTrue(lp.contains("holds(open,T+1) :- holds(occurs(push),T), fluent(open), action(push), time(T;T+1)."), lp);
        assertTrue(lp.contains("holds(occurs(alarm),T) :- not holds(ab(occurs(alarm)),T), holds(open,T), fluent(open), action(alarm), time(T)."), lp);
    }

    @Test
    void readsSeveralFilesIntoOneModel() throws IOException {
        String a = kb("a", "<fluent> open\n<action> push\n");
        String b = kb("b", "push <causes> open\n");
        run(a, b);
        String lp = Files.readString(Path.of(a + ".lp"));
        assertTrue(lp.contains("fluent_open(T+1) :- action_push(T), time(T;T+1)."), lp);
        // Only the first file name gives the output base name: a.lp holds the law read from b, and
        // no b.lp appears.
        assertFalse(new File(b + ".lp").exists());
    }

    @ParameterizedTest
    @ValueSource(strings = {"1", "2"})
    void explains(String trans) throws IOException {
        String f = kb("door", DOOR);
        // Lowercase -ex writes the .expl file but prints no explanation; -Ex also prints them.
        String out = run(trans, "-ex", f);
        assertFalse(out.contains("Explantion"), out);
        assertTrue(Files.readString(Path.of(f + ".expl")).startsWith("%translation of the explanation"));

        out = run(trans, "-Ex", f);
        // Observing open at 1 forces push at 0, and the open door then triggers alarm at 1. Push
        // at 1 stays free, so one explanation has it and one does not, giving 2 in all.
        assertEquals(2, count(out, "Explantion "), out);
        assertEquals(2, count(out, "\tpush occurs_at 0\n"), out);
        assertEquals(1, count(out, "\tpush occurs_at 1\n"), out);
        assertEquals(2, count(out, "\t(alarm occurs_at 1)\n"), out);
        assertEquals(2, count(out, "\tinitially -open\n"), out);

        // -noEx=1 caps the printed explanations at one.
        out = run(trans, "-Ex", "-noEx=1", f);
        assertEquals(1, count(out, "Explantion "), out);

        // Locked at 0 blocks the only way to open the door, so the observation of open at 1 cannot
        // be explained.
        out = run(trans, "-Ex", kb("locked", LOCKED));
        assertTrue(out.contains("No explanation found!"), out);
        assertFalse(out.contains("Explantion"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"1", "2"})
    void predicts(String trans) throws IOException {
        String out = run(trans, "-Pr", kb("door", DOOR));
        assertTrue(out.contains("Prediction is true in all answer sets: Yes\nPrediction is true in at least one answer set: Yes"), out);

        out = run(trans, "-Pr", kb("locked", LOCKED));
        assertTrue(out.contains("Prediction is true in all answer sets: No\nPrediction is true in at least one answer set: No"), out);

        // push may or may not occur at 0, so only some answer sets open the door
        out = run(trans, "-Pr", kb("maybe", "<fluent> open\n<fluent> x\n<action> push\npush <causes> open\n"
            + "-open <at> 0\nx <at> 1\n<predict> open <at> 1\n"));
        assertTrue(out.contains("Prediction is true in all answer sets: No\nPrediction is true in at least one answer set: Yes"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"1", "2"})
    void plans(String trans) throws IOException {
        String f = kb("door", DOOR);
        String out = run(trans, "-Pl", f);
        // Each of the two plans has exactly one push, at step 0 in one plan and at step 1 in the
        // other.
        assertEquals(2, count(out, "Plan "), out);
        assertEquals(1, count(out, "\tpush at 0\n"), out);
        assertEquals(1, count(out, "\tpush at 1\n"), out);
        assertTrue(out.contains("\t(alarm at "), out);
        assertTrue(Files.readString(Path.of(f + ".plan")).startsWith("%translation of the plan"));

        // -noPl=1 caps the printed plans at one.
        out = run(trans, "-Pl", "-noPl=1", f);
        assertEquals(1, count(out, "Plan "), out);

        out = run(trans, "-Pl", kb("locked", LOCKED));
        assertTrue(out.contains("No plan found!"), out);
    }

    @Test
    void timeBoundSetsTheHorizon() throws IOException {
        // with one step, push can only occur at 0
        String out = run("-Ex", "-t=1", kb("door", DOOR));
        assertEquals(1, count(out, "Explantion "), out);
        assertFalse(out.contains("push occurs_at 1"), out);

        // a "-t" inside a file name is no time bound
        Files.createDirectory(dir.resolve("my-test"));
        // The path contains "my-test", yet the horizon stays 1 and there is still exactly one
        // explanation.
        out = run("-Ex", "-t=1", kb("my-test/door", DOOR));
        assertEquals(1, count(out, "Explantion "), out);
    }

    // two free actions that must each occur at step 0 or 1
    static final String BOTH = "<fluent> x\n<fluent> y\n<action> a\n<action> b\n"
        + "a <causes> x\nb <causes> y\n-x <at> 0\n-y <at> 0\nx <at> 2\ny <at> 2\n";

    /**
     * Each row gives the translation, the group, and the expected count. An empty group field
     * arrives as null, so no <noconcurrency> line is added. 3 × 3 = 9 without a group; with a
     * group, 2.
     */
    @ParameterizedTest
    @CsvSource({"1,,9", "2,,9", "1,'a, b',2", "2,'a, b',2", "1,all,2", "2,all,2"})
    void noConcurrencyForbidsActionsTogether(String trans, String group, int explanations) throws IOException {
        // 3 ways for each action alone; kept apart, one at 0 and the other at 1
        String out = run(trans, "-Ex", kb("both", BOTH + (group == null ? "" : "<noconcurrency> " + group + "\n")));
        assertEquals(explanations, count(out, "Explantion "), out);
    }

    /**
     * Only a row with key true and blocked false lets push occur: -key withholds the allowing
     * condition, and blocked inhibits push.
     */
    @ParameterizedTest
    @CsvSource({"1,key,-blocked,true", "2,key,-blocked,true", "1,-key,-blocked,false", "2,-key,-blocked,false",
        "1,key,blocked,false", "2,key,blocked,false"})
    void allowAndInhibitRulesGateAnAction(String trans, String key, String blocked, boolean found) throws IOException {
        String out = run(trans, "-Ex", "-t=1", kb("gate", "<fluent> open\n<action> push\npush <causes> open\n"
            + "key <allows> push\nblocked <inhibits> push\n-open <at> 0\nopen <at> 1\n"
            + key + " <at> 0\n" + blocked + " <at> 0\n"));
        assertEquals(found, out.contains("\tpush occurs_at 0\n"), out);
        // A run either prints push at 0 or reports that no explanation was found, never both.
        assertEquals(!found, out.contains("No explanation found!"), out);
    }

    @ParameterizedTest
    @ValueSource(strings = {"1", "2"})
    void defaultAndStaticLawsHoldAtEveryStep(String trans) throws IOException {
        // the switched light falls back to its default, off, and dark follows from it
        String out = run(trans, "-Pr", kb("light", "<fluent> light\n<fluent> dark\n<action> switch\n"
            + "switch <causes> light\ndark <if> -light\n<default> -light\n"
            + "-dark <at> 0\nlight <at> 1\n<predict> -light, dark <at> 2\n"));
        // The prediction at 2 must hold in every answer set, not just in some.
        assertTrue(out.contains("Prediction is true in all answer sets: Yes\n"), out);
    }
}
