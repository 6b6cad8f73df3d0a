package translation;

import talsavan.Action;
import talsavan.AllowRule;
import talsavan.DynamicCausalLaw;
import talsavan.Fluent;
import talsavan.InhibitionRule;
import talsavan.Query;
import talsavan.StaticLaw;
import talsavan.TriggeringRule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.KbModel;

import obs.ActionObservation;
import obs.FluentObservation;

/**
 * The KbParser reads a knowledge base file and generates a KbModel out of it
 * 
 */
public class KbParser
{
	/**
	 * The model is filled in place; every create method adds to it rather than returning a result.
	 */
	KbModel kbmodel;

	public KbParser(KbModel kbmodel)
	{
		this.kbmodel = kbmodel;
	}

	/**
	 * creates a new Fluent and adds it to the model
	 * 
	 * @param name
	 *            the name of the Fluent
	 */
	private void createFluent(String name)
	{
		name = name.trim();
		kbmodel.addFluent(new Fluent(name));
	}

	/**
	 * creates a new action and adds it to the model
	 * 
	 * @param name
	 *            the name of the action
	 */
	private void createAction(String name)
	{
		name = name.trim();
		kbmodel.addAction(new Action(name));
	}

	/**
	 * returnes the action with the given name, if it does not exist in the model
	 * one is created and addet to the model
	 * 
	 * @param name
	 *            the name of the new action
	 * @return the new/old action
	 */
	private Action getAction(String name)
	{
		// Trimming before lookup makes " door" and "door" resolve to the same action.
		name = name.trim();
		Action action = kbmodel.getAction(name);
		if (action == null)
		{
			action = new Action(name);
			kbmodel.addAction(action);
		}
		return action;
	}

	/**
	 * returns the a fluent if it already exics otherwise a new fluent is
	 * created and added to the model
	 * 
	 * @param name
	 *            the name of the fluent
	 * @return the new/old fluent
	 */
	private Fluent getFluent(String name)
	{
		// Unknown names are created on demand, so rules may mention fluents that were never
		// declared with a fluent line.
		name = name.trim();
		Fluent fluent = kbmodel.getFluent(name);
		if (fluent == null)
		{
			fluent = new Fluent(name);
			kbmodel.addFluent(fluent);
		}
		return fluent;
	}

	/**
	 * creates a new default fluent value
	 * 
	 * @param name
	 *            name of the fluent and optional if it is the negation
	 */
	private void createDefault(String name)
	{
		// A leading "-" sets the default to false: "-open" gives fluent "open" with default false.
		// A fluent with a default is made non-inertial.
		boolean defaultValue = true;
		if (name.startsWith("-"))
		{
			name = name.substring(1);
			defaultValue = false;
		}
		Fluent fluent = getFluent(name);
		fluent.setDefault(defaultValue);
		fluent.setInertial(false);
	}

	/**
	 * creates a new dynamiccausallaw out of the given parameters
	 * 
	 * @param action
	 *            the action in the law
	 * @param results
	 *            the resulting fluents in the law
	 * @param precon
	 *            the preconditions (optional)
	 */
	private void createDynamicCausalLaw(String action, String results,
			String precon)
	{
		DynamicCausalLaw law = new DynamicCausalLaw(getAction(action.trim()));
		// Each comma-separated item is a literal, and a leading "-" marks it negated. For "-a, b",
		// fluent a is added negated and b plain.
		String[] res = results.split(",");
		for (int i = 0; i < res.length; i++)
		{
			boolean neg = false;
			res[i] = res[i].trim();
			if (res[i].startsWith("-"))
			{
				res[i] = res[i].substring(1);
				neg = true;
			}
			law.addEffect(getFluent(res[i]), neg);
		}
		// Group 5 is empty or null when the line has no if part, so the law then has no
		// preconditions.
		if (!(precon == null) && !precon.equals(""))
		{
			String[] pre = precon.split(",");
			for (int i = 0; i < pre.length; i++)
			{
				boolean neg = false;
				pre[i] = pre[i].trim();
				if (pre[i].startsWith("-"))
				{
					pre[i] = pre[i].substring(1);
					neg = true;
				}
				law.addPrecondition(getFluent(pre[i]), neg);
			}
		}
		kbmodel.addDynamicCausalLaw(law);
	}

