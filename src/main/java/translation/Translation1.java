/*
 * Translates the knowledge base held in the inherited kbmodel into answer set program text, then
 * runs lparse piped into smodels and reports what the answer sets say. Each write method reads the
 * model and returns one section that starts with a % comment line. Fluent literals are holds(F,T)
 * or holds(neg(F),T), and action occurrences are holds(occurs(A),T), with allow and ab wrappers
 * around them. The horizon n is left symbolic and is bound by lparse's -c n= option in the execute
 * methods. Those methods read files named after the model's first filename with the suffixes
 * .pred, .expl or .plan, together with .lp.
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

/**
 * Every write method builds a fresh string from kbmodel and never changes the model, so the
 * methods can be called in any order.
 */
public class Translation1 extends Translation {
	public Translation1(KbModel kb){
		super(kb);
	}
	/**
	 * Fluent facts use each Fluent object's getName, while action facts use the keys of the action
	 * map; for fluents {p} and actions {a} the result is "fluent(p).\naction(a).\ntime(0..n).\n".
	 */
	protected String writeFacts() {
		Iterator ite1 = kbmodel.getFluents().keySet().iterator();
		String str = "%facts\n";
		while(ite1.hasNext()){
			str +="fluent(" +((Fluent)kbmodel.getFluents().get(ite1.next())).getName() + ").\n";
		}
		Iterator ite2 = kbmodel.getActions().keySet().iterator();
		while(ite2.hasNext()){
			str += "action(" + ite2.next() + ").\n";
		}
		
		str += "time(0..n).\n";
		return str;
	}

	protected String writeInertialRules() {
		String str = new String("\n%inertia rules and default values\n");
		// A fluent carries its value from T to T+1 unless it is marked default or its complement
		// is derived at T+1; time(T;T+1) keeps T+1 within 0..n.
		str += "holds(F,T+1) :- not default(F), holds(F,T), not holds(neg(F),T+1), fluent(F), time(T;T+1).\n";
		
		str += "holds(neg(F),T+1) :- not default(F), holds(neg(F),T), not holds(F,T+1), fluent(F), time(T;T+1).\n";
		Iterator ite = kbmodel.getFluents().keySet().iterator();
		while(ite.hasNext()){
			String fluentname = (String)ite.next();
			// Only non-inertial fluents get a default rule, and the default(...) fact switches the
			// inertia rules above off for them. For example, q with default true yields
			// "holds(q,T) :- not holds(neg(q),T), fluent(q), time(T).\ndefault(q).\n".
			if (!((Fluent)kbmodel.getFluents().get(fluentname)).isInertial()){
				if (((Fluent)kbmodel.getFluents().get(fluentname)).getDefault()){
					str +="holds(" + fluentname + ",T) :- not holds(neg(" + fluentname + "),T), fluent(" + fluentname + "), time(T).\n";			
					str +="default(" + fluentname + ").\n";
				}
				else{
					str +="holds(neg(" + fluentname + "),T) :- not holds(" + fluentname + ",T), fluent(" + fluentname + "), time(T).\n";			
				    str +="default(" + fluentname + ").\n";
				}
			}
		}
		return str;
	}

	protected String writeInterpretationConstraints() {
		String str = new String("\n%interpretation constraints\n");
		// Rejects any answer set in which a fluent and its negation hold at the same time point.
		str += ":- holds(F,T), holds(neg(F),T), fluent(F), time(T).\n";
		// When getAllConcurrency is false, the cardinality bound 2{...} forbids two or more
		// actions from occurring at the same time point.
		if(!kbmodel.getAllConcurrency())
			str += ":- 2{holds(occurs(A),T):action(A)}, time(T).\n";
		else{
			// Otherwise each vector in getNoConcurrency yields its own constraint. A vector [a,b]
			// gives ":- 2 {holds(occurs(a),T):action(a), holds(occurs(b),T):action(b)}, time(T).",
			// so a and b cannot occur together.
			ListIterator ite1 = kbmodel.getNoConcurrency().listIterator();
			String noconc = "";
			while(ite1.hasNext()){
				Vector v= (Vector)ite1.next();
				ListIterator ite2 = v.listIterator();
				noconc = noconc + ":- 2 {";	
				String komma = ", ";
				boolean first = true;
				while(ite2.hasNext()){
					Action a = (Action)ite2.next();
					if(!first)
						noconc = noconc + komma;
					else
						first = false;
					noconc = noconc + "holds(occurs(" + a + "),T):action(" + a +")";
				}
				noconc = noconc + "}, time(T).\n";
			}
			str += noconc;
		}
		return str;
	}

