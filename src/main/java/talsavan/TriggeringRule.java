package talsavan;

import java.util.Vector;

/*
 * TriggeringRule.java:
 * This represents a triggering sentence in the knowledge base file
 * An triggering action represents an action that must be explicitly triggered
 * Syntax:
 *     trigger(action, preconditions)
 * 
 */


public class TriggeringRule{
	
	Action action;      // the trigered action
	Vector preconditions;  // the preconditions
			
	/**
	 * This marks the passed Action object itself as triggered, so every holder of that object sees
	 * the flag.
	 */
	public TriggeringRule(Action action){
		this.action = action;
		
		preconditions = new Vector();
		this.action.triggered = true;
	}
	
	/**
	 * The precondition is copied by its printed name with negation off; use the two-argument form
	 * for a negated one.
	 */
	public void addPrecondition(Fluent fluent){
		preconditions.add(new Fluent(fluent.toString(), false));
	}
	
	public void addPrecondition(Fluent fluent, boolean neg){
		preconditions.add(new Fluent(fluent.toString(), neg));
	}
	
	public Action getAction(){
		return action;
	}
	
	public Vector getPreconditions(){
		return preconditions;
	}
}