	/**
	 * creates a new static law out of the given parameters
	 * 
	 * @param effects
	 *            the effects of the staticlaw
	 * @param precon
	 *            the preconditions of the staticlaw
	 */
	private void createStaticLaw(String effects, String precon)
	{
		StaticLaw law = new StaticLaw();
		String[] eff = effects.split(",");
		for (int i = 0; i < eff.length; i++)
		{
			boolean neg = false;
			eff[i] = eff[i].trim();
			if (eff[i].startsWith("-"))
			{
				eff[i] = eff[i].substring(1);
				neg = true;
			}
			law.addEffect(getFluent(eff[i]), neg);
		}
		// Unlike a dynamic causal law, the static law always splits its condition part.
		String[] pre = precon.split(",");
		for (int i = 0; i < pre.length; i++)
		{
			boolean neg = false;
			pre[i] = pre[i].trim();
			if (pre[i].startsWith("-"))
			{
				pre[i] = pre[i].substring(1);
				neg = true;
			}
			law.addPrecondition(getFluent(pre[i]), neg);
		}
		kbmodel.addStaticLaw(law);
	}

	/**
	 * creates a triggering rule out of the given parameters
	 * 
	 * @param precon
	 *            the preconditions of the rule
	 * @param action
	 *            the triggered action
	 */
	private void createTriggeringRule(String precon, String action)
	{
		TriggeringRule trigger = new TriggeringRule(getAction(action.trim()));
		String[] pre = precon.split(",");
		for (int i = 0; i < pre.length; i++)
		{
			boolean neg = false;
			pre[i] = pre[i].trim();
			if (pre[i].startsWith("-"))
			{
				pre[i] = pre[i].substring(1);
				neg = true;
			}
			trigger.addPrecondition(getFluent(pre[i]), neg);
		}
		kbmodel.addTriggeringRule(trigger);
	}

	/**
	 * creates a allowanceRule out of the given parameters
	 * 
	 * @param precon
	 *            the preconditions of the rule
	 * @param action
	 *            the allowed action
	 */
	private void createAllowanceRule(String precon, String action)
	{
		AllowRule allow = new AllowRule(getAction(action.trim()));
		String[] pre = precon.split(",");
		for (int i = 0; i < pre.length; i++)
		{
			boolean neg = false;
			pre[i] = pre[i].trim();
			if (pre[i].startsWith("-"))
			{
				pre[i] = pre[i].substring(1);
				neg = true;
			}
			allow.addPrecondition(getFluent(pre[i]), neg);
		}
		kbmodel.addAllowRule(allow);
	}

	/**
	 * creates a inhibitionRule out of the given parameters
	 * 
	 * @param precon
	 *            the preconditions of the rule
	 * @param action
	 *            the inhibited action
	 */
	private void createInhibitionRule(String precon, String action)
	{
		InhibitionRule inhib = new InhibitionRule(getAction(action.trim()));
		String[] pre = precon.split(",");
		for (int i = 0; i < pre.length; i++)
		{
			boolean neg = false;
			pre[i] = pre[i].trim();
			if (pre[i].startsWith("-"))
			{
				pre[i] = pre[i].substring(1);
				neg = true;
			}
			inhib.addPrecondition(getFluent(pre[i]), neg);
		}
		kbmodel.addInhibitionRule(inhib);
	}

	/**
	 * Makes all Actions of the given String nonconcurrent, or disables
	 * concurrency entirely for "all"
	 * 
	 * @param nocon
	 *            comma separated action names or "all"
	 */
	private void createNoConcurrency(String nocon)
	{
		// Only the exact text "all" switches concurrency off globally. Any other text is read as
		// one group of actions that may not run together.
		if (!nocon.equals("all"))
		{
			String names[] = nocon.split(",");
			Vector actions = new Vector();
			for (int i = 0; i < names.length; i++)
			{
				actions.add(getAction(names[i].trim()));
			}
			if (!actions.isEmpty())
			{
				kbmodel.addNoConcurrency(actions);
			}
		}
		else
			kbmodel.setAllConcurrency(false);
	}

	/**
	 * creates a Fluentobservation out of the given parameters
	 * 
	 * @param fluent
	 *            the observed fluent, optionally negated
	 * @param time
	 *            the time of the observation
	 */
	private void createFluentObs(String fluent, String time)
	{
		fluent = fluent.trim();
		time = time.trim();
		boolean neg;
		if (fluent.startsWith("-"))
		{
			fluent = fluent.substring(1);
			neg = true;
		}
		else
		{
			neg = false;
		}
		// A time that is not an integer throws NumberFormatException here; parse catches only
		// IOException.
		int t = Integer.parseInt(time);
		kbmodel.addFluentObservation(new FluentObservation(getFluent(fluent), t,
				neg));
	}