	/**
	 * Emits one rule per effect, with the action and preconditions evaluated at T and the effect
	 * at T+1. A law where a causes neg(f) if g becomes "holds(neg(f),T+1) :- holds(occurs(a),T),
	 * holds(g,T), fluent(g), fluent(f), action(a), time(T;T+1).".
	 */
	protected String writeDynamicCausalLaws() {
		String str = new String("\n%dynamic causal laws\n");
		
		ListIterator ite1 = kbmodel.getDynamicCausalLaws().listIterator();
		while(ite1.hasNext()){
			DynamicCausalLaw l = (DynamicCausalLaw)ite1.next();
			Action a = l.getAction();
		ListIterator ite2 = l.getEffects().listIterator();
			while(ite2.hasNext()){
				Fluent f = (Fluent)ite2.next() ;
				String fname = f.getName();
				
				if(f.isNegated())
				{
					str += "holds(neg(" + fname + "),T+1) :- holds(occurs(" + a + "),T)";
				}
				else
				{	
					str += "holds(" + fname + ",T+1) :- holds(occurs(" + a + "),T)";
				}
				
				if (l.existPreconditions()){
					
					ListIterator ite3 = l.getPreconditions().listIterator();
					while (ite3.hasNext()){
						Fluent p = (Fluent)ite3.next();
						String pname = p.getName();
						if (p.isNegated()){
							str += ", holds(neg(" + pname + "),T), fluent(" + pname + ")";
						}
						else{	
							str += ", holds(" + pname + ",T), fluent(" + pname + ")";
						}
					}	
				}
				str += ", fluent(" + fname + "), action(" + a + "), time(T;T+1).\n";
			}
		}
		return str;
	}

	/**
	 * Static laws relate fluents at the same time point. The first flag keeps a comma from being
	 * written before the first precondition.
	 */
	protected String writeStaticLaws() {
		String str = new String("\n%static laws\n");
		
		ListIterator ite1 = kbmodel.getStaticLaws().listIterator();
		while(ite1.hasNext()){
			
			StaticLaw l = (StaticLaw)ite1.next();
		ListIterator ite2 = l.getEffects().listIterator();
			while(ite2.hasNext()){
				Fluent f = (Fluent)ite2.next();
				String fname = f.getName();
				if(f.isNegated())
					str += "holds(neg(" + fname + "),T) :- ";	
				else
					str += "holds(" + fname + ",T) :- ";	
				if (l.existPreconditions()){
					ListIterator ite3 = l.getPreconditions().listIterator();
					boolean first = true;
					while (ite3.hasNext()){
						Fluent p = (Fluent)ite3.next();
						String pname = p.getName();
						if(first)
							first = false;
						else
							str += ", ";
						if (p.isNegated())
							str += "holds(neg(" + pname + "),T), fluent(" + pname + ")";
						else
							str += "holds(" + pname + ",T), fluent(" + pname + ")";
					}	
				}
				// The separator is added only when preconditions exist, so a law without them
				// becomes "holds(f,T) :- fluent(f), time(T)." and f then holds at every time
				// point.
				str += (l.existPreconditions() ? ", " : "") + "fluent(" + fname + "), time(T).\n";
			}
		}
		return str;
	}

