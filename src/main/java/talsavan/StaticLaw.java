package talsavan;

import java.util.Vector;

/*
 * StaticLaw.java:
 * This represents a static rule in the knowledge base file
 * Syntax:
 * 		static(executable, causes(precondtion, effects))
 * 
 */

public class StaticLaw{

	Vector preconditions;           // a set of literals (fluents)
	Vector effects = new Vector();  // a set of literals (fluents)
	
	/**
	 * An empty precondition list is how a law without conditions is represented, and
	 * existPreconditions reports it.
	 */
	public StaticLaw(){
		preconditions = new Vector();
	}

	/**
	 * A copy is stored from the printed name, and inertial and default value are dropped.
	 */
	public void addEffect(Fluent fluent, boolean neg){
		effects.add(new Fluent(fluent.toString(), neg));
	}	
	
	public void addEffect(Fluent fluent){
		effects.add(new Fluent(fluent.toString(), false));
	}
	
	public void addPrecondition(Fluent fluent){
		preconditions.add(new Fluent(fluent.toString(), false));
	}
	
	public void addPrecondition(Fluent fluent, boolean neg){
		preconditions.add(new Fluent(fluent.toString(), neg));
	}
	
	public boolean existPreconditions(){
		return !preconditions.isEmpty();
	}
	
	public Vector getEffects(){
		return effects;
	}
	
	public Vector getPreconditions(){
		return preconditions;
	}
}