	/**
	 * creates a ActionObservation out of the given parameters
	 * 
	 * @param action
	 *            the observed action
	 * @param time
	 *            the time when the action is observed
	 */
	private void createActionObs(String action, String time)
	{
		action = action.trim();
		time = time.trim();
		// The time is parsed before the negation is stripped, so a bad time fails even for a
		// well-formed action.
		int t = Integer.parseInt(time);
		boolean neg;
		if (action.startsWith("-"))
		{
			action = action.substring(1);
			neg = true;
		}
		else
		{
			neg = false;
		}
		kbmodel.addActionObservation(new ActionObservation(
				getAction(action.trim()), t, neg));
	}

	/**
	 * creates a predictionquery out of the given parameter
	 * 
	 * @param fluents
	 *            the fluents that have to be checked
	 * @param time
	 *            the time
	 */
	private void createPredQuery(String fluents, String time)
	{
		Query query = new Query();
		String[] pre = fluents.split(",");
		for (int i = 0; i < pre.length; i++)
		{
			boolean neg = false;
			pre[i] = pre[i].trim();
			if (pre[i].startsWith("-"))
			{
				pre[i] = pre[i].substring(1);
				neg = true;
			}
			query.addFluent(getFluent(pre[i]), neg);
		}
		time = time.trim();
		int t;
		// A missing or non-numeric time falls back to -1. For example "<predict> a" with no at
		// part gives time -1.
		try
		{
			t = Integer.parseInt(time);
		}
		catch (Exception e)
		{
			t = -1;
		}
		query.setTime(t);
		kbmodel.addPredQuery(query);
	}

	/**
	 * creates a plan query out of the given parameter
	 * 
	 * @param fluents
	 *            the fluents
	 */
	private void createPlanQuery(String fluents)
	{ 
		Query query = new Query();
		String[] pre = fluents.split(",");
		for (int i = 0; i < pre.length; i++)
		{
			boolean neg = false;
			pre[i] = pre[i].trim();
			if (pre[i].startsWith("-"))
			{
				pre[i] = pre[i].substring(1);
				neg = true;
			}
			query.addFluent(getFluent(pre[i]), neg);
		}
		kbmodel.addPlanQuery(query);
	}


	/**
	 * parses the files in the kbmodel and fills the model with the parsed content
	 */
	public void parse()
	{
		// The model supplies base names, and ".kb" is appended to each, so "door" reads "door.kb".
		if (!(kbmodel.getFilenames() == null))
		{
			Vector names = kbmodel.getFilenames();
			for (int i = 0; i < names.size(); i++)
			{
				try
				{
					String filename = (String)names.get(i);
					BufferedReader in = new BufferedReader(new FileReader(filename + ".kb"));
					String line;
					// Group 1 is the text before the tag, group 2 the keyword, group 3 the text
					// after it, and group 5 the text after an optional if or at tag. In groups 1
					// and 3 the range " -_" also covers "<", so "&&[^<]" removes it and keeps the
					// text from swallowing the tag.
					Pattern pattern = Pattern.compile("([a-zA-Z0-9, -_&&[^<]]*)"
							+ "\\s*<(fluent|action|causes|if|triggers"
							+ "|allows|inhibits|default|noconcurrency|at"
							+ "|occurs_at|predict|plan)>\\s*([a-zA-z0-9, -_&&[^<]]+)"
							+ "\\s*(<if>|<at>)?\\s*([a-zA-Z0-9, -_]*).*");
					while ((line = in.readLine()) != null)
					{
						// Lines starting with "%" are comments. Lines that do not match the
						// pattern are skipped without a message.
						if (!line.startsWith("%"))
						{
							Matcher matcher = pattern.matcher(line);
							if (matcher.matches())
							{
								// The keyword picks the builder, and each builder takes different
								// groups. "a <causes> b <if> c" gives action a, effect b and
								// precondition c. "f <at> 2" puts the fluent before the tag and
								// the time after it.
								String name = matcher.group(2);
								if (name.equals("fluent"))
									createFluent(matcher.group(3));
								else if (name.equals("action"))
									createAction(matcher.group(3));
								else if (name.equals("causes"))
									createDynamicCausalLaw(matcher.group(1),
											matcher.group(3), matcher.group(5));
								else if (name.equals("if"))
									createStaticLaw(matcher.group(1), matcher
											.group(3));
								else if (name.equals("triggers"))
									createTriggeringRule(matcher.group(1),
											matcher.group(3));
								else if (name.equals("allows"))
									createAllowanceRule(matcher.group(1),
											matcher.group(3));
								else if (name.equals("inhibits"))
									createInhibitionRule(matcher.group(1),
											matcher.group(3));
								else if (name.equals("default"))
									createDefault(matcher.group(3));
								else if (name.equals("noconcurrency"))
									createNoConcurrency(matcher.group(3));
								else if (name.equals("at"))
									createFluentObs(matcher.group(1), matcher.group(3));
								else if (name.equals("occurs_at"))
									createActionObs(matcher.group(1), matcher.group(3));
								else if (name.equals("predict"))
									createPredQuery(matcher.group(3), matcher.group(5));
								else if (name.equals("plan"))
									createPlanQuery(matcher.group(3));
							}
						}
					}
					in.close();
				}
				catch (FileNotFoundException e)
				{
					System.out
							.println("The knowledge base file was not found!");
					// A missing or unreadable file ends the whole program with status 1, so files
					// later in the list are not read.
					System.exit(1);
				}
				catch (IOException e)
				{
					System.out
							.println("Problems reading the knowledge base file!");
					System.exit(1);
				}
			}
		}
	}

