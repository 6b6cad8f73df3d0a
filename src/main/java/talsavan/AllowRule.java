package talsavan;

import java.util.Vector;

/*
 * AllowRule.java:
 * This represents an allow sentence in the knowledge base file
 * An allow action represents an action that must be explicitly allowed.
 * Syntax:
 *     allow(action, preconditions)
 * 
 */


public class AllowRule{
	
	Action action;      // the allowed action
	Vector preconditions;  // the preconditions    
	
	/**
	 * This marks the passed Action object itself as allowed, so every holder of that object sees
	 * the flag.
	 */
	public AllowRule(Action action){
		this.action = action;
		
		preconditions = new Vector();
		this.action.allowed = true;
	}
	
	/**
	 * This stores a copy built from the printed name, so a fluent that is already negated keeps
	 * its "-" prefix.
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