	/**
	 * A triggered action occurs at T whenever all its preconditions hold at T, unless an
	 * inhibition rule derives ab(occurs(a)) at T.
	 */
	protected String writeTriggeringRules() {
		String str = "\n%triggering rules\n";
		ListIterator ite1 = kbmodel.getTriggeringRules().listIterator();
		while(ite1.hasNext()){
			TriggeringRule l = (TriggeringRule)ite1.next();
			ListIterator ite2 = l.getPreconditions().listIterator();
			
			Action a = l.getAction();
		
			str += "holds(occurs(" + a + "),T) :- not holds(ab(occurs(" + a + ")),T)";
		
				while(ite2.hasNext()){
					Fluent p = (Fluent)ite2.next();
					String pname = p.getName();
					if (p.isNegated()){
						str += ", holds(neg(" + pname + "),T), fluent(" + pname + ")";
					}
					else{	
						str += ", holds(" + pname + ",T), fluent(" + pname + ")";
					}
			}
			str +=  ", action(" + a + "), time(T).\n";
		}
		return str;
	}

	protected String writeAllowanceRules() {
		String str = "\n%allowance rules\n";
		// Allow rules are removed from a copy of the action map, so kbmodel's own map keeps every
		// action; the removal keys on a.toString(), which must match the map keys.
		Hashtable rest = new Hashtable(kbmodel.getActions());
		
	
		ListIterator ite1 = kbmodel.getAllowRules().listIterator();
		while(ite1.hasNext()){
			AllowRule l = (AllowRule)ite1.next();
		ListIterator ite2 = l.getPreconditions().listIterator();
			
			Action a = l.getAction();
			rest.remove(a.toString());
		
			str += "holds(allow(occurs(" + a + ")),T) :- not holds(ab(occurs(" + a + ")),T)";
		
				while(ite2.hasNext()){
					Fluent p = (Fluent)ite2.next();
					String pname = p.getName();
					if (p.isNegated()){
						str += ", holds(neg(" + pname + "),T), fluent(" + pname + ")";
					}
					else{	
						str += ", holds(" + pname + ",T), fluent(" + pname + ")";
					}
			}
			str +=  ", action(" + a + "), time(T).\n";
		}
		// Actions left in the copy have no allow rule, and each non-triggered one among them is
		// allowed unconditionally at every T; triggered ones get no allow rule here.
		Iterator ite = rest.keySet().iterator();
		while(ite.hasNext()){
			String a = (String)ite.next();
			Action action = (Action)kbmodel.getActions().get(a);
			if(!action.isTriggered())
				str += "holds(allow(occurs(" + a + ")),T) :- action(" + a + ")," + " time(T).\n";
		}
		return str;
	}

	/**
	 * ab(occurs(a)) derived here blocks the triggering and allowance rules and the
	 * occurrence-generating rules of prediction, explanation and planning.
	 */
	protected String writeInhibitionRules() {
		String str = "\n%inhibition rules\n";
		
		ListIterator ite1 = kbmodel.getInhibitionRules().listIterator();
		while(ite1.hasNext()){
			InhibitionRule l = (InhibitionRule)ite1.next();
		ListIterator ite2 = l.getPreconditions().listIterator();
			
			Action a = l.getAction();
		
			str += "holds(ab(occurs(" + a + ")),T) :- action(" + a +")";
				while(ite2.hasNext()){
					Fluent p = (Fluent)ite2.next();
					String pname = p.getName();
					if (p.isNegated()){
						str += ", holds(neg(" + pname + "),T), fluent(" + pname + ")";
					}
					else{	
						str += ", holds(" + pname + ",T), fluent(" + pname + ")";
					}
			}
			str +=  ", time(T).\n";
		}
		return str;
	}
	