	public KbModel getkbmodel()
	{
		return kbmodel;
	}

	/**
	 * writes the knowledgebase to a file
	 * 
	 * @param filename
	 *            the name of the file
	 */
	public void writeKnowledgeBaseFile(String filename)
	{
		// Sections are written in a fixed order: facts, defaults, dynamic laws, static laws,
		// triggering rules, allow rules, inhibition rules, concurrency, observations and then
		// queries.
		System.out.println("writing knowledge base file ...");
		File output = new File(filename);
		try
		{
			BufferedWriter out_file = new BufferedWriter(new FileWriter(output));
			try
			{
				out_file.write("%knowledge Base\n");
				out_file.write(writeFacts());
				out_file.write(writeDefaults());
				out_file.write(writeDynamicCausalLaws());
				out_file.write(writeStaticLaws());
				out_file.write(writeTriggeringRules());
				out_file.write(writeAllowRules());
				out_file.write(writeInhibitionRules());
				out_file.write(writeConcurrency());
				out_file.write(writeFluentObservation());
				out_file.write(writeActionObservation());
				out_file.write(writePrediction());
				out_file.write(writePlan());
				System.out.println("... done");
			}
			catch (Exception e)
			{
				System.out.println("problem writing to file");
			}
			out_file.close();
		}
		catch (IOException e1)
		{
			System.out.println("Problem with creating the outputfile");
			e1.printStackTrace();
		}
	}

	/**
	 * Writes the facts of the kb
	 * 
	 * @return a string containing the facts of the model
	 */
	private String writeFacts()
	{
		// The keys of the fluent and action maps are written as names.
		Iterator fluentIterator = kbmodel.getFluents().keySet().iterator();
		String result = "%facts\n";
		while (fluentIterator.hasNext())
		{
			result += "<fluent> " + fluentIterator.next() + "\n";
		}
		Iterator actionIterator = kbmodel.getActions().keySet().iterator();
		while (actionIterator.hasNext())
		{
			result += "<action> " + actionIterator.next() + "\n";
		}
		return result;
	}

	/**
	 * Writes the default values of the non-inertial fluents of the kb
	 * 
	 * @return a string containing the defaults of the model
	 */
	private String writeDefaults()
	{
		// Written after every fluent line, since a later fluent line would replace the fluent
		// and drop its default.
		Iterator fluentIterator = kbmodel.getFluents().values().iterator();
		String result = "\n%defaults\n";
		while (fluentIterator.hasNext())
		{
			Fluent fluent = (Fluent) fluentIterator.next();
			if (!fluent.isInertial())
				result += "<default> " + (fluent.getDefault() ? "" : "-")
						+ fluent.getName() + "\n";
		}
		return result;
	}

