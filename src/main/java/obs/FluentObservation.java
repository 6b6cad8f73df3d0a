package obs;

import talsavan.Fluent;

/**
 * A fluent observation.
 * 
 */
public class FluentObservation
{
	Fluent  fluent;
	int     time;
	boolean initially;
	boolean negated;

	public FluentObservation(Fluent fluent, int time)
	{
		this.fluent = fluent;
		this.time = time;
		// Only time 0 counts as initial, so an observation at time 0 gives initially true and one
		// at time 3 gives false.
		this.initially = time == 0;
		negated = false;
	}

	/**
	 * creates a new fluent observation 
	 * 
	 * @param fluent the observed Fluent
	 * @param time the time, when the fluent has the observed value
	 * @param negated if true the negation of the fluent is observed
	 */
	public FluentObservation(Fluent fluent, int time, boolean negated)
	{
		this.fluent = fluent;
		this.time = time;
		this.initially = time == 0;
		this.negated = negated;
	}

	/**
	 * returns the observed Fluent
	 * 
	 * @return the fluent
	 */
	public Fluent getFluent()
	{
		return fluent;
	}

	/**
	 * returns the time of the observation
	 * 
	 * @return the time
	 */
	public int getTime()
	{
		return time;
	}

	/**
	 * returns true if time==0
	 */
	public boolean isInitially()
	{
		return initially;
	}

	/**
	 * returns true if the fluent is observed false, false otherwise
	 */
	public boolean isNegated()
	{
		return negated;
	}
}
