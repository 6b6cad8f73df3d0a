/*
 * Turns the knowledge base in kbmodel into answer-set program text for lparse and smodels, then
 * runs those tools and reports what their answer sets show. Each protected write method returns
 * one commented section of rules as a string. Fluents and actions become the atoms fluent_X(T),
 * neg_fluent_X(T), action_A(T) and neg_action_A(T) over time(0..n). The prediction, explanation
 * and plan sections add free guesses for initial fluent values and for non-triggered actions, and
 * the plan section also adds goal rules. Each execute method pipes lparse output into smodels,
 * using files named from the first entry of kbmodel's filenames, and reads the lines that hold a
 * stable model.
 */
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.KbModel;

import obs.ActionObservation;
import obs.FluentObservation;

public class Translation2 extends Translation{
		
	
	public Translation2(KbModel kbmodel){
		super(kbmodel);
	}
	
	/**
	 * The constant n is left open here; the execute methods bind it at solve time with lparse's -c
	 * n=... option.
	 */
	protected String writeFacts(){
		String result;
		result="time(0..n).\n";
		return result;
	}
	
	protected String writeInertialRules(){
		String result=new String("\n%inertia rules and default rules\n");
		// For an inertial fluent f this emits "fluent_f(T+1) :- fluent_f(T), not
		// neg_fluent_f(T+1), time(T;T+1)." and its mirror, so a value carries over to the next
		// step unless the opposite literal is derived there.
		Iterator fluentiterator = kbmodel.getFluents().keySet().iterator();
		while (fluentiterator.hasNext()){
			String fluentname = (String)fluentiterator.next();
			if (((Fluent)kbmodel.getFluents().get(fluentname)).isInertial() == true){
				result = result + "fluent_" + fluentname + "(T+1) :- fluent_" + fluentname + "(T), not neg_fluent_" + fluentname + "(T+1), time(T;T+1).\n";
				result = result + "neg_fluent_" + fluentname + "(T+1) :- neg_fluent_" + fluentname + "(T), not fluent_" + fluentname + "(T+1), time(T;T+1).\n";
			} else {
				// A non-inertial fluent takes its default value at every step where the opposite
				// literal is not derived.
				if (((Fluent)kbmodel.getFluents().get(fluentname)).getDefault()){
					result = result + "fluent_" + fluentname + "(T):- not neg_fluent_" + fluentname + "(T), time(T).\n";				
				} else {
					result = result + "neg_fluent_" + fluentname + "(T):- not fluent_" + fluentname + "(T), time(T).\n";
				}
			}			
			// Every fluent, inertial or not, gets this constraint, which drops any answer set
			// where both a fluent and its negation hold at one step.
			result = result + ":- fluent_"+ fluentname + "(T), neg_fluent_" + fluentname + "(T), time(T).\n";
		}		
		return result;
	}
	
	protected String writeInterpretationConstraints(){
		String result=new String("\n%no-concurrency constraints\n");
		// Without all-concurrency, one cardinality constraint covers every action. With actions a
		// and b it is ":- 2{action_a(T), action_b(T)}, time(T).", so at most one action occurs per
		// step.
		if (!kbmodel.getAllConcurrency()){
			Iterator iter = kbmodel.getActions().keySet().iterator();
			String noconcurrency=":- 2{";	
			boolean first = true;
			while (iter.hasNext()){
				String actionname = ((String)iter.next());
				if (first){
					noconcurrency=noconcurrency + "action_"+actionname+"(T)";
					first = false;
				} else {
					noconcurrency=noconcurrency + ", action_"+actionname+"(T)";
				}
			}
			noconcurrency = noconcurrency +"}, time(T).\n";
			result = result + noconcurrency;
		} else { 
			// Otherwise each Vector of Action objects in getNoConcurrency gets its own constraint,
			// so only actions in the same group exclude each other. Each action is printed through
			// its string form.
			ListIterator iter = kbmodel.getNoConcurrency().listIterator();
			String noconc = "";
			while (iter.hasNext()){
				Vector list = (Vector)iter.next();
				ListIterator liter = list.listIterator();
				noconc = noconc + ":- 2 {";
				boolean first=true;
				String komma = ", ";
				while (liter.hasNext()){
					Action actionname = ((Action)liter.next());
					if (!first){
						noconc=noconc + komma;
					} else {
						first = false;
					}
					noconc=noconc + "action_"+actionname+"(T)";
				}
				noconc = noconc + "}, time(T).\n";
			}
			result = result + noconc;
		}
		return result;
	}