	/**
	 * Writes the DylamicCausaclLaws of the kb
	 * 
	 * @return a string containing the dcls of the model
	 */
	private String writeDynamicCausalLaws()
	{
		String result = new String("\n%dynamic causal laws\n");
		ListIterator lawIterator = kbmodel.getDynamicCausalLaws()
				.listIterator();
		while (lawIterator.hasNext())
		{
			DynamicCausalLaw law = (DynamicCausalLaw) lawIterator.next();
			Action action = law.getAction();
			ListIterator effectIterator = law.getEffects().listIterator();
			// The flag puts ", " before every item except the first, giving output such as "a,
			// -b".
			boolean first = true;
			result += action + " <causes> ";
			while (effectIterator.hasNext())
			{
				Fluent effect = (Fluent) effectIterator.next();
				if (!first)
					result += ", ";
				if (effect.isNegated())
					result += "-" + effect.getName();
				else
					result += effect;
				first = false;
			}
			first = true;
			// The if part is written only when the law has preconditions, matching its optional
			// form when parsed.
			if (law.existPreconditions())
			{
				ListIterator preconIterator = law.getPreconditions()
						.listIterator();
				result += " <if> ";
				while (preconIterator.hasNext())
				{
					Fluent precondition = (Fluent) preconIterator.next();
					if (!first)
						result += ", ";
					if (precondition.isNegated())
						result += "-" + precondition.getName();
					else
						result += precondition;
					first = false;
				}
			}
			result += "\n";
		}
		return result;
	}

	/**
	 * Writes the StaticLaws of the kb
	 * 
	 * @return a string containing the static laws of the model
	 */
	private String writeStaticLaws()
	{
		String result = "\n%static laws\n";
		ListIterator lawIterator = kbmodel.getStaticLaws().listIterator();
		while (lawIterator.hasNext())
		{
			StaticLaw law = (StaticLaw) lawIterator.next();
			// Effects come before the tag and preconditions after it, as createStaticLaw reads
			// them.
			result += writeLiterals(law.getEffects()) + " <if> "
					+ writeLiterals(law.getPreconditions()) + "\n";
		}
		return result;
	}

	/**
	 * Writes the Triggeringrules of the kb
	 * 
	 * @return a string containing the Triggeringrules of the model
	 */
	private String writeTriggeringRules()
	{
		String result = "\n%triggering rules\n";
		ListIterator ruleIterator = kbmodel.getTriggeringRules().listIterator();
		while (ruleIterator.hasNext())
		{
			TriggeringRule rule = (TriggeringRule) ruleIterator.next();
			ListIterator preconIterator = rule.getPreconditions()
					.listIterator();
			Action action = rule.getAction();
			// Preconditions come before the tag, the same side createTriggeringRule reads them
			// from.
			boolean first = true;
			while (preconIterator.hasNext())
			{
				Fluent precondition = (Fluent) preconIterator.next();
				if (!first)
					result += ", ";
				if (precondition.isNegated())
					result += "-" + precondition.getName();
				else
					result += precondition;
				first = false;
			}
			result += " <triggers> " + action + "\n";
		}
		return result;
	}

	/**
	 * Writes the AllowRules of the kb
	 * 
	 * @return a string containing the allow rules of the model
	 */
	private String writeAllowRules()
	{
		String result = "\n%allow rules\n";
		ListIterator ruleIterator = kbmodel.getAllowRules().listIterator();
		while (ruleIterator.hasNext())
		{
			AllowRule rule = (AllowRule) ruleIterator.next();
			result += writeLiterals(rule.getPreconditions()) + " <allows> "
					+ rule.getAction() + "\n";
		}
		return result;
	}

	/**
	 * Writes a list of literals, separated by ", ", a negated one with a leading "-"
	 * 
	 * @param literals
	 *            the fluents
	 * @return a string containing the literals
	 */
	private String writeLiterals(Vector literals)
	{
		String result = "";
		ListIterator literalIterator = literals.listIterator();
		while (literalIterator.hasNext())
		{
			Fluent literal = (Fluent) literalIterator.next();
			if (!result.equals(""))
				result += ", ";
			if (literal.isNegated())
				result += "-" + literal.getName();
			else
				result += literal;
		}
		return result;
	}

	/**
	 * Writes the InhibitionRules of the kb
	 * 
	 * @return a string containing the InhibitionRules of the model
	 */
	private String writeInhibitionRules()
	{
		String result = "\n%inhibition rules\n";
		ListIterator ruleIterator = kbmodel.getInhibitionRules().listIterator();
		while (ruleIterator.hasNext())
		{
			InhibitionRule rule = (InhibitionRule) ruleIterator.next();
			ListIterator preconIterator = rule.getPreconditions()
					.listIterator();
			Action action = rule.getAction();
			boolean first = true;
			while (preconIterator.hasNext())
			{
				Fluent precondition = (Fluent) preconIterator.next();
				if (!first)
					result += ", ";
				if (precondition.isNegated())
					result += "-" + precondition.getName();
				else
					result += precondition;
				first = false;
			}
			result += " <inhibits> " + action + "\n";
		}
		return result;
	}