	/**
	 * Observations marked initially become facts at their time. Every other observation becomes a
	 * constraint that discards answer sets lacking the literal; neg f observed at 3 gives ":- not
	 * holds(neg(f),3), fluent(f), time(3).".
	 */
	protected String writeFluentObservation() {
		String str = "\n%observations about fluents\n";

		ListIterator ite = kbmodel.getFluentObservations().listIterator();
		while(ite.hasNext()){
			FluentObservation o = (FluentObservation)ite.next();
			Fluent f= o.getFluent();
			String fname= f.getName();
			if(o.isInitially()){
				if(o.isNegated())
					str += "holds(neg(" + fname + ")," + o.getTime() + ").\n";
				else
					str += "holds(" + fname + "," +o.getTime() + ").\n";
				}
			else{
				if(o.isNegated())
					str += ":- not holds(neg(" + fname + ")," + o.getTime() + ")";
				else 
					str += ":- not holds(" + fname + "," + o.getTime() + ")";
				str += ", fluent(" + o.getFluent() + "), time(" + o.getTime() + ").\n"; 
				}
		}
		return str;
	}
	
	/**
	 * Same output as the initially branch of writeFluentObservation, and observations that are not
	 * initially produce nothing.
	 */
	protected String writeInitialFluentObservation() {
		String str = "\n%observations about fluents in the initial state\n";

		ListIterator ite = kbmodel.getFluentObservations().listIterator();
		while(ite.hasNext()){
			FluentObservation o = (FluentObservation)ite.next();
			Fluent f= o.getFluent();
			String fname= f.getName();
			if(o.isInitially()){
				if(o.isNegated())
					str += "holds(neg(" + fname + ")," + o.getTime() + ").\n";
				else
					str += "holds(" + fname + "," +o.getTime() + ").\n";
				}
			}
		return str;
	}

	protected String writeActionObservation() {
		String  str ="\n%observations about actions\n";
		ListIterator ite = kbmodel.getActionObservations().listIterator();
		while (ite.hasNext()){
			ActionObservation o = (ActionObservation)ite.next();
			Action a = o.getAction();
			// An action that is neither triggered nor allowed has no rule generating its
			// occurrence, so the observation is asserted directly as a fact.
			if (!a.isTriggered() && !a.isAllowed()){
				if (o.isNegated())
					str += "holds(neg(occurs(" + a + ")),"  + o.getTime() + ").\n";
				else
					str += "holds(occurs("+ a +")," + o.getTime() + ").\n";
			}	
			else{
				// For triggered or allowed actions, occurrence comes from rules, so the
				// observation only prunes answer sets. An allowed a observed at 2 gives ":-
				// holds(neg(occurs(a)),2), action(a), time(2).".
				if(!o.isNegated())
					str += ":- holds(neg(occurs(" + a + ")),"  + o.getTime() + "), ";
				else
					str += ":- holds(occurs(" + a + ")," + o.getTime() + "), ";
				str += "action(" + a + "), time(" + o.getTime() + ").\n";
		
			}
		}
		return str;
	}

	
	/**
	 * The two rules per fluent form an even negation loop at time 0, so every combination of
	 * initial values not ruled out yields its own answer set.
	 */
	protected String writePrediction() {
		String str = "\n%transaltion of the prediction\n";
		Iterator ite1 = kbmodel.getFluents().keySet().iterator();
		while(ite1.hasNext()){
			String key = (String)ite1.next();
			Fluent f = (Fluent)kbmodel.getFluents().get(key);
			String fname = f.getName();
			str += "holds(" + fname + ",0):- not holds(neg(" + fname + "),0).\n";
			str += "holds(neg(" + fname + "),0):- not holds(" + fname +",0).\n"; 
		}
		
		Iterator ite2 = kbmodel.getActions().keySet().iterator();
		while(ite2.hasNext()){
			String key = (String)ite2.next();
			Action a = (Action)kbmodel.getActions().get(key);
			// Each non-triggered action is freely guessed as occurring or not at T when allowed
			// and not inhibited. Occurrences are limited to T below both n and getMaxtime.
			if(!a.isTriggered()){
				str += "holds(occurs(" + a + "),T) :- holds(allow(occurs(" + a + ")),T), not holds(ab(occurs(" + a + ")),T), not holds(neg(occurs(" + a + ")),T), " +"action(" + a + "), time(T), T<n, T<" + kbmodel.getMaxtime() + ".\n";
				str += "holds(neg(occurs(" + a + ")),T) :- not holds(occurs(" + a + "),T), action(" + a +"), time(T), T<n, T<" +kbmodel.getMaxtime() +".\n";
			} 
		}
		Query predquery = kbmodel.getPredQuery();
		
		// predicted holds when all query literals hold at one common T at or after the query time.
		// A time of -1 or less uses n, so query f becomes "predicted :- holds(f,T), fluent(f),
		// time(T), T >= n.".
		if (predquery != null){
			ListIterator ite = predquery.getFluent().listIterator();
			str += "predicted :- ";
			boolean first = true;
			while(ite.hasNext()){
				Fluent f = (Fluent)ite.next();
				String fname = f.getName();
				if (!first) 
					str += ", ";
				first = false;
				if (f.isNegated()){
					str += "holds(neg(" + fname + "),T), fluent(" + fname +")";
				}
				else{	
					str += "holds(" + fname + ",T), fluent(" + fname +")";
				}
			}
			str += ", time(T), T >= ";
			str += (predquery.getTime() > -1)?(predquery.getTime() + ".\n"):"n.\n";
		}
		return str;
	}