	/**
	 * Emits one rule per effect, and each rule repeats all the law's preconditions. An action a
	 * with effect -f and precondition g gives "neg_fluent_f(T+1) :- action_a(T), fluent_g(T),
	 * time(T;T+1)." The action is at T and the effect at T+1.
	 */
	protected String writeDynamicCausalLaws(){
		String result=new String("\n%dynamic causal laws\n");
		ListIterator iter2 = kbmodel.getDynamicCausalLaws().listIterator();
		while (iter2.hasNext()){
			DynamicCausalLaw law = (DynamicCausalLaw)iter2.next();
			Action action = law.getAction();
			ListIterator effectsiter = law.getEffects().listIterator();
			while (effectsiter.hasNext()){
				Fluent effect = (Fluent)effectsiter.next();
				String fname = effect.getName();
				if (effect.isNegated()){
					result = result + "neg_fluent_" + fname +"(T+1) :- action_" + action + "(T)";
				} else {
					result = result + "fluent_" + fname +"(T+1) :- action_" + action + "(T)";						
				}
				if (law.existPreconditions()){
					ListIterator precondititer = law.getPreconditions().listIterator();
					while(precondititer.hasNext()){
						Fluent precondition = (Fluent) precondititer.next();
						String pname = precondition.getName();
						if (precondition.isNegated()){
							result = result + ", neg_fluent_" + pname + "(T)";
						} else {
							result = result + ", fluent_" + pname + "(T)";
						}
					}
				}
				result = result + ", time(T;T+1).\n";
			}
		}
		return result;
	}
	
	/**
	 * Static laws tie fluents within a single step, so both the head and the body use T.
	 */
	protected String writeStaticLaws(){
		String result="\n%static laws\n";
		ListIterator iter2 = kbmodel.getStaticLaws().listIterator();
		while (iter2.hasNext()){
			StaticLaw law = (StaticLaw)iter2.next();
			ListIterator effectsiter = law.getEffects().listIterator();
			while (effectsiter.hasNext()){
				Fluent effect = (Fluent)effectsiter.next();
				String fname = effect.getName();
				if (effect.isNegated()){
					result = result + "neg_fluent_" + fname +"(T) :- ";
				} else {
					result = result + "fluent_" + fname +"(T) :- ";						
				}
				if (law.existPreconditions()){
					ListIterator precondititer = law.getPreconditions().listIterator();
					boolean first = true;
					while(precondititer.hasNext()){
						Fluent precondition = (Fluent) precondititer.next();
						String pname = precondition.getName();
						if (first){
							first = false;
						} else {
							result = result + ", ";
						}
						if (precondition.isNegated()){
							result = result + "neg_fluent_" + pname + "(T)";
						} else {
							result = result + "fluent_" + pname + "(T)";
						}
					}
				}
				// The comma is added only when preconditions exist, so a law without them becomes
				// "fluent_f(T) :- time(T)." and the body never starts with a separator.
				result = result + (law.existPreconditions() ? ", " : "") + "time(T).\n";
			}
		}
		return result;
	}
	
