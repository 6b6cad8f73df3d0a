/*
 * Holds the fluents of a planning or prediction query together with one time point, where -1 means
 * no time was given.
 */
package talsavan;

import java.util.Vector;

/*
 * Query.java:
 * This represents a planning or prediction query 
 * Syntax:
 * 		prediction(Fluents)
 * 		plan(Fluents)
 * 
 */

public class Query{
	
	Vector fluents = new Vector();  // a set of facts (fluents) 
	int time;        // at one time point
	
	public Query(){
		time = -1;
	}
	
	public Query(Fluent fluent){
		// The copy is named by the argument's toString, so a negated fluent p gives a name
		// beginning with '-', namely -p.
		fluents.add(new Fluent(fluent.toString()));
		time = -1;
	}

	public Query(Fluent fluent, int time){
		fluents.add(new Fluent(fluent.toString()));
		this.time = time;
	}

	public Query(Fluent fluent, boolean negated){
		fluents.add(new Fluent(fluent.toString(), negated));
		time = -1;
	}

	public Query(Fluent fluent, boolean negated, int time){
		fluents.add(new Fluent(fluent.toString(), negated));
		this.time = time;
	}
	
	public void addFluent(Fluent fluent, boolean negated){
		fluents.add(new Fluent(fluent.toString(), negated));
	}
	
	public void addFluent(Fluent fluent){
		fluents.add(new Fluent(fluent.toString()));
	}
	
	public Vector getFluent(){
		return fluents;
	}
	
	public void setTime(int time){
		this.time = time;
	}
	
	/**
	 * Returns -1 when neither a time constructor nor setTime was used.
	 */
	public int getTime(){
		return time;
	}
}