	/**
	 * Writes the Concurrency of the kb
	 * 
	 * @return a string containing the Concurrency of the model
	 */
	private String writeConcurrency()
	{
		String result = "\n%concurrency\n";
		// When all concurrency is allowed, each stored group is written on its own line. Otherwise
		// the single "all" form stands for every action, like createNoConcurrency("all").
		if (kbmodel.getAllConcurrency())
		{
			ListIterator groupIterator = kbmodel.getNoConcurrency()
					.listIterator();
			while (groupIterator.hasNext())
			{
				Vector group = (Vector) groupIterator.next();
				ListIterator actionIterator = group.listIterator();
				result += "<noconcurrency> ";
				boolean first = true;
				while (actionIterator.hasNext())
				{
					Action action = (Action) actionIterator.next();
					if (!first)
						result += ", ";
					else
						first = false;
					result += action;
				}
				result += "\n";
			}
		}
		else
		{
			result += "<noconcurrency> all";
		}
		return result;
	}

	/**
	 * Writes the FluentObservations of the kb
	 * 
	 * @return astring containing the FluentObservations of the model
	 */
	private String writeFluentObservation()
	{
		String result = "\n%observations about fluents\n";
		ListIterator observationIterator = kbmodel.getFluentObservations()
				.listIterator();
		while (observationIterator.hasNext())
		{
			FluentObservation observation = (FluentObservation) observationIterator
					.next();
			Fluent fluent = observation.getFluent();
			if (observation.isNegated())
			{
				result += "-" + fluent + " <at> " + observation.getTime()
						+ "\n";
			}
			else
				result += fluent + " <at> " + observation.getTime() + "\n";
		}
		return result;
	}

	/**
	 * Writes the ActionObservations of the kb
	 * 
	 * @return a string containing the ActionObservations of the model
	 */
	private String writeActionObservation()
	{
		String result = "\n%observations about actions\n";
		ListIterator observationIterator = kbmodel.getActionObservations()
				.listIterator();
		while (observationIterator.hasNext())
		{
			ActionObservation observation = (ActionObservation) observationIterator
					.next();
			Action action = observation.getAction();
			if(observation.isNegated())
			{
				result += "-" + action + " <occurs_at> " + observation.getTime()
				+ "\n";
			}
			else
				result += action + " <occurs_at> " + observation.getTime()
				+ "\n";
		}
		return result;
	}

	/**
	 * Writes the Predictionsquery of the kb
	 * 
	 * @return a string containing the prediction query of the model
	 */
	private String writePrediction()
	{
		String result = "\n%prediction\n";
		Query predquery = kbmodel.getPredQuery();
		// With no prediction query only the section header is written. A time of -1 from a missing
		// time is written as "<at> -1".
		if (predquery != null)
		{
			ListIterator fluentIterator = predquery.getFluent().listIterator();
			result += "<predict> ";
			boolean first = true;
			while (fluentIterator.hasNext())
			{
				Fluent fluent = (Fluent) fluentIterator.next();
				if (!first)
					result += ", ";
				first = false;
				if (fluent.isNegated())
					result += "-" + fluent.getName();
				else
					result += fluent;
			}
			result += " <at> " + predquery.getTime() + "\n";
		}
		return result;
	}

	/**
	 * Writes the planquery of the kb
	 * 
	 * @return a string containing the planquery of the model
	 */
	private String writePlan()
	{
		String result = "\n%plan\n";
		Query planquery = kbmodel.getPlanQuery();
		// A plan query has no time, so no at part follows the fluent list.
		if (planquery != null)
		{
			ListIterator fluentIterator = planquery.getFluent().listIterator();
			boolean start = true;
			result += "<plan> ";
			while (fluentIterator.hasNext())
			{
				if (!start)
					result += ", ";
				start = false;
				Fluent fluent = (Fluent) fluentIterator.next();
				if (fluent.isNegated())
					result += "-" + fluent.getName();
				else
					result += fluent;
			}
		}
		return result;
	}
}