	protected String writeTriggeringRules(){
		String result="\n%triggering rules\n";
		Iterator iter = kbmodel.getActions().keySet().iterator();
		while(iter.hasNext()){
			String actionname = (String)iter.next();
			Action action = (Action)kbmodel.getActions().get(actionname);
			// A triggered action occurs whenever its trigger holds and no inhibition rule derives
			// neg_action. The constraint that follows forbids both atoms at once.
			if (action.isTriggered()){
				result = result + "action_" + actionname + "(T) :- trigger_action_" + actionname + "(T), not neg_action_"+ actionname + "(T), time(T).\n";
				result = result + ":- action_" + actionname + "(T), neg_action_"+ actionname + "(T), time(T).\n";
			}
		}
		ListIterator iter2 = kbmodel.getTriggeringRules().listIterator();
		while (iter2.hasNext()){
			TriggeringRule rule = (TriggeringRule)iter2.next();
			ListIterator pliter = rule.getPreconditions().listIterator();
			Action action = rule.getAction();
			// Each precondition is followed by ", " so that time(T) can always close the body. A
			// rule with no preconditions yields "trigger_action_a(T) :- time(T)."
			result = result + "trigger_action_" + action +"(T) :- ";
			while (pliter.hasNext()){
				Fluent precondition = (Fluent)pliter.next();
				String pname = precondition.getName();
				if (precondition.isNegated()){
					result = result + "neg_fluent_" + pname + "(T), ";
				} else {
					result = result + "fluent_" + pname + "(T), ";
				}
			}
			result = result + "time(T).\n";
		}
		return result;
	}
	
	protected String writeAllowanceRules(){
		String result = "\n%allowance rules\n";
		// The table is copied, so removing entries from rest leaves kbmodel's own action map
		// intact.
		Hashtable rest = new Hashtable(kbmodel.getActions());
		ListIterator iter2 = kbmodel.getAllowRules().listIterator();
		while (iter2.hasNext()){
			AllowRule rule = (AllowRule)iter2.next();
			ListIterator pliter = rule.getPreconditions().listIterator();
			Action action = rule.getAction();
			// An action with at least one allow rule is taken out of rest. It is then allowed only
			// where one of its rule bodies holds.
			rest.remove(action.toString());
			result = result + "allow_action_" + action +"(T) :- ";
			while (pliter.hasNext()){
				Fluent precondition = (Fluent)pliter.next();
				String pname = precondition.getName();
				if (precondition.isNegated()){
					result = result + "neg_fluent_" + pname + "(T), ";
				} else {
					result = result + "fluent_" + pname + "(T), ";
				}
			}
			result = result + "time(T).\n";
		}
		// Non-triggered actions that have no allow rule are allowed at every step without
		// conditions.
		Iterator iter = rest.keySet().iterator();
		while (iter.hasNext()){
			String actionname = (String)iter.next();
			Action action = (Action)kbmodel.getActions().get(actionname);
			if (!action.isTriggered()){
				result = result + "allow_action_" + actionname + "(T) :- time(T).\n";
			}
		}
		
		return result;
	}
	
	protected String writeInhibitionRules(){
		String result = "\n%inhibition rules\n";
		ListIterator iter2 = kbmodel.getInhibitionRules().listIterator();
		while (iter2.hasNext()){
			InhibitionRule rule = (InhibitionRule)iter2.next();
			ListIterator pliter = rule.getPreconditions().listIterator();
			Action action = rule.getAction();
			// The derived neg_action_A(T) blocks triggered actions and also the free action
			// choices in the prediction, explanation and plan sections, since each of them
			// requires "not neg_action_".
			result = result + "neg_action_" + action +"(T) :- ";
			while (pliter.hasNext()){
				Fluent precondition = (Fluent)pliter.next();
				String pname = precondition.getName();
				if (precondition.isNegated()){
					result = result + "neg_fluent_" + pname + "(T), ";
				} else {
					result = result + "fluent_" + pname + "(T), ";
				}
			}
			result = result + "time(T).\n";
		}
		return result;
	}
	
