package talsavan;

import java.util.Vector;

/*
 * InhibitionRule.java:
 * This represents an inhibition sentence in the knowledge base file 
 * An inhibition action represents an action that must be explicitly inhibited
 * Syntax:
 *     inhibit(action, preconditions)
 * 
 */


public class InhibitionRule{
	
	Action action;              // the inhibited action
	Vector preconditions;    // the preconditions
			
	/**
	 * Unlike AllowRule and TriggeringRule, this constructor leaves the action's flags unchanged.
	 */
	public InhibitionRule(Action action){
		this.action = action;
		
		preconditions = new Vector();
	}
	
	/**
	 * The fluent is copied by its printed name, so a negated input keeps its "-" prefix.
	 */
	public void addPrecondition(Fluent fluent, boolean neg){
		preconditions.add(new Fluent(fluent.toString(), neg));
	}

	public void addPrecondition(Fluent fluent){
		preconditions.add(new Fluent(fluent.toString(), false));
	}
	
	public Action getAction(){
		return action;
	}
	
	public Vector getPreconditions(){
		return preconditions;
	}
}
