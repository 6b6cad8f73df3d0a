/*
 * Exercises KbModel directly. It parses a .kb text through Arguments, writes the model back as a
 * knowledge base, parses that output again, and writes and runs translations. The parsed helper
 * stores the text as kb.kb in a temporary directory and returns the loaded model. Later calls such
 * as writeKbModelTranslation and executeTranslation work on that same model and its current
 * Arguments.
 */
package models;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import talsavan.AllowRule;
import talsavan.Arguments;
import talsavan.DynamicCausalLaw;
import talsavan.Fluent;
import talsavan.InhibitionRule;
import talsavan.StaticLaw;
import talsavan.TriggeringRule;

public class KbModelTest {

    @TempDir
    Path dir;

    /**
     * The base path goes last, after any options, as on the command line. For example,
     * parsed(text, "1") builds {"1", dir + "/kb"}.
     */
    KbModel parsed(String text, String... args) throws IOException {
        Files.writeString(dir.resolve("kb.kb"), text);
        String[] all = new String[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = dir.resolve("kb").toString();
        KbModel model = new KbModel(new Arguments(all));
        model.createKbModelFromFile();
        return model;
    }

    /**
     * Renders a law as one string so that laws from two separate models can be compared by value
     * with assertEquals.
     */
    static String law(DynamicCausalLaw law) {
        return law.getAction() + " " + law.getEffects() + " " + law.getPreconditions();
    }

    @Test
    void writesTheModelBackAsAKnowledgeBase() throws IOException {
        KbModel model = parsed("<fluent> a\n<fluent> b\n<fluent> c\n<action> x\n<action> y\n"
            + "x <causes> a, -b <if> c, -a\nc, -b <triggers> y\n-c <inhibits> x\n<noconcurrency> x, y\n"
            + "c <if> a, -b\na <allows> y\n<default> -b\n"
            + "-a <at> 0\ny <occurs_at> 1\n<predict> -a, b <at> 2\n<plan> a, -b\n");
        // writeKbModelToFile writes to data/kbfile.kb relative to the working directory, not to
        // the temporary directory, so the test deletes that file itself.
        Path written = Path.of("data", "kbfile.kb");
        model.writeKbModelToFile();
        String text = Files.readString(written);
        assertTrue(text.contains("\nx <causes> a, -b <if> c, -a\n"), text);
        assertTrue(text.contains("\nc, -b <triggers> y\n"), text);
        assertTrue(text.contains("\n-c <inhibits> x\n"), text);
        assertTrue(text.contains("\nc <if> a, -b\n") && text.contains("\na <allows> y\n"), text);
        assertTrue(text.contains("\n<default> -b\n"), text);
        assertTrue(text.contains("\n<noconcurrency> x, y\n"), text);
        assertTrue(text.contains("\n-a <at> 0\n") && text.contains("\ny <occurs_at> 1\n"), text);
        // The plan line is expected last, with no trailing newline.
        assertTrue(text.contains("\n<predict> -a, b <at> 2\n") && text.endsWith("\n<plan> a, -b"), text);

        // Reading the written file back by its base name checks that each form survives the round
        // trip.
        KbModel back = new KbModel(new Arguments(new String[] {"data/kbfile"}));
        back.createKbModelFromFile();
        Files.delete(written);
        assertEquals(law((DynamicCausalLaw) model.getDynamicCausalLaws().get(0)),
            law((DynamicCausalLaw) back.getDynamicCausalLaws().get(0)));
        assertEquals(1, back.getDynamicCausalLaws().size());
        TriggeringRule trigger = (TriggeringRule) back.getTriggeringRules().get(0);
        assertEquals("y [c, -b]", trigger.getAction() + " " + trigger.getPreconditions());
        InhibitionRule inhibit = (InhibitionRule) back.getInhibitionRules().get(0);
        assertEquals("x [-c]", inhibit.getAction() + " " + inhibit.getPreconditions());
        StaticLaw staticLaw = (StaticLaw) back.getStaticLaws().get(0);
        assertEquals("[c] [a, -b]", staticLaw.getEffects() + " " + staticLaw.getPreconditions());
        AllowRule allow = (AllowRule) back.getAllowRules().get(0);
        assertEquals("y [a]", allow.getAction() + " " + allow.getPreconditions());
        // <default> -b comes back as a non-inertial fluent whose default is false.
        assertFalse(back.getFluent("b").isInertial() || back.getFluent("b").getDefault());
        assertEquals("[-a, b]", back.getPredQuery().getFluent().toString());
        assertEquals(2, back.getPredQuery().getTime());
        assertEquals("[a, -b]", back.getPlanQuery().getFluent().toString());
        // Observations are compared only by how many there are of each kind.
        assertEquals(model.getFluentObservations().size(), back.getFluentObservations().size());
        assertEquals(model.getActionObservations().size(), back.getActionObservations().size());
    }

    @Test
    void translationFollowsTheArgumentsAndWritesEveryGroup() throws IOException {
        // translation 1 writes one constraint for each no-concurrency group
        KbModel model = parsed("<noconcurrency> a, b\n<noconcurrency> c, d\n", "1");
        model.writeKbModelTranslation();
        String lp = Files.readString(dir.resolve("kb.lp"));
        // A cardinality constraint: 2 or more members of one group occurring at the same step T is
        // forbidden.
        assertTrue(lp.contains(":- 2 {holds(occurs(a),T):action(a), holds(occurs(b),T):action(b)}, time(T).\n"), lp);
        assertTrue(lp.contains(":- 2 {holds(occurs(c),T):action(c), holds(occurs(d),T):action(d)}, time(T).\n"), lp);

        // arguments that select translation 2 replace translation 1
        model.setArguments(new Arguments(new String[] {"2", dir.resolve("kb").toString()}));
        model.writeKbModelTranslation();
        lp = Files.readString(dir.resolve("kb.lp"));
        assertTrue(lp.contains(":- 2 {action_a(T), action_b(T)}, time(T).\n"), lp);
        assertTrue(lp.contains(":- 2 {action_c(T), action_d(T)}, time(T).\n"), lp);
    }

    @ParameterizedTest
    @ValueSource(strings = {"1", "2"})
    void staticLawWithoutPreconditionsAlwaysHolds(String trans) throws IOException {
        KbModel model = parsed("<fluent> f\n<predict> f <at> 1\n", trans, "-Pr");
        // This law is added after parsing, with effect f and no preconditions, and before
        // writeKbModelTranslation so that it appears in the .lp that executeTranslation solves.
        // With no conditions, f holds at every step, so the prediction at 1 must hold in all
        // answer sets.
        StaticLaw law = new StaticLaw();
        law.addEffect(new Fluent("f"));
        model.addStaticLaw(law);
        model.writeKbModelTranslation();
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            model.executeTranslation();
        } finally {
            System.setOut(out);
        }
        assertTrue(buffer.toString().contains("Prediction is true in all answer sets: Yes\n"), buffer.toString());
    }
}