	protected String writeFluentObservation(){
		String result="\n%observations about fluents\n";
		ListIterator iter = kbmodel.getFluentObservations().listIterator();
		while (iter.hasNext()){
			FluentObservation observation = (FluentObservation)iter.next();
			Fluent fluent = observation.getFluent();
			// An initial observation is written as a fact. Any other observation becomes a
			// constraint. For example, f observed false at 3 gives ":- not neg_fluent_f(3),
			// time(3).", which drops every answer set where that literal is not derived.
			if (observation.isInitially()){
				if (observation.isNegated()){
					result = result + "neg_fluent_" + fluent + "(" + observation.getTime() + ").\n";
				} else {
					result = result + "fluent_" + fluent + "(" + observation.getTime() + ").\n";
				}
			} else {
				if (observation.isNegated()){
					result = result + ":- not neg_fluent_" + fluent + "(" + observation.getTime() + ")";
				} else {
					result = result + ":- not fluent_" + fluent + "(" + observation.getTime() + ")";
				}
				result = result + ", time(" + observation.getTime() + ").\n";
			}
		}		
		return result;
	}
	
	protected String writeInitialFluentObservation(){
		String result="\n%observations about fluents in the initial state\n";
		ListIterator iter = kbmodel.getFluentObservations().listIterator();
		while (iter.hasNext()){
			FluentObservation observation = (FluentObservation)iter.next();
			Fluent fluent = observation.getFluent();
			String fname = fluent.getName();
			// Only initial observations are emitted here, as facts. All others are skipped.
			if (observation.isInitially()){
				if (observation.isNegated()){
					result = result + "neg_fluent_" + fname + "(" + observation.getTime() + ").\n";
				} else {
					result = result + "fluent_" + fname + "(" + observation.getTime() + ").\n";
				}
			}
		}		
		return result;
	}
	
	protected String writeActionObservation(){
		String result="\n%observations about actions\n";
		ListIterator iter = kbmodel.getActionObservations().listIterator();
		while (iter.hasNext()){
			ActionObservation observation = (ActionObservation)iter.next();
			Action action = observation.getAction();
			// For triggered or allowed actions, an observation only prunes answer sets: one that
			// says the action occurred removes answer sets with neg_action at that time, and the
			// opposite case works the same way. For other actions it is asserted as a fact.
			if (action.isTriggered() || action.isAllowed()){
				if (observation.isNegated()){
					result=result + ":- action_" + action + "(" + observation.getTime() + "), ";
				} else {
					result=result + ":- neg_action_" + action + "(" + observation.getTime() + "), ";
				}
				result=result + "time("+ observation.getTime() + ").\n";
			} else {
				if (observation.isNegated()){
					result = result + "neg_action_" + action + "(" + observation.getTime() + ").\n";
				} else {
					result = result + "action_" + action + "(" + observation.getTime() + ").\n";
				}
			}
		}	
		return result;
	}
	
	protected String writePrediction(){
		String result="\n%transaltion of the prediction\n";
		Iterator iter = kbmodel.getFluents().keySet().iterator();
		while (iter.hasNext()){
			String key = (String)iter.next();
			Fluent fluent = (Fluent)kbmodel.getFluents().get(key);
			String fname = fluent.getName();
			// This pair of rules makes each fluent's value at step 0 a free guess, so any initial
			// value not fixed by observations is tried both ways.
			result = result + "fluent_" + fname + "(0):- not neg_fluent_" + fname + "(0).\n";
			result = result + "neg_fluent_" + fluent + "(0):- not fluent_" + fname + "(0).\n";
		}
		iter=kbmodel.getActions().keySet().iterator();
		while(iter.hasNext()){
			String key=(String)iter.next();
			Action action = (Action) kbmodel.getActions().get(key);
			if (!action.isTriggered()){
				// Each non-triggered action is guessed in or out at every step where it is allowed
				// and not inhibited. Steps are bounded by both n and kbmodel's maxtime.
				result = result + "action_" + action + "(T) :- allow_action_" + action + "(T), not neg_action_" + action + "(T), time(T), T<n"
						+ ", T<" + kbmodel.getMaxtime() + ".\n";
				result = result + "neg_action_" + action + "(T) :- not action_" + action + "(T), time(T), T<n"
						+ ", T<" + kbmodel.getMaxtime() + ".\n";			}
		}
		Query predquery = kbmodel.getPredQuery();
		if (predquery != null){
			ListIterator it = predquery.getFluent().listIterator();
			// The atom predicted holds if every query literal holds together at some step T at or
			// after the query time. A query of f and -g at time 2 gives "predicted :- fluent_f(T),
			// neg_fluent_g(T), time(T), T >= 2." A negative query time makes the bound n.
			result=result + "predicted :- ";
			boolean first = true;
			while (it.hasNext()){
				Fluent fluent = (Fluent)it.next();
				String fname = fluent.getName();
				if (!first){
					result = result + ", ";
				}
				first = false;
				if (fluent.isNegated()){
					result=result + "neg_fluent_" + fname + "(T)";
				} else {
					result=result + "fluent_" + fname + "(T)";
				}
			}
			result=result + ", time(T), T >= ";
			result=result + (predquery.getTime()>-1?predquery.getTime()+".\n":"n.\n");
		}
		return result;
	}
	
