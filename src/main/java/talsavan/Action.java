package talsavan;

/*
 * Action.java:
 * This class represents the action of a situation calculus-based model
 * 
 */


public class Action{
	
	String name;
	boolean triggered;   // if this action can be triggered, false by default 
	boolean allowed;     // if this action has to be allowed, false by default
	
	public Action(String name){
		this.name = name;
		this.triggered = false;
		this.allowed   = false;
	}
	
	/**
	 * The allowed flag stays false here.
	 */
	public Action(String name, boolean triggered){
		this.name = name;
		this.triggered = triggered;
	}
	
	public Action(String name, boolean triggered, boolean allowed){
		this.name = name;
		this.triggered = triggered;
		this.allowed = allowed;
	}
	
	public boolean isTriggered(){
		return triggered;
	}
	
	public boolean isAllowed(){
		return allowed;
	}
	
	public String toString(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
}