	/**
	 * Same guesses as writePrediction, but action occurrences are bounded only by T<n, and no goal
	 * atom is defined.
	 */
	protected String writeExplanation() {
		String str = "\n%translation of the explanation\n";
		
		Iterator ite1 = kbmodel.getFluents().keySet().iterator();
		while(ite1.hasNext()){
			String key = (String)ite1.next();
			Fluent f = (Fluent)kbmodel.getFluents().get(key);
			String fname = f.getName();
			str += "holds(" + fname + ",0):- not holds(neg(" + fname + "),0).\n";
			str += "holds(neg(" + fname + "),0):- not holds(" + fname +",0).\n"; 
		}
		
		Iterator ite2 = kbmodel.getActions().keySet().iterator();
		while(ite2.hasNext()){
			String key = (String)ite2.next();
			Action a = (Action)kbmodel.getActions().get(key);
			if(!a.isTriggered()){
				str += "holds(occurs(" + a + "),T) :- holds(allow(occurs(" + a + ")),T), not holds(ab(occurs(" + a + ")),T), not holds(neg(occurs(" + a + ")),T), " +"action(" + a + "), time(T), T<n.\n";
				str += "holds(neg(occurs(" + a + ")),T) :- not holds(occurs(" + a + "),T), action(" + a +"), time(T), T<n.\n";
			} 
		}
		return str;
	}

	protected String writePlan() {
		String str = "\n%translation of the plan\n";
		Iterator ite1 = kbmodel.getFluents().keySet().iterator();
		while(ite1.hasNext()){
			String key = (String)ite1.next();
			Fluent f = (Fluent)kbmodel.getFluents().get(key);
			String fname = f.getName();
			str += "holds(" + fname + ",0):- not holds(neg(" + fname + "),0).\n";
			str += "holds(neg(" + fname + "),0):- not holds(" + fname +",0).\n"; 
		}
	
		
		// The goal conjunction is built once and reused in both achieved(...) rules, so T stays
		// shared across its literals.
		Query planquery = kbmodel.getPlanQuery();
		if (planquery != null){
			ListIterator ite2 = planquery.getFluent().listIterator();
			String goal ="";
			boolean start = true;
			while(ite2.hasNext()){
				if (!start) 
					goal +=", ";
				start = false;
				Fluent f = (Fluent)ite2.next();
				String fname = f.getName();
				if (f.isNegated()){
					goal +=  "holds(neg(" + fname + "),T), fluent(" + fname +")";
				}
				else{	
					goal += "holds(" + fname + ",T), fluent(" + fname +")";
				}
			}
			str += ":- not achieved.\n";
			str += "achieved :- achieved(0).\n";
			// This rule fires at the first point where the goal starts holding for good, and the
			// previous rule covers a goal that holds from 0. Together they make achieved true
			// exactly when achieved(n) is true, and the constraint above then keeps only plans
			// reaching the goal by n.
			str += "achieved :- not achieved(T), achieved(T+1), time(T;T+1).\n";
			// achieved(T) means the goal holds at every point from T through n. achieved(n) starts
			// the chain, and achieved(T) extends it backwards one step at a time.
			str += "achieved(n) :- " + goal + ", T = n.\n";
			str += "achieved(T) :- " + goal + ", achieved(T+1), time(T;T+1).\n\n";

		}	
		Iterator ite2 = kbmodel.getActions().keySet().iterator();
		while(ite2.hasNext()){
			String key = (String)ite2.next();
			Action a = (Action)kbmodel.getActions().get(key);
			// not achieved(T) stops choosing non-triggered actions once the goal holds through n.
			// With no plan query, achieved(T) is never derived and actions are unrestricted.
			if(!a.isTriggered()){
				str += "holds(occurs(" + a + "),T) :- holds(allow(occurs(" + a + ")),T), not holds(ab(occurs(" + a + ")),T), not holds(neg(occurs(" + a + ")),T), " ;
				str += "not achieved(T), action(" + a + "), time(T).\n";
				str += "holds(neg(occurs(" + a + ")),T) :- not holds(occurs(" + a + "),T), action(" + a +"), time(T).\n";
			} 
		}
		return str;
	}