	protected String writeExplanation(){
		String result="\n%translation of the explanation\n";
		Iterator iter = kbmodel.getFluents().keySet().iterator();
		while (iter.hasNext()){
			String key = (String)iter.next();
			Fluent fluent = (Fluent)kbmodel.getFluents().get(key);
			String fname = fluent.getName();
			// Uses the same initial-value guess as the prediction section.
			result = result + "fluent_" + fname + "(0):- not neg_fluent_" + fname + "(0).\n";
			result = result + "neg_fluent_" + fluent + "(0):- not fluent_" + fname + "(0).\n";
		}

		iter=kbmodel.getActions().keySet().iterator();
		while(iter.hasNext()){
			String key=(String)iter.next();
			Action action = (Action) kbmodel.getActions().get(key);
			// Non-triggered actions are guessed here as in the prediction section, but the only
			// bound on their steps is n.
			if (!action.isTriggered()){
				result = result + "action_" + action + "(T) :- allow_action_" + action + "(T), not neg_action_" + action + "(T), time(T), T<n .\n";
				result = result + "neg_action_" + action + "(T) :- not action_" + action + "(T), time(T), T<n .\n";			}
		}
		return result;
	}
	
	protected String writePlan(){
		String result="\n%translation of the plan\n";
		Iterator iter = kbmodel.getFluents().keySet().iterator();
		while (iter.hasNext()){
			String key = (String)iter.next();
			Fluent fluent = (Fluent)kbmodel.getFluents().get(key);
			String fname = fluent.getName();
			result = result + "fluent_" + fname + "(0):- not neg_fluent_" + fname + "(0).\n";
			result = result + "neg_fluent_" + fluent + "(0):- not fluent_" + fname + "(0).\n";
		}
		Query planquery = kbmodel.getPlanQuery();
		if (planquery != null){
			// The goal is the comma-joined conjunction of the query literals, all at the same step
			// T.
			ListIterator it = planquery.getFluent().listIterator();
			String goal="";
			boolean start = true;
			while(it.hasNext()){
				if (!start){goal = goal + ", ";}
				start=false;
				Fluent fluent = (Fluent)it.next();
				String fname = fluent.getName();
				if (fluent.isNegated()) { goal = goal + "neg_fluent_" + fname + "(T)";
				} else {												 goal = goal +     "fluent_" + fname + "(T)"; }
			}
			// achieved(T) holds when the goal holds at T and at every later step up to n. achieved
			// holds if that run starts at 0 or at some step T+1 where achieved(T) fails. The
			// constraint keeps only answer sets where the goal holds at n. For example, with n=3
			// and the goal true at 2 and 3, achieved(2) and achieved(3) hold but achieved(1) does
			// not, so achieved holds.
			result = result + ":- not achieved.\n";
			result = result + "achieved :- achieved(0).\n";
			result = result + "achieved :- not achieved(T), achieved(T+1), time(T;T+1).\n";
			result = result + "achieved(n) :- " + goal + ", T = n.\n";
			result = result + "achieved(T) :- " + goal + ", achieved(T+1), time(T;T+1).\n\n";
		}
		iter=kbmodel.getActions().keySet().iterator();
		while(iter.hasNext()){
			String key=(String)iter.next();
			Action action = (Action) kbmodel.getActions().get(key);
			if (!action.isTriggered()){
				// "not achieved(T)" stops non-triggered actions from occurring once the goal holds
				// through to n, so plans have no actions after it is reached.
				result = result + "action_" + action + "(T) :- allow_action_" + action + "(T), not neg_action_" + action + "(T), not achieved(T), time(T).\n";
				result = result + "neg_action_" + action + "(T) :- not action_" + action + "(T), time(T).\n";			
			}
		}	
		return result;
	}

