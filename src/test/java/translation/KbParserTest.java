/*
 * Feeds KbModel one .kb text that holds each line form, plus a "%" line and a line matching no
 * form. It then checks where each piece lands in the model: actions, fluents, laws, rules,
 * defaults, concurrency groups, observations and queries.
 */
package translation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import models.KbModel;
import obs.ActionObservation;
import obs.FluentObservation;
import talsavan.AllowRule;
import talsavan.Arguments;
import talsavan.DynamicCausalLaw;
import talsavan.Fluent;
import talsavan.InhibitionRule;
import talsavan.StaticLaw;
import talsavan.TriggeringRule;

public class KbParserTest {

    @TempDir
    Path dir;

    @Test
    void eachLineFormLandsInTheModel() throws IOException {
        // The "%" line is a comment, so ghost must not become a fluent, and the final line is
        // expected to add nothing.
        Files.writeString(dir.resolve("kb.kb"), "% <fluent> ghost\n"
            + "<fluent> open\n<action> push\n"
            + "push <causes> open, -shut\n"
            + "push <causes> -open <if> open, -locked\n"
            + "broken <if> -open, shut\n"
            + "open, -locked <triggers> alarm\n"
            + "key <allows> push\n"
            + "-key <inhibits> alarm\n"
            + "<default> -light\n"
            + "<noconcurrency> push, alarm\n"
            + "<noconcurrency> all\n"
            + "-open <at> 3\n"
            + "-push <occurs_at> 1\n"
            + "<predict> -open\n"
            + "<plan> open, -shut\n"
            + "this line is no form\n");
        KbModel m = new KbModel(new Arguments(new String[] {dir.resolve("kb").toString()}));
        m.createKbModelFromFile();

        // Sorting the key sets through TreeSet makes the comparison independent of map order.
        // Fluents and actions named only inside laws, such as shut, key and alarm, are expected to
        // appear alongside the declared ones.
        assertEquals("[alarm, push]", new java.util.TreeSet(m.getActions().keySet()).toString());
        assertEquals("[broken, key, light, locked, open, shut]", new java.util.TreeSet(m.getFluents().keySet()).toString());

        Vector laws = m.getDynamicCausalLaws();
        DynamicCausalLaw plain = (DynamicCausalLaw) laws.get(0);
        // The first law has no <if> part, so it reports no preconditions.
        assertEquals("push [open, -shut] false", plain.getAction() + " " + plain.getEffects() + " " + plain.existPreconditions());
        DynamicCausalLaw cond = (DynamicCausalLaw) laws.get(1);
        assertEquals("[-open] [open, -locked]", cond.getEffects() + " " + cond.getPreconditions());

        StaticLaw stat = (StaticLaw) m.getStaticLaws().get(0);
        assertEquals("[broken] [-open, shut]", stat.getEffects() + " " + stat.getPreconditions());

        TriggeringRule trigger = (TriggeringRule) m.getTriggeringRules().get(0);
        assertEquals("alarm [open, -locked]", trigger.getAction() + " " + trigger.getPreconditions());
        // A triggering rule marks its action as triggered, and an allow rule marks its action as
        // allowed.
        assertTrue(m.getAction("alarm").isTriggered());
        AllowRule allow = (AllowRule) m.getAllowRules().get(0);
        assertEquals("push [key]", allow.getAction() + " " + allow.getPreconditions());
        assertTrue(m.getAction("push").isAllowed());
        InhibitionRule inhibit = (InhibitionRule) m.getInhibitionRules().get(0);
        assertEquals("alarm [-key]", inhibit.getAction() + " " + inhibit.getPreconditions());

        Fluent light = m.getFluent("light");
        assertFalse(light.isInertial() || light.getDefault());
        assertTrue(m.getFluent("open").isInertial());

        // The named group is kept as an ordered list. The "all" line adds no group here, and
        // getAllConcurrency is expected to be false.
        assertEquals("[[push, alarm]]", m.getNoConcurrency().toString());
        assertFalse(m.getAllConcurrency());

        FluentObservation fobs = (FluentObservation) m.getFluentObservations().get(0);
        // "-open <at> 3" becomes fluent open at time 3, negated and not marked initially.
        assertEquals("open 3 true false", fobs.getFluent() + " " + fobs.getTime() + " " + fobs.isNegated() + " " + fobs.isInitially());
        ActionObservation aobs = (ActionObservation) m.getActionObservations().get(0);
        assertEquals("push 1 true", aobs.getAction() + " " + aobs.getTime() + " " + aobs.isNegated());
        // The largest observed time is 3, from the fluent observation, which is above the action
        // observation at 1.
        assertEquals(3, m.getMaxtime());

        // A <predict> with no <at> part is expected to carry time -1.
        assertEquals("[-open] -1", m.getPredQuery().getFluent() + " " + m.getPredQuery().getTime());
        assertEquals("[open, -shut]", m.getPlanQuery().getFluent().toString());
    }
}