	public void executePrediction(int n) {
		if (kbmodel.getFilenames() != null){
			String filename = (String)kbmodel.getFilenames().get(0);
			// the filename is handed to the shell as positional parameter $1, not spliced into the script
			String[] cmd = {"/bin/sh", "-c", "lparse -c n=" + n + " \"$1\".pred \"$1\".lp | smodels 0 ", "sh", filename};
			String answerCautious = "";
			String answerBrave = "";
			boolean existAS = false;
			try{
				Process p = Runtime.getRuntime().exec(cmd);
				InputStream in = p.getInputStream();
				try{
				BufferedReader query =  new BufferedReader(new InputStreamReader(in)); 
					String str;
					while ((str=query.readLine())!= null){
						if(str.indexOf("Stable Model") != -1){
							existAS = true;
							// An answer set containing predicted answers the brave question Yes,
							// and one lacking it answers the cautious question No. Reading stops
							// only when a lacking set is seen after both answers are known.
							if (str.indexOf(" predicted ") != -1){
								answerBrave = "Prediction is true in at least one answer set: Yes";
							}
							else{
								answerCautious = "Prediction is true in all answer sets: No";
								if ((answerCautious != "") && (answerBrave != ""))
									break;
							}
						}
					}
					// If answer sets exist but none lacked predicted, the cautious answer is Yes;
					// if none contained it, the brave answer is No.
					if ((answerCautious == "") && (existAS))
						answerCautious = "Prediction is true in all answer sets: Yes";
					if ((answerBrave == "") && (existAS))
						answerBrave = "Prediction is true in at least one answer set: No";
					// With no answer set at all, both questions are answered No.
					if (!existAS){
						answerCautious = "Prediction is true in all answer sets: No";
						answerBrave = "Prediction is true in at least one answer set: No";
					}
					System.out.println(answerCautious);
					System.out.println(answerBrave);
					query.close(); p.destroy();
				}
				catch(IOException e){System.out.println("Problems running the solver!");};
			}
			catch(IOException e){System.out.println("Problems running the solver!");};
		}
	}

