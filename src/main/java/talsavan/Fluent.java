package talsavan;

/*
 * Fluent.java:
 * This class represents the fluent of a situation calculus-based model
 * 
 */


public class Fluent{
	
	String name;
	boolean negated;      // if this fluent is negated, false by default
	boolean inertial;     // if this fluent is inertial, true by default
	boolean defaultValue; // default value of this fluent, false by default

	public Fluent(String name){
		this.name = name;
		this.negated = false;
		this.inertial = true;
		this.defaultValue = false;
	}

	/**
	 * This sets the name and negation; as in the one-argument constructor, inertial is true
	 * and defaultValue false. The rule classes copy fluents through this constructor.
	 */
	public Fluent(String name, boolean negated){
		this.name = name;
		this.negated = negated;
		this.inertial = true;
	}
	
	public Fluent(String name, boolean inertial, boolean defaultValue){
		this.name = name;
		this.negated = false;
		this.inertial = inertial;
		this.defaultValue = defaultValue;
	}

    /**
     * This is the only constructor that sets all four fields explicitly.
     */
    public Fluent(String name, boolean negated, boolean inertial, boolean defaultValue){
    	this.name = name;
    	this.negated = negated;
    	this.inertial = inertial;
    	this.defaultValue = defaultValue;
    }

    public boolean isNegated(){
    	return negated;
    }
    
    public void setNegated(boolean neg){
    	negated = neg;
    }

    public void setInertial(boolean inertial){
    	this.inertial = inertial;
    }
    
    public boolean isInertial(){
    	return inertial;
    }
    public void setDefault(boolean defaultValue){
    	this.defaultValue = defaultValue;
    }
    
    public boolean getDefault(){
    	return defaultValue;
    }
    
    /**
     * Negation is shown as a leading "-", so name p negated prints "-p". getName returns the bare
     * name.
     */
    public String toString(){
    	if(negated){
    		return new StringBuffer("-").append(name).toString();
    	}else{
    		return name;
    	}
    }
    
    public void setName(String name){
    	this.name = name;
    }
    
    public String getName(){
    	return name;
    }
}
