package talsavan;

import java.util.Vector;

/*
 * DynamicCausalLaw.java:
 * This represents a dynamic causal rule in the knowledge base file.
 * Syntax:
 *     dynamic(executable = action, causes(actions, effects))
 * 
 */

public class DynamicCausalLaw{
	
	Action action;        // the action part of this dynamic causal rule
	Vector results;      // list of effects (fluents) caused by the executable action 
	Vector preconditions;
			
	/**
	 * Effects and preconditions start empty, and existPreconditions tells a law without conditions
	 * apart.
	 */
	public DynamicCausalLaw(Action action){
		this.action = action;
		
		results = new Vector();			
		preconditions = new Vector();
	}
	
	/**
	 * Only the printed name is copied, so inertial and default value are not carried over. A
	 * fluent that is already negated keeps its "-" prefix: negating "-p" again prints "--p".
	 */
	public void addEffect(Fluent fluent, boolean neg){
		results.add(new Fluent(fluent.toString(), neg));
	}
	
	
	public void addEffect(Fluent fluent){
		results.add(new Fluent(fluent.toString(), false));
	}	
	
	/**
	 * The precondition is copied by its printed name with negation off.
	 */
	public void addPrecondition(Fluent fluent){
		preconditions.add(new Fluent(fluent.toString(), false));
	}
	
	public void addPrecondition(Fluent fluent, boolean neg){
		preconditions.add(new Fluent(fluent.toString(), neg));
	}
	
	
	public boolean existPreconditions(){
		return !preconditions.isEmpty();
	}
	
	public Action getAction(){
		return action;
	}
	
	public Vector getEffects(){
		return results;
	}
	
	public Vector getPreconditions(){
		return preconditions;
	}
}