	// wraps a value in single quotes so /bin/sh takes it literally
	private static String shellQuote(String value){
		// Each embedded quote closes the quoted string, adds an escaped quote and reopens it, so
		// a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	public void executePrediction(int n){
		if (kbmodel.getFilenames()!=null){
			String filename = (String)kbmodel.getFilenames().get(0);
			// The "0" argument makes smodels print every answer set, and -c sets the constant n
			// that time(0..n) depends on.
			String[] cmd={"/bin/sh","-c","lparse -c n=" + n + " "+ shellQuote(filename +".pred") + " " + shellQuote(filename + ".lp") + " | smodels 0 "};
			String answerCautious="";
			String answerBrave="";
			boolean existAS=false;
			try {
				Process process=Runtime.getRuntime().exec(cmd);
				InputStream in = process.getInputStream();
				try {
					BufferedReader query = new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line=query.readLine())!=null){
						// Each stable model that contains predicted makes the brave answer Yes.
						// Each one without it makes the cautious answer No.
						if (line.indexOf("Stable Model")!=-1){
							existAS = true;
							if (line.indexOf(" predicted ")!=-1){
								answerBrave="Prediction is true in at least one answer set: Yes";
							} else {
								answerCautious="Prediction is true in all answer sets: No";
								// Once one model with predicted and one without have both been
								// seen, neither answer can change, so the rest of the output is
								// skipped.
								if (answerCautious!="" && answerBrave!=""){break;}
							}
						}
					}
					// Answers still unset after all models are read are settled here. If models
					// existed but none lacked predicted, the cautious answer is Yes. If none
					// contained it, the brave answer is No.
					if (answerCautious=="" && existAS){
						answerCautious="Prediction is true in all answer sets: Yes";
					}
					if (answerBrave=="" && existAS){
						answerBrave="Prediction is true in at least one answer set: No";
					}
					// With no answer set at all, both answers are No.
					if (!existAS){
						answerBrave="Prediction is true in at least one answer set: No";
						answerCautious="Prediction is true in all answer sets: No";
					}
					System.out.println(answerCautious);
					System.out.println(answerBrave);
					query.close(); process.destroy();
				} catch (IOException ioe) {System.out.println("Problems running the solver!");}
			} catch (IOException ioe) {System.out.println("Problems running the solver!");}
		}
	}

	public void executeExplanation(int n, int numberofexpl){
		if (kbmodel.getFilenames()!=null){
			String filename = (String)kbmodel.getFilenames().get(0);
			int count=1;
			String[] cmd={"/bin/sh","-c","lparse -c n=" + n + " "+ shellQuote(filename +".expl") + " " + shellQuote(filename + ".lp") + " | smodels 0"};
			String answer="";
			try {
				Process process=Runtime.getRuntime().exec(cmd);
				InputStream in = process.getInputStream();
				try {
					BufferedReader query = new BufferedReader(new InputStreamReader(in));
					String line;
					// When numberofexpl is 0 the number of explanations is unlimited. Otherwise
					// reading stops once count passes it. For example, with numberofexpl=2, count
					// reaches 3 after the second model and the loop ends.
					while ((line=query.readLine())!=null && (numberofexpl>=count || numberofexpl==0)){
						if (line.indexOf("Stable Model")!=-1){
							answer = "\nExplantion " + count + "\nOccurences of actions:\n";
							// The leading space matches only plain action atoms. In
							// neg_action_a(1), trigger_action_ or allow_action_ atoms the text
							// before action_ is not a space, so they are not matched.
							Pattern pattern = Pattern.compile(" action_([a-zA-z0-9]+)\\(([0-9]+)\\)");
							Matcher matcher = pattern.matcher(line);
							while (matcher.find()){
								String name = matcher.group(1);
								int time = Integer.parseInt(matcher.group(2));
								// The matched name is looked up in kbmodel's actions. Triggered
								// occurrences are printed in parentheses to set them apart from
								// chosen ones.
								if (!((Action)kbmodel.getActions().get(name)).isTriggered()){
									answer = answer + "\t" + name + " occurs_at " + time + "\n";
								} else {
									answer = answer + "\t(" + name + " occurs_at " + time + ")\n";
								}
							}
							answer = answer + "Values of the fluents in the inital state:\n";
							// Only atoms at step 0 match. Group 1 is null when the neg_ prefix is
							// absent, which marks a true fluent.
							pattern = Pattern.compile("(neg_)?fluent_([a-zA-z0-9]+)\\((0)\\)");
							matcher = pattern.matcher(line);
							while (matcher.find()){
								String neg = matcher.group(1);
								String name = matcher.group(2);
								if (neg==null){
									answer = answer + "\tinitially " + name + "\n";
								} else {
									answer = answer + "\tinitially -" + name + "\n";
								}
							}
							count++;
							if (answer!=""){System.out.println(answer);}
						}
					}
					// Each model replaces answer with its own text, so it stays empty only when
					// smodels reported no stable model.
					if (answer==""){System.out.println("No explanation found!");}
					query.close(); process.destroy();
				} catch (IOException ioe) {System.out.println("Problems running the solver!");}
			} catch (IOException ioe) {System.out.println("Problems running the solver!");}
		}
	}

	public void executePlan(int n, int numberofplans){
		if (kbmodel.getFilenames()!=null){
			String filename = (String)kbmodel.getFilenames().get(0);
			String[] cmd={"/bin/sh","-c","lparse -c n=" + n + " "+ shellQuote(filename +".plan") + " " + shellQuote(filename + ".lp") + " | smodels 0"};
			String answer="";
			int count=1;
			try {
				Process process=Runtime.getRuntime().exec(cmd);
				InputStream in = process.getInputStream();
				try {
					BufferedReader query = new BufferedReader(new InputStreamReader(in));
					String line;
					// Plans are read and limited the same way as explanations, with numberofplans
					// set to 0 meaning no limit.
					while ((line=query.readLine())!=null && (numberofplans>=count || numberofplans==0)){
						if (line.indexOf("Stable Model")!=-1){
							answer = "\nPlan " + count + "\nNon-triggered actions to be executed:\n";
							count++;
							// The same leading-space match lists only the action occurrences in
							// each plan, with triggered ones shown in parentheses.
							Pattern pattern = Pattern.compile(" action_([a-zA-z0-9]+)\\(([0-9]+)\\)");
							Matcher matcher = pattern.matcher(line);
							while (matcher.find()){
								String name = matcher.group(1);
								int time = Integer.parseInt(matcher.group(2));
								if (!((Action)kbmodel.getActions().get(name)).isTriggered()){
									answer = answer + "\t" + name + " at " + time + "\n";
								} else {
									answer = answer + "\t(" + name + " at " + time + ")\n";
								}
							}
							if (answer!=""){System.out.println(answer);}
						}
					}
					if (answer==""){System.out.println("No plan found!");}
					query.close(); process.destroy();
				} catch (IOException ioe) {System.out.println("Problems running the solver!");}
			} catch (IOException ioe) {System.out.println("Problems running the solver!");}
		}
	}
}