	public void executeExplanation(int n, int numberofexpl) {
		if (kbmodel.getFilenames() != null){
			String filename = (String)kbmodel.getFilenames().get(0);
			int count = 1;
			// the filename is handed to the shell as positional parameter $1, not spliced into the script
			String[] cmd = {"/bin/sh", "-c", "lparse -c n=" + n + " \"$1\".expl \"$1\".lp | smodels 0", "sh", filename };
			String answer = "";
			try{
				Process p = Runtime.getRuntime().exec(cmd);
				InputStream in = p.getInputStream();
				try{
					BufferedReader query =  new BufferedReader(new InputStreamReader(in)); 
					String str;
					// The limit is checked on each line read. For numberofexpl = 2, count reaches
					// 3 after two models and reading stops, while 0 means no limit.
					while (((str=query.readLine()) != null) && ((numberofexpl>= count)|| (numberofexpl ==0))){
						if(str.indexOf("Stable Model") != -1){
							answer = "Explantion " + count + "\n" + "Occurences of actions:\n";
							// Group 1 is the action name and group 2 the time. holds(occurs(a),2)
							// prints "\ta occurs_at 2", wrapped in parentheses when a is
							// triggered; the name must be a key of the action map.
							Pattern pattern = Pattern.compile("holds\\(occurs\\(([a-zA-z0-9]+)\\),([0-9]+)\\)");
							Matcher matcher = pattern.matcher(str);
							while (matcher.find()){
								String name = matcher.group(1);
								int i = Integer.parseInt(matcher.group(2));
								if(!((Action)kbmodel.getActions().get(name)).isTriggered())
									answer += "\t" + name +" occurs_at " + i + "\n";
								else
									answer += "\t(" + name + " occurs_at " + i + ")\n";
							}
							answer += "Values of the fluents in the inital state:\n";
							// The optional neg( group distinguishes the two polarities at time 0:
							// holds(neg(f),0) prints "\tinitially -f" and holds(f,0) prints
							// "\tinitially f".
							pattern = Pattern.compile("holds\\((neg\\()?([a-zA-z0-9]+)(\\))?,0\\)");
							matcher = pattern.matcher(str);
							while(matcher.find()){
								String neg = matcher.group(1);
								String name= matcher.group(2);
								if (neg == null) answer += "\tinitially " + name + "\n"; 
								else answer += "\tinitially -" + name + "\n";
							}
							count = count +1;
							if (answer != "")
								System.out.println(answer);
						}
					}
					// answer stays empty only when no Stable Model line was read before the input
					// ended or the limit was reached.
					if ((answer == ""))
						System.out.println("No explanation found!");
					query.close(); p.destroy();
				}
				catch(IOException e){System.out.println("Problems running the solver!");};
			}
			catch(IOException e){System.out.println("Problems running the solver!");};
				
		}
	}

	public void executePlan(int n, int numberofplans) {
		if (kbmodel.getFilenames() != null){
			String filename = (String)kbmodel.getFilenames().get(0);
			// the filename is handed to the shell as positional parameter $1, not spliced into the script
			String[] cmd = {"/bin/sh", "-c", "lparse -c n=" + n + " \"$1\".plan \"$1\".lp | smodels 0", "sh", filename };
			String answer = "";
			int count =1;
			try{
				Process p = Runtime.getRuntime().exec(cmd);
				InputStream in = p.getInputStream();
				try{
					BufferedReader query =  new BufferedReader(new InputStreamReader(in)); 
					String str;
					// Same limit rule as executeExplanation, with 0 meaning every plan the solver
					// prints.
					while (((str=query.readLine())!= null) && ((numberofplans>= count) || (numberofplans ==0))){
						if(str.indexOf("Stable Model") != -1){
							answer = "Plan " + count + "\n" + "Non-triggered actions to be executed:\n";
							// count is incremented before parsing, so the header shows this plan's
							// number and the loop test sees the next one.
							count = count + 1;
							Pattern pattern = Pattern.compile("holds\\(occurs\\(([a-zA-z0-9]+)\\),([0-9]+)\\)");
							Matcher matcher = pattern.matcher(str);
							while (matcher.find()){
								String name = matcher.group(1);
								int i = Integer.parseInt(matcher.group(2));
								// Triggered actions appear in parentheses because the plan only
								// chooses the non-triggered ones.
								if(!((Action)kbmodel.getActions().get(name)).isTriggered())
									answer += "\t" + name +" at " + i + "\n";
								else
									answer += "\t(" + name + " at " + i + ")\n";
							}
							if (answer != ""){
								System.out.println(answer);
							}
						}
					}
					if ((answer == ""))
						System.out.println("No plan found!");
					query.close(); p.destroy();
				}
				catch(IOException e){System.out.println("Problems running the solver!");};
			}
			catch(IOException e){System.out.println("Problems running the solver!");};
		}
	}	
}
